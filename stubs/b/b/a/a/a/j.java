// Stand-in for the billing helper's Purchase (obfuscated as b.b.a.a.a.j); see g.java. No purchase is ever made,
// so the stand-in never creates one; its getters exist for the callers.
package b.b.a.a.a;

public class j {
    String sku;
    String orderId;
    String developerPayload;

    /** getDeveloperPayload */
    public String a() { return developerPayload; }

    /** getOrderId */
    public String c() { return orderId; }

    /** getSku */
    public String d() { return sku; }
}

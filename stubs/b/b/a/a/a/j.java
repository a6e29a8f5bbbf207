// Stand-in for the billing helper's Purchase (obfuscated as b.b.a.a.a.j); see g.java.
package b.b.a.a.a;

public class j {
    final String sku;
    final String orderId;
    final String developerPayload;

    j(String sku, String orderId, String developerPayload) {
        this.sku = sku;
        this.orderId = orderId;
        this.developerPayload = developerPayload;
    }

    /** getDeveloperPayload */
    public String a() { return developerPayload; }

    /** getOrderId */
    public String c() { return orderId; }

    /** getSku */
    public String d() { return sku; }

    @Override
    public String toString() { return "PurchaseInfo(sku:" + sku + ", order:" + orderId + ")"; }
}

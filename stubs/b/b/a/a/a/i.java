// Stand-in for the billing helper's Inventory (obfuscated as b.b.a.a.a.i); see g.java. It holds no purchase.
package b.b.a.a.a;

public class i {
    /** getPurchase: null, as nothing is owned. */
    public j b(String sku) { return null; }
}

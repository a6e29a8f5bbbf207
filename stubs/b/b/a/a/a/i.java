// Stand-in for the billing helper's Inventory (obfuscated as b.b.a.a.a.i); see g.java.
package b.b.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class i {
    final Map<String, j> purchases = new HashMap<String, j>();

    void add(j purchase) { purchases.put(purchase.d(), purchase); }

    /** getPurchase: null when the product is not owned. */
    public j b(String sku) { return purchases.get(sku); }
}

// Stand-in for the in-app billing helper (Google's IabHelper sample code, obfuscated as b.b.a.a.a.g),
// which cannot be had here. It keeps only the names A_Purchase and the Google* listeners call. There is
// no Play Store behind it: setup reports success to its listener, the inventory holds no purchase, and a
// purchase flow ends unpaid.
package b.b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class g {
    /** Purchase finished (OnIabPurchaseFinishedListener). */
    public interface a_2 { void a(h result, j purchase); }
    /** Setup finished (OnIabSetupFinishedListener). */
    public interface b_2 { void a(h result); }
    /** Inventory query finished (QueryInventoryFinishedListener). */
    public interface c_2 { void a(h result, i inventory); }

    static final int BILLING_UNAVAILABLE = 3;

    boolean debugLog = false;
    boolean setupDone = false;
    boolean asyncInProgress = false;
    String asyncOperation = "";

    public g(Context ctx, String base64PublicKey) {
    }

    /** enableDebugLogging */
    public void a(boolean enable) {
        debugLog = enable;
    }

    /** startSetup */
    public void a(b_2 listener) {
        if (setupDone) throw new IllegalStateException("IAB helper is already set up.");
        setupDone = true;
        log("Billing set up (stand-in).");
        if (listener != null) listener.a(new h(0, "Setup successful."));
    }

    /** queryInventoryAsync */
    public void a(c_2 listener) {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        flagEndAsync();
        if (listener != null) listener.a(new h(0, "Inventory refresh successful."), new i());
    }

    /** launchPurchaseFlow: without a store, every purchase ends unpaid. */
    public void a(Activity act, String sku, int requestCode, a_2 listener, String payload) {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        h result = new h(BILLING_UNAVAILABLE, "Billing unavailable: no store to buy " + sku + " from (request " + requestCode + ").");
        log(result.a());
        flagEndAsync();
        if (listener != null) listener.a(result, null);
    }

    /** flagEndAsync */
    public void b() {
        flagEndAsync();
    }

    void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    void flagStartAsync(String operation) {
        if (asyncInProgress) throw new IllegalStateException("Can't start async operation (" + operation
                + ") because another async operation(" + asyncOperation + ") is in progress.");
        asyncOperation = operation;
        asyncInProgress = true;
    }

    void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    void log(String msg) {
        if (debugLog) Log.d("IabHelper", msg);
    }
}

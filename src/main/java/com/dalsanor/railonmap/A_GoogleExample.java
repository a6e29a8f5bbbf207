/*
 * Drives one purchase flow around billingHelper. onCreate first shows the starting state, then
 * builds the helper with the app's public key and starts it with a listener. The busy indicator
 * stays on until a listener reports back. buy starts the purchase, and verifyPurchase checks the
 * returned item against PAYLOAD. updateUi and setBusy keep the status text, the busy indicator and
 * the buy button in step with the purchased and busy flags.
 */
package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Billing example screen, a sibling of A_Purchase: sets billing up, queries the inventory
 * (GoogleInitListener, GoogleCheckListener), buys the premium product (GooglePurchaseListener) and
 * shows whether it is purchased.
 */
public class A_GoogleExample extends AppCompatActivity {
    /**
     * This is static, so it keeps the id read from resources in onCreate until the next onCreate
     * replaces it.
     */
    static String premiumProductId = "";
    static final String PAYLOAD = "";
    b.b.a.a.a.g billingHelper;
    b.b.a.a.a.g.c_2 inventoryListener = new GoogleCheckListener(this);
    boolean purchased = false;
    String purchaseId = "";
    /**
     * Guards buy against a second start while a request is running. setBusy is the only method
     * that writes it.
     */
    private boolean busy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_google_example);
        findViewById(R.id.googleRefresh).setOnClickListener(new GoogleExampleClickListener(this));
        findViewById(R.id.googleBuy).setOnClickListener(v -> buy());
        premiumProductId = getString(R.string.premium_id);
        updateUi();
        try {
            billingHelper = new b.b.a.a.a.g(this, AppUtils.getPublicKey());
            billingHelper.a(true);
            // Busy is set before the start call, so the buy button stays off until a listener
            // clears it. On an exception the catch below clears it instead.
            setBusy(true);
            billingHelper.a(new GoogleInitListener(this));
        } catch (Exception e) {
            setBusy(false);
            showMessage(getString(R.string.abuy_msg_error_init) + e.toString());
        }
    }

    void buy() {
        // Returns quietly when the helper failed to build or a request is still running.
        if (billingHelper == null || busy) return;
        setBusy(true);
        try {
            billingHelper.a(this, premiumProductId, 10001, new GooglePurchaseListener(this), PAYLOAD);
        } catch (Exception e) {
            setBusy(false);
            showMessage(getString(R.string.abuy_msg_error_check) + e.toString());
        }
    }

    public void showMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(message);
        alert.setNeutralButton(getString(R.string.universal_btn_ok), null);
        alert.create().show();
    }

    /** The purchase must carry the payload this screen sent with it. */
    boolean verifyPurchase(b.b.a.a.a.j purchase) {
        return purchase != null && PAYLOAD.equals(purchase.a());
    }

    void updateUi() {
        ((TextView) findViewById(R.id.googleStatus)).setText(purchased
                ? getString(R.string.agoogle_purchased) + " " + purchaseId
                : getString(R.string.agoogle_not_purchased));
        findViewById(R.id.googleBuy).setEnabled(!purchased && !busy);
    }

    void setBusy(boolean isBusy) {
        busy = isBusy;
        findViewById(R.id.googleBusy).setVisibility(isBusy ? View.VISIBLE : View.GONE);
        findViewById(R.id.googleBuy).setEnabled(!purchased && !isBusy);
    }
}

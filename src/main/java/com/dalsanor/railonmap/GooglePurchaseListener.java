/*
 * Handles the end of a purchase flow in A_GoogleExample. The checks run in order: result.b(), then
 * the activity's verifyPurchase, then whether the purchase's d() equals the premium product id.
 * Only the last branch marks the activity purchased, records purchaseId, refreshes the UI and
 * clears busy.
 */
package com.dalsanor.railonmap;

import android.util.Log;

class GooglePurchaseListener implements b.b.a.a.a.g.a_2 {
    final A_GoogleExample activity;

    GooglePurchaseListener(A_GoogleExample aGoogleExample) {
        this.activity = aGoogleExample;
    }

    @Override
    public void a(b.b.a.a.a.h result, b.b.a.a.a.j purchase) {
        try {
            Log.d("DalsaNorMetro", "Purchase finished: " + result + ", purchase: " + purchase);
            // With no billingHelper, the callback does nothing beyond the log line above.
            if (this.activity.billingHelper != null) {
                if (result.b()) {
                    this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + result);
                    this.activity.setBusy(false);
                } else if (!this.activity.verifyPurchase(purchase)) {
                    this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_code));
                    this.activity.setBusy(false);
                } else if (purchase.d().equals(A_GoogleExample.premiumProductId)) {
                    this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_succes));
                    this.activity.purchased = true;
                    try {
                        this.activity.purchaseId = purchase.c();
                    } catch (Exception e) {
                    }
                    this.activity.updateUi();
                    this.activity.setBusy(false);
                }
            }
        } catch (Exception e) {
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + e.toString());
        }
    }
}

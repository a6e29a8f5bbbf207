/*
 * Handles the inventory result for the premium product in A_GoogleExample. It sets purchased from
 * the activity's own verifyPurchase check and stores the purchase's c() value in purchaseId, then
 * refreshes the UI and clears the busy state.
 */
package com.dalsanor.railonmap;

class GoogleCheckListener implements b.b.a.a.a.g.c_2 {
    final A_GoogleExample activity;

    GoogleCheckListener(A_GoogleExample aGoogleExample) {
        this.activity = aGoogleExample;
    }

    @Override
    public void a(b.b.a.a.a.h result, b.b.a.a.a.i inventory) {
        b.b.a.a.a.j purchase;
        try {
            // A null billingHelper or a true result.b() stops here, showing the check error text
            // followed by result.a().
            if (this.activity.billingHelper == null || result.b()) {
                this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + result.a());
                return;
            }
            purchase = inventory.b(A_GoogleExample.premiumProductId);
            // Thanks to the short-circuit &&, verifyPurchase runs only when the product is in the
            // inventory; otherwise purchased becomes false.
            this.activity.purchased = purchase != null && this.activity.verifyPurchase(purchase);
        } catch (Exception e) {
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + e.toString());
            this.activity.updateUi();
            this.activity.setBusy(false);
            return;
        }
        // This is a separate try so that a null purchase, whose c() call throws, still reaches the
        // UI refresh below; purchaseId then keeps its previous value.
        try {
            this.activity.purchaseId = purchase.c();
        } catch (Exception e) {
        }
        this.activity.updateUi();
        this.activity.setBusy(false);
    }
}

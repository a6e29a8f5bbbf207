/*
 * Handles the inventory result for A_Purchase. It looks up the premium product, sets
 * purchaseInProgress from the activity's consumePurchase on it, and stores the purchase's c()
 * value in pendingPurchaseId.
 */
package com.dalsanor.railonmap;

class PurchaseCheckListener implements b.b.a.a.a.g.c_2 {
    final A_Purchase activity;

    PurchaseCheckListener(A_Purchase aPurchase) {
        this.activity = aPurchase;
    }

    @Override
    public void a(b.b.a.a.a.h result, b.b.a.a.a.i inventory) {
        b.b.a.a.a.j purchase;
        try {
            // A null billingProcessor or a true result.b() shows the check error with result.a()
            // and returns.
            if (this.activity.billingProcessor == null || result.b()) {
                this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + result.a());
                return;
            }
            purchase = inventory.b(A_Purchase.premiumProductId);
            // Because of the short-circuit &&, consumePurchase runs only when the product exists;
            // otherwise the flag is false.
            this.activity.purchaseInProgress = purchase != null && this.activity.consumePurchase(purchase);
        } catch (Exception e) {
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_check) + e.toString());
            return;
        }
        // This is a separate try: when no purchase was found, c() throws and pendingPurchaseId
        // silently keeps its previous value.
        try {
            this.activity.pendingPurchaseId = purchase.c();
        } catch (Exception e) {
        }
    }
}

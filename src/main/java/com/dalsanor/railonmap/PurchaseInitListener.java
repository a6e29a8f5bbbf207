/*
 * Continues billing setup for A_Purchase. If result.c() is true and billingProcessor is present,
 * it starts the inventory query with purchaseListener. A false result returns silently, whereas an
 * exception shows the init error message.
 */
package com.dalsanor.railonmap;

class PurchaseInitListener implements b.b.a.a.a.g.b_2 {
    final A_Purchase activity;

    PurchaseInitListener(A_Purchase aPurchase) {
        this.activity = aPurchase;
    }

    @Override
    public void a(b.b.a.a.a.h result) {
        try {
            if (!result.c()) {
                return;
            }
            if (this.activity.billingProcessor != null) {
                this.activity.billingProcessor.a(this.activity.purchaseListener);
            }
        } catch (Exception e) {
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_init) + e.toString());
        }
    }
}

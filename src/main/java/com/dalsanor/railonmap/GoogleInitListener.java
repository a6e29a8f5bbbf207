/*
 * Reacts to the billing helper's setup result. When result.c() is true, it starts the inventory
 * query with the activity's inventoryListener; otherwise it shows the init error text with the
 * result appended.
 */
package com.dalsanor.railonmap;

class GoogleInitListener implements b.b.a.a.a.g.b_2 {
    final A_GoogleExample activity;

    GoogleInitListener(A_GoogleExample aGoogleExample) {
        this.activity = aGoogleExample;
    }

    @Override
    public void a(b.b.a.a.a.h result) {
        try {
            if (result.c()) {
                // With a null helper the query is skipped and no message is shown.
                if (this.activity.billingHelper != null) {
                    this.activity.billingHelper.a(this.activity.inventoryListener);
                }
                return;
            }
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_init) + result);
        } catch (Exception e) {
            this.activity.showMessage(this.activity.getResources().getString(R.string.abuy_msg_error_init) + e.toString());
        }
    }
}

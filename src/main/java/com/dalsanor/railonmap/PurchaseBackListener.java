/*
 * Back button handler for the purchase screen; a click delegates to the activity's onBackPressed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class PurchaseBackListener implements View.OnClickListener {
    final A_Purchase activity;

    PurchaseBackListener(A_Purchase aPurchase) {
        this.activity = aPurchase;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

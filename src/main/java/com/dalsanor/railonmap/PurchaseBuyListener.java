/*
 * Starts the premium purchase for A_Purchase on click. It passes the host activity, the product
 * id, the constant 10001 and the activity's purchaseFinishedListener to billingProcessor.a, then
 * calls billingProcessor.b(). A null billingProcessor makes the click do nothing.
 */
package com.dalsanor.railonmap;

import android.app.Activity;
import android.view.View;

class PurchaseBuyListener implements View.OnClickListener {
    final Activity activity;
    final A_Purchase purchase;

    PurchaseBuyListener(A_Purchase aPurchase, Activity activity) {
        this.purchase = aPurchase;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.purchase.billingProcessor != null) {
            this.purchase.billingProcessor.a(this.activity, A_Purchase.premiumProductId, 10001, this.purchase.purchaseFinishedListener, "");
            this.purchase.billingProcessor.b();
        }
    }
}

package io.appstat.sdk.ads;

import android.view.View;

import io.appstat.sdk.model.AdDetails;

/**
 * Marks the owner started even without a listener, which stops ForwardClickListener from reporting
 * a close later. It then navigates with the tracking link.
 */
class EndCardClickListener implements View.OnClickListener {
    final InterstitialView owner;

    final AdDetails adData;

    EndCardClickListener(InterstitialView owner, AdDetails adData) {
        this.owner = owner;
        this.adData = adData;
    }

    @Override
    public void onClick(View view) {
        owner.started = true;
        if (owner.adListener != null)
            owner.adListener.onNavigate(adData.getTrackingLink());
    }
}

package io.appstat.sdk.ads;

import android.view.View;

import io.appstat.sdk.model.AdDetails;

/**
 * Behaves exactly like EndCardClickListener: it marks the owner started, then navigates with the
 * tracking link if a listener is set.
 */
class EndCardRetryClickListener implements View.OnClickListener {
    final InterstitialView owner;

    final AdDetails adData;

    EndCardRetryClickListener(InterstitialView owner, AdDetails adData) {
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

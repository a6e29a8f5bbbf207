/*
 * Click handler for the details link: the first click sets moreClicked, logs and asks the listener
 * to navigate to the ad link, and later clicks do nothing.
 */
package io.appstat.sdk.video;

import android.view.View;

import io.appstat.sdk.event.EventTracker;

class MoreViewClickListener implements View.OnClickListener {
    final VideoAdView owner;

    MoreViewClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (!owner.moreClicked) {
            owner.moreClicked = true;
            EventTracker.log("mMoreView", owner.adData.getLink());
            if (owner.listener != null) {
                owner.listener.onNavigate(owner.adData.getLink());
            }

        }
    }
}

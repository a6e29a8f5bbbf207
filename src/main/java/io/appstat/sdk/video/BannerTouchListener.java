/*
 * Touch handler for a linked image banner that navigates to the ad link once.
 */
package io.appstat.sdk.video;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import io.appstat.sdk.event.EventTracker;

class BannerTouchListener implements View.OnTouchListener {
    final BannerTouchDelayer owner;

    BannerTouchListener(BannerTouchDelayer owner) {
        this.owner = owner;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // bannerClicked lets only the first touch log and navigate, and it also stops later close
        // or completion reports.
        if (!owner.owner.bannerClicked) {
            owner.owner.bannerClicked = true;
            EventTracker.log("mBannerView", owner.owner.adData.getLink());
            if (owner.owner.listener != null) {
                owner.owner.listener.onNavigate(owner.owner.adData.getLink());
            }

        }
        // Returning false leaves the event unconsumed.
        return false;
    }
}

package io.appstat.sdk.ads;

import android.view.View;

import io.appstat.sdk.event.EventTracker;

/**
 * CTA handler: it tracks, then asks the listener to navigate with the tracking link. adData must be
 * bound before a click, or this throws NullPointerException.
 */
class ActionClickListener implements View.OnClickListener {
    final VideoAdView owner;

    ActionClickListener(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        EventTracker.track(owner.adData.getPlaybackPausedUrl());
        if (owner.listener != null) owner.listener.onNavigate(owner.adData.getTrackingLink());
    }
}

/*
 * Handles the "more" click on the video view: only the first click, while started is false,
 * reports the VAST click-through URL to the shared ad listener.
 */
package io.appstat.sdk.player;

import android.view.View;

import io.appstat.sdk.event.EventTracker;

class MoreClickListener implements View.OnClickListener {
    final VastVideoView view;
    MoreClickListener(VastVideoView view) { this.view = view; }

    @Override
    public void onClick(View view) {
        if (!this.view.started) {
            // Setting started before notifying means a repeated click does nothing, and a null
            // listener still consumes the one allowed click.
            this.view.started = true;
            EventTracker.log("mMoreView", this.view.vast.getVideoClicks().getClickThrough());
            if (VastVideoView.adListener != null) {
                VastVideoView.adListener.onNavigate(this.view.vast.getVideoClicks().getClickThrough());
            }
        }
    }
}

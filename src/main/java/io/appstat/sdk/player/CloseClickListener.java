/*
 * Handles a click on the close control. Unless the timer's view is flagged as started, it stops
 * that view's media player and then notifies the shared ad listener with false.
 */
package io.appstat.sdk.player;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CloseCountdownTimer timer;

    CloseClickListener(CloseCountdownTimer timer) {
        this.timer = timer;
    }

    /**
     * Closes only while no click-through has been reported, stopping the stored MediaPlayer first.
     */
    @Override
    public void onClick(View view) {
        if (!timer.view.started) {
            timer.view.mediaPlayer.stop();
            // The listener is static and may be unset, so the close is reported only when one
            // exists.
            if (VastVideoView.adListener != null) VastVideoView.adListener.onClose(false);
        }
    }
}

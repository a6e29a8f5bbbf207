package io.appstat.sdk.ads;

import android.view.View;

/**
 * Installed only once the countdown ends. It reports the close unless the owner is marked
 * finished and only when a listener is set.
 */
class CloseClickListener implements View.OnClickListener {
    final CloseCountdownTimer countdown;

    CloseClickListener(CloseCountdownTimer countdown) {
        this.countdown = countdown;
    }

    @Override
    public void onClick(View view) {
        if (!countdown.owner.finished && countdown.owner.listener != null) {
            countdown.owner.listener.onClose(false);
        }
    }
}

/*
 * Countdown that shows the close button with the whole seconds left, then turns it into an X whose
 * click reports the close through CloseClickListener.
 */
package io.appstat.sdk.video;

import android.os.CountDownTimer;
import android.view.View;

class CloseCountdownTimer extends CountDownTimer {

    final VideoAdView owner;

    CloseCountdownTimer(VideoAdView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.closeButton.setText("X");
        owner.closeButton.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        owner.closeButton.setVisibility(View.VISIBLE);
        // Truncates to whole seconds, e.g. 3600 ms left shows 3.
        owner.closeButton.setText(String.valueOf((int) (millisUntilFinished / 1000)));
    }
}

/*
 * Shows the remaining close delay on the close button's label, then sets the label to X and
 * installs CloseClickListener as the button's click handler.
 */
package io.appstat.sdk.ads;

import android.os.CountDownTimer;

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
        // The cast binds before the division, so 4999 ms remaining shows 4.
        owner.closeButton.setText(String.valueOf((int)millisUntilFinished / 1000));
    }
}

/*
 * Counts down on the owner's skip button: each tick writes the remaining whole seconds as its
 * text, and on finish the button shows "X" and gets a ForwardClickListener built from this timer.
 */
package io.appstat.sdk.ads;

import android.os.CountDownTimer;

class SkipTimer extends CountDownTimer {
    final InterstitialView owner;

    SkipTimer(InterstitialView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        // Countdown is over: the button becomes a close button
        owner.skipButton.setText("X");
        owner.skipButton.setOnClickListener(new ForwardClickListener(this));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Division truncates, so 4999 ms left shows 4.
        owner.skipButton.setText(String.valueOf((int) (millisUntilFinished / 1000L)));
    }
}

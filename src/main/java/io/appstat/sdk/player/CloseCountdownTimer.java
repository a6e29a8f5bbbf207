package io.appstat.sdk.player;

import android.os.CountDownTimer;

class CloseCountdownTimer extends CountDownTimer {
    final VastVideoView view;

    CloseCountdownTimer(VastVideoView view, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.view = view;
    }

    /**
     * When the countdown ends, the button shows X and closes the ad through CloseClickListener.
     */
    @Override
    public void onFinish() {
        view.closeButton.setText("X");
        view.closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Shows whole seconds left, truncated, e.g. 4999 ms shows 4.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        view.closeButton.setText(String.valueOf((int) (millisUntilFinished / 1000)));
    }
}

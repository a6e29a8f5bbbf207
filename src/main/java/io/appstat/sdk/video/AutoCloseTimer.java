/*
 * Countdown that, once it runs out, reports completion to the view's listener unless the user has
 * already tapped the banner or the details link; its ticks do nothing.
 */
package io.appstat.sdk.video;

import android.os.CountDownTimer;

class AutoCloseTimer extends CountDownTimer {
    final VideoAdView owner;

    AutoCloseTimer(VideoAdView owner, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;

    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (!owner.moreClicked && !owner.bannerClicked) {
            if (owner.listener != null) {
                owner.listener.onComplete();
            }
        }
    }
}

/*
 * Runnable posted with a delay that then makes the ad image respond to touches through
 * BannerTouchListener.
 */
package io.appstat.sdk.video;

class BannerTouchDelayer implements Runnable {
    final VideoAdView owner;

    BannerTouchDelayer(VideoAdView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.imageView.setOnTouchListener(new BannerTouchListener(this));
    }
}

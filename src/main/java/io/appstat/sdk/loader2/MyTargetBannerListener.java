/*
 * Completes the promo step of loadMyTarget. The icon and banner bitmaps from DualImageLoader are
 * copied onto the static AdLoader.myTargetAd, and the outcome goes to the loader's ErrorCallback.
 */
package io.appstat.sdk.loader2;

import android.graphics.Bitmap;

import io.appstat.sdk.callback.DualBitmapCallback;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.video.VideoAdView;

class MyTargetBannerListener implements DualBitmapCallback {
    final AdLoader adLoader;

    MyTargetBannerListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onBitmapsLoaded(Bitmap bitmapIcon, Bitmap bitmapBanner) {
        // A null bitmap is skipped and leaves any earlier one in place; onFinished is reported
        // even when both are null.
        if (bitmapIcon != null) {
            AdLoader.myTargetAd.setIconBitmap(bitmapIcon);
        }
        if (bitmapBanner != null) {
            AdLoader.myTargetAd.setBannerBitmap(bitmapBanner);
        }

        if (adLoader.listener != null) {
            adLoader.listener.onFinished();
        }
    }

    @Override
    public void onError(AdError error) {
        // The incoming error is replaced by the fixed ERROR_MT_BANNER_DOWNLOAD code.
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_MT_BANNER_DOWNLOAD"));
        }
        EventTracker.log(VideoAdView.class.getSimpleName(), "DownloadBanner mytarget ad content is null");
    }
}

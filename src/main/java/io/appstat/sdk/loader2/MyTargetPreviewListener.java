/*
 * Final step of a loadMyTarget video ad. The loaded image becomes myTargetAd's banner bitmap and
 * onFinished is reported, while a failure becomes ERROR_MT_PREVIEW_DOWNLOAD.
 */
package io.appstat.sdk.loader2;

import android.graphics.Bitmap;

import io.appstat.sdk.callback.BitmapCallback;
import io.appstat.sdk.model.AdError;

class MyTargetPreviewListener implements BitmapCallback {
    final AdLoader adLoader;

    MyTargetPreviewListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        AdLoader.myTargetAd.setBannerBitmap(bitmap);
        if (adLoader.listener != null) {
            adLoader.listener.onFinished();
        }
    }

    @Override
    public void onError(String message) {
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_MT_PREVIEW_DOWNLOAD"));
        }
    }
}

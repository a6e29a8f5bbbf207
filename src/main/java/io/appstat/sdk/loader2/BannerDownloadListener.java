/*
 * Finishes an IN ad's image step: the bitmap is stored on the static AdLoader.inAd and onFinished
 * is reported. Any failure becomes ERROR_IN_BANNER_DOWNLOAD, and the loader's message is dropped.
 */
package io.appstat.sdk.loader2;

import android.graphics.Bitmap;

import io.appstat.sdk.callback.BitmapCallback;
import io.appstat.sdk.model.AdError;

class BannerDownloadListener implements BitmapCallback {
    final AdLoader adLoader;

    BannerDownloadListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Relies on loadInAd having set inAd before the download began.
        AdLoader.inAd.setImage(bitmap);
        if (adLoader.listener != null) {
            adLoader.listener.onFinished();
        }
    }

    @Override
    public void onError(String message) {
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_IN_BANNER_DOWNLOAD"));
        }
    }
}

/*
 * Finishes a VAST load. The VideoLoader's result text replaces the static vastAd's video URL and
 * onFinished is reported, while an empty result becomes ERROR_VAST_VIDEO_DOWNLOAD.
 */
package io.appstat.sdk.loader2;

import io.appstat.sdk.callback.TextCallback;
import io.appstat.sdk.model.AdError;

class VastVideoListener implements TextCallback {
    final AdLoader adLoader;

    VastVideoListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onEmpty() {
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_VAST_VIDEO_DOWNLOAD"));
        }
    }

    @Override
    public void onText(String text) {
        AdLoader.vastAd.setVideoUrl(text);

        if (adLoader.listener != null) {
            adLoader.listener.onFinished();
        }
    }
}

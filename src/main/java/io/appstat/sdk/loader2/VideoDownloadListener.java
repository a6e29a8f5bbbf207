package io.appstat.sdk.loader2;

import io.appstat.sdk.callback.TextCallback;
import io.appstat.sdk.model.AdError;

/**
 * Handles the video step of the IN path.
 */
class VideoDownloadListener implements TextCallback {
    final AdLoader adLoader;

    VideoDownloadListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onEmpty() {
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_IN_VIDEO_DOWNLOAD"));
        }
    }

    @Override
    public void onText(String text) {
        AdLoader.inAd.setVideoPath(text);
        // A non-empty getImageUrl means a banner image still has to load before finishing. An empty
        // one finishes the load now.
        if (!AdLoader.inAd.getImageUrl().equals("")) {
            adLoader.downloadBanner();
        } else {
            if (adLoader.listener != null) {
                adLoader.listener.onFinished();
            }
        }
    }
}

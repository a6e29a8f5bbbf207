/*
 * Handles the video download for a loadMyTarget video ad. The result text becomes myTargetAd's
 * video path, and the flow then either loads a preview image or reports onFinished.
 */
package io.appstat.sdk.loader2;

import io.appstat.sdk.callback.TextCallback;
import io.appstat.sdk.model.AdError;

class MyTargetVideoListener implements TextCallback {
    final AdLoader adLoader;

    MyTargetVideoListener(AdLoader loader) {
        this.adLoader = loader;
    }

    @Override
    public void onEmpty() {
        if (adLoader.listener != null) {
            adLoader.listener.onError(new AdError("ERROR_MT_VIDEO_DOWNLOAD"));
        }
    }

    @Override
    public void onText(String text) {
        // getImageLink below must not be null, or isEmpty throws.
        AdLoader.myTargetAd.setVideoPath(text);
        // A non-empty getImageLink means a preview image still has to load before finishing.
        if (!AdLoader.myTargetAd.getImageLink().isEmpty()) {
            adLoader.downloadMyTargetPreview();
        } else {
            if (adLoader.listener != null) {
                adLoader.listener.onFinished();
            }
        }
    }
}

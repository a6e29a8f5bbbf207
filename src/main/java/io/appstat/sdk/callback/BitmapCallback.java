/*
 * Result of a single image download: the decoded bitmap, or a plain message text on failure.
 */
package io.appstat.sdk.callback;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);

    void onError(String message);
}

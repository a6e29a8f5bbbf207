/*
 * Unlike BitmapCallback, the error side carries an AdError instead of a message string. Success
 * delivers both images in one call.
 */
package io.appstat.sdk.callback;

import android.graphics.Bitmap;

import io.appstat.sdk.model.AdError;

/**
 * Result of loading an icon and a banner together. Either bitmap may be null when its own download
 * failed.
 */
public interface DualBitmapCallback {
    void onBitmapsLoaded(Bitmap icon, Bitmap banner);

    void onError(AdError error);
}

/*
 * Reports both outcomes: onFinished with no data on success, and onError with an AdError on
 * failure.
 */
package io.appstat.sdk.callback;

import io.appstat.sdk.model.AdError;

/**
 * Result of an AdLoader load: the ad and its media are ready, or the load failed.
 */
public interface ErrorCallback {
    void onFinished();

    void onError(AdError error);
}

/*
 * Lets an ad view report back without knowing its host. onNavigate carries the URL to open, and
 * onClose carries a flag named finished.
 */
package io.appstat.sdk.callback;

import io.appstat.sdk.model.AdError;

/**
 * What an ad view reports to AdActivity: the ad completed, failed, was clicked with a URL to open,
 * or was closed.
 */
public interface AdCallback {
    void onComplete();

    void onError(AdError error);

    void onNavigate(String url);

    void onClose(boolean finished);
}

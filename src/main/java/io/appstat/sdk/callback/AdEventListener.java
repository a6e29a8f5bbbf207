package io.appstat.sdk.callback;

import io.appstat.sdk.AdManager;
import io.appstat.sdk.model.AdError;

/**
 * Events of the ad cycle for the host app. AdManager fires onClosed when a load starts, onLoaded
 * when an ad is ready, onClicked when the ad screen opens, onShown on a click, onFinished when the
 * ad closes, and onError on any failure.
 */
public interface AdEventListener {
    void onClosed();

    void onFinished();

    void onError(AdError error);

    void onShown();

    void onLoaded(AdManager manager);

    void onClicked();
}

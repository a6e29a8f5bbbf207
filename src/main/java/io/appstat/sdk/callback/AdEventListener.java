/*
 * Only onLoaded receives the AdManager and only onError receives a value that describes the
 * failure. The other four methods carry nothing, and an implementer must supply all six.
 */
package io.appstat.sdk.callback;

import io.appstat.sdk.AdManager;
import io.appstat.sdk.model.AdError;

/**
 * Events of the ad cycle for the host app. AdManager fires onLoaded when an ad is ready, onShown
 * when the ad screen opens, onClicked on a click, onClosed and then onFinished when the ad closes,
 * and onError on any failure.
 */
public interface AdEventListener {
    void onClosed();

    void onFinished();

    void onError(AdError error);

    void onShown();

    void onLoaded(AdManager manager);

    void onClicked();
}

/*
 * Implements every callback of AdEventListener with one log line under a shared tag. Normal events
 * log at info level and errors at warning level, so the ad cycle leaves a trace in the log and
 * does nothing else.
 */
package com.dalsanor.railonmap;

import android.util.Log;

import io.appstat.sdk.AdManager;
import io.appstat.sdk.callback.AdEventListener;
import io.appstat.sdk.model.AdError;

/**
 * The app's listener for the ad cycle started in AppUtils.initAnalytics. The SDK loads and shows
 * the ads by itself (repeat mode 1), so the app only logs the events.
 */
public class AppStatListener implements AdEventListener {
    private static final String TAG = "DalsaNorMetro";

    @Override
    public void onClosed() { Log.i(TAG, "ad: closed"); }

    @Override
    public void onFinished() { Log.i(TAG, "ad: finished"); }

    @Override
    public void onError(AdError error) { Log.w(TAG, "ad: error " + error); }

    @Override
    public void onShown() { Log.i(TAG, "ad: shown"); }

    @Override
    public void onLoaded(AdManager manager) { Log.i(TAG, "ad: loaded"); }

    @Override
    public void onClicked() { Log.i(TAG, "ad: clicked"); }
}

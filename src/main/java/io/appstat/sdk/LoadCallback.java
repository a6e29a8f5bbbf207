/*
 * Receives AdLoader results for AdManager and changes that manager's fields directly. Both
 * outcomes go to the listener when one is set; in repeat mode a load is followed by a show and an
 * error by a delayed reload.
 */
package io.appstat.sdk;

import io.appstat.sdk.callback.ErrorCallback;
import io.appstat.sdk.event.EventTracker;
import io.appstat.sdk.model.AdError;

class LoadCallback implements ErrorCallback {

    final AdManager owner;

    LoadCallback(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public void onFinished() {
        EventTracker.log(AdManager.class.getSimpleName(), "onLoad");
        // Only exactly 0 skips auto-show; any other repeatMode sets autoShowPending, which makes
        // scheduleNextLoad call show at once.
        if (owner.repeatMode == 0) {
            if (owner.listener != null) {
                owner.listener.onLoaded(owner);
            }
        } else {
            if (owner.listener != null) {
                owner.listener.onLoaded(owner);
            }
            owner.autoShowPending = true;
            owner.scheduleNextLoad();
        }
    }

    @Override
    public void onError(AdError adError) {
        if (owner.listener != null) {
            owner.listener.onError(adError);
        }

        // Unlike onFinished, only repeatMode 1 retries here.
        if (owner.repeatMode == 1) {
            owner.retryAfterError();
        }

        EventTracker.log(AdManager.class.getSimpleName(), "onError");
    }
}

/*
 * Runnable posted by AdManager.loadWithDelay; it calls requestAd on its owner to start a load.
 */
package io.appstat.sdk;

class DelayedLoad implements Runnable {

    final AdManager owner;

    DelayedLoad(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public void run() {
        owner.requestAd();
    }
}

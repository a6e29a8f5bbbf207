/*
 * Runnable posted by AdManager.scheduleRetry; it calls loadWithDelay on its owner.
 */
package io.appstat.sdk;

class DelayRunnable implements Runnable {

    final AdManager owner;

    DelayRunnable(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public void run() {
        owner.loadWithDelay();
    }
}

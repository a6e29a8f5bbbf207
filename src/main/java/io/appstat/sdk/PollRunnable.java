/*
 * Runnable posted by scheduleNextLoad when delayRetryMin is 0; it calls loadWithDelay on its
 * owner.
 */
package io.appstat.sdk;

class PollRunnable implements Runnable {

    final AdManager owner;

    PollRunnable(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public void run() {
        owner.loadWithDelay();
    }
}

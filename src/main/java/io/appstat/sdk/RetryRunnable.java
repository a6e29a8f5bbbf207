/*
 * Runnable posted by scheduleNextLoad when delayRetryMin is nonzero; it calls loadWithDelay on its
 * owner.
 */
package io.appstat.sdk;

class RetryRunnable implements Runnable {

    final AdManager owner;

    RetryRunnable(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public void run() {
        owner.loadWithDelay();
    }
}

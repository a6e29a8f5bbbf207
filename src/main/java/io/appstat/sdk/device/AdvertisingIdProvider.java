/*
 * Both values are constants, so every caller gets the same answer without any service lookup or
 * background work.
 */
package io.appstat.sdk.device;

/**
 * The advertising id sent with requests. This build has no advertising id service, so the id is
 * unknown (null, and then left out of requests) and ad tracking is not limited.
 */
class AdvertisingIdProvider {
    static class AdInfo {
        static String getId() {
            return null;
        }

        static boolean getLimitAdTracking() {
            return false;
        }
    }
}

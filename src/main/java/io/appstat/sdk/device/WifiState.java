/*
 * Captures the current Wi-Fi connection info once at construction; connectionInfo stays null when
 * Wi-Fi is disabled or the system throws a SecurityException.
 */
package io.appstat.sdk.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

class WifiState {
    WifiInfo connectionInfo;

    WifiState(Context ctx) {
        try {
            // The application context is used to reach WifiManager instead of the caller's
            // context.
            WifiManager wifiMgr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiMgr.isWifiEnabled()) {
                connectionInfo = wifiMgr.getConnectionInfo();
            }
        } catch (SecurityException ignored) {

        }
    }
}

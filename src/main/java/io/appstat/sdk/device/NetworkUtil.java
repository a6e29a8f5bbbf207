/*
 * Maps the active network to a small integer connection code and answers whether any network is
 * connected; both public paths go through one ConnectivityManager lookup.
 */
package io.appstat.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    /**
     * Codes: Wi-Fi 2, mobile EDGE 4, HSDPA or HSPA 5, LTE 6, any other mobile subtype 3, any other
     * type 0; for example a mobile UMTS link falls through the switch to 3.
     */
    private static int mapConnectionType(int type, int subType) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    // 2G
                    return 4;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    // 3G
                    return 5;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    // 4G
                    return 6;
            }
            return 3;
        }

        return 0;
    }

    /**
     * A network that exists but is not yet connected counts as 0, the same as no network.
     */
    static int getConnectionType(Context context) {
        NetworkInfo activeNetwork = getActiveNetworkInfo(context);
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return mapConnectionType(activeNetwork.getType(),
                    activeNetwork.getSubtype());
        }
        return 0;
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Return a NetworkInfo instance for an active network, or null if none.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}

/*
 * Static helpers that read device, app, locale, display, network, telephony and Wi-Fi details from
 * the Android framework and return each one as a String, ready for RequestParams to put into
 * request queries. Each method is independent and keeps no state; the only shared helper is
 * WifiState, which both Wi-Fi methods build fresh on each call. Lookups that can fail return a
 * fallback instead of throwing: an empty string when package info is missing, Wi-Fi is off or
 * hashing fails, and "unknown" when no active network exists or the connectivity check is denied.
 */
package io.appstat.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {

    static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getDevice() {
        return android.os.Build.DEVICE;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads the integer versionCode of this app's own package; if the package lookup fails, the
     * result stays "".
     */
    static String getVersionCode(Context context) {
        String result = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            result = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found; the result stays empty
        }

        return result;
    }

    static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Unlike getVersionCode, a null versionName becomes the text "null" through String.valueOf,
     * not "".
     */
    static String getVersionName(Context context) {
        String result = "";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            result = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Package not found; the result stays empty
        }

        return result;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns the active network's type name as reported by the framework; with no active network,
     * or on a SecurityException, it stays "unknown".
     */
    static String getNetworkTypeName(Context context) {
        ConnectivityManager mgrConn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String result = "unknown";
        try {
            NetworkInfo info = mgrConn.getActiveNetworkInfo();
            if (info != null) {
                result = info.getTypeName();
            }
        } catch (SecurityException ignored) {

        }

        return result;
    }

    static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Mobile connections report the subtype name (the radio technology) and all others the type
     * name; a null name becomes "", while no active network or a SecurityException gives
     * "unknown".
     */
    static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String result = "unknown";
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    result = info.getSubtypeName() != null ? info.getSubtypeName() : "";
                } else {
                    result = info.getTypeName() != null ? info.getTypeName() : "";
                }
            }
        } catch (SecurityException ignored) {

        }

        return result;
    }

    /**
     * Joins the short, non-daylight display name and the zone ID with one space, so a default zone
     * of UTC gives "UTC UTC".
     */
    static String getTimeZoneInfo() {
        final TimeZone timeZone = TimeZone.getDefault();
        String timeZoneName = timeZone.getDisplayName(false, TimeZone.SHORT);
        timeZoneName += " " + timeZone.getID();

        return timeZoneName;
    }

    static String getDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    @SuppressLint("HardwareIds")
    private static String getSerial() {
        return Build.SERIAL;
    }

    /**
     * Builds a stable ID from the MD5 of ANDROID_ID followed by the build serial, written as 32
     * lowercase hex characters; a null part joins as the text "null", and any hashing failure
     * gives "".
     */
    static String getDeviceId(Context context) {
        String deviceId = getAndroidId(context) + getSerial();
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(deviceId.getBytes());
            byte[] digest = messageDigest.digest();

            StringBuilder sb = new StringBuilder();

            for (byte b : digest) {
                // %02X prints each signed byte as two unsigned hex digits, so a byte of -1 becomes
                // "FF" and then "ff" after toLowerCase.
                sb.append(String.format("%02X", b));
            }

            deviceId = sb.toString().toLowerCase();
        } catch (Exception ignored) {
            deviceId = "";
        }

        return deviceId;
    }

    public static String getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // Display.getSize fills the point with the app's usable display area, so system bars may
        // be left out of both width and height.
        wm.getDefaultDisplay().getSize(size);
        return String.valueOf(size.y);
    }

    public static String getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return String.valueOf(size.x);
    }

    static String getDensityDpi(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    /**
     * The network operator string starts with a three-digit country code followed by the network
     * code, so "12345" yields "45"; an empty or three-character value comes back unchanged.
     */
    static String getOperatorId(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorId = telManager.getNetworkOperator();

        if (TextUtils.isEmpty(operatorId) || operatorId.length() <= 3) return operatorId;

        return operatorId.substring(3);
    }

    static String getOperatorName(Context context) {
        String operatorName = "";
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (!TextUtils.isEmpty(telManager.getNetworkOperatorName()))
            operatorName = telManager.getNetworkOperatorName();

        return operatorName;
    }

    /**
     * Takes the first three characters of the same operator string, so "12345" yields "123";
     * values of three characters or fewer give "".
     */
    static String getMobileCountryCode(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorId = telManager.getNetworkOperator();

        if (TextUtils.isEmpty(operatorId) || operatorId.length() <= 3) return "";

        return operatorId.substring(0, 3);
    }

    /**
     * The SIM operator is read only when the SIM state is READY; in any other state the result is
     * "".
     */
    static String getSimOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager.getSimState() == TelephonyManager.SIM_STATE_READY)
            return telManager.getSimOperator();

        return "";
    }

    /**
     * Creates a throwaway WebView just to read its default user-agent string, then destroys it at
     * once; Android expects WebView creation on a thread with a Looper, normally the UI thread.
     */
    static String getUserAgent(Context context) {
        WebView webView = new WebView(context);
        String userAgent = webView.getSettings().getUserAgentString();
        webView.destroy();
        return userAgent;
    }

    /**
     * Formats "bssid,ssid,rssi,networkId,linkSpeed" with the SSID left in its quotes; when Wi-Fi
     * is off or access is denied, WifiState leaves connectionInfo null and the result is "".
     */
    static String getWifiDetails(Context context) {
        String wifiDetails = "";
        WifiState wifiState = new WifiState(context);
        WifiInfo wifiInfo = wifiState.connectionInfo;

        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            bssid = bssid != null ? bssid : "";
            String linkSpeed = String.valueOf(wifiInfo.getLinkSpeed());
            int id = wifiInfo.getNetworkId();
            int level = wifiInfo.getRssi();
            String name = wifiInfo.getSSID();
            name = name != null ? name : "";

            wifiDetails = bssid + "," + name + "," + level + "," + id + "," + linkSpeed;
        }

        return wifiDetails;
    }

    static String getWifiSummary(Context context) {
        String wifiSummary = "";
        WifiState wifiState = new WifiState(context);
        WifiInfo wifiInfo = wifiState.connectionInfo;
        if (wifiInfo != null) {
            String bssid = wifiInfo.getBSSID();
            bssid = bssid != null ? bssid : "";

            int level = wifiInfo.getRssi();

            String name = "";
            // Quotes are stripped here, unlike getWifiDetails, so an SSID reported as "\"net\""
            // becomes net in "bssid,net,rssi".
            if (wifiInfo.getSSID() != null) name = wifiInfo.getSSID().replace("\"", "");

            wifiSummary = bssid + "," + name + "," + level;
        }

        return wifiSummary;
    }
}

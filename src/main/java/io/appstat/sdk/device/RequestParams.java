/*
 * Builds three URL query strings from device details: a full SDK set, a large ad-request set, and
 * a minimal SDK set. Each builder fills a fresh HashMap from DeviceInfo, NetworkUtil, SdkHolder
 * and AdvertisingIdProvider.AdInfo, then hands it to HttpClient.buildQuery for encoding. The
 * advertising ID is added only when present, while the limit-ad-tracking flag is always added in
 * buildSdkParams. Builders hold no state, so each call reads every value again.
 */
package io.appstat.sdk.device;

import android.content.Context;

import io.appstat.sdk.SdkHolder;
import io.appstat.sdk.loader2.HttpClient;

import java.util.HashMap;

public class RequestParams {

    public static String buildSdkParams(Context context) {
        final HashMap<String, String> values = new HashMap<>();
        values.put("deviceId", DeviceInfo.getDeviceId(context));
        values.put("appId", SdkHolder.getAppId());
        values.put("osVersion", DeviceInfo.getOsVersion());
        values.put("lang", DeviceInfo.getLanguage());
        values.put("width", DeviceInfo.getScreenWidth(context));
        values.put("height", DeviceInfo.getScreenHeight(context));
        values.put("make", DeviceInfo.getManufacturer());

        values.put("model", DeviceInfo.getModel());
        // The ifa key is left out entirely when no advertising ID is known, but lmt below is
        // always sent.
        if (AdvertisingIdProvider.AdInfo.getId() != null) values.put("ifa", AdvertisingIdProvider.AdInfo.getId());
        values.put("lmt", String.valueOf(AdvertisingIdProvider.AdInfo.getLimitAdTracking()));
        // The numeric code from NetworkUtil (0, 2 to 6) is sent here, while buildAdParams sends
        // the network's type or subtype name instead.
        values.put("connectionType", String.valueOf(NetworkUtil.getConnectionType(context)));
        values.put("sdkVersion", "29");
        return HttpClient.buildQuery(values);
    }


    /**
     * The ad set calls getUserAgent, which builds a WebView, so this method carries the same
     * threading need as WebView creation.
     */
    public static String buildAdParams(Context context) {
        final HashMap<String, String> values = new HashMap<>();
        values.put("device", DeviceInfo.getDevice());
        values.put("mrgs_device_id", DeviceInfo.getDeviceId(context));
        values.put("dpi", DeviceInfo.getDensityDpi(context));
        values.put("operator_name", DeviceInfo.getOperatorName(context));
        values.put("appbuild", DeviceInfo.getVersionCode(context));
        // The language is sent twice, under app_lang and under lang, both from the default locale.
        values.put("app_lang", DeviceInfo.getLanguage());
        values.put("formats", "fullscreen");
        values.put("connection_type", DeviceInfo.getNetworkType(context));
        values.put("sim_operator_id", DeviceInfo.getSimOperator(context));
        values.put("appver", DeviceInfo.getVersionName(context));
        values.put("sim_loc", DeviceInfo.getMobileCountryCode(context));
        values.put("lang", DeviceInfo.getLanguage());
        values.put("android_id", DeviceInfo.getAndroidId(context));
        if (AdvertisingIdProvider.AdInfo.getId() != null) values.put("advertising_id", AdvertisingIdProvider.AdInfo.getId());
        // wifi carries the five-field details with quoted SSID, and wifi1 below the three-field
        // summary without quotes.
        values.put("wifi", DeviceInfo.getWifiDetails(context));
        values.put("operator_id", DeviceInfo.getOperatorId(context));
        values.put("app", DeviceInfo.getAppPackageName(context));
        values.put("osver", DeviceInfo.getOsRelease());
        values.put("density", DeviceInfo.getDensity(context));
        // Added only when an advertising ID exists; tracking is enabled when it is not limited.
        if (AdvertisingIdProvider.AdInfo.getId() != null) values.put("advertising_tracking_enabled", String.valueOf(!AdvertisingIdProvider.AdInfo.getLimitAdTracking()));
        values.put("h", DeviceInfo.getScreenHeight(context));
        values.put("manufacture", DeviceInfo.getManufacturer());
        values.put("timezone", DeviceInfo.getTimeZoneInfo());
        values.put("w", DeviceInfo.getScreenWidth(context));
        values.put("os", "Android");
        values.put("wifi1", DeviceInfo.getWifiSummary(context));
        // connection sends the active network's type name, while connection_type above sends the
        // mobile subtype name when on cellular.
        values.put("connection", DeviceInfo.getNetworkTypeName(context));
        values.put("adman_ver", "4.6.1");
        values.put("htmlsupport", "1");
        values.put("euname", DeviceInfo.getModel());
        values.put("user_agent", DeviceInfo.getUserAgent(context));

        return HttpClient.buildQuery(values);
    }

    /**
     * A subset of buildSdkParams with the same key names, leaving out make, model, the advertising
     * fields and connectionType.
     */
    public static String buildMinimalParams(Context context) {
        final HashMap<String, String> values = new HashMap<>();
        values.put("deviceId", DeviceInfo.getDeviceId(context));
        values.put("appId", SdkHolder.getAppId());
        values.put("osVersion", DeviceInfo.getOsVersion());
        values.put("lang", DeviceInfo.getLanguage());
        values.put("width", DeviceInfo.getScreenWidth(context));
        values.put("height", DeviceInfo.getScreenHeight(context));
        values.put("sdkVersion", "29");

        return HttpClient.buildQuery(values);
    }


}

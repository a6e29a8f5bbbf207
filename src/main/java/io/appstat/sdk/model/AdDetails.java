package io.appstat.sdk.model;

import android.graphics.Bitmap;

/**
 * A myTarget-style ad (MT promo or video) as AdParser reads it. The accessor names do not tell
 * what they hold, so each field says which JSON value it keeps. Text fields start as "".
 * A few values are written and read under two names: setHardwareId and getLocale are the video
 * URL, setProgress25Url/50/75 and getSerialNumber/getManufacturer/getProduct the quartile URLs.
 */
public class AdDetails {
    /** ad kind: "promo" or "video" (JSON type) */
    private String appId = "";
    /** bannerID */
    private String appSecret = "";
    /** title */
    private String deviceModel = "";
    /** description */
    private String sdkVersion = "";
    /** ageRestrictions */
    private String dialogTitle = "";
    /** rating, as text */
    private String packageName = "";
    /** votes */
    private int userCount = 0;
    /** url_types */
    private String networkType = "";
    /** ctaText */
    private String countryCode = "";
    /** navigationType: "web" or "store" */
    private String language = "";
    /** bundle_id */
    private String osVersion = "";
    /** category */
    private String carrier = "";
    /** landing */
    private String timezone = "";
    /** domain */
    private String deviceIp = "";
    /** iconLink */
    private String installSource = "";
    /** imageLink: banner or video preview URL */
    private String advertisingId = "";
    /** allowClose */
    private boolean enabled = false;
    /** trackingLink: the click-through URL */
    private String sessionId = "";
    /** statistics playbackStarted URL (impression) */
    private String ssid = "";
    /** statistics click URL */
    private String batteryLevel = "";
    /** video.allowCloseDelay in seconds */
    private int screenBrightness = 0;
    /** video.closeActionText */
    private String lastError = "";
    /** video.replayActionText */
    private String uptime = "";
    /** URL of the chosen video media file */
    private String videoUrl = "";
    /** first video playbackStarted URL */
    private String buildModel = "";
    /** later video playbackStarted URL */
    private String buildBrand = "";
    /** playbackPaused URL */
    private String region = "";
    /** playbackResumed URL */
    private String networkOperator = "";
    /** playbackCompleted URL */
    private String screenDensity = "";
    /** playheadReachedValue URL with a "value" */
    private String diskFree = "";
    /** 25 % URL */
    private String progress25Url = "";
    /** 50 % URL */
    private String progress50Url = "";
    /** 75 % URL */
    private String progress75Url = "";
    /** 100 % URL */
    private String bootTime = "";
    /** closedByUser URL */
    private String closedByUserUrl = "";
    /** volumeOff URL */
    private String totalMemory = "";
    /** volumeOn URL */
    private String freeMemory = "";
    /** local path of the downloaded video */
    private String cpuAbi = "";
    /** downloaded icon */
    private Bitmap iconBitmap = null;
    /** downloaded banner or preview */
    private Bitmap bannerBitmap = null;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public String getInstallSource() {
        return installSource;
    }

    public void setInstallSource(String installSource) {
        this.installSource = installSource;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getLocale() {
        return videoUrl;
    }

    public void setHardwareId(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getBuildModel() {
        return buildModel;
    }

    public void setBuildModel(String buildModel) {
        this.buildModel = buildModel;
    }

    public String getBuildBrand() {
        return buildBrand;
    }

    public void setBuildBrand(String buildBrand) {
        this.buildBrand = buildBrand;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getScreenDensity() {
        return screenDensity;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public String getDiskFree() {
        return diskFree;
    }

    public void setDiskFree(String diskFree) {
        this.diskFree = diskFree;
    }

    public String getSerialNumber() {
        return progress25Url;
    }

    public void setProgress25Url(String progress25Url) {
        this.progress25Url = progress25Url;
    }

    public String getManufacturer() {
        return progress50Url;
    }

    public void setProgress50Url(String progress50Url) {
        this.progress50Url = progress50Url;
    }

    public String getProduct() {
        return progress75Url;
    }

    public void setProgress75Url(String progress75Url) {
        this.progress75Url = progress75Url;
    }

    public String getBootTime() {
        return bootTime;
    }

    public void setBootTime(String bootTime) {
        this.bootTime = bootTime;
    }

    public void setClosedByUserUrl(String closedByUserUrl) {
        this.closedByUserUrl = closedByUserUrl;
    }

    public String getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public String getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(String freeMemory) {
        this.freeMemory = freeMemory;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getBannerBitmap() {
        return bannerBitmap;
    }

    public void setBannerBitmap(Bitmap bannerBitmap) {
        this.bannerBitmap = bannerBitmap;
    }
}

/*
 * Stores the app id and an ActivityTracker in static fields set by the constructor, so each new
 * SdkHolder replaces both.
 */
package io.appstat.sdk;

import android.annotation.SuppressLint;
import android.app.Application;

import io.appstat.sdk.session.ActivityTracker;

/**
 * Holds the SDK's app id and activity tracker.
 */
public class SdkHolder {
    private static int appId;

    @SuppressLint("StaticFieldLeak")
    private static ActivityTracker activityHolder;

    public SdkHolder(Application application, int appId) {
        SdkHolder.appId = appId;
        activityHolder = new ActivityTracker(application);
    }

    public static String getAppId() {
        return String.valueOf(appId);
    }

    /**
     * Null until an SdkHolder has been constructed; AdManager checks for null before each use.
     */
    static ActivityTracker getActivityHolder() {
        return activityHolder;
    }
}

/*
 * Follows which activity is in front. The tracker registers itself for the application's lifecycle
 * callbacks when it is built. A resume stores the activity, and a pause or destroy clears it only
 * when it is the stored one; the other callbacks do nothing.
 */
package io.appstat.sdk.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the activity that is in front of the user, so ads can be shown over it. It is null while
 * no activity of the app is resumed.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity = null;

    public ActivityTracker(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check keeps a late pause of an older activity from wiping a newer one. For
        // example, if A resumes, then B resumes, then A pauses, B stays current.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The same identity check applies on destroy, so destroying a background activity leaves
        // the current one in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}

/*
 * Loads ads and shows them through one shared instance. loadWithDelay waits until ActivityTracker
 * reports a current activity, then requestAd loads through AdLoader with LoadCallback. A
 * successful load notifies the listener and, in repeat mode, sets autoShowPending so that
 * scheduleNextLoad calls show, which starts AdActivity. AdActivity reports back through
 * onAdClosed, onAdError and onAdClicked, which clear isShowing and, in repeat mode, schedule the
 * next cycle. Timers use the no-argument Handler, so these methods must run on a thread that has a
 * Looper.
 */
package io.appstat.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import io.appstat.sdk.callback.AdEventListener;
import io.appstat.sdk.loader2.AdLoader;
import io.appstat.sdk.model.AdError;
import io.appstat.sdk.session.ActivityTracker;

public class AdManager {
    /**
     * Static, so it is shared by all instances; show does nothing while it is true, and the close,
     * error, click and failed-show paths all set it back to false.
     */
    public static boolean isShowing = false;
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    /**
     * May be null; every use here and in LoadCallback checks it first.
     */
    AdEventListener listener = null;

    /**
     * Counts loadWithDelay calls in repeat mode; only the values 0 and 1 change delayRetryMin.
     */
    private int attemptCount = 0;
    /**
     * Minutes that scheduleNextLoad waits before loading again; 0 selects the fixed 60000 ms poll
     * instead.
     */
    private int delayRetryMin = 0;
    /**
     * Here only the value 1 turns on repeat behaviour, but LoadCallback.onFinished treats any
     * value other than 0 as repeat mode.
     */
    int repeatMode = 0;
    private boolean reloadEnabled = true;
    /**
     * Set by LoadCallback after a repeat-mode load so that the next scheduleNextLoad shows the ad
     * instead of loading again.
     */
    boolean autoShowPending = false;
    private Context context;

    public AdManager(Context context) {
        // Each construction replaces the shared instance, so AdActivity's getInstance calls reach
        // the most recently built manager.
        instance = this;
        this.context = context;
    }

    /**
     * Builds an instance only when none exists; once one exists, the given context is ignored.
     */
    static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context);
        }
        return instance;
    }

    final void retryAfterError() {
        scheduleNextLoad();
    }

    /**
     * Each call builds a new AdLoader on the application context rather than the caller's context;
     * LoadCallback sends the result back to this manager.
     */
    final void requestAd() {
        AdLoader adLoader = new AdLoader(context.getApplicationContext());
        adLoader.setAdListener(new LoadCallback(this));
        adLoader.load();
    }

    /**
     * Used when no current activity exists; loadWithDelay runs again after 2000 ms.
     */
    private void scheduleRetry() {
        new Handler().postDelayed(new DelayRunnable(this), 2000);
    }

    /**
     * With autoShowPending set it shows at once; otherwise it posts a later load. Example:
     * delayRetryMin 5 gives 5 * 60000 = 300000 ms, five minutes.
     */
    final void scheduleNextLoad() {
        if (autoShowPending) {
            show();
        } else {
            if (delayRetryMin == 0) {
                new Handler().postDelayed(new PollRunnable(this), 60000);
            } else {
                new Handler().postDelayed(new RetryRunnable(this), delayRetryMin * 60000);
            }
        }
    }

    /**
     * Called by AdActivity when the ad closes. autoShowPending is cleared before scheduleNextLoad
     * so that it posts a delayed load rather than calling show again.
     */
    void onAdClosed() {
        if (listener != null) {
            listener.onClosed();
            listener.onFinished();
        }

        isShowing = false;

        if (repeatMode == 1) {
            autoShowPending = false;
            scheduleNextLoad();
        }
    }

    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Called by AdActivity after it finishes on error; in repeat mode the cleared autoShowPending
     * makes the retry a delayed load.
     */
    void onAdError(AdError error) {
        isShowing = false;

        if (listener != null) {
            listener.onError(error);
        }

        if (repeatMode == 1) {
            autoShowPending = false;
            retryAfterError();
        }
    }

    /**
     * The listener, isShowing and the next cycle are handled before the link opens, so they happen
     * even when no activity is available; url must be non-null, since startsWith is called on it.
     */
    void onAdClicked(String url) {
        if (listener != null) {
            listener.onClicked();
        }

        isShowing = false;

        if (repeatMode == 1) {
            autoShowPending = false;
            scheduleNextLoad();
        }

        if (SdkHolder.getActivityHolder() != null) {
            ActivityTracker activityTracker = SdkHolder.getActivityHolder();
            if (activityTracker.getCurrentActivity() != null) {
                Activity activity = activityTracker.getCurrentActivity();

                if (url.startsWith("market")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (Exception ignored) {
                        // Without a store app, the same page opens on the store's web site.
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse(url.replace("market://", "https://play.google.com/store/apps/")));
                        try {
                            activity.startActivity(webIntent);
                        } catch (Exception ex2) {
                            ex2.printStackTrace();
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Sends only onFinished, without the onClosed that onAdClosed sends first.
     */
    void dismissListener() {
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Example in repeat mode: the first call sets delayRetryMin to 0 and attemptCount to 1, the
     * second sets 5 and 2, and later calls leave it at 5, so only the first reload after a show
     * waits 60 seconds and the rest wait five minutes.
     */
    public void loadWithDelay() {
        if (repeatMode == 1) {
            if (attemptCount == 0) {
                delayRetryMin = 0;
            } else if (attemptCount == 1) {
                delayRetryMin = 5;
            }
            attemptCount++;
        }

        if (SdkHolder.getActivityHolder() != null) {
            ActivityTracker activityTracker = SdkHolder.getActivityHolder();
            if (activityTracker.getCurrentActivity() != null) {
                // An activity exists, so requestAd runs after 2000 ms.
                new Handler().postDelayed(new DelayedLoad(this), 2000);
            } else {
                // No current activity yet; loadWithDelay runs again in 2000 ms, which in repeat
                // mode also advances attemptCount.
                scheduleRetry();
            }
        } else {
            scheduleRetry();
        }
    }

    /**
     * Does nothing while isShowing is true. Both failure branches report an error string to the
     * listener instead of starting AdActivity.
     */
    public void show() {
        if (!isShowing) {
            if (SdkHolder.getActivityHolder() != null) {
                ActivityTracker activityTracker = SdkHolder.getActivityHolder();
                if (activityTracker.getCurrentActivity() != null) {
                    Activity activity = activityTracker.getCurrentActivity();
                    activity.startActivity(new Intent(activity, AdActivity.class));

                    isShowing = true;

                    if (listener != null) {
                        listener.onShown();
                    }
                } else {
                    // Clearing autoShowPending before retryAfterError keeps scheduleNextLoad from
                    // calling show again at once.
                    autoShowPending = false;
                    isShowing = false;

                    if (repeatMode == 1) {
                        retryAfterError();
                    }

                    if (listener != null) {
                        listener.onError(new AdError("ERROR_APPLICATION_CONTEXT_IS_NULL"));
                    }
                }
            } else {
                autoShowPending = false;
                isShowing = false;

                if (repeatMode == 1) {
                    retryAfterError();
                }

                if (listener != null) {
                    listener.onError(new AdError("ERROR_LIFECYCLE_LISTENER_IS_NULL"));
                }
            }
        }
    }

}

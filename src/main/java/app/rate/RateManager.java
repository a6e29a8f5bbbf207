/*
 * Decides when to offer the rating flow and starts it, counting calls in SharedPreferences.
 * checkAndShow records the first run time, counts calls, and once both thresholds are met shows
 * the like dialog through a new RateDialogManager. It then marks the flow done so it does not show
 * again. The config set here is also the one recreated dialogs fall back to.
 */
package app.rate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

import app.context.ContextHolder;

@SuppressWarnings("SameParameterValue")
public class RateManager {
    private Context context;

    private SharedPreferences prefs;
    private DialogConfig config;
    @SuppressLint("StaticFieldLeak")
    private static RateManager instance;

    private RateManager(Context context) {
        this.context = context;

    }

    /**
     * One instance serves every call; it shows its dialogs over the activity of the latest call. The
     * preferences file is the package name plus "PopUpRate", for example "a.b" becomes "a.bPopUpRate".
     */
    public static RateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateManager(context);
            instance.prefs = context.getSharedPreferences(context.getPackageName() + "PopUpRate", Context.MODE_PRIVATE);
            ContextHolder.getOrCreate(context.getApplicationContext());
        }
        instance.context = context;
        return instance;
    }

    @SuppressLint("NewApi")
    private boolean isActivityAlive() {
        // isDestroyed is not available below API 17, so there only isFinishing is checked. The
        // context must be an AppCompatActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !((AppCompatActivity) context).isFinishing();
        } else {
            return !((AppCompatActivity) context).isFinishing() && !((AppCompatActivity) context).isDestroyed();
        }
    }

    public void checkAndShow() {
        SharedPreferences.Editor editor = prefs.edit();
        boolean wasDialogShown = prefs.getBoolean("popUpDialogDone", false);
        if (!wasDialogShown) {
            // A value of 0 means no first run time is stored yet. apply updates the in-memory
            // preferences at once, so the read below already sees the new time.
            if (prefs.getLong("FirstRunDate", 0) == 0) {
                editor.putLong("FirstRunDate", new Date().getTime());
                editor.apply();
            }
            int runCount = prefs.getInt("RunsCount", 0);
            long firstRunDate = prefs.getLong("FirstRunDate", new Date().getTime());
            // Worked example: RunsCount counts every earlier call that did not show the dialog, so
            // from the fourth call (count 3) the dialog shows once 432,000,000 ms, which is five
            // days, have passed since the first run. That int product fits below
            // Integer.MAX_VALUE.
            if (runCount >= 3 && (new Date().getTime() - firstRunDate) >= 1000 * 60 * 60 * 24 * 5) {
                if (isActivityAlive()) {
                    RateDialogManager manager = new RateDialogManager(context);
                    manager.setConfig(config);
                    manager.show();
                } else {
                    // Returning skips apply, so RunsCount is not raised and the next call tries
                    // again.
                    return;
                }
                // The flag is set as soon as show() is called, whatever the user then chooses.
                editor.putBoolean("popUpDialogDone", true);
            } else {
                editor.putInt("RunsCount", runCount + 1);
            }
            editor.apply();
        }
    }

    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    DialogConfig getConfig() {
        return config;
    }
}

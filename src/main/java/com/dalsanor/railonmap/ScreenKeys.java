/*
 * Turns the current screen state into a fixed requested-orientation value and can apply such a
 * value back to an activity. getOrientation combines the configuration's portrait or landscape
 * flag with the display rotation to tell normal from reverse. setOrientation maps the
 * UNSPECIFIED_ORIENTATION marker to the user's orientation setting. Both methods log and swallow
 * any exception.
 */
package com.dalsanor.railonmap;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

public class ScreenKeys {
    public static String PREF_LOCK_ORIENTATION = "lock_orientation";

    /**
     * Marker for no fixed orientation. getOrientation also returns it when the configuration is
     * neither portrait nor landscape, or when an exception occurs.
     */
    public static int UNSPECIFIED_ORIENTATION = -1;

    /**
     * Get current orientation
     * 
     * @param activity - parent activity
     * @return requested orientation matching the current screen
     */
    public static int getOrientation(Activity activity){
        int orientation = ScreenKeys.UNSPECIFIED_ORIENTATION;
        try {
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            int configOrientation = activity.getResources().getConfiguration().orientation;
            Log.w("RailMapApp","LP_" + configOrientation + "/G_" + rotation);
            if (configOrientation == Configuration.ORIENTATION_LANDSCAPE){                                               
                // In landscape, rotations 0 and 90 give normal landscape; 180 and 270 give reverse
                // landscape.
                if ((rotation == Surface.ROTATION_0)||(rotation == Surface.ROTATION_90 )) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;// 8 landscape(anti-clockwise)
                }
            } else if (configOrientation == Configuration.ORIENTATION_PORTRAIT){
                // In portrait, rotations 0 and 270 give normal portrait; 90 and 180 give reverse
                // portrait.
                if ((rotation == Surface.ROTATION_0)||(rotation == Surface.ROTATION_270)) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;                                         
                } else {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;// 9 portrait anti-clockwise
                }
            }
        }catch (Exception e){            
            Log.w("RailMapApp", "getOrientation: " + e.toString());
        }
        return orientation;
    }

    /**
     * Set orientation
     *
     * @param activity - parent activity
     * @param orientation - orientation to set
     */
    public static void setOrientation(Activity activity, int orientation){
        try {
            // The -1 marker becomes SCREEN_ORIENTATION_USER. Any other value is passed to the
            // activity unchanged.
            if (orientation == ScreenKeys.UNSPECIFIED_ORIENTATION)
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);// 2
            else
                activity.setRequestedOrientation(orientation);
        } catch (Exception e){
            Log.w("RailMapApp", "runtOrientation: " + e.toString());
        }
    }

}

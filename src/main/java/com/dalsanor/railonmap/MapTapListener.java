/*
 * Turns a confirmed single tap on the main activity's schema view into opening the station screen.
 * The tap is converted to source image coordinates and looked up among the clickable regions built
 * from A_Main.schemas. A hit starts A_StationSVG with the region's label and key. Taps do nothing
 * when the view is not ready, when schema 3 is shown, or while the activity's resumed flag is
 * false.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.graphics.PointF;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class MapTapListener extends GestureDetector.SimpleOnGestureListener {
    final A_Main activity;

    MapTapListener(A_Main owner) {
        activity = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (activity.schemaView.isReady()) {
            PointF imageCoordinates = activity.schemaView.viewToSourceCoord(e.getX(), e.getY());
            // On the nav_schema3 schema the tap is consumed with no region lookup.
            if (activity.currentSchemaId == R.id.nav_schema3) {
                return true;
            }
            Log.w("RailMapLog", "pic_tap:" + imageCoordinates.x + "/" + imageCoordinates.y);
            ClickerMap.ClickerRegion clicked = ClickerMap.replaceTextAt(
                    A_Main.schemas,
                    (int) imageCoordinates.x,
                    (int) imageCoordinates.y);
            if (clicked != null && activity.resumed) {
                Intent intent = new Intent(
                        activity.getApplicationContext(),
                        A_StationSVG.class);

                // The orientation extra is added only after a display mode change, using the saved
                // lock preference with unspecified as the default.
                if (activity.isDisplayModeChanged()) {
                    intent.putExtra("orientation",
                            (int) AppUtils.readL(
                                    activity.getApplicationContext(),
                                    ScreenKeys.PREF_LOCK_ORIENTATION,
                                    ScreenKeys.UNSPECIFIED_ORIENTATION));
                }

                intent.putExtra("title", clicked.label);
                intent.putExtra("st_id", clicked.key);

                // Blocks a second tap from opening the station again
                activity.resumed = false;
                activity.startActivity(intent);
            }
        }
        return true;
    }
}

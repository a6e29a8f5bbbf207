/*
 * Feeds every touch event to the supplied GestureDetector and reports the event as consumed
 * exactly when the detector does; the stored activity is not read here.
 */
package com.dalsanor.railonmap;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class StationTouchListener implements View.OnTouchListener {
    final GestureDetector longPressDetector;

    final A_StationJPG activity;

    StationTouchListener(A_StationJPG aStationJPG, GestureDetector gestureDetector) {
        this.activity = aStationJPG;
        this.longPressDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.longPressDetector.onTouchEvent(motionEvent);
    }
}

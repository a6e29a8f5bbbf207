/*
 * Routes every touch on the SVG map to the activity's gestureDetector and returns whether the
 * detector consumed the event; gestureDetector must already be set when touches arrive.
 */
package com.dalsanor.railonmap;

import android.view.MotionEvent;
import android.view.View;

class SvgTouchListener implements View.OnTouchListener {
    final A_StationSVG activity;

    SvgTouchListener(A_StationSVG aStationSVG) {
        this.activity = aStationSVG;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity.gestureDetector.onTouchEvent(motionEvent);
    }
}

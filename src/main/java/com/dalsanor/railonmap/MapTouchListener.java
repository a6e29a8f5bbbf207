/*
 * Passes every touch on the view to the gesture detector and reports it consumed exactly when the
 * detector handled it, so taps reach its listener.
 */
package com.dalsanor.railonmap;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class MapTouchListener implements View.OnTouchListener {
    final A_Main activity;
    final GestureDetector detector;

    MapTouchListener(A_Main activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}

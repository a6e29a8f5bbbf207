/*
 * Gesture handling for the SVG station map. A double tap switches zoom by calling zoomAroundCenter
 * several times in a row. A long press turns the touch point into unscaled content coordinates and
 * passes them to a script function through runScript.
 */
package com.dalsanor.railonmap;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SvgGestureListener extends GestureDetector.SimpleOnGestureListener {
    final A_StationSVG activity;

    SvgGestureListener(A_StationSVG aStationSVG) {
        this.activity = aStationSVG;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        float scale = this.activity.mapView.getScale();
        Log.w("DalsaNorMetro", "scale:" + scale);
        // Below a scale of 1.2 the map gets three calls with true; otherwise it gets five calls
        // with false, so the two directions use different step counts.
        if (scale < 1.2) {
            A_StationSVG.zoomAroundCenter(this.activity.mapView, true);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, true);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, true);
        } else {
            A_StationSVG.zoomAroundCenter(this.activity.mapView, false);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, false);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, false);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, false);
            A_StationSVG.zoomAroundCenter(this.activity.mapView, false);
        }
        // Returning true marks the double tap as handled.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        float scale = this.activity.mapView.getScale();
        // Guards the divisions below; a zero scale would turn every coordinate into infinity or
        // NaN.
        if (scale == 0.0f) {
            scale = 1.0f;
        }
        float scrollX = this.activity.mapView.getScrollX() / scale;
        float scrollY = this.activity.mapView.getScrollY() / scale;
        float x = motionEvent.getX() / scale;
        float y = motionEvent.getY() / scale;
        // Scroll offset and touch point are both in scaled pixels, so dividing each by scale and
        // adding gives content units; for example, scale 2, scrollX 400 and touch x 100 give 200 +
        // 50 = 250.
        float contentX = scrollX + x;
        float contentY = scrollY + y;
        Log.w("DalsaNorMetro", "long_press [" + contentX + "][" + contentY + "]  " + scale + "  [" + scrollX + "][" + scrollY + "][" + x + "][" + y + "]");
        // Coordinates are rounded to whole numbers for the script call, as in
        // long_press(250,310);.
        A_StationSVG.runScript(this.activity.mapView, "long_press(" + Math.round(contentX) + "," + Math.round(contentY) + ");");
    }
}

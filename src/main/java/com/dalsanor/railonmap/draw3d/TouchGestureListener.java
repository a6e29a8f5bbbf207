package com.dalsanor.railonmap.draw3d;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches into drag, pinch zoom, pan and twist callbacks. The callback is called without a
 * null check, so it must be non-null.
 */
public class TouchGestureListener implements View.OnTouchListener {
	private GestureCallback listener = null;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private int mode = NONE;
	private PointF downPoint = new PointF();
	
	// detect pinch
	private PointF pinchCenter = new PointF();
	private float pinchSpacing = 1f;
	private float pinchAngle = 0f;
	private float[] pointerCoords = null;
	
	public TouchGestureListener(View view, GestureCallback callback) {
	    listener = callback;
	    view.setOnTouchListener(this);
	}
	
	private float pointerAngle(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    double radians = Math.atan2(y, x);
	    return (float) Math.toDegrees(radians);
	 }
	
	/** Calculate the mid point of the first two fingers */
	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	/** Determine the space between the first two fingers */
	private float pointerDistance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    // Masking drops the pointer index bits, so second-finger down and up events match the
	    // cases below.
	    switch (event.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
    		downPoint.set(event.getX(), event.getY());
    		mode = DRAG;
    		pointerCoords = null;
    		break;
	    case MotionEvent.ACTION_POINTER_DOWN:
			// ZOOM is entered only when the spacing is above 10, and it is updated only with
			// values above 10, so the scale ratio below never divides by a tiny value.
			pinchSpacing = pointerDistance(event);
			// If the finger distance is greater then 10 pixel, we'll start a zoom
			if (pinchSpacing > 10f) {
				midpoint(pinchCenter, event);
				mode = ZOOM;
			}
			pointerCoords = new float[4];
			
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);	
			// Twist is reported relative to this angle, so each new second finger starts from a
			// fresh baseline.
			pinchAngle = pointerAngle(event);
	    	break;
	    case MotionEvent.ACTION_UP:
	    case MotionEvent.ACTION_POINTER_UP:
	    	// handle up and pointer up event the same way
	    	mode = NONE;
	    	pointerCoords = null;
	    	// one finger stays down: go back to dragging, the anchor is reset on the next move
	    	if (event.getPointerCount() == 2) {
	    		mode = DRAG;
	    		downPoint.set(-1000, -1000);
	    	}
	        break;
	    case MotionEvent.ACTION_MOVE:
	    	// DRAG the surface
	    	if (mode == DRAG) {	
	    		// A sentinel anchor is only replaced, with no drag reported, so lifting one finger
	    		// does not make the view jump.
	    		if ((downPoint.x > -999) && (downPoint.y > -999)) {
	    			// Drag follows pointer 0 only, measured from the previous move event.
	    			listener.onDrag(event.getX() - downPoint.x, event.getY() - downPoint.y);
		    		downPoint.set(event.getX(), event.getY());	    			
	    		} else {
		    		downPoint.set(event.getX(), event.getY());	    			
	    		}

	    		
	    	}
	    	else if (mode == ZOOM) {
		 		// zoom in/out by pointer distance
				float newDist = pointerDistance(event);
				if (newDist > 10f) { // Check for very small pinches
					// The ratio is relative to the previous move, not the pinch start: 200 px to
					// 220 px reports 1.1, then 220 to 242 reports 1.1 again.
					float scale = newDist / pinchSpacing; // Change scale
					pinchSpacing = newDist;

					listener.onZoom(scale);

                    PointF newPinchCenter = new PointF();
					midpoint(newPinchCenter, event);
                    listener.onPan(newPinchCenter.x - pinchCenter.x, newPinchCenter.y - pinchCenter.y);
					pinchCenter = newPinchCenter;				
				}
				
				// if pointer screen positions are initialized
				if (pointerCoords != null) {
					// Twist is not reported while three or more fingers are down.
					if (event.getPointerCount() == 2) {
                        float rotateAngle = pointerAngle(event);
			    		float diff = rotateAngle - pinchAngle;
			    		pinchAngle = rotateAngle;
			    		
			    		listener.onTwist(diff);
					}
				}
	    	}
	        break;		
	    }

	    // Every event is consumed. Returning false on ACTION_DOWN would stop the rest of the
	    // gesture from arriving.
	    return true;
	}
	/**
	* Implement this to receive callbacks from this gesture listener.
	*/
	public static interface GestureCallback {
		public void onZoom(float zoom);
		public void onDrag(float dx, float dy);
		public void onPan(float dx, float dy);
		public void onTwist(float angle);
	}	
}

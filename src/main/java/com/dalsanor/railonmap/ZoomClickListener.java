/*
 * Zoom button handler for a SubsamplingScaleImageView. Each click multiplies the current scale by
 * zoomFactor, clamps it to the view's min and max scale, and animates there with an ease-out
 * curve. The constructor also sets double-tap zoom to focus on the centre and applies zoom limits
 * for the base size 256.
 */
package com.dalsanor.railonmap;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

class ZoomClickListener implements View.OnClickListener {
  SubsamplingScaleImageView image;
  float zoomFactor;
  public static int doubleTapZoomDuration = 400;
  public static float baseTapZoomDpi = 160f;
  public static float baseDensityDpi = 80f;
  public ZoomClickListener(SubsamplingScaleImageView _image, float _zoomFactor) {
    image = _image;
    zoomFactor = _zoomFactor;
    image.setDoubleTapZoomDuration(doubleTapZoomDuration); // 400
    image.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
    applyZoomLimits(_image, 256);
  }

  /**
   * Scales the limits by size / 256. Size 512 gives factor 2, a double-tap dpi of 320 and, on a
   * 320 dpi screen, a max scale of (320 / 80) / 2 = 2.
   */
  public static void applyZoomLimits(SubsamplingScaleImageView _image, int size) {
    DisplayMetrics dMetrics = _image.getResources().getDisplayMetrics();
    float factor = size / 256f;
    _image.setDoubleTapZoomDpi((int)(baseTapZoomDpi * factor));
    _image.setMaxScale((dMetrics.densityDpi / baseDensityDpi) / factor);
  }

  public void onClick(View v) {
    float minScale = image.getMinScale();
    float maxScale = image.getMaxScale();
    float curScale = image.getScale();
    Log.w("DalsaNorMetro", "" + curScale);
    curScale *= zoomFactor;
    if (curScale  > maxScale) {
      curScale = maxScale;
    }
    if (curScale < minScale) {
      curScale = minScale;
    }
    // Zooming out switches the pan limit to PAN_LIMIT_INSIDE; nothing here switches it back when
    // zooming in.
    if (zoomFactor < 1) {
      image.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
    }
    try {
      com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView.AnimationBuilder animation =
        image.animateScale(curScale);
      animation.withDuration(doubleTapZoomDuration);
      animation.withEasing(SubsamplingScaleImageView.EASE_OUT_QUAD);
      animation.withInterruptible(false);
      animation.start();
    }
    catch (Exception e) {

    }
  }
}

/*
 * Zooms out by passing 1/1.3 (about 0.77) to renderer.zoom, the reciprocal of ZoomInListener's
 * factor.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

// ズームアウト
class ZoomOutListener implements View.OnClickListener {
    final A_Station3D activity;
    public ZoomOutListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.renderer.zoom(1f / 1.3f);
    }
}

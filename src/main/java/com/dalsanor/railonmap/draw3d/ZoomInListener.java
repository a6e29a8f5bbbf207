/*
 * Zooms in by passing 1.3 to renderer.zoom on each tap.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

// ズームイン
class ZoomInListener implements View.OnClickListener {
    final A_Station3D activity;
    public ZoomInListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.renderer.zoom(1.3f);
    }
}

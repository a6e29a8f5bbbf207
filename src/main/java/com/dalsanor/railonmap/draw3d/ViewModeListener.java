/*
 * Each tap moves to the next of four view modes, sets the renderer's three draw flags from it and
 * relabels the button.
 */
package com.dalsanor.railonmap.draw3d;

import android.util.Log;
import android.view.View;

// 表示モード切り替え
class ViewModeListener implements View.OnClickListener {
    final A_Station3D activity;
    public ViewModeListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Cycles 0, 1, 2, 3, 0, so the first tap from the starting mode 2 gives 3. Mode 0 sets
        // only drawOutline, 1 adds textures, 2 adds the depth pass, and 3 keeps textures and depth
        // but drops the outline.
        activity.viewMode = (activity.viewMode + 1) % 4;
        activity.renderer.drawTextures = activity.viewMode > 0;
        activity.renderer.drawDepthPass = activity.viewMode > 1;
        activity.renderer.drawOutline = activity.viewMode < 3;
        Log.w("DalsaNorMetro", activity.renderer.drawTextures + "/" + activity.renderer.drawDepthPass);
        if (activity.viewMode==0) {
            activity.viewModeButton.setText("MetroStation");
        } else if (activity.viewMode==1) {
            activity.viewModeButton.setText("Earth");
        } else if (activity.viewMode==2) {
            activity.viewModeButton.setText("All");
        } else {
            activity.viewModeButton.setText("No");
        }
    }
}

/*
 * Switches from the 3D station view to the 2D one. When the 3D view was opened from the 2D view,
 * it just goes back; otherwise it starts A_StationSVG with the same station, image and title, then
 * finishes, so back does not return here.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Intent;
import android.view.View;

import com.dalsanor.railonmap.A_StationSVG;

// 2DViewで開く
class Station2DListener implements View.OnClickListener {
    final A_Station3D activity;
    final Intent launchIntent;
    public Station2DListener(A_Station3D activity, Intent intent) {
        this.activity = activity;
        this.launchIntent = intent;
    }

    @Override
    public void onClick(View view) {
        if (activity.fromMap2D) {
            activity.onBackPressed();
        } else {
            Intent intent2d = new Intent(activity.getApplicationContext(), A_StationSVG.class);
            intent2d.putExtra("st_id", activity.stationId);
            intent2d.putExtra("img_id", activity.imageId);
            intent2d.putExtra("title", launchIntent.getStringExtra("title"));
            activity.startActivity(intent2d);
            activity.finish();
        }
    }
}

/*
 * Opens the 3D station view from the SVG screen. It passes the current image id, station id and
 * title as extras, plus a from2D flag set to true. Failures while building or starting the intent
 * are only logged.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.dalsanor.railonmap.draw3d.A_Station3D;

class SvgOpen3DListener implements View.OnClickListener {
    final A_StationSVG activity;

    SvgOpen3DListener(A_StationSVG aStationSVG) {
        this.activity = aStationSVG;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(this.activity.getApplicationContext(), A_Station3D.class);
            intent.putExtra("img_id", this.activity.imageId);
            intent.putExtra("st_id", this.activity.stationId);
            intent.putExtra("title", this.activity.title);
            intent.putExtra("from2D", true);
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("DalsaNorMetro", e.toString());
        }
    }
}

/*
 * Back button handler for the SVG station screen; a click delegates to the activity's
 * onBackPressed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class SvgBackListener implements View.OnClickListener {
    final A_StationSVG activity;

    SvgBackListener(A_StationSVG aStationSVG) {
        this.activity = aStationSVG;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

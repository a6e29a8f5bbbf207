/*
 * Back button handler for the station list screen; a click delegates to the activity's
 * onBackPressed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class StationsBackListener implements View.OnClickListener {
    final A_Stations activity;

    StationsBackListener(A_Stations aStations) {
        this.activity = aStations;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

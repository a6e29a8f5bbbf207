/*
 * Back button handler for the alternative maps screen; a click delegates to the activity's
 * onBackPressed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class AltMapsBackListener implements View.OnClickListener {
    final A_AltMaps activity;

    AltMapsBackListener(A_AltMaps aAltMaps) {
        this.activity = aAltMaps;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

/*
 * Saves the map shadow checkbox state under KEY_MAP_SHADOW on every click; any exception while
 * saving is silently swallowed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class MapShadowListener implements View.OnClickListener {
    final A_Options activity;

    MapShadowListener(A_Options aOptions) {
        this.activity = aOptions;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(this.activity.getApplicationContext(), A_Options.KEY_MAP_SHADOW, this.activity.mapShadowCheck.isChecked());
        } catch (Exception e) {
        }
    }
}

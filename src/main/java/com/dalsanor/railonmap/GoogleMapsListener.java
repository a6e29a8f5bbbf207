/*
 * Saves the Google Maps checkbox state under KEY_GOOGLE_MAPS on every click; save failures are
 * swallowed, so the checkbox and the stored value can differ.
 */
package com.dalsanor.railonmap;

import android.view.View;

class GoogleMapsListener implements View.OnClickListener {
    final A_Options activity;

    GoogleMapsListener(A_Options aOptions) {
        this.activity = aOptions;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(this.activity.getApplicationContext(), A_Options.KEY_GOOGLE_MAPS, this.activity.googleMapsCheck.isChecked());
        } catch (Exception e) {
        }
    }
}

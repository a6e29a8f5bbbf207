/*
 * Checks the mode switch on tap, selecting the second gesture mapping; ModeSwitchListener saves
 * the change if the state changed.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

// Switchをon
class SwitchOnListener implements View.OnClickListener {
    final A_Station3D activity;
    public SwitchOnListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.modeSwitch.setChecked(true);
    }
}

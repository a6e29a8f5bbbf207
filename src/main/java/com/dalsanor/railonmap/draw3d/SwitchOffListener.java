/*
 * Unchecks the mode switch on tap; setChecked fires ModeSwitchListener, which saves the state,
 * only when the state actually changes.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

// Switchをoff
class SwitchOffListener implements View.OnClickListener {
    final A_Station3D activity;
    public SwitchOffListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.modeSwitch.setChecked(false);
    }
}

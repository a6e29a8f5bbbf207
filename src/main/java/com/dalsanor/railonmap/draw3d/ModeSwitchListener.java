/*
 * Saves the 3D control-mode switch under A_Station3D.KEY_MODE_CTRL whenever it changes, so the
 * next onCreate restores it.
 */
package com.dalsanor.railonmap.draw3d;

import android.widget.CompoundButton;

import com.dalsanor.railonmap.AppUtils;

// 表示モードをchecked-unchecked
class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final A_Station3D activity;
    public ModeSwitchListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Reads activity.modeSwitch rather than b; on modeSwitch, where this listener is attached,
        // the two agree.
        AppUtils.saveB(activity.getApplicationContext(), A_Station3D.KEY_MODE_CTRL, activity.modeSwitch.isChecked());
    }
}

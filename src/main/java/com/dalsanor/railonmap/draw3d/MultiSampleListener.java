/*
 * Saves the multisample checkbox under A_Station3D.KEY_MULTISAMPLE; A_Station3D reads it only
 * while creating its GLSurfaceView, so it applies the next time that screen opens.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.railonmap.AppUtils;

class MultiSampleListener implements View.OnClickListener {
    final A_AboutDemo activity;
    final AppCompatCheckBox checkBox;
    public MultiSampleListener(A_AboutDemo activity, AppCompatCheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(activity.getApplicationContext(), A_Station3D.KEY_MULTISAMPLE, this.checkBox.isChecked());
        } catch (Exception e) {};
    }
}

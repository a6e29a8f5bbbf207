/*
 * Click handler that saves the checkbox state under A_AboutDemo.ignore3dDownloadKey each time the
 * box is clicked.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.railonmap.AppUtils;

class IgnoreDownloadListener implements View.OnClickListener {
    final A_AboutDemo activity;
    final AppCompatCheckBox checkBox;
    public IgnoreDownloadListener(A_AboutDemo activity, AppCompatCheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        try {
            // A checkbox toggles before its click listener runs, so the new state is saved; save
            // errors are swallowed and leave the old value.
            AppUtils.saveB(activity.getApplicationContext(), A_AboutDemo.ignore3dDownloadKey, this.checkBox.isChecked());
        } catch (Exception e) {};
    }
}

/*
 * Saves the texture-filter checkbox under A_Station3D.KEY_TEXTURE_FILTER each time it is clicked.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.railonmap.AppUtils;

class TextureFilterListener implements View.OnClickListener {
    final A_AboutDemo activity;
    final AppCompatCheckBox checkBox;
    public TextureFilterListener(A_AboutDemo activity, AppCompatCheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        try {
            // The box has already toggled when onClick runs, so the new state is stored; any save
            // error is swallowed.
            AppUtils.saveB(activity.getApplicationContext(), A_Station3D.KEY_TEXTURE_FILTER, this.checkBox.isChecked());
        } catch (Exception e) {};
    }
}

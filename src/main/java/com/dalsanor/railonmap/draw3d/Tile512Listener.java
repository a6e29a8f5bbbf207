/*
 * Saves the 512-pixel tile choice under A_Station3D.KEY_TILE512; buildPageHtml reads it to fill
 * the page's size with 512 or 256, so it applies when a station page is next built.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.railonmap.AppUtils;

class Tile512Listener implements View.OnClickListener {
    final A_AboutDemo activity;
    final AppCompatCheckBox checkBox;
    public Tile512Listener(A_AboutDemo activity, AppCompatCheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(activity.getApplicationContext(), A_Station3D.KEY_TILE512, this.checkBox.isChecked());
        } catch (Exception e) {};
    }
}

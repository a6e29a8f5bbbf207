/*
 * Saves the "ignore map download" checkbox state under KEY_IGNORE_MAP_DOWNLOAD on every click;
 * save failures are silently swallowed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class IgnoreMapDownloadListener implements View.OnClickListener {
    final A_Options activity;

    IgnoreMapDownloadListener(A_Options aOptions) {
        this.activity = aOptions;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(this.activity.getApplicationContext(), A_Options.KEY_IGNORE_MAP_DOWNLOAD, this.activity.ignoreMapDownloadCheck.isChecked());
        } catch (Exception e) {
        }
    }
}

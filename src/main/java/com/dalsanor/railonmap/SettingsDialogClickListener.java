/*
 * Opens the AutoUpdateDialog for A_Settings and attaches a SettingsDismissListener, so
 * updateAutoUpdateLabel runs whenever the dialog closes.
 */
package com.dalsanor.railonmap;

import android.app.Dialog;
import android.view.View;

import com.dalsanor.railonmap.dialog.AutoUpdateDialog;

class SettingsDialogClickListener implements View.OnClickListener {
    final A_Settings settings;

    SettingsDialogClickListener(A_Settings aSettings) {
        this.settings = aSettings;
    }

    @Override
    public void onClick(View view) {
        Dialog autoUpdateDialog = new AutoUpdateDialog(this.settings);
        // The dismiss listener is attached before show(), so it is in place for every way the
        // dialog can close.
        autoUpdateDialog.setOnDismissListener(new SettingsDismissListener(this));
        autoUpdateDialog.show();
    }
}

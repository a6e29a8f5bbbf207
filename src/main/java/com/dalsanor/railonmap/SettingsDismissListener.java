/*
 * Dismiss callback for the auto-update dialog. It reaches A_Settings through the click listener
 * that created it and calls updateAutoUpdateLabel there.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
    final SettingsDialogClickListener clickListener;

    SettingsDismissListener(SettingsDialogClickListener settingsDialogClickListener) {
        this.clickListener = settingsDialogClickListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.clickListener.settings.updateAutoUpdateLabel();
    }
}

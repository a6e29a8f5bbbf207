/*
 * Stores the mode picked in AutoUpdateDialog in preferences and closes the dialog when its done
 * button is clicked.
 */
package com.dalsanor.railonmap.dialog;

import android.view.View;

import com.dalsanor.railonmap.R;

class AutoUpdateSaveListener implements View.OnClickListener {
    final AutoUpdateDialog dialog;

    AutoUpdateSaveListener(AutoUpdateDialog autoUpdateDialog) {
        dialog = autoUpdateDialog;
    }

    @Override
    public void onClick(View view) {
        int checkedRadioButtonId = dialog.radioGroup.getCheckedRadioButtonId();
        // The default of 2000 covers the Wi-Fi-only button and also the case where nothing is
        // checked (id -1), so a mode is always written.
        int mode = 2000;
        if (checkedRadioButtonId != R.id.auto_update_dialog_any_net) {
            if (checkedRadioButtonId == R.id.auto_update_dialog_not_update) {
                mode = 3000;
            }
        } else {
            mode = 1000;
        }
        // apply saves asynchronously, so the dialog closes without waiting for the write to reach
        // disk.
        dialog.preferences.edit().putInt(dialog.activity.getString(R.string.metro_auto_update_mode), mode).apply();
        dialog.dismiss();
    }
}

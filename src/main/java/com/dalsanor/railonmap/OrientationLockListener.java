/*
 * Toggles screen orientation locking from the options screen's freeze checkbox. When it is
 * checked, the listener reads the current orientation through ScreenKeys, applies it and saves it
 * under PREF_LOCK_ORIENTATION. When it is unchecked, it applies and saves UNSPECIFIED_ORIENTATION
 * instead. Either branch ends with a toast, and any exception silently skips the remaining steps.
 */
package com.dalsanor.railonmap;

import android.view.View;
import android.widget.Toast;

class OrientationLockListener implements View.OnClickListener {
    final A_Options options;

    final A_Options context;

    /**
     * Both arguments are A_Options. options supplies the checkbox, the resources and the
     * application context for storage, while context receives the orientation changes and the
     * toasts.
     */
    OrientationLockListener(A_Options options, A_Options context) {
        this.options = options;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Toast toast;
        try {
            if (this.options.freezeOrientationCheck.isChecked()) {
                // The orientation is read once and reused, so the applied value, the saved value
                // and the value in the toast always match.
                int orientation = ScreenKeys.getOrientation(this.context);
                ScreenKeys.setOrientation(this.context, orientation);
                AppUtils.saveL(this.options.getApplicationContext(), ScreenKeys.PREF_LOCK_ORIENTATION, orientation);
                // The toast shows the numeric orientation after the lock message, for a short
                // duration.
                toast = Toast.makeText(this.context, this.options.getResources().getText(R.string.amain_msg_orientation_lock) + " " + orientation, Toast.LENGTH_SHORT);
            } else {
                ScreenKeys.setOrientation(this.context, ScreenKeys.UNSPECIFIED_ORIENTATION);
                AppUtils.saveL(this.options.getApplicationContext(), ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION);
                toast = Toast.makeText(this.context, R.string.amain_msg_orientation_unlock, Toast.LENGTH_SHORT);
            }
            // The toast appears only after both the orientation change and the save succeed,
            // because an exception in either jumps to the empty catch.
            toast.show();
        } catch (Exception e) {
        }
    }
}

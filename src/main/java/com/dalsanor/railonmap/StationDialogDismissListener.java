/*
 * Button handler for the station info dialog: every button, whatever its index i, just dismisses
 * the dialog, and onClick never reads the stored dialogListener.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class StationDialogDismissListener implements DialogInterface.OnClickListener {
    final A_StationJPG.InfoDialogTouchListener dialogListener;

    StationDialogDismissListener(A_StationJPG.InfoDialogTouchListener infoDialogTouchListener) {
        this.dialogListener = infoDialogTouchListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}

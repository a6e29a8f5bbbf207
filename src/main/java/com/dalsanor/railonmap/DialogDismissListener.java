/*
 * Dismisses the dialog whose button was clicked, whatever the button; the stored owner plays no
 * part in the click.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final UpdateDoneRunnable owner;

    DialogDismissListener(UpdateDoneRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Dismisses the dialog whose button was pressed; DataListClickListener uses it for the OK button
 * of its file-list dialog.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class DataDialogDismissListener implements DialogInterface.OnClickListener {
    final DataListClickListener owner;
    DataDialogDismissListener (DataListClickListener listener) {
      owner = listener;
    }
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
}

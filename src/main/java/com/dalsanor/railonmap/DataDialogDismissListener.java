package com.dalsanor.railonmap;

import android.content.DialogInterface;

/**
 * Closes the data dialog whichever button was pressed.
 */
class DataDialogDismissListener implements DialogInterface.OnClickListener {
    final DataListClickListener oA;
    DataDialogDismissListener (DataListClickListener aClass) {
      oA = aClass;
    }
    public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
    }
}

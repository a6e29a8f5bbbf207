/*
 * Dialog button handler that dismisses its dialog whichever button is pressed and takes no other
 * action.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class OptionsDismissListener implements DialogInterface.OnClickListener {
  final A_Options oA;
  OptionsDismissListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}

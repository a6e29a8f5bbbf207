/*
 * Dialog button handler that ends the whole process with status 0 through Runtime.exit, whichever
 * button was pressed.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
  final A_Options oA;
  ExitClickListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(DialogInterface dialog, int which) {
    Runtime.getRuntime().exit(0);
  }
}

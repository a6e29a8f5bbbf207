/*
 * Forwards each click to the options activity's showCloudReportDialog, passing that same activity.
 */
package com.dalsanor.railonmap;

import android.view.View;

class OptionsActionListener implements View.OnClickListener {
  final A_Options oA;
  OptionsActionListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(View v) {
      oA.showCloudReportDialog(oA);
  }
}

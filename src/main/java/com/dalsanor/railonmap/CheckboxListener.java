/*
 * Saves whether the options activity's official-mode checkbox is checked, under KEY_USE_OFFICIAL,
 * on every click, and ignores any error.
 */
package com.dalsanor.railonmap;

import android.view.View;

class CheckboxListener implements View.OnClickListener {
  final A_Options oA;
  CheckboxListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(View v) {
    try {
      boolean officialMode = oA.useOfficialCheck.isChecked();
      AppUtils.saveB
        (oA.getApplicationContext(), 
            A_Options.KEY_USE_OFFICIAL, officialMode);
    }
    catch (Exception e) {
      
    }
  }
}

/*
 * Starts the intent that A_Options.appDetailsIntent builds for this app's package on each click,
 * and ignores any failure to build or start it.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.view.View;

class AppSettingsListener implements View.OnClickListener {
  final A_Options oA;
  AppSettingsListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(View v) {
    try {
      Intent appDetail = A_Options.appDetailsIntent
        (oA.getApplicationContext(), 
            oA.getPackageName());
      oA.startActivity(appDetail);
    }
    catch (Exception e) {

    }
  }
}

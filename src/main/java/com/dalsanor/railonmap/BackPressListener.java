/*
 * Forwards each click to the options activity's onBackPressed, so the view acts like the back key.
 */
package com.dalsanor.railonmap;

import android.view.View;

class BackPressListener implements View.OnClickListener {
  final A_Options oA;
  BackPressListener(A_Options oA) {
    this.oA = oA;
  }
  public void onClick(View v) {
    oA.onBackPressed();
  }
}

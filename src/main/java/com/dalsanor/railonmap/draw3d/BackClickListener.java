/*
 * Click handler for the back view that calls the activity's onBackPressed, acting like the system
 * back key.
 */
package com.dalsanor.railonmap.draw3d;

import android.view.View;

// 戻るボタン
class BackClickListener implements View.OnClickListener {
    final A_Station3D activity;
    public BackClickListener(A_Station3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

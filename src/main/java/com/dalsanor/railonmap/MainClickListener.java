/*
 * Each click on the view asks the main activity to start an update, passing false.
 */
package com.dalsanor.railonmap;

import android.view.View;

class MainClickListener implements View.OnClickListener {
    final A_Main activity;

    MainClickListener(A_Main owner) {
        activity = owner;
    }

    @Override
    public void onClick(View view) {
        activity.startUpdate(false);
    }
}

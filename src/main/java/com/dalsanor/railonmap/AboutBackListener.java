/*
 * Back button handler for the about screen; a click simply delegates to the activity's
 * onBackPressed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class AboutBackListener implements View.OnClickListener {
    final A_About activity;

    AboutBackListener(A_About aAbout) {
        this.activity = aAbout;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}

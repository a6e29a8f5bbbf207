/*
 * Calls the activity's toggleSearch each time the watched view gains focus; losing focus does
 * nothing.
 */
package com.dalsanor.railonmap;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
    final A_Main activity;

    SearchFocusListener(A_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.toggleSearch();
        }
    }
}

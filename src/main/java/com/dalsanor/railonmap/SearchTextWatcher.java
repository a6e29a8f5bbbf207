/*
 * Keeps the clear button visible exactly when the search field holds text, checking on every text
 * change.
 */
package com.dalsanor.railonmap;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
    final A_Main activity;

    SearchTextWatcher(A_Main activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Visibility changes only on a transition between VISIBLE and GONE. A button in any other
        // state, such as INVISIBLE, is left as it is.
        if ((activity.searchInput.getText().length() <= 0) && activity.clearButton.getVisibility() == View.VISIBLE){
            activity.clearButton.setVisibility(View.GONE);
        }
        else if ((activity.searchInput.getText().length() > 0) && activity.clearButton.getVisibility() == View.GONE){
            activity.clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }
}

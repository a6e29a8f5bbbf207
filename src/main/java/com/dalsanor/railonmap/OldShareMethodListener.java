/*
 * Saves the "old share method" checkbox state under KEY_SHARE_OLD_METHOD on every click; any
 * exception while saving is silently swallowed.
 */
package com.dalsanor.railonmap;

import android.view.View;

class OldShareMethodListener implements View.OnClickListener {
    final A_Options activity;

    OldShareMethodListener(A_Options aOptions) {
        this.activity = aOptions;
    }

    @Override
    public void onClick(View view) {
        try {
            AppUtils.saveB(this.activity.getApplicationContext(), A_Options.KEY_SHARE_OLD_METHOD, this.activity.oldShareMethodCheck.isChecked());
        } catch (Exception e) {
        }
    }
}

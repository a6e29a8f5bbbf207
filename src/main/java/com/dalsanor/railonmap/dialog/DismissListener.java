/*
 * Click listener that dismisses the MetroClosedDialog it was built with; that dialog attaches it
 * to its close button.
 */
package com.dalsanor.railonmap.dialog;

import android.view.View;

class DismissListener implements View.OnClickListener {
    final MetroClosedDialog dialog;

    DismissListener(MetroClosedDialog metroClosedDialog) {
        dialog = metroClosedDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

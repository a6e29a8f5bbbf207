/*
 * Click handler that only asks A_GoogleExample to redraw through updateUi; it changes no purchase
 * data itself.
 */
package com.dalsanor.railonmap;

import android.view.View;

class GoogleExampleClickListener implements View.OnClickListener {
    final A_GoogleExample activity;

    GoogleExampleClickListener(A_GoogleExample aGoogleExample) {
        this.activity = aGoogleExample;
    }

    @Override
    public void onClick(View view) {
        this.activity.updateUi();
    }
}

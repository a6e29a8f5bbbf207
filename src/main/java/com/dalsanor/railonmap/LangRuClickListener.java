/*
 * Handles a click on the Russian radio button of the options screen. When the button ends up
 * checked, it unchecks the auto and English buttons by hand and then calls setLanguage with 1 and
 * true.
 */
package com.dalsanor.railonmap;

import android.view.View;

/**
 * Russian language selection
 */
class LangRuClickListener implements View.OnClickListener {
    final A_Options options;

    LangRuClickListener(A_Options options) {
        this.options = options;
    }

    @Override
    public void onClick(View v) {
        if (options.langRuRadio.isChecked()) {
            options.langAutoRadio.setChecked(false);
            options.langEnRadio.setChecked(false);
            options.setLanguage(1, true);
        }
    }
}

/*
 * Click handler that, when the automatic language radio is checked, unchecks langRuRadio and
 * langEnRadio and calls setLanguage with 0 and true.
 */
package com.dalsanor.railonmap;

import android.view.View;

/**
 * Automatic language mode selection
 */
class OptionExclusiveListener implements View.OnClickListener{
    final A_Options options;

    OptionExclusiveListener(A_Options a_options){
        options = a_options;
    }

    @Override
    public void onClick(View v ){
        if (options.langAutoRadio.isChecked()){
            options.langRuRadio.setChecked(false);
            options.langEnRadio.setChecked(false);
            options.setLanguage(0, true);
        }
    }
}

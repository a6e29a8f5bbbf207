/*
 * Click handler for the English language radio: when it is checked, it clears the Russian and auto
 * radios and calls setLanguage(2, true) on the options screen.
 */
package com.dalsanor.railonmap;

import android.view.View;

class ExclusiveOptionListener implements View.OnClickListener {
	final A_Options options;

	ExclusiveOptionListener(A_Options options) {
		this.options = options;
	}

	@Override
	public void onClick(View v) {
		if (options.langEnRadio.isChecked()) {
			options.langRuRadio.setChecked(false);
			options.langAutoRadio.setChecked(false);
			options.setLanguage(2, true);
		}
	}
}

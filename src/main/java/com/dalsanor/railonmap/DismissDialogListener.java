/*
 * Dialog button handler that dismisses the dialog the click came from; the stored field is never
 * read by onClick.
 */
package com.dalsanor.railonmap;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ReportClickListener dialog;

	DismissDialogListener(ReportClickListener dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The parameter shadows the field, so this dismisses the clicked DialogInterface.
		dialog.dismiss();
	}
}

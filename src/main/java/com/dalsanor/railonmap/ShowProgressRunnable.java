/*
 * Runs on the UI thread before a KmzWriteTask writes its file. It sets the task's output path to
 * dalsanor_metro.kmz in the public Documents directory. It also shows an indeterminate spinner,
 * stored in owner.progress_dialog, which ShowResultToastRunnable later dismisses.
 */
package com.dalsanor.railonmap;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

class ShowProgressRunnable implements Runnable {
    final KmzWriter.KmzWriteTask owner;

    ShowProgressRunnable(KmzWriter.KmzWriteTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        File srcDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        owner.path = srcDir.getAbsolutePath() + "/dalsanor_metro.kmz";

        Resources r = owner.activity.getResources();
        owner.progress_dialog = new ProgressDialog(owner.activity);
        owner.progress_dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progress_dialog.setMessage(r.getString(R.string.universal_msg_wait));
        owner.progress_dialog.setIndeterminate(true);
        // Neither a touch outside nor the back key can close the dialog, so it stays up until code
        // dismisses it.
        owner.progress_dialog.setCanceledOnTouchOutside(false);
        owner.progress_dialog.setCancelable(false);
        owner.progress_dialog.show();
    }
}

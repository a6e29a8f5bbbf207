/*
 * Ends a KmzWriteTask on the UI thread. It dismisses the task's progress dialog, then shows a long
 * toast chosen from the success and write_all flags.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Toast;

class ShowResultToastRunnable implements Runnable {
    final KmzWriter.KmzWriteTask owner;

    ShowResultToastRunnable(KmzWriter.KmzWriteTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Resources r = owner.activity.getResources();
        Context appContext = owner.activity.getApplicationContext();
        // Any dismiss failure is ignored, for example when the dialog was never created, so the
        // toast still appears.
        try {
            owner.progress_dialog.dismiss();
        } catch (Exception ex) {
            ;
        }
        String str;
        if (owner.success) {
            if (owner.write_all)
                str = r.getString(R.string.apurchase_kmz_msg_saved_all);
            else
                str = r.getString(R.string.apurchase_kmz_msg_saved_demo);
            // The appended location is fixed text that matches the file name set in
            // ShowProgressRunnable; owner.path is not read.
            str = str + " Documents/" + "dalsanor_metro.kmz";
        } else
            str = r.getString(R.string.universal_msg_error);
        Toast.makeText(appContext, str, Toast.LENGTH_LONG).show();
    }
}

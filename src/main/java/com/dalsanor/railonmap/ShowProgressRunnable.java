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
        owner.progressDialog = new ProgressDialog(owner.activity);
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setMessage(r.getString(R.string.universal_msg_wait));
        owner.progressDialog.setIndeterminate(true);
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.setCancelable(false);
        owner.progressDialog.show();
    }
}

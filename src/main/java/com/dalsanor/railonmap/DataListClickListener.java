/*
 * Lists the files in the app's storage root, with their sizes, in a dialog. A click scans the
 * directory, skips names ending in the hash suffix and the hash file itself, and wraps the rest as
 * FileEntry objects. These are sorted with FileListing.sortEntries and shown through
 * UpdateViews.buildUpdateView in a cancelable AlertDialog whose OK button dismisses it. Any
 * exception is logged instead.
 */
package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import java.io.File;

class DataListClickListener implements View.OnClickListener {
    /**
     * context supplies the storage root path, and activity hosts the dialog.
     */
    final A_Options context; final A_Options activity;
    DataListClickListener (A_Options _context, A_Options _activity) {
      context = _context; activity = _activity;
    }
    public void onClick(View v) {
        try {
          FileListing.FileEntry[] files = new FileListing.FileEntry[0];
          String suffix = FileListing.getHashSuffix();
          File dir = new File(FileStore.getRootDir(context));
          // listFiles returns null when the directory can't be listed. The catch below then logs
          // the error and no dialog appears.
          for (File file : dir.listFiles()) {
            String name = file.getName();
            if (!name.endsWith(suffix) 
                && !name.equals(FileListing.getHashFileName())) {
              long size = file.length();
              files = AppUtils.appendElement(files, 
                new FileListing.FileEntry(name, size, "", ""));
            }
          }
          FileListing.FileEntry[] sorted = FileListing.sortEntries(files);
          AlertDialog.Builder aFiles = new AlertDialog.Builder(activity);
          aFiles.setTitle(R.string.aoptions_btn_cloud_report_data);
          aFiles.setCancelable(true);
          aFiles.setView(UpdateViews.buildUpdateView(aFiles.getContext(), sorted, false));
          aFiles.setPositiveButton(R.string.universal_btn_ok, new DataDialogDismissListener(this));
          aFiles.create().show();
        }
        catch (Exception e) {
          Log.w("DalsaNorMetro", "data_list:" + e.toString());
        }
    }
}

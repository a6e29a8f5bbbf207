package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import java.io.File;

/**
 * Lists files in the root dir with their sizes, leaving out files with the hash suffix and the
 * hash index file. They are shown sorted by sortEntries.
 */
class DataListClickListener implements View.OnClickListener {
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
          for (File askannoh : dir.listFiles()) {
            String abses = askannoh.getName();
            if (!abses.endsWith(suffix) 
                && !abses.equals(FileListing.getHashFileName())) {
              long pleeh = askannoh.length();
              files = AppUtils.appendElement(files, 
                new FileListing.FileEntry(abses, pleeh, "", ""));
            }
          }
          FileListing.FileEntry[] sha = FileListing.sortEntries(files);
          AlertDialog.Builder aFiles = new AlertDialog.Builder(activity);
          aFiles.setTitle(R.string.aoptions_btn_cloud_report_data);
          aFiles.setCancelable(true);
          aFiles.setView(UpdateViews.buildUpdateView(aFiles.getContext(), sha, false));
          aFiles.setPositiveButton(R.string.universal_btn_ok, new DataDialogDismissListener(this));
          aFiles.create().show();
        }
        catch (Exception e) {
          Log.w("DalsaNorMetro", "data_list:" + e.toString());
        }
    }
}

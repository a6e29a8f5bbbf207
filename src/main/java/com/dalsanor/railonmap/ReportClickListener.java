package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.view.View;

/**
 * Shows the more-info dialog. The same file is read twice: once as the built-in lines of the raw
 * resource named by its first element, and once as lines from the file store.
 */
class ReportClickListener implements View.OnClickListener {
    final A_Options context; final A_Options activity;
    ReportClickListener (A_Options _context, A_Options _activity) {
      context = _context; activity = _activity;
    }
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.aoptions_btn_cloud_report_txt);
        String[] contents = FileStore.readRawLines(context.getApplicationContext(), 
                FileStore.getResourceId(context.getApplicationContext(), 
                        MapData.getMoreInfoFile()[0]));
        String[] map_rows = FileStore.getLines(context.getApplicationContext(), 
                MapData.getMoreInfoFile());
        builder.setView
            (UpdateViews.buildDownloadInfoView(builder.getContext(), 
                    -1, 
                    contents, 
                    map_rows));
        builder.setPositiveButton(R.string.universal_btn_ok, 
                new DismissDialogListener(this));
        builder.create().show();
    }
}

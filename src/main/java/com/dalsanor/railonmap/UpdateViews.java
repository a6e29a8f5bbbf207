/*
 * Builds the views of update screens and runs the first-run cache refresh. buildUpdateView lists
 * pending files with free space, count and sizes, and buildDownloadInfoView lists known files
 * whose entry changed after a download. UpdateTask shows a blocking spinner, clears the cache and
 * reloads map data with cache rebuilding in the background. It then hands off to
 * UpdateDoneRunnable, which dismisses the spinner. The static updateRunning flag is cleared by the
 * task once its background work ends.
 */
package com.dalsanor.railonmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.regex.Pattern;

public class UpdateViews {

    /**
     * Each file gets a row showing its type label, name and size in megabytes. The headline
     * depends on ignoreSize: true always shows the total size between two fixed phrases, while
     * false shows only the total, or the empty-report text when there are no files.
     */
    public static LinearLayout buildUpdateView(Context context, FileListing.FileEntry[] files, boolean ignoreSize) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.update_view, null, false);

        Resources res = context.getResources();
        TextView spaceView = layout.findViewById(R.id.upd_msg_free);
        spaceView.setText(res.getString(R.string.update_msg_available_space) +
                " " + FileListing.formatMegabytes(res, FileStore.getFreeSpace(context)));
        //---
        TextView info = layout.findViewById(R.id.upd_msg_download);
        TextView num =  layout.findViewById(R.id.upd_msg_num);
        num.setText( files.length +" "+ res.getString(R.string.update_msg_of_files)+":");

        if (ignoreSize) {
            info.setText( res.getString(R.string.update_msg_download_size1)+
                    " " + FileListing.totalSizeText(res, files) + " " + res.getString(R.string.update_msg_download_size2) );
        } else {
            // With no files the count line is replaced by the empty-report text and the size line
            // is left blank.
            if (files.length<=0) {
                info.setText(" ");
                num.setText( res.getString(R.string.aoptions_btn_cloud_report_empty) );
            } else {
                info.setText(" " + FileListing.totalSizeText(res, files));
            }
        }
        ///--

        final LinearLayout layout_files = layout.findViewById(R.id.upd_layout);
        for (int i =0; i<files.length; i++) {
            //---
            LinearLayout line = (LinearLayout)  inflater.inflate(R.layout.update_line, layout_files, false);
            TextView t = line.findViewById(R.id.upd_title);
            // Labels for svg_, jst_ and tiles_ files take station titles from A_Main.schemas.
            t.setText( MapData.getFileTypeName(context.getResources(), files[i].name, A_Main.schemas));
            t = line.findViewById(R.id.upd_file);
            t.setText( files[i].name);
            t = line.findViewById(R.id.upd_size);
            t.setText( FileListing.formatMegabytes(res, files[i].size) );
            //---
            layout_files.addView(line);
        }
        return layout;
    }

    /**
     * Both arrays hold tab-separated lines with the file name first. For each downloaded line,
     * every known line with the same name but different full text adds a row, and the rows are
     * stacked with a heading on top. If no row is added and fileCount is negative, the
     * empty-report text shows instead.
     */
    public static LinearLayout buildDownloadInfoView(Context context, int fileCount, String[] knownLines, String[] downloadedLines) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.update_view_info, null, false);

        Resources res = context.getResources();
        TextView info = layout.findViewById(R.id.upd_msg_download);
        if (fileCount>0) {
            info.setText( res.getString(R.string.update_msg_downloaded1) +" " + fileCount +" " + res.getString(R.string.update_msg_of_files) );
        } else {
            info.setText("");
        }

        final LinearLayout layout_files = layout.findViewById(R.id.upd_layout);
        try {
            String[] parts;
            // The caller's arrays are trimmed in place, so they stay trimmed afterwards, and
            // trailing whitespace cannot make equal lines differ.
            for (int i=0; i<knownLines.length; i++) { knownLines[i] = knownLines[i].trim(); }
            for (int i=0; i<downloadedLines.length; i++) { downloadedLines[i] = downloadedLines[i].trim(); }
            final String tabSeparator = Pattern.quote("\t");

            String[][] knownFiles = new String[knownLines.length][];
            for (int i=0; i< knownLines.length; i++) { knownFiles[i] = knownLines[i].split(tabSeparator) ; }

            for (int i=0; i<downloadedLines.length; i++) {
                parts = downloadedLines[i].split(tabSeparator);
                for (int j=0; j<knownLines.length; j++) {
                    // Example: known "img_5\tabc" and downloaded "img_5\tdef" share the name but
                    // differ, so a row is added. Identical lines add nothing.
                    if ((knownFiles[j][0].equals(parts[0])) && (!downloadedLines[i].equals(knownLines[j])) ) {
                        TextView t = new AppCompatTextView(context);
                        String name = knownFiles[j][0].replaceAll(Pattern.quote("img_"), "");
                        t.setText( knownFiles[j][0] );
                        try {
                            for ( int k=0; k< A_Main.schemas.length; k++){
                                if (name.equals(A_Main.schemas[k].id)) {
                                    // The row shows the name minus "img_" matched against schema
                                    // ids; if several schemas match, the last one's title wins.
                                    t.setText(A_Main.schemas[k].title);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Inserting at index 0 makes later rows appear above earlier ones.
                        layout_files.addView(t, 0);
                    }
                }
            }
        } catch (Exception e) {
        }
        try {
            TextView t = new AppCompatTextView(context);
            // The heading is inserted at index 0 so it sits above every row. A fileCount of 0 with
            // no rows leaves the list empty.
            if (layout_files.getChildCount()>0) {
                t.setText( res.getString(R.string.update_msg_downloaded_info) );
                layout_files.addView(t,0);
            } else if (fileCount<0) {
                t.setText( res.getString(R.string.aoptions_btn_cloud_report_empty) );
                layout_files.addView(t,0);
            }
        } catch (Exception e) {
        }
        return layout;
    }

    /**
     * Follows the AsyncTask order: onPreExecute shows the spinner on the UI thread, doInBackground
     * reloads data on a worker thread, and onPostExecute hands off to UpdateDoneRunnable.
     * progressDialog is set only in onPreExecute and is dismissed by that runnable.
     */
    static class UpdateTask extends AsyncTask<String, Integer, Boolean> {
        AppCompatActivity activity;
        ProgressDialog progressDialog;

        public UpdateTask(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Resources res = activity.getResources();

            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(res.getString(R.string.update_msg_first_run)+AppUtils.getAppVersion(activity)+"\n"+
                    res.getString(R.string.update_msg_first_run_check)+"\n"+
                    res.getString(R.string.universal_msg_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            // The spinner cannot be cancelled by back or by touching outside, so it stays until
            // the update finishes.
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The cache is cleared before loadLines, which with true rebuilds and writes the hash
            // list.
            FileStore.clearCache(activity, false, false);
            MapData.loadLines(activity, true);
            // The flag is cleared on the worker thread before the results reach the UI, and the
            // null return means onPostExecute receives null.
            updateRunning = false;
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // onPostExecute already runs on the UI thread, where runOnUiThread runs the runnable
            // at once, before super.onPostExecute.
            activity.runOnUiThread(new UpdateDoneRunnable(this));
            super.onPostExecute(aBoolean);
        }
    }

    /**
     * Cleared by UpdateTask when its background work ends.
     */
    public static boolean updateRunning = false;

}

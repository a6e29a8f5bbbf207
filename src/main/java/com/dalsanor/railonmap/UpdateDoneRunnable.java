/*
 * Runs after an update task ends. It first selects the main activity's current schema again if
 * that activity exists, then reloads the station when the task's activity is an A_StationJPG. Next
 * it refreshes the schema list, dismisses the progress dialog and shows a cancelable dialog with
 * the text of the new_functions file. The reload, the dismiss and the news dialog each sit in
 * their own try, so a failed reload or dismiss does not stop the later steps.
 */
package com.dalsanor.railonmap;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;

class UpdateDoneRunnable implements Runnable {
    final UpdateViews.UpdateTask task;

    UpdateDoneRunnable(UpdateViews.UpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        A_Main instance = A_Main.instance;
        if (instance != null) instance.selectSchema(instance.currentSchemaId, true);
        try {
            if (task.activity instanceof A_StationJPG)
                ((A_StationJPG) task.activity).loadStation(task.activity.getIntent());
        } catch (Exception e) {
            Log.w("RailMapLog", "HashRefresh instanceof FAIL1:" + e.getMessage());
        }
        A_Main.refreshSchemaList(task.activity);
        try { task.progressDialog.dismiss(); } catch (Exception e1) {}
        try {
            AlertDialog.Builder newsBuilder = new AlertDialog.Builder(task.activity);
            newsBuilder.setTitle(R.string.update_msg_news);
            Resources res = task.activity.getResources();
            String txt = FileStore.readLinesJoined(task.activity, new String[] { "new_functions", "txt"} );
            newsBuilder.setMessage(txt);
            newsBuilder.setCancelable(true);
            newsBuilder.setPositiveButton(R.string.universal_btn_ok, new DialogDismissListener(this));
            newsBuilder.create().show();
        } catch (Exception e) {}
    }

}

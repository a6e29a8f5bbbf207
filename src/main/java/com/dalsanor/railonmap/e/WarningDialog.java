/*
 * Shows a yes/no warning and runs one of two callbacks depending on the button pressed.
 * setCancelable(false) stops the back key or an outside tap from closing it, so a button must be
 * chosen.
 */
package com.dalsanor.railonmap.e;

import android.app.Activity;
import android.app.AlertDialog;

import com.dalsanor.railonmap.R;

import java.util.concurrent.Callable;

public class WarningDialog {
    public static <T> void showWarningDialog(Activity context, Callable<T> actionContinue, Callable<T> actionStop) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.warning))
                .setMessage(context.getResources().getString(R.string.this_setting_lead_to_unstable_behaviour_on_underpowered_device))
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.yes), (dialog, id) -> {
                    try {
                        actionContinue.call();
                    } catch (Exception e) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.no), (dialog, id) -> {
                    try {
                        actionStop.call();
                    } catch (Exception e) {
                        dialog.cancel();
                    }
                    dialog.cancel();
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}

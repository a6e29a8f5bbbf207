/*
 * Uses the dialog's activity both to read the package name from the string resources and to start
 * the intent. The dialog therefore only has to expose its activity and its dismiss method.
 */
package com.dalsanor.railonmap.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dalsanor.railonmap.R;

/**
 * A click on the dialog's card opens the store page of the companion app (the store app, else
 * the web page), then closes the dialog.
 */
class CardClickListener implements View.OnClickListener {
    final MetroClosedDialog dialog;

    CardClickListener(MetroClosedDialog metroClosedDialog) {
        dialog = metroClosedDialog;
    }

    @Override
    public void onClick(View view) {
        String packageName = dialog.activity.getString(R.string.involta_metro_package);
        try {
            dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // The dialog is dismissed after either link, so it closes once the user has been sent
        // away.
        dialog.dismiss();
    }
}

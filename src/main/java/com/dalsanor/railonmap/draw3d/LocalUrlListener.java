/*
 * Keeps the editor activity and a URL given at construction. On every click it starts a view
 * intent for that URL from the activity, and the system picks the app that opens it.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

// Opens the editor's local address in the phone's browser.
class LocalUrlListener implements View.OnClickListener {
    final A_Editor activity;
    final String url;
    public LocalUrlListener(A_Editor activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

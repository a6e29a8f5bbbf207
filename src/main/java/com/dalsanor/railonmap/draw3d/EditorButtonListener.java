/*
 * Click handler used from A_AboutDemo that opens the A_Editor activity; if starting it fails, the
 * error is only logged and the tap does nothing.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class EditorButtonListener implements View.OnClickListener {
    final A_AboutDemo activity;
    public EditorButtonListener(A_AboutDemo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), A_Editor.class);
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.w("DalsaNorMetro", e.toString());
        }
    }
}

package com.dalsanor.railonmap;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens a mail composer addressed to the contact mailbox, wrapped in a chooser; if no app can take
 * the intent, a short Russian error toast is shown instead.
 */
class AboutMailListener implements View.OnClickListener {
    final A_About activity;

    AboutMailListener(A_About aAbout) {
        this.activity = aAbout;
    }

    @Override
    public void onClick(View view) {
        // ACTION_SENDTO with a mailto URI limits the possible handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@mail.example"));
        try {
            this.activity.startActivity(Intent.createChooser(intent, ""));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.activity, "Ошибочка вышла...", Toast.LENGTH_SHORT).show();
        }
    }
}

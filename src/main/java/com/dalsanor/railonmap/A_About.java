/*
 * Shows the about screen in the language picked in the options. attachBaseContext wraps the base
 * context before any resource is loaded; onCreate then fills the title, joins the two text files
 * with a newline into one text view, and wires the back and mail buttons.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * About screen: the app version, the licence and thanks texts (raw lic and thanks) and a mail link.
 */
public class A_About extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String lang = AppUtils.getOptionLanguage(newBase);
            // An empty option keeps the system language. Any exception while reading the option
            // falls back to the plain context, so the screen still opens.
            super.attachBaseContext(lang.length() > 0 ? LocaleContextWrapper.wrap(newBase, lang) : newBase);
        } catch (Exception e) {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_about);
        ((TextView) findViewById(R.id.title)).setText(R.string.about);
        ((TextView) findViewById(R.id.aboutText)).setText(
                FileStore.readLinesJoined(this, new String[]{"lic", "txt"}) + "\n"
                        + FileStore.readLinesJoined(this, new String[]{"thanks", "txt"}));
        findViewById(R.id.back).setOnClickListener(new AboutBackListener(this));
        findViewById(R.id.aboutMail).setOnClickListener(new AboutMailListener(this));
    }
}

/*
 * Lets the user pick one of four map schemas. Every button in SCHEMA_IDS shares one click handler,
 * which stores the button's 1-based position, tells a running A_Main to switch at once and closes
 * the screen. attachBaseContext applies the same language wrapping as the other screens.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Choice of the map schema shown on the main screen (nav_schema0..3). The choice is saved under
 * A_Main.lastSchemaKey (1..4), which A_Main reads at the next start.
 */
public class A_AltMaps extends AppCompatActivity implements View.OnClickListener {
    /**
     * Order matters here, because a button's index plus one is the number saved: nav_schema0 is
     * stored as 1 and nav_schema3 as 4.
     */
    static final int[] SCHEMA_IDS = {R.id.nav_schema0, R.id.nav_schema1, R.id.nav_schema2, R.id.nav_schema3};

    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            String lang = AppUtils.getOptionLanguage(newBase);
            super.attachBaseContext(lang.length() > 0 ? LocaleContextWrapper.wrap(newBase, lang) : newBase);
        } catch (Exception e) {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_alt_maps);
        ((TextView) findViewById(R.id.title)).setText(R.string.alt_maps);
        findViewById(R.id.back).setOnClickListener(new AltMapsBackListener(this));
        for (int id : SCHEMA_IDS) findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < SCHEMA_IDS.length; i++) {
            if (SCHEMA_IDS[i] == view.getId()) {
                AppUtils.saveL(getApplicationContext(), A_Main.lastSchemaKey, i + 1);
                // A_Main.instance is null when the main screen is gone. The saved value still
                // takes effect at its next start.
                if (A_Main.instance != null) A_Main.instance.selectSchema(view.getId(), false);
                finish();
            }
        }
    }
}

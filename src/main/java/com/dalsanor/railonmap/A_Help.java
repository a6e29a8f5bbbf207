/*
 * Shows a static help layout with an Up arrow in the action bar. onOptionsItemSelected turns the
 * Up press into finish, so Up behaves like Back. Every other menu item goes to the base class.
 */
package com.dalsanor.railonmap;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen of the station scheme and 3D screens (started with startActivityForResult(.., 0),
 * no extras, result ignored). Shows the help text; Up and Back close it.
 */
public class A_Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_help);
        setTitle(R.string.ahelp_title);
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null under a theme without one, so the Up arrow is enabled only when
        // the bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

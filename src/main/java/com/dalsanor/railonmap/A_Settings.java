/*
 * Settings screen whose rows open other screens of the app, open the store page for rating, or
 * start a partner app by package name. It also shows the current metro auto-update mode, read from
 * shared preferences. attachBaseContext applies the chosen language before onCreate. onCreate then
 * loads the layout and toolbar and binds the row listeners in setupViews. onResume re-enables taps
 * and re-reads the mode label, so a change made on another screen shows on return. The
 * clickEnabled flag is shared by onClick, onResume and the partner-app dialog's dismiss listener.
 */
package com.dalsanor.railonmap;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dalsanor.railonmap.dialog.MetroClosedDialog;

public class A_Settings extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Set in attachBaseContext; it stays null if reading the option language throws there.
     */
    private String language;
    /**
     * Set false after any click and set back true in onResume, or when the partner-app dialog
     * closes (a dialog does not pause the screen), so repeated taps before then do nothing.
     */
    private boolean clickEnabled = true;
    private RelativeLayout autoUpdateChooser;
    private TextView modeLabel;
    /**
     * Created together with the activity object and given this activity; setupViews attaches it to
     * the auto-update row instead of this class's own onClick.
     */
    private View.OnClickListener autoUpdateClickListener = new SettingsDialogClickListener(this);

    /**
     * Must run after setContentView, since every findViewById here looks inside that layout. It
     * also fills modeLabel, which updateAutoUpdateLabel needs when onResume calls it after
     * onCreate.
     */
    private void setupViews()
    {
        ((TextView) this.findViewById(R.id.title)).setText(R.string.settings);
        this.findViewById(R.id.back).setOnClickListener(this);
        this.findViewById(R.id.about).setOnClickListener(this);
        this.findViewById(R.id.rate).setOnClickListener(this);
        this.findViewById(R.id.metro).setOnClickListener(this);
        this.findViewById(R.id.donate).setOnClickListener(this);
        this.findViewById(R.id.stantion3D).setOnClickListener(this);
        this.findViewById(R.id.additionalSettings).setOnClickListener(this);
        this.findViewById(R.id.altMaps).setOnClickListener(this);

        autoUpdateChooser = this.findViewById(R.id.a_options_auto_update_chooser_rl);
        modeLabel = this.findViewById(R.id.a_options_auto_update_current_mode);
        autoUpdateChooser.setOnClickListener(autoUpdateClickListener);
    }

    /**
     * A missing key yields 2000, so a fresh install shows the Wi-Fi only label. For example, a
     * stored 500 matches neither case and shows the do-not-auto-update label.
     */
    final void updateAutoUpdateLabel()
    {
        SharedPreferences prefs = this.getSharedPreferences(this.getString(R.string.pref_metro), MODE_PRIVATE);
        final int mode = prefs.getInt(this.getString(R.string.metro_auto_update_mode), 2000);

        // 2000 = Wi-Fi only, 1000 = any network, anything else = no auto update
        String label;
        switch (mode)
        {
            case 2000:
                label = this.getString(R.string.over_wifi_only);
                break;
            case 1000:
                label = this.getString(R.string.over_any_network);
                break;
            default:
                label = this.getString(R.string.donot_auto_update);
                break;
        }

        modeLabel.setText(label);
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no launcher
     * activity. In that case the dialog is shown instead, and its dismiss listener restores
     * clickEnabled because a dialog does not trigger onResume.
     */
    public void launchApp(String appname)
    {
        PackageManager manager = getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(appname);
        if (i == null)
        {
            MetroClosedDialog dialog = new MetroClosedDialog(this);
            dialog.setOnDismissListener(d -> clickEnabled = true);
            dialog.show();
        }
        else
        {
            // Starts the other app in its own task rather than on top of this screen's task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    @Override
    protected void attachBaseContext(Context context)
    {
        try
        {
            // Runs before onCreate, so the wrapped context's locale applies to every resource this
            // screen loads. An empty language keeps the system locale.
            language = AppUtils.getOptionLanguage(context);
            if (language.length() > 0)
            {
                super.attachBaseContext(LocaleContextWrapper.wrap(context, language));
            }
            else
            {
                super.attachBaseContext(context);
            }
        }
        catch (Exception e)
        {
            // Any failure while reading the option or wrapping still attaches the plain context,
            // so the activity always gets a base context.
            super.attachBaseContext(context);
        }
    }

    @Override
    public void onClick(View view)
    {
        // While clickEnabled is false the whole switch is skipped, so a second tap before the next
        // screen covers this one starts nothing.
        if (clickEnabled == true)
        {
            Intent i;
            switch (view.getId())
            {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.about:
                    i = new Intent(this.getApplicationContext(), A_About.class);
                    this.startActivity(i);
                    break;
                case R.id.donate:
                    i = new Intent(this.getApplicationContext(), A_Purchase.class);
                    this.startActivity(i);
                    break;
                case R.id.rate:
                    final String appPackageName = this.getPackageName();
                    // The market: URI opens an installed store app; when nothing can handle it,
                    // the catch opens the web store page for the same package id.
                    try
                    {
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    }
                    catch (ActivityNotFoundException anfe)
                    {
                        this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;
                case R.id.metro:
                    // The target package name comes from a string resource, not from code.
                    launchApp(this.getResources().getString(R.string.involta_metro_package));
                    break;
                case R.id.stantion3D:
                    i = new Intent(this.getApplicationContext(), A_Stations.class);
                    this.startActivity(i);
                    break;
                case R.id.additionalSettings:
                    i = new Intent(this.getApplicationContext(), A_Options.class);
                    this.startActivity(i);
                    break;
                case R.id.altMaps:
                    i = new Intent(this.getApplicationContext(), A_AltMaps.class);
                    this.startActivity(i);
                    break;
                // Views bound to this listener but not listed above do nothing.
                default:
                    break;
            }
        }
        // Disabled even when the click did nothing, for example when the back row keeps this screen
        // visible; the metro row's dialog enables the rows again when it closes.
        clickEnabled = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.a_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("");

        setupViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        clickEnabled = true;
        // Re-reading on every resume picks up a mode chosen on another screen while this one was
        // hidden.
        updateAutoUpdateLabel();
    }
}

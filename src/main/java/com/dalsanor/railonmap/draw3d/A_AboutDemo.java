/*
 * Activity that lists the 3D station packages on the device and lets the user toggle several 3D
 * rendering options. listStations merges station ids from bundled assets and from files in the
 * app's root storage directory, then sorts them. onResume rebuilds one button per id each time the
 * screen comes back, labelled with the schema title when A_Main.schemas holds a matching id.
 * onCreate first makes sure that shared schema list is filled. It then sets each checkbox from its
 * stored boolean and gives it its own listener.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.dalsanor.railonmap.A_Main;
import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.FileStore;
import com.dalsanor.railonmap.LocaleContextWrapper;
import com.dalsanor.railonmap.MapData;
import com.dalsanor.railonmap.R;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Pattern;

public class A_AboutDemo extends AppCompatActivity {


    /**
     * Preference key; when its stored value is true, the editor button is made visible.
     */
    public static String editorEnabledKey = "editor3d";
    public static String ignore3dDownloadKey = "ignore_3d_download";

    /**
     * Ids come from lowercased file names with every literal jst_ and .zip removed, so jst_ABC.zip
     * gives abc. Asset ids are appended without a duplicate check. Storage ids are added only if
     * not already present, and names ending in sha1 are skipped. A failure in either source is
     * logged, and ids from the other source are kept.
     */
    public static String[] listStations(Context context) {
        String[] stations = new String[0];
        // Pattern.quote makes the dot in .zip match literally in replaceAll rather than as any
        // character.
        String prefix = Pattern.quote("jst_");
        String suffix = Pattern.quote(".zip");
        try {
            for (String fileName : context.getAssets().list("stations_3d")) {
                stations = AppUtils.appendElement(stations, fileName.toLowerCase().replaceAll(prefix, "").replaceAll(suffix, ""));
            }
        } catch (Exception e) {
            Log.w("DalsaNorMetro", "Assets().list() load: " + e.toString());
        }
        try {
            File[] listFiles = new File(FileStore.getRootDir(context)).listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                // The prefix is checked before lowercasing, so storage files named with upper-case
                // JST_ are skipped here, unlike asset names.
                if (name.startsWith("jst_") && !name.endsWith("sha1")) {
                    String id = name.toLowerCase().replaceAll(prefix, "").replaceAll(suffix, "");
                    Log.w("DalsaNorMetro", "tfname: " + id);
                    boolean listed = false;
                    for (int j = 0; j < stations.length; j++) {
                        if (id.equals(stations[j])) {
                            listed = true;
                        }
                    }
                    if (!listed) {
                        stations = AppUtils.appendElement(stations, id);
                    }
                }
            }
        } catch (Exception e2) {
            Log.w("DalsaNorMetro", "3d list load: " + e2.toString());
        }
        Arrays.sort(stations, new StationNameComparator());
        return stations;
    }

    /**
     * True only above API level N, so N itself gives false. It serves as the default for the
     * multisample and texture filter options.
     */
    public static boolean isSdkAboveN() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N;
    }

    /**
     * Wraps the base context with the user's chosen language when one is set. An empty option or
     * any exception falls back to the unwrapped context.
     */
    protected void attachBaseContext(Context context) {
        try {
            String optionLanguage = AppUtils.getOptionLanguage(context);
            if (optionLanguage.length() > 0) {
                super.attachBaseContext(LocaleContextWrapper.wrap(context, optionLanguage));
            } else {
                super.attachBaseContext(context);
            }
        } catch (Exception unused) {
            super.attachBaseContext(context);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.a_about_demo);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(R.string.amain_menu_experiments);
        MapData.MapEntry[] mapEntryArr = A_Main.schemas;
        // The shared schema list is filled here if empty, because onResume looks up station titles
        // in it.
        if (mapEntryArr == null || mapEntryArr.length == 0) {
            A_Main.refreshSchemaList(getApplicationContext());
        }
        AppCompatCheckBox multiSampleBox = findViewById(R.id.btn_MutiSmpl);
        multiSampleBox.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_MULTISAMPLE, isSdkAboveN()));
        multiSampleBox.setOnClickListener(new MultiSampleListener(this, multiSampleBox));
        AppCompatCheckBox textureFilterBox = findViewById(R.id.btn_texurefilt);
        textureFilterBox.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_TEXTURE_FILTER, isSdkAboveN()));
        textureFilterBox.setOnClickListener(new TextureFilterListener(this, textureFilterBox));
        AppCompatCheckBox tile512Box = findViewById(R.id.btn_tile512);
        tile512Box.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_TILE512, false));
        tile512Box.setOnClickListener(new Tile512Listener(this, tile512Box));
        AppCompatCheckBox ignoreDownloadBox = findViewById(R.id.check_ignore_3d_download);
        ignoreDownloadBox.setChecked(AppUtils.readB(getApplicationContext(), ignore3dDownloadKey, false));
        ignoreDownloadBox.setOnClickListener(new IgnoreDownloadListener(this, ignoreDownloadBox));
        // The editor button keeps its layout visibility unless the key is true. A missing view, or
        // one of another type that fails the cast, is only logged.
        try {
            Button button = (AppCompatButton) findViewById(R.id.btn_editor);
            if (AppUtils.readB(getApplicationContext(), editorEnabledKey, false)) {
                button.setVisibility(View.VISIBLE);
            }
            button.setOnClickListener(new EditorButtonListener(this));
        } catch (Exception e) {
            Log.w("DalsaNorMetro", e.toString());
        }
    }

    public void onDestroy() {
        super.onDestroy();
        finish();
        System.gc();
    }

    /**
     * The action bar's up arrow closes the activity; other items get the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // Old buttons are cleared first so repeated resumes do not stack duplicates.
        LinearLayout linearLayout = findViewById(R.id.button_run3d);
        linearLayout.removeAllViews();
        for (String id : listStations(getApplicationContext())) {
            Button button = new Button(this);
            String label = id;
            int i = 0;
            try {
                // Every schema is scanned with no early exit, so with repeated ids the last match
                // wins. For example, title Metro with id abc gives the label Metro (abc).
                while (i < A_Main.schemas.length) {
                    if (id.equals(A_Main.schemas[i].id)) {
                        label = A_Main.schemas[i].title + " (" + id + ")";
                    }
                    i++;
                }
            } catch (Exception unused) {
                // no schema list: the plain station id is shown
            }
            button.setText(label);
            button.setOnClickListener(new StationClickListener(this, id, label));
            linearLayout.addView(button);
        }
    }
}

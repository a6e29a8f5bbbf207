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


    public static String editorEnabledKey = "editor3d";
    public static String ignore3dDownloadKey = "ignore_3d_download";

    public static String[] listStations(Context context) {
        String[] strArr = new String[0];
        String quote = Pattern.quote("jst_");
        String quote2 = Pattern.quote(".zip");
        try {
            for (String str : context.getAssets().list("stations_3d")) {
                strArr = AppUtils.appendElement(strArr, str.toLowerCase().replaceAll(quote, "").replaceAll(quote2, ""));
            }
        } catch (Exception e) {
            Log.w("DalsaNorMetro", "Assets().list() load: " + e.toString());
        }
        try {
            File[] listFiles = new File(FileStore.getRootDir(context)).listFiles();
            for (int i = 0; i < listFiles.length; i++) {
                String name = listFiles[i].getName();
                if (name.startsWith("jst_") && !name.endsWith("sha1")) {
                    String replaceAll = name.toLowerCase().replaceAll(quote, "").replaceAll(quote2, "");
                    Log.w("DalsaNorMetro", "tfname: " + replaceAll);
                    boolean z = false;
                    for (int i2 = 0; i2 < strArr.length; i2++) {
                        if (replaceAll.equals(strArr[i2])) {
                            z = true;
                        }
                    }
                    if (!z) {
                        strArr = AppUtils.appendElement(strArr, replaceAll);
                    }
                }
            }
        } catch (Exception e2) {
            Log.w("DalsaNorMetro", "3d list load: " + e2.toString());
        }
        Arrays.sort(strArr, new StationNameComparator());
        return strArr;
    }

    public static boolean isSdkAboveN() {
        return Build.VERSION.SDK_INT > 24;
    }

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
        if (mapEntryArr == null || mapEntryArr.length == 0) {
            A_Main main = A_Main.instance;
            A_Main.refreshSchemaList(getApplicationContext());
        }
        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) findViewById(R.id.btn_MutiSmpl);
        appCompatCheckBox.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_MULTISAMPLE, isSdkAboveN()));
        appCompatCheckBox.setOnClickListener(new MultiSampleListener(this, appCompatCheckBox));
        AppCompatCheckBox appCompatCheckBox2 = (AppCompatCheckBox) findViewById(R.id.btn_texurefilt);
        appCompatCheckBox2.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_TEXTURE_FILTER, isSdkAboveN()));
        appCompatCheckBox2.setOnClickListener(new TextureFilterListener(this, appCompatCheckBox2));
        AppCompatCheckBox appCompatCheckBox3 = (AppCompatCheckBox) findViewById(R.id.btn_tile512);
        appCompatCheckBox3.setChecked(AppUtils.readB(getApplicationContext(), A_Station3D.KEY_TILE512, false));
        appCompatCheckBox3.setOnClickListener(new Tile512Listener(this, appCompatCheckBox3));
        AppCompatCheckBox appCompatCheckBox4 = (AppCompatCheckBox) findViewById(R.id.check_ignore_3d_download);
        appCompatCheckBox4.setChecked(AppUtils.readB(getApplicationContext(), ignore3dDownloadKey, false));
        appCompatCheckBox4.setOnClickListener(new IgnoreDownloadListener(this, appCompatCheckBox4));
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

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != 16908332) {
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
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button_run3d);
        linearLayout.removeAllViews();
        for (String str : listStations(getApplicationContext())) {
            Button button = new Button(this);
            String label = str;
            int i = 0;
            try {
                while (i < A_Main.schemas.length) {
                    if (str.equals(A_Main.schemas[i].id)) {
                        label = A_Main.schemas[i].title + " (" + str + ")";
                    }
                    i++;
                }
            } catch (Exception unused) {
                // no schema list: the plain station id is shown
            }
            button.setText(label);
            button.setOnClickListener(new StationClickListener(this, str, label));
            linearLayout.addView(button);
        }
    }
}

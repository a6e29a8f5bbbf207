/*
 * Shows one station in 3D: an OpenGL ES 2.0 GLSurfaceView draws a SceneRenderer, while a hidden
 * WebView runs the loader3d.html page built from the station's .jmst JSON and the font JSON.
 * onCreate sets things up in order: it reads the intent, builds the tile grid from the JSON's
 * "tiles" and "center" arrays, gives it to the renderer, loads the page, parses the glyphs and
 * starts ZipTileLoadTask. The page answers through console messages, which ConsoleWebChromeClient
 * turns into scene data, overlay data or web tile loads. Touches, zoom buttons, the mode switch
 * and the view-mode button all act on the one shared renderer.
 */
package com.dalsanor.railonmap.draw3d;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsanor.railonmap.A_Help;
import com.dalsanor.railonmap.A_Purchase;
import com.dalsanor.railonmap.A_StationSVG;
import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.FileStore;
import com.dalsanor.railonmap.LocaleContextWrapper;
import com.dalsanor.railonmap.MapData;
import com.dalsanor.railonmap.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class A_Station3D extends AppCompatActivity {
    private GLSurfaceView glView;
    /**
     * Set true only after the renderer is attached, which happens only when the device reports
     * GLES 2.0.
     */
    private boolean glReady = false;
    String stationId = "";
    String imageId = "";
    /**
     * Taken from the "from2D" extra; Station2DListener uses it to go back instead of opening a new
     * 2D screen.
     */
    boolean fromMap2D = false;
    RelativeLayout glContainer = null;
    WebView webView = null;
    SceneRenderer renderer = null;
    TouchGestureListener touchHandler = null;
    ZoomControls zoomControls = null;
    SwitchCompat modeSwitch = null;
    ImageView modeOffButton = null;
    ImageView modeOnButton = null;
    AppCompatButton viewModeButton = null;
    /**
     * Index 0 to 3 cycled by ViewModeListener, which derives the renderer's draw flags from it;
     * starts at 2.
     */
    int viewMode = 2;
    /**
     * Fallback scale passed to ZipTileLoadTask; replaced in onCreate only by a nonzero, finite
     * h_fix.
     */
    float scale = 100.0f;
    Hashtable<String, Font3D> glyphs = null;
    int navItemId = R.id.nav_schema0;

    /**
     * Preference keys read here with AppUtils.readBChecked and written by the mode switch and
     * checkbox listeners.
     */
    public static String KEY_MODE_CTRL = "r3d_mode_ctrl";
    public static String KEY_MULTISAMPLE = "r3d_multisample";
    public static String KEY_TEXTURE_FILTER = "r3d_texurefilt";
    public static String KEY_TILE512 = "r3d_tile512";

    // ------------------------------------------------------------------------
    // 静的メンバ
    // ------------------------------------------------------------------------
    private static String stationPageId = "";

    // ------------------------------------------------------------------------
    // 静的メソッド
    // ------------------------------------------------------------------------

    // zipファイルから.jmstエントリを読み込んで返す
    public static String readStationJsonFromZip(Context context, String imageName) {
        // Looks first for jst_<imageName>.zip in FileStore's root dir, then in assets under
        // stations_3d/, and returns "" when neither opens or reading fails.
        ZipInputStream zis = null;
        final String base = FileStore.getRootDir(context);
        final String dir = "stations_3d" + File.separator;

        // Zip読み込み
        try {
            // The root path is joined straight to the file name, with no separator added here.
            File sdcardFolder = new File(base + "jst_" + imageName + ".zip");
            if (sdcardFolder.exists()) {
                zis = new ZipInputStream(new FileInputStream(sdcardFolder));
            } else {
                // アセットから読み込み
                AssetManager assetManager = context.getAssets();
                zis = new ZipInputStream(assetManager.open(dir + "jst_" + imageName + ".zip"));
            }
        } catch (Exception e) {
            Log.w("DalsaNorMetro", "zip station 3d input stream detect:" + e.toString());
        }

        // エントリを走査
        if (zis != null) {
            try {
                ZipEntry zipEntry = zis.getNextEntry();
                String jstText = "";
                // Every entry is scanned; if several names end in .jmst, the text of the last one
                // is returned, and with none the result stays "".
                while (zipEntry != null) {
                    if (!zipEntry.isDirectory()) {
                        if (zipEntry.getName().endsWith(".jmst")) {
                            jstText = FileStore.readAllText(zis, false);
                        }
                    }
                    // Each entry is closed before the next is requested, so the stream is
                    // positioned at the next entry header.
                    zis.closeEntry();
                    zipEntry = zis.getNextEntry();
                }
                return jstText;
            } catch (Exception e) {
                Log.w("DalsaNorMetro", "zip map read async:" + e.toString());
                return "";
            } finally {
                // Runs on both return paths so the zip stream is always closed; errors from close
                // are ignored.
                try {
                    zis.close();
                } catch (Exception e) {}
            }
        }
        return "";
    }

    // jsへ渡すHTMLを組み立て
    public static String buildPageHtml(Context context, String imageId, String stationJson, String fontJson) {
        // Tile size is 512 when KEY_TILE512 is set, else 256. The id, map path and size use quoted
        // regex replaceAll, while the two JSON texts use literal replace, so any backslashes or
        // dollar signs in them are inserted verbatim.
        int tilePixelSize = (AppUtils.readBChecked(context, KEY_TILE512, false) ? 512 : 256);
        String base = A_StationSVG.getMapPath(context, imageId);
        String html = FileStore.readAssetText(context, "loader3d.html");
        html = html.replaceAll(Pattern.quote("<?STATION_ID?>"), imageId)
                .replaceAll(Pattern.quote("<?PATH_MAP?>"), base)
                .replaceAll(Pattern.quote("<?SIZE?>"), "" + tilePixelSize)
                .replace("<?STATION_JSON?>", stationJson)
                .replace("<?FONT_JSON?>", fontJson);
        return html;
    }

    // evaluateJavascriptを含む共通メソッド
    public static void runJavascript(WebView webView, String code) {
        // evaluateJavascript exists from KITKAT (API 19); older versions run the code through a
        // javascript: URL. The null callback discards any result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(code, null);
        } else {
            webView.loadUrl("javascript:" + code);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context in the chosen language when the option is non-empty; an empty option
        // or any exception falls back to the plain context.
        try {
            final String lang = AppUtils.getOptionLanguage(newBase);
            if (lang.length() > 0) {
                super.attachBaseContext(LocaleContextWrapper.wrap(newBase, lang));
            } else {
                super.attachBaseContext(newBase);
            }
        } catch (Exception e) {
            super.attachBaseContext(newBase);
        }
    }

    // WebView破棄
    public void releaseWebView() {
        // Detaches the WebView from glContainer, destroys it and finishes the activity; does
        // nothing when webView is already null.
        try {
            if (webView != null) {
                glContainer.removeView(webView);
                WebViewHelper.destroyWebView(webView);
                webView = null;
                finish();
                System.gc();
            }
        } catch (Exception e) {}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトルバー
        setContentView(R.layout.a_station_3d);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");

        // ボタン類
        final View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(A_Station3D.this));

        // GLSurfaceViewの準備
        glView = new GLSurfaceView(this);
        final ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0 or
        // later.
        final boolean supportsGles20 = (configurationInfo.reqGlEsVersion >= 0x20000);

        if (supportsGles20) {
            // GLSurfaceViewの準備
            glView.setEGLContextClientVersion(2);
            // When the multisample preference was never saved, the default comes from
            // A_AboutDemo.isSdkAboveN().
            if (AppUtils.readBChecked(getApplicationContext(), KEY_MULTISAMPLE, A_AboutDemo.isSdkAboveN())) {
                glView.setEGLConfigChooser(new TextureShaderUtil.EglConfigChooser());
            }
            renderer = new SceneRenderer(getApplicationContext());
            glView.setRenderer(renderer);
            // Continuous mode redraws every frame, so changes to renderer fields such as items or
            // the draw flags show up without requestRender.
            glView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            glReady = true;

            // GLSurfaceViewをコンテナに入れる
            glContainer = findViewById(R.id.a_st3d_rel);
            // The GL view fills the container first; the WebView is added later on top of it.
            glContainer.addView(glView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            // 各コントロール
            touchHandler = new TouchGestureListener(glView, new TouchGestureAdapter());
            glView.setOnTouchListener(touchHandler);
            modeSwitch = findViewById(R.id.btn_mode0);
            // Restores the saved control mode; TouchGestureAdapter reads the switch on every
            // gesture.
            modeSwitch.setChecked(AppUtils.readBChecked(getApplicationContext(), KEY_MODE_CTRL, false));
            modeOffButton = findViewById(R.id.btn_mode1);
            modeOnButton = findViewById(R.id.btn_mode2);
            modeOffButton.setOnClickListener(new SwitchOffListener(A_Station3D.this));
            modeOnButton.setOnClickListener(new SwitchOnListener(A_Station3D.this));
            modeSwitch.setOnCheckedChangeListener(new ModeSwitchListener(A_Station3D.this));
            zoomControls = findViewById(R.id.zoomModel);
            zoomControls.setOnZoomInClickListener(new ZoomInListener(A_Station3D.this));
            zoomControls.setOnZoomOutClickListener(new ZoomOutListener(A_Station3D.this));
            viewModeButton = findViewById(R.id.btn_viewmode);
            viewModeButton.setOnClickListener(new ViewModeListener(A_Station3D.this));

            // WebViewの準備
            final Intent intent = getIntent();
            fromMap2D = intent.getBooleanExtra("from2D", false);
            stationId = intent.getStringExtra("st_id");
            imageId = intent.getStringExtra("img_id");
            stationPageId = MapData.getMetro2SiteId(getApplicationContext(), intent.getStringExtra("st_id"));

            // 2DViewへの遷移ボタン
            final FloatingActionButton fab = findViewById(R.id.station2dFAB);
            // Tints the 2D button's icon white.
            ImageViewCompat.setImageTintList(fab, ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
            // The launch intent is kept so the 2D screen can reuse its title.
            fab.setOnClickListener(new Station2DListener(A_Station3D.this, intent));

            // タイトルの表示
            TextView title = findViewById(R.id.title);
            try {
                title.setText(intent.getStringExtra("title"));
            } catch (Exception e) {};

            // JSON文字列の準備
            String fontJson = FileStore.readAssetText(getApplicationContext(), "font.json");
            String stationJson = readStationJsonFromZip(getApplicationContext(), imageId);
            String fontJsonEscaped = WebViewHelper.escapeJavaScript(fontJson);
            String stationJsonEscaped = WebViewHelper.escapeJavaScript(stationJson);
            Log.w("DalsaNorMetro", "font:" + fontJsonEscaped);
            Log.w("DalsaNorMetro", "data:" + stationJsonEscaped);

            // WebViewの取得
            releaseWebView();
            webView = WebViewHelper.createWebView(getApplicationContext());
            glContainer.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // Invisible but still loaded and running scripts, so the GL view beneath stays
            // visible.
            webView.setVisibility(View.INVISIBLE);

            // HTML文字列の準備
            String html = buildPageHtml(getApplicationContext(), imageId, stationJsonEscaped, fontJsonEscaped);
            // The chrome client is the path by which the page sends data back to the renderer.
            webView.setWebChromeClient(new ConsoleWebChromeClient(renderer));

            // タイル構造の指定
            int x0 = 79230, y0 = 40975;
            float offX = -2, offY = -2;
            int cx = 4, cy = 4;
            try {
                // "tiles" is laid out as [x0, cx, y0, cy]; for example, [100, 3, 200, 2] gives a
                // grid 3 wide and 2 high starting at 100/200.
                JSONObject jsonObject = new JSONObject(stationJson);
                JSONArray jsonArray = jsonObject.getJSONArray("tiles");
                x0 = jsonArray.getInt(0);
                y0 = jsonArray.getInt(2);
                cx = jsonArray.getInt(1);
                cy = jsonArray.getInt(3);

                // 座標計算
                jsonArray = jsonObject.getJSONArray("center");
                // The offsets are x0 and y0 minus the point latLonToTile returns for "center"; a
                // result of [101.5, 201.0] with the example above gives offX -1.5 and offY -1.0.
                float cX = (float)jsonArray.getDouble(0);
                float cY = (float)jsonArray.getDouble(1);
                float[] centerPoint = AppUtils.latLonToTile(cX, cY, 17);
                offX = x0 - centerPoint[0];
                offY = y0 - centerPoint[1];

                // スケールの算出
                float h_fix = AppUtils.tileDistance(centerPoint[0], centerPoint[1], 17);
                if (h_fix != 0 && ! Float.isNaN(h_fix) && ! Float.isInfinite(h_fix)) {
                    scale = h_fix;
                }
                Log.w("DalsaNorMetro", "h_fix: " + h_fix);
            } catch (Exception e) {
                Log.w("DalsaNorMetro", e.toString());
            }

            // Row-major grid: tile (x, y) sits at index cx*y+x. With the example, tile (2, 1) is
            // index 5, with tileX 102, tileY 201 and origin (0.5, 0.0).
            MapTile[] tiles = new MapTile[cx * cy];
            for (int y = 0; y < cy; y++) {
                for (int x = 0; x < cx; x++) {
                    MapTile tile = new MapTile();
                    tile.originX = x + offX;
                    tile.originY = y + offY;
                    tile.tileX = x + x0;
                    tile.tileY = y + y0;
                    tiles[cx * y + x] = tile;
                }
            }
            // The renderer and ZipTileLoadTask are given this same array.
            renderer.items = tiles;

            // HTMLを読み込み
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);

            // フォントデータを構築
            glyphs = Font3D.parseFonts(fontJson);

            // タイルデータを読み込むタスクを開始
            TileLoader.ZipTileLoadTask tileLoad = new TileLoader.ZipTileLoadTask(getApplicationContext(), renderer.items, imageId, scale, glyphs, x0, y0, cx, cy);
            tileLoad.execute();
        } else {
            // Without GLES 2.0 nothing else is set up, so renderer and webView stay null.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_options_3d, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView if it still exists, then finishes and requests garbage collection.
        if (webView != null) {
            releaseWebView();
        }
        finish();
        System.gc();
    }

    // メニューオプションのイベントハンドラ
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_metro2:
                // 駅のページをブラウザで開く
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.aimage_msg_map2_help), Toast.LENGTH_LONG).show();
                // The station page address is the metro2 base string from resources followed by
                // stationPageId.
                String url = getResources().getString(R.string.url_metro2) + stationPageId;
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
                break;

            case R.id.action_show_hide:
                // 駅の表示切替 (no page without OpenGL ES 2.0)
                if (webView != null) {
                    runJavascript(webView, "station_visible();");
                }
                break;

            case R.id.action_reply:
                // メール送信
                try {
                    String _to = getResources().getString(R.string.mail);
                    String _subject = getResources().getString(R.string.aimage_mail_from);
                    // Premium users get a trailing dot on the mail subject.
                    if (AppUtils.readBChecked(getApplicationContext(), A_Purchase.KEY_PREMIUM, false)) {
                        _subject += ".";
                    }
                    // The body quotes the station title from the launch intent between the two
                    // body strings.
                    String _body = getResources().getString(R.string.aimage_mail_body1) + " \"" + getIntent().getStringExtra("title") + "\" " + getResources().getString(R.string.aimage_mail_body2);
                    AppUtils.sendMail(A_Station3D.this, getApplicationContext(), _to, _subject, _body);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.aimage_mail_msg_check_version), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(A_Station3D.this, getResources().getString(R.string.universal_msg_error) + e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            // ヘルプ
            case R.id.action_help:
                Intent intent = new Intent(getApplicationContext(), A_Help.class);
                // Opens help with request code 0.
                startActivityForResult(intent, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The GL view is hidden before pausing; onWindowFocusChanged shows it again once focus
        // returns.
        glView.setVisibility(View.GONE);
        super.onPause();
        if (glReady) {
        }
        if (webView != null) {
            // Pauses the page's processing along with the activity.
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glReady) {
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    // フォーカス復帰時にGLSurfaceViewを再表示する
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only a view hidden by onPause (GONE) is made visible again.
        if (hasFocus) {
            if (glView.getVisibility() == View.GONE) {
                glView.setVisibility(View.VISIBLE);
            }
        }
    }

    // タッチ操作の振り分け
    class TouchGestureAdapter implements TouchGestureListener.GestureCallback {
        /**
         * Unchecked switch: pan orbits, drag rotates, and twist is ignored. Checked switch: twist
         * rotates by -deg, pan rotates only by dy, and drag orbits. Zoom behaves the same in both
         * modes.
         */
        @Override
        public void onTwist(float deg) {
            if (modeSwitch.isChecked()) {
                renderer.rotate(-deg, 0, false);
            }
        }

        @Override
        public void onPan(float dx, float dy) {
            if (! modeSwitch.isChecked()) {
                renderer.orbit(dx, dy);
            } else {
                renderer.rotate(0, dy, true);
            }
        }

        @Override
        public void onZoom(float factor) {
            renderer.zoom(factor);
        }

        @Override
        public void onDrag(float dx, float dy) {
            if (! modeSwitch.isChecked()) {
                renderer.rotate(dx, dy, true);
            } else {
                renderer.orbit(dx, dy);
            }
        }
    }

    // Webからのコンソールメッセージを受け取る
    class ConsoleWebChromeClient extends WebChromeClient {
        int consoleMessageCount = 0;
        SceneRenderer renderer;

        public ConsoleWebChromeClient(SceneRenderer r) {
            renderer = r;
            consoleMessageCount = 0;
        }

        // Webからのコンソールメッセージ
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // The first character of each message is a tag: "1" carries scene data and "2" starts
            // a web tile load; any other tag is only logged.
            String str = consoleMessage.message();
            Log.w("DalsaNorMetro", "input from web: " + AppUtils.truncate(str, 100));

            // Strips the one-character tag so that only the payload is parsed or passed on.
            String message = str.substring(1);
            if (str.startsWith("1")) {
                // シーンデータの受信
                consoleMessageCount++;
                // The counter rises before parsing, so a message that fails to apply still uses up
                // its slot. Messages come in pairs: the first sets the scene, the second the
                // overlay; show/hide of the station sends a new pair.
                float[][] items = (float[][])TileLoader.parseWebArray(message, false);
                try {
                    // A scene uses items[0] to items[2] and an overlay uses items[0] and items[1];
                    // an array that is too short throws, and the error is only logged.
                    if (consoleMessageCount % 2 == 1) {
                        renderer.setScene(items[0], items[1], items[2]);
                    } else {
                        renderer.setOverlay(items[0], items[1]);
                    }
                } catch (Exception e) {
                    Log.w("DalsaNorMetro", "web-station: " + e.toString());
                }
            } else if (str.startsWith("2")) {
                // The payload after "2" is handed unchanged to a WebTileLoadTask for the shared
                // renderer.
                final TileLoader.WebTileLoadTask task = new TileLoader.WebTileLoadTask(renderer, message);
                task.execute();
            }

            // Returning true reports the message as handled by this client.
            return true;
        }
    }
}

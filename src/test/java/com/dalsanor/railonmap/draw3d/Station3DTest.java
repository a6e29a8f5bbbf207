/*
 * Tests the 3D station screen A_Station3D and the screens around it. openFromExperiments follows
 * the user's path from A_Main's menu through A_AboutDemo. console stands in for the hidden page,
 * sending scene and tile answers that fill SceneRenderer, whose GL callbacks are then called by
 * hand to check uploads, buffers and recovery after the context is recreated. Other tests cover
 * the camera controls, the menu intents, the show/hide round trip, a device without GLES 2, and
 * the local editor server that saves a station A_AboutDemo then lists. setUp must report GLES 2
 * before any A_Station3D is built.
 */
package com.dalsanor.railonmap.draw3d;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsanor.railonmap.A_Help;
import com.dalsanor.railonmap.A_StationSVG;
import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Experiments, the 3D view (GLES 2 reported; the renderer is driven by hand and the hidden
 * page's console answers are fed by hand), its controls and menu, and the editor server.
 * The OpenStreetMap fallback needs the stand-in stubs/dataserver running (b.tile.openstreetmap.org).
 */
@RunWith(RobolectricTestRunner.class)
public class Station3DTest {
    /**
     * Base64 body of a PNG sent as a tile image answer; it needs only to decode into a texture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN49OkRAAVwArfr01itAAAAAElFTkSuQmCC";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo gles2 = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0, which A_Station3D checks before making its renderer.
        gles2.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // AsyncTasks run synchronously, so archive reads and tile loads finish inside the calls
        // that start them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Finds the Experiments button for a station: a label is either the bare id or ends with the
     * id in parentheses, so "0101" matches "Name (0101)". Returns null when nothing matches.
     */
    private Button stationButton(A_AboutDemo demo, String id) {
        LinearLayout list = demo.findViewById(R.id.button_run3d);
        for (int i = 0; i < list.getChildCount(); i++) {
            Button b = (Button) list.getChildAt(i);
            String label = b.getText().toString();
            if (label.equals(id) || label.endsWith("(" + id + ")")) return b;
        }
        return null;
    }

    /** A_Main's menu -> Experiments -> station 0101 -> A_Station3D, as the user goes. */
    private A_Station3D openFromExperiments() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        com.dalsanor.railonmap.A_Main main = Robolectric.buildActivity(com.dalsanor.railonmap.A_Main.class, launch).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_experiments);
        A_AboutDemo demo = Robolectric.buildActivity(A_AboutDemo.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // the texture filter asks GL for its extensions, which Robolectric's GL does not answer
        demo.findViewById(R.id.btn_texurefilt).performClick();
        // The station button starts A_Station3D, which is built from the recorded intent.
        stationButton(demo, "0101").performClick();
        Intent open = shadowOf(demo).getNextStartedActivity();
        return Robolectric.buildActivity(A_Station3D.class, open).setup().get();
    }

    private static void console(A_Station3D st, String message) {
        WebChromeClient chrome = shadowOf(st.webView).getWebChromeClient();
        chrome.onConsoleMessage(new ConsoleMessage(message, "", 0, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void stationSceneBuildsFromZipPageAndOsmTiles() {
        A_Station3D st = openFromExperiments();
        // imageId comes from the button's intent and names both the zip and the scheme.
        assertEquals("0101", st.imageId);
        String html = shadowOf(st.webView).getLastLoadDataWithBaseURL().data;
        // The station JSON is embedded in the page as an escaped string, hence the escaped quotes.
        // The tiles entry [79229,3,40949,3] asks for 3 tiles from x 79229 and 3 from y 40949, and
        // the page must contain no raw "<?" sequence.
        assertTrue(html.contains("\\\"tiles\\\":[79229,3,40949,3]") && !html.contains("<?"));
        // the page reads its tile zip from a file path, and nothing beyond the files
        WebSettings page = st.webView.getSettings();
        assertTrue(page.getAllowFileAccessFromFileURLs());
        assertFalse(page.getAllowUniversalAccessFromFileURLs() || page.getAllowContentAccess());

        // 3 x 3 tiles give 9 items; index 4 is the middle one, whose x is 79229 + 1 = 79230.
        MapTile[] tiles = st.renderer.items;
        assertEquals(9, tiles.length);
        MapTile middle = tiles[4], east = tiles[5], corner = tiles[0];
        assertEquals(79230, middle.tileX);
        // tiles_0101.zip: the land mesh and the label of the middle tile, a label on its east neighbour
        assertEquals(36, middle.rawMesh.length);
        assertTrue(middle.buildingVertices.length > 0 && east.buildingVertices.length > 0);

        // A leading 1 marks scene geometry. The first message is the station and the second the
        // overlay, and each first inner array has 9 values, which give the 9 vertex values checked
        // below.
        console(st, "1[[0,0,0,0,0.1,0,0.1,0,0],[1,0,0,1,0,0,1,0,0],[0,0,0,0,0.2,0]]");
        console(st, "1[[0,0,0,0,0,0.1,0.1,0,0],[0,0,1,0,0,1,0,0,1]]");
        // A leading 2 marks one tile's answer, keyed by [x, y, kind]; kind 1 here brings the
        // tile's image as a data URL.
        console(st, "2[[79230,40950,1],\"data:image/png;base64," + PNG + "\"]");
        console(st, "2[[79230,40950,0],[0,0,0,1,0,0,1,0,1],[1,1,1,1,1,1,1,1,1]]");
        // The corner tile's image answer is a 404, so its texture must come from the fallback tile
        // source instead.
        console(st, "2[[79229,40949,1],\"404\"]");
        assertEquals(9, st.renderer.vertices.length);
        assertEquals(9, st.renderer.overlayVertices.length);
        assertNotNull(middle.texture);
        assertNotNull("OSM stand-in tile", corner.texture);

        SceneRenderer r = st.renderer;
        // The renderer is driven in the order GL calls it. The first frame uploads the meshes,
        // textures and buffers that the console answers queued.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 800, 600);
        r.onDrawFrame(null);
        assertTrue(middle.meshBuilt && middle.textureLoaded && middle.tilesBuffered && middle.buildingsBuffered);
        assertTrue(corner.textureLoaded);
        assertEquals(12, middle.vertexCount);
        // -1 marks a GL buffer that was never created.
        assertTrue(r.vertexBuffer != -1 && r.overlayVertexBuffer != -1);

        // the GL context is lost and made again: the tiles are uploaded into the new one
        int oldTexture = middle.textureId;
        r.onSurfaceCreated(null, null);
        r.onDrawFrame(null);
        // A new surface makes the old GL ids invalid. The middle tile gets a fresh texture id,
        // while east, which never got an image, keeps the default texture.
        assertTrue(middle.textureId != oldTexture && middle.textureId != r.defaultTexture);
        assertEquals(r.defaultTexture, east.textureId);
        // The vertex count stays at 12, so a rebuild replaces the tile's mesh rather than adding
        // to it.
        assertEquals(12, middle.vertexCount);
    }

    @Test
    public void controlsMoveTheCamera() {
        A_Station3D st = openFromExperiments();
        SceneRenderer r = st.renderer;
        ViewGroup zoom = st.findViewById(R.id.zoomModel);
        zoom.getChildAt(1).performClick();
        assertEquals(-3.096f, r.distance, 0.001f);

        st.findViewById(R.id.btn_mode2).performClick();
        // The pan mode is stored in preferences under KEY_MODE_CTRL, not only in the view.
        assertTrue(AppUtils.readB(app, A_Station3D.KEY_MODE_CTRL, false));
        // mode on: a one-finger drag pans
        st.touchHandler.onTouch(null, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 100 px move to the right gives panX 0.1.
        st.touchHandler.onTouch(null, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        assertEquals(0.1f, r.panX, 0.001f);

        TextView viewMode = st.findViewById(R.id.btn_viewmode);
        viewMode.performClick();
        // The outline toggle shows its new state on the button and turns off outline drawing in
        // the renderer.
        assertEquals("No", viewMode.getText().toString());
        assertFalse(r.drawOutline);

        // The 2D button opens A_StationSVG for the same image and finishes this screen.
        st.findViewById(R.id.station2dFAB).performClick();
        Intent to2d = shadowOf(st).getNextStartedActivity();
        assertEquals(A_StationSVG.class.getName(), to2d.getComponent().getClassName());
        assertEquals("0101", to2d.getStringExtra("img_id"));
        assertTrue(st.isFinishing());
    }

    @Test
    public void menuOpensSiteMailAndHelp() {
        A_Station3D st = openFromExperiments();
        shadowOf(st).clickMenuItem(R.id.action_metro2);
        // The site link is url_metro2 followed by the id without its leading zero: 0101 gives 101.
        assertEquals(st.getString(R.string.url_metro2) + "101", shadowOf(st).getNextStartedActivity().getDataString());

        shadowOf(st).clickMenuItem(R.id.action_reply);
        Intent mail = shadowOf(st).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail body quotes the station name together with its id.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\"Северная (0101)\""));

        shadowOf(st).clickMenuItem(R.id.action_help);
        assertEquals(A_Help.class.getName(), shadowOf(st).getNextStartedActivity().getComponent().getClassName());
    }

    /** The menu's show/hide, the scene pair the page answers with, and the next frame. */
    private static void showHide(A_Station3D st, String scene, String overlay) {
        // Sends the menu's show/hide, then the page's two answers, then draws one frame.
        // sceneChanged being false afterwards shows the frame took up the new geometry.
        shadowOf(st).clickMenuItem(R.id.action_show_hide);
        assertEquals("station_visible();", shadowOf(st.webView).getLastEvaluatedJavascript());
        console(st, scene);
        console(st, overlay);
        st.renderer.onDrawFrame(null);
        assertFalse(st.renderer.sceneChanged);
    }

    @Test
    public void showHideTakesTheStationOutOfTheSceneAndBack() {
        A_Station3D st = openFromExperiments();
        SceneRenderer r = st.renderer;
        String station = "1[[0,0,0,0,0.1,0,0.1,0,0],[1,0,0,1,0,0,1,0,0],[0,0,0,0,0.2,0]]";
        String overlay = "1[[0,0,0,0,0,0.1,0.1,0,0],[0,0,1,0,0,1,0,0,1]]";
        console(st, station);
        console(st, overlay);
        r.onSurfaceCreated(null, null);
        r.onDrawFrame(null);
        // An empty station array takes the station out of the scene, while the overlay answer,
        // sent again unchanged, keeps its 9 values.
        showHide(st, "1[[],[],[]]", overlay);
        assertEquals(0, r.vertices.length);
        assertEquals(9, r.overlayVertices.length);
        showHide(st, station, overlay);
        assertEquals(9, r.vertices.length);
    }

    @Test
    public void withoutGles2ItOnlyTellsSo() {
        ConfigurationInfo gles1 = new ConfigurationInfo();
        // 0x10000 reports OpenGL ES 1.0, so the activity only shows a toast and makes no renderer.
        gles1.reqGlEsVersion = 0x10000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles1);
        Intent open = new Intent(app, A_Station3D.class).putExtra("st_id", "0101").putExtra("img_id", "0101");
        A_Station3D st = Robolectric.buildActivity(A_Station3D.class, open).setup().get();
        assertEquals("This device does not support OpenGL ES 2.0.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertNull(st.renderer);
        // no page to ask: the menu's show/hide does nothing
        shadowOf(st).clickMenuItem(R.id.action_show_hide);
    }

    /**
     * Sends a bare HTTP/1.0 GET to the editor's local port and reads until the server closes the
     * connection, returning the raw response including status line and headers. The 10 s read
     * timeout keeps a silent server from blocking the test.
     */
    private static String get(String path) throws Exception {
        try (Socket s = new Socket("127.0.0.1", A_Editor.port)) {
            s.setSoTimeout(10000);
            OutputStream out = s.getOutputStream();
            out.write(("GET /" + path + " HTTP/1.0\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            return body.toString("UTF-8");
        }
    }

    @Test
    public void editorSavesStationThatExperimentsThenList() throws Exception {
        // The editor button is shown only if this flag is stored before A_AboutDemo starts.
        AppUtils.saveB(app, A_AboutDemo.editorEnabledKey, true);
        org.robolectric.android.controller.ActivityController<A_AboutDemo> demoCtl =
                Robolectric.buildActivity(A_AboutDemo.class).setup();
        A_AboutDemo demo = demoCtl.get();
        View editorButton = demo.findViewById(R.id.btn_editor);
        assertEquals(View.VISIBLE, editorButton.getVisibility());
        editorButton.performClick();
        org.robolectric.android.controller.ActivityController<A_Editor> editorCtl =
                Robolectric.buildActivity(A_Editor.class, shadowOf(demo).getNextStartedActivity()).setup();

        String index = null;
        // The server starts listening after the editor's setup, so refused connections are retried
        // up to 50 times, 100 ms apart, about 5 s in all.
        for (int i = 0; i < 50 && index == null; i++) {
            try {
                index = get("index.html");
            } catch (java.net.ConnectException notYet) {
                Thread.sleep(100);
            }
        }
        // The index lists the station ids the editor knows, with an empty first entry.
        assertTrue(index, index.contains("[\"\", \"0101\", \"t01\"]"));
        // a client that resets its connection midway does not stop the server
        try (Socket dropped = new Socket("127.0.0.1", A_Editor.port)) {
            dropped.getOutputStream().write("GET /ind".getBytes("UTF-8"));
            // Linger with a timeout of 0 makes close send a reset on a half-sent request line
            // instead of closing normally.
            dropped.setSoLinger(true, 0);
        }
        String json = "{\"tiles\":[79230,1,40950,1],\"center\":[37.613068,55.791245],\"boxes\":[],\"note\":\"exit <A> & <B>\"}";
        // The JSON travels URL-encoded in the query string; the reply must be a 200 that contains
        // SAVED:.
        String saved = get("save.php?id=new1&json=" + URLEncoder.encode(json, "UTF-8"));
        assertTrue(saved, saved.startsWith("HTTP/1.0 200 OK") && saved.contains("SAVED:"));
        // the page shows the saved text as text
        assertTrue(saved, saved.contains("exit &lt;A&gt; &amp; &lt;B&gt;") && !saved.contains("<A>"));

        // Destroying the editor and resuming A_AboutDemo makes it rebuild its station buttons,
        // which now include new1.
        editorCtl.pause().stop().destroy();
        demoCtl.pause().resume();
        shadowOf(getMainLooper()).idle();
        stationButton(demo, "new1").performClick();
        Intent open = shadowOf(demo).getNextStartedActivity();
        assertEquals("new1", open.getStringExtra("img_id"));
        // Reading the station back from its zip must return the JSON exactly as it was sent.
        assertEquals(json, A_Station3D.readStationJsonFromZip(app, open.getStringExtra("img_id")));
    }
}

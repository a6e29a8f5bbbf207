/*
 * Exercises A_StationSVG, reached by tapping a station on A_Main's scheme map or started directly
 * with a metro24_id. tapStation turns image coordinates into a real tap and builds the screen from
 * the intent it records. select drives the options menu, and console plays the page's side by
 * sending the console messages the activity listens for. Together they check the info texts, the
 * page variables, the 3D, site, help, mail, show/hide, share and long-press geo intents, and the
 * id remapping of an external start.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.ConsoleMessage;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dalsanor.railonmap.draw3d.A_Station3D;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.InputStream;
import java.time.Duration;

/** The station scheme screen A_StationSVG, opened by a tap on A_Main's map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationSvgTest {
    /**
     * Base64 body of a PNG that the page would return for a share; the test needs only that it
     * decodes to a bitmap.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN49OkRAAVwArfr01itAAAAAElFTkSuQmCC";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks run synchronously, so the file writing and loading started by the screen
        // finish before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Taps the map of A_Main at image point (x, y) and opens the screen that tap starts. */
    private A_StationSVG tapStation(int x, int y) {
        // A_Main must be visible and idled so the map has a size and a loaded image to map source
        // points onto.
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().visible().get();
        shadowOf(getMainLooper()).idle();
        SubsamplingScaleImageView map = main.schemaView;
        // Converts image pixel coordinates to screen coordinates at the map's current scale and
        // offset, so the tap hits the same station whatever the zoom.
        PointF p = map.sourceToViewCoord(x, y);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point form a plain tap, not a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Advancing the clock 400 ms lets tap handling that was posted with a delay run before the
        // started activity is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(A_StationSVG.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(A_StationSVG.class, open).setup().get();
    }

    /**
     * Calls the menu handler directly with a fake item and returns what it started, or null for
     * items that only talk to the page.
     */
    private Intent select(A_StationSVG svg, int itemId) {
        svg.onOptionsItemSelected(new RoboMenuItem(itemId));
        return shadowOf(svg).getNextStartedActivity();
    }

    /**
     * Passes a message to the WebView's chrome client the way the page's console output reaches
     * it; the activity reads the page's answers from these messages.
     */
    private void console(A_StationSVG svg, String message) {
        shadowOf(svg.mapView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(message, "", 1, ConsoleMessage.MessageLevel.LOG));
    }

    @Test
    public void mapTapShowsSchemeWithInfoAndMenuIntents() throws Exception {
        A_StationSVG svg = tapStation(400, 300); // Центральная, scheme t01
        assertEquals("Tsentralnaya", ((TextView) svg.findViewById(R.id.title)).getText().toString());
        assertEquals("Переход в центре зала", ((TextView) svg.findViewById(R.id.svg_info_comment)).getText().toString());
        assertEquals("Закрыто: Закрыт вход 2", ((TextView) svg.findViewById(R.id.svg_info_closed)).getText().toString());
        // The scheme page is loaded with a base URL, and its script receives the scheme id and the
        // SVG folder as inline variables.
        String page = shadowOf(svg.mapView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("var SCHEME_ID = \"t01\";") && page.contains("var PATH_SVG = \"data_svg/\";"));
        svg.findViewById(R.id.station3dFAB).performClick(); // assets/stations_3d/jst_t01.zip holds a .jmst
        Intent open3d = shadowOf(svg).getNextStartedActivity();
        assertEquals(A_Station3D.class.getName(), open3d.getComponent().getClassName());
        assertEquals("t01", open3d.getStringExtra("img_id"));

        Intent web = select(svg, R.id.action_metro2);
        // The site link uses the station id without its leading zero: 0102 gives 102.
        assertEquals(Uri.parse("http://metro2.example/station/102"), web.getData());
        // Help is built from the intent the menu started, and its up button finishes it.
        A_Help help = Robolectric.buildActivity(A_Help.class, select(svg, R.id.action_help)).setup().get();
        assertEquals("Help", help.getSupportActionBar().getTitle().toString());
        help.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(help.isFinishing());
        // The reply item starts a chooser. The mail intent itself is nested in the chooser's
        // EXTRA_INTENT, and its body names the station in quotes.
        Intent mail = select(svg, R.id.action_reply).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("\"Tsentralnaya\""));
        // Show/hide starts nothing; it only asks the page to toggle the station layer.
        select(svg, R.id.action_show_hide);
        assertEquals("station_visible();", shadowOf(svg.mapView).getLastEvaluatedJavascript());

        // Sharing takes two steps: the menu asks the page for a picture, and the page answers with
        // a data URL on the console, which the activity turns into an image file and a share
        // chooser.
        select(svg, R.id.share);
        assertEquals("share();", shadowOf(svg.mapView).getLastEvaluatedJavascript());
        console(svg, "data:image/png;base64," + PNG);
        Intent chooser = shadowOf(svg).getNextStartedActivity();
        Uri jpeg = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file is offered through the app's FileProvider authority, so the receiving app reads
        // it through the content resolver.
        assertEquals("com.dalsanor.railonmap.provider", jpeg.getAuthority());
        InputStream in = app.getContentResolver().openInputStream(jpeg); // (closing it fails on JDK 17 here)
        assertNotNull(BitmapFactory.decodeStream(in));

        // A long press reports tile coordinates times 1000 at zoom 17; 79231500 / 1000 = 79231.5
        // and 40961500 / 1000 = 40961.5 are turned into a map position.
        console(svg, "long_press:79231500/40961500");
        Intent geo = shadowOf(svg).getNextStartedActivity();
        float[] lonLat = AppUtils.tileToLatLon(79231500 / 1000f, 40961500 / 1000f, 17);
        // tileToLatLon returns longitude first, while a geo URI wants latitude first, so the
        // indexes are swapped in both places.
        assertEquals("geo:" + lonLat[1] + "," + lonLat[0] + "?q=" + lonLat[1] + "," + lonLat[0], geo.getDataString());
    }

    /** Started by another app with metro24_id: the website link uses the site id of the remapped station. */
    @Test
    public void metro24StartLinksToItsStationPage() {
        Intent start = new Intent(app, A_StationSVG.class).putExtra("metro24_id", 557L); // 557 -> 0103
        A_StationSVG svg = Robolectric.buildActivity(A_StationSVG.class, start).setup().get();
        assertEquals("Yuzhnaya", ((TextView) svg.findViewById(R.id.title)).getText().toString());
        // Site id 103 comes from the remapped station 0103, not from 557.
        assertEquals(Uri.parse("http://metro2.example/station/103"), select(svg, R.id.action_metro2).getData());
    }
}

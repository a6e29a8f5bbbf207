/*
 * Drives A_Main on the bundled raw data through touch events, the search field, menu items and
 * configuration changes. It checks the activities A_Main starts and the state it keeps. setUp
 * makes AsyncTask run inline and starts the activity; start can run again after the controller is
 * destroyed to test what a new start keeps. Taps turn source-image points into view points, idle
 * advances the looper and draws the map off screen, and the search helper polls because filtering
 * finishes on another thread. Each read of a started activity removes that intent.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsanor.railonmap.draw3d.A_AboutDemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.fakes.RoboMenuItem;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The jobs of the metro map screen A_Main on the project's raw data. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private ActivityController<A_Main> controller;
    private A_Main main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start();
    }

    private void start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(A_Main.class, launch).setup();
        main = controller.get();
        idle(0);
    }

    /** Runs the main looper that far ahead and draws the map (the map view works out its scale while drawing). */
    private void idle(long ms) {
        // idleFor moves the looper's clock forward, so delayed posts due within ms, like a
        // single-tap confirmation, run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        View map = main.schemaView;
        // Bitmap.createBitmap throws when the width or height is 0, so the map must already be
        // laid out, which setup ensures.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The zoom animation runs on the wall clock: let it finish, then draw. */
    private void afterZoom() throws InterruptedException {
        // Real sleep is needed because the looper idling does not advance the animation's clock.
        // The extra 50 ms lets the animation reach its end.
        Thread.sleep(ZoomClickListener.doubleTapZoomDuration + 50);
        idle(0);
    }

    private void tapImage(float sx, float sy) {
        // The conversion uses the current scale and pan, so a given source point hits the same
        // station after a zoom.
        PointF v = main.schemaView.sourceToViewCoord(sx, sy);
        long t = SystemClock.uptimeMillis();
        main.schemaView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.x, v.y, 0));
        // UP 20 ms after DOWN at the same point reads as a tap, not a drag or long press.
        main.schemaView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, v.x, v.y, 0));
        // Waiting past the double-tap timeout lets the gesture detector confirm a single tap
        // instead of waiting for a second one.
        idle(ViewConfiguration.getDoubleTapTimeout() + 50);
    }

    /** Types into the search field and waits for the filter thread to publish its list. */
    private CustomAutoCompleteTextView.StationAdapter type(String text, boolean expectMatches) throws InterruptedException {
        main.searchInput.setText(text);
        CustomAutoCompleteTextView.StationAdapter adapter = (CustomAutoCompleteTextView.StationAdapter) main.searchInput.getAdapter();
        // Polls for up to 200 × 10 ms, about 2 s, until the adapter's emptiness matches
        // expectMatches. On timeout it returns the adapter as is, and the caller's count check
        // fails.
        for (int i = 0; i < 200 && (adapter.getCount() > 0) != expectMatches; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return adapter;
    }

    private void enter() {
        // Only the key-up of Enter is sent; the field acts on it without a key-down.
        main.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tapOnStationOpensItsScreenAndTapOutsideOpensNothing() {
        // Source point (400, 100) lies on station 0101. With no orientation lock stored, no
        // orientation extra is sent.
        tapImage(400, 100);
        Intent station = nextStarted();
        assertEquals(A_StationSVG.class.getName(), station.getComponent().getClassName());
        assertEquals("0101", station.getStringExtra("st_id"));
        assertEquals("Северная", station.getStringExtra("title"));
        assertFalse(station.hasExtra("orientation"));

        controller.pause().resume();
        // (50, 560) is outside every clickable region, so nothing starts.
        tapImage(50, 560);
        assertNull(nextStarted());

        // With the lock set to 1 the intent carries orientation 1. The -5 default makes a missing
        // extra fail the check.
        AppUtils.saveL(app, ScreenKeys.PREF_LOCK_ORIENTATION, 1);
        tapImage(650, 150);
        Intent locked = nextStarted();
        assertEquals("0302", locked.getStringExtra("st_id"));
        assertEquals(1, locked.getIntExtra("orientation", -5));
    }

    @Test
    public void searchListsZoomsAndOpensStations() throws Exception {
        assertEquals(0, type("Xyzzy", false).getCount());
        // Enter with no matches opens nothing.
        enter();
        assertNull(nextStarted());

        CustomAutoCompleteTextView.StationAdapter adapter = type("цент", true);
        assertEquals("Центральная", adapter.getItemAt(0).title);
        TextView row = adapter.getView(0, null, new FrameLayout(main)).findViewById(R.id.stationTitle);
        // The title includes U+0332, the combining low line, which marks the matched letters.
        assertTrue(row.getText().toString().contains("\u0332"));
        // The click listener is called directly with position 0, which takes the first filtered
        // station without opening the drop-down.
        main.searchInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        afterZoom();
        // Choosing a station zooms to scale 3 centred on it, here x 400 in source pixels, and then
        // opens its screen.
        assertEquals(3f, main.schemaView.getScale(), 0.01f);
        assertEquals(400f, main.schemaView.getCenter().x, 1f);
        assertEquals("0102", nextStarted().getStringExtra("st_id"));

        // A Latin query finds stations by their transliterated name; Enter then takes the first
        // item.
        assertEquals("Ploshchad Mira", type("ploshch", true).getFirstItem().title);
        enter();
        afterZoom();
        assertEquals(450f, main.schemaView.getCenter().x, 1f);
        assertEquals("0202", nextStarted().getStringExtra("st_id"));

        assertEquals(View.VISIBLE, main.clearButton.getVisibility());
        main.clearButton.performClick();
        assertEquals("", main.searchInput.getText().toString());
        // Clearing empties the field and hides the button, which is visible only while there is
        // text.
        assertEquals(View.GONE, main.clearButton.getVisibility());
    }

    /** A row tapped in the filtered drop-down puts that row's station, and no other text, into the field. */
    @Test
    public void tappedDropDownRowPutsItsStationIntoTheField() throws Exception {
        CustomAutoCompleteTextView.StationAdapter adapter = type("ная", true);
        MapData.MapEntry tapped = adapter.getItemAt(0);
        List<String> texts = new ArrayList<>();
        // The watcher records every text the field holds after the tap. Each one must be the
        // tapped title, so no partial or other text is ever shown.
        main.searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { texts.add(s.toString()); }
            @Override public void afterTextChanged(Editable s) { }
        });
        main.searchInput.showDropDown();
        idle(0);
        // Clicks row 0 of the popup list itself, as a finger would.
        shadowOf(ShadowListPopupWindow.getLatestListPopupWindow().getListView()).performItemClick(0);
        assertFalse(texts.isEmpty());
        for (String text : texts) assertEquals(tapped.title, text);
        assertEquals(tapped.code, nextStarted().getStringExtra("st_id"));
    }

    /** A blank or short line in a downloaded connect file is skipped: the map still loads and the other lines apply. */
    @Test
    public void shortConnectLineIsSkipped() {
        // Puts a blank line and a line with fewer fields ahead of the original lines, then saves
        // them as the downloaded copy that a new start reads.
        String connect = "\nt01 0\n" + String.join("\n", FileStore.getLines(app, MapData.getLinesConnectFile()));
        FileStore.writeFile(app, "lines_connect.txt", connect.getBytes(StandardCharsets.UTF_8));
        controller.pause().stop().destroy();
        start();
        // The later lines still apply, so station 0102 keeps its link to t01.
        assertEquals("t01", MapData.findByCode(A_Main.schemas, "0102").id);
    }

    /** Taps the search field as a finger does (Robolectric's window reports focus only through its shadow). */
    private void tapSearch() {
        long t = SystemClock.uptimeMillis();
        main.searchInput.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        main.searchInput.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
        shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
    }

    @Test
    public void searchStartsClosedAndEachTapOpensWhatIconOrBackCloses() throws Exception {
        // Search starts closed; each tap on the field opens it, and the icon or the first back
        // press closes it.
        assertFalse(main.searchActive);
        tapSearch();
        assertTrue(main.searchActive);
        type("цент", true);
        main.searchIcon.performClick();
        assertFalse(main.searchActive);
        tapSearch();
        assertTrue(main.searchActive);
        main.onBackPressed();
        assertFalse(main.searchActive);
        // With search already closed, back falls through to the default, and the activity
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void typedCommandsSetTheirSwitches() {
        // Each command is entered with Enter and sets one switch without starting an activity.
        for (String command : new String[]{"test", "edit", "svg2"}) {
            main.searchInput.setText(command);
            enter();
        }
        assertTrue(AppUtils.ready);
        assertTrue(AppUtils.readB(app, A_AboutDemo.editorEnabledKey, false));
        assertEquals(1L, AppUtils.readL(app, A_StationSVG.svgModeKey, 0));
        assertNull(nextStarted());
    }

    @Test
    public void otherMapsScreenSwitchesTheSchemaAndTheNextStartKeepsIt() {
        // Follows the menu to A_Settings, then to A_AltMaps. Choosing schema 1 there finishes
        // A_AltMaps and changes the schema of the still-running A_Main.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_0));
        Intent settingsIntent = nextStarted();
        A_Settings settings = Robolectric.buildActivity(A_Settings.class, settingsIntent).setup().get();
        settings.findViewById(R.id.altMaps).performClick();
        Intent altIntent = shadowOf(settings).getNextStartedActivity();
        A_AltMaps alt = Robolectric.buildActivity(A_AltMaps.class, altIntent).setup().get();
        alt.findViewById(R.id.nav_schema1).performClick();
        assertTrue(alt.isFinishing());
        assertEquals(R.id.nav_schema1, main.currentSchemaId);
        assertEquals("map_btn_official", ClickerMap.loadedName);

        // After a full destroy and a new start the schema stays 1, so the choice is stored rather
        // than held only in the old instance.
        controller.pause().stop().destroy();
        start();
        assertEquals(R.id.nav_schema1, main.currentSchemaId);
    }

    @Test
    public void landscapeLimitsTheDropDownAndPortraitRestoresIt() {
        int before = main.searchInput.getDropDownHeight();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // Landscape caps the drop-down at 60 dp in pixels; at density 2 that is Math.round(120.0)
        // = 120.
        assertEquals(Math.round(60 * main.getResources().getDisplayMetrics().density), main.searchInput.getDropDownHeight());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        // Going back to portrait restores the height read before the change.
        assertEquals(before, main.searchInput.getDropDownHeight());
    }

    /** The options-menu item that opens A_Route appears after the "route" command. */
    @Test
    public void routeMenuItemAppearsAfterTheRouteCommandAndOpensTheRouteScreen() {
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.action_bar)).getMenu();
        assertFalse(menu.findItem(R.id.menu_route).isVisible());
        main.searchInput.setText("route");
        enter();
        // Advances the looper so work posted by the command has run before the menu is read again.
        idle(100);
        android.view.MenuItem item = menu.findItem(R.id.menu_route);
        assertTrue(item.isVisible());
        main.onOptionsItemSelected(item);
        Intent route = nextStarted();
        assertEquals(A_Route.class.getName(), route.getComponent().getClassName());
        // The route screen gets the map image size, 800 × 600 source pixels.
        assertEquals(800, route.getIntExtra("img_w", -1));
        assertEquals(600, route.getIntExtra("img_h", -1));

        A_Route routeScreen = Robolectric.buildActivity(A_Route.class, route).setup().get();
        android.widget.RelativeLayout cont = routeScreen.findViewById(R.id.imgSchema);
        int markers = 0;
        // A TreeMap sorts the colour keys, so the map's text form is the same on every run.
        java.util.Map<String, Integer> bars = new java.util.TreeMap<>();
        // ImageViews with a drawable count as station markers. The others are link bars told apart
        // by their ColorDrawable background colour, so a bar with another background type throws
        // here.
        for (int i = 0; i < cont.getChildCount(); i++) {
            if (!(cont.getChildAt(i) instanceof android.widget.ImageView)) continue;
            android.widget.ImageView v = (android.widget.ImageView) cont.getChildAt(i);
            if (v.getDrawable() != null) markers++;
            else bars.merge(Integer.toHexString(((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor()), 1, Integer::sum);
        }
        assertEquals(8, markers);
        // lines 1 (red), 2 (green): two links each; line 3 (blue): one; the transfer (gray) bends at one point
        assertEquals("{ff00963c=2, ff1e50c8=1, ff888888=2, ffdc1e28=2}", bars.toString());
    }
}

/*
 * Exercises the data update path. A toolbar click on A_Main queues UpdateDataIntentService; the
 * test builds that service from the queued intent and runs handleIntent synchronously. It then
 * checks the database rows, downloaded files, preferences, toasts and broadcasts the update left
 * behind. The time extra of each request comes from preferences, so a second manual update sends
 * the timestamp the first one stored. Network state is varied through the ConnectivityManager
 * shadow and JVM proxy properties. The automatic-update and first-run news tests only start
 * A_Main.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Database.StationInfoDao;
import com.dalsanor.railonmap.Service.UpdateDataIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The data update from A_Main through UpdateDataIntentService and the stand-in
 * stubs/dataserver (transit-api.example), and the first-run check. Needs the stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the first-run task's background part runs inline; its result is posted to the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private A_Main startMain() {
        // An explicit launcher intent naming A_Main, built without asking the package manager.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, A_Main.class.getName());
        A_Main main = Robolectric.buildActivity(A_Main.class, launch).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The next started service of that class (earlier ones of other classes are skipped). */
    private static Intent nextStarted(Class<?> service) {
        Intent i;
        // getNextStartedService removes each intent it returns, so intents of other classes
        // skipped here are used up. The loop returns null once the queue is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Clicks the toolbar's update item and runs the update service that the click started. */
    static Intent manualUpdate(A_Main main) {
        // The menu click only queues a start intent; Robolectric does not run the service on its
        // own.
        shadowOf(main).clickMenuItem(R.id.update);
        Intent started = nextStarted(UpdateDataIntentService.class);
        assertNotNull(started);
        // create then handleIntent runs the service's work on the test thread. Downloads and
        // database writes are therefore finished when this returns.
        Robolectric.buildIntentService(UpdateDataIntentService.class, started).create().handleIntent();
        // Runs what the service posted to the main thread, such as the toast read by the callers.
        shadowOf(getMainLooper()).idle();
        return started;
    }

    private int updateDoneBroadcasts() {
        int n = 0;
        // Counts every broadcast of the done action sent during the test, which shows whether the
        // end was reported more than once.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.dalsanor.railonmap.UPDATE_DONE".equals(i.getAction())) n++;
        }
        return n;
    }

    @Test
    public void manualUpdateBringsNewRowsAndFilesThenFindsNothing() {
        A_Main main = startMain();
        // Before any update, no clickable region covers the source point (750, 150).
        assertNull(ClickerMap.replaceTextAt(A_Main.schemas, 750, 150));

        Intent first = manualUpdate(main);
        // With nothing stored yet, the first request carries the fixed default time.
        assertEquals(1589277600L, first.getLongExtra("time", 0));
        assertEquals(app.getString(R.string.update_finished), ShadowToast.getTextOfLatestToast());
        StationInfoDao dao = AppUtils.getDatabase().getStationInfoDao();
        StationInfo south = dao.load(4L);
        assertEquals("0103", south.getSchemeId());
        assertEquals("Новый выход к вокзалу", south.getAuthorComment());
        StationInfo changed = dao.load(3L);
        assertEquals("Лифт у выхода 1", changed.getAuthorComment());
        assertEquals("Театральная (1) вестибюль закрыт", changed.getOfficialCloseInfo());
        // row 1 changed on the server before the default time: not sent
        assertEquals("Выход к парку", dao.load(1L).getAuthorComment());
        long stored = main.getSharedPreferences(app.getString(R.string.pref_metro), Context.MODE_PRIVATE)
                .getLong(app.getString(R.string.metro_update_last_timestamp_request), 0);
        // The stored request time must be later than the default, so the next request asks only
        // for changes after it.
        assertTrue(stored > 1589277600L);

        // station images are downloaded where the viewer and KMZ export read them
        for (MapData.MapEntry e : A_Main.schemas) {
            // e.id is the assertion message, so a failure names the entry whose image is missing
            // or empty.
            assertTrue(e.id, new File(FileStore.getRootDir(app), "img_" + e.id + ".jpg").length() > 0);
        }

        // the downloaded stations and clicker files are read: a new station on the map and list
        ClickerMap.ClickerRegion tapped = ClickerMap.replaceTextAt(A_Main.schemas, 750, 150);
        assertEquals("0303", tapped.key);
        boolean listed = false;
        for (MapData.MapEntry e : A_Main.schemas) listed |= e.title.equals("Парковая");
        assertTrue(listed);

        // the station screen shows the new comment row
        Intent station = new Intent(app, A_StationSVG.class)
                .putExtra("title", "Южная").putExtra("img_id", "0103").putExtra("st_id", "0103");
        A_StationSVG svg = Robolectric.buildActivity(A_StationSVG.class, station).setup().get();
        assertEquals("Новый выход к вокзалу", ((TextView) svg.findViewById(R.id.svg_info_comment)).getText().toString());

        Intent second = manualUpdate(main);
        // The second request sends exactly the time the first one stored. The server has nothing
        // newer, so the not-found toast follows.
        assertEquals(stored, second.getLongExtra("time", 0));
        assertEquals(app.getString(R.string.updates_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreachableServerReportsFailureOnce() {
        A_Main main = startMain();
        // every plain-HTTP request of the JVM goes through a proxy port where nothing listens,
        // as when the stand-in is stopped
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            manualUpdate(main);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // A failed connection gives the same toast as an empty update, sends exactly one done
        // broadcast, and stores no request time (0).
        assertEquals(app.getString(R.string.updates_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(1, updateDoneBroadcasts());
        assertEquals(0, main.getSharedPreferences(app.getString(R.string.pref_metro), Context.MODE_PRIVATE)
                .getLong(app.getString(R.string.metro_update_last_timestamp_request), 0));
    }

    @Test
    public void manualUpdateWithoutNetworkSaysSo() {
        A_Main main = startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline: the click shows a toast and queues no service.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.update);
        assertEquals(app.getString(R.string.update_msg_error_network2), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(UpdateDataIntentService.class));
    }

    @Test
    public void automaticUpdateFollowsTheMode() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        startMain(); // mode 2000 (default) on a mobile network: no update
        assertNull(nextStarted(UpdateDataIntentService.class));

        // A connected Wi-Fi network makes the next start queue the service on its own, marked by
        // the isAutoUpdate extra.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startMain();
        assertTrue(nextStarted(UpdateDataIntentService.class).getBooleanExtra("isAutoUpdate", false));
    }

    @Test
    public void firstStartShowsTheNewsOnce() {
        startMain();
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        // The news text is the joined lines of the bundled file named by these two parts.
        assertEquals(FileStore.readLinesJoined(app, new String[]{"new_functions", "txt"}),
                shadowOf(news).getMessage().toString());
        news.dismiss();
        // After the reset, getLatestAlertDialog is null unless a new dialog is shown, so the
        // second start is seen to show none.
        ShadowAlertDialog.reset();

        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

/*
 * Tests the official-closures feature from start to finish. `updateFromMain` launches A_Main,
 * clicks its update item and picks the closures-service intent out of every service the app
 * started. The first test runs that service, then checks the station table, the report dialog in
 * A_Options and the closed notice in A_StationSVG. Both tests depend on the once-a-day and
 * use-official rules, which decide whether A_Main starts the service at all.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.dalsanor.railonmap.Database.StationInfo;
import com.dalsanor.railonmap.Service.LoadFromSiteIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Official closures from the page served by stubs/dataserver (closures.example), loaded
 * from A_Main's update. Needs the stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialClosuresTest {
    /**
     * Expected closure lines exactly as the service stores them. The tests compare whole strings,
     * so any change in how rows are trimmed or rewritten must be matched here.
     */
    private static final String NORTH = "эскалатор Северная [12] (3) закрыт до 01.06";
    private static final String SQUARE = "Площадь Мира (2) вестибюль закрыт до 15.07";
    private static final String EAST = "Восточная выход 1 закрыт";
    private static final String RIVER = "Речной вокзал вестибюль 2 закрыт до 20.08";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs AsyncTask work inline on the calling thread, so database and loading work started
        // by activities has finished before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Starts A_Main, clicks update and returns the closures-service intent it started, if any. */
    private Intent updateFromMain() {
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
        // Drains work posted during activity setup before the update menu item is clicked.
        shadowOf(getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.update);
        Intent i;
        // Scans every started service rather than only the first, since A_Main may start others.
        // Each call consumes the queue, so a later call sees only services started after it.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (LoadFromSiteIntentService.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void updateFillsOfficialTextOnceADay() {
        Intent load = updateFromMain();
        // Runs the service synchronously in this thread with the intent A_Main built. If
        // `updateFromMain` found no such intent, this line receives null.
        Robolectric.buildIntentService(LoadFromSiteIntentService.class, load).create().handleIntent();

        // stored: the page rows of the known stations, 0203 and 0301 in the seed's rows without text
        // (not the unknown station); the seed's old text of Театральная is cleared
        StringBuilder stored = new StringBuilder();
        // Rows are appended in `loadAll` order and only when they hold a text, so the expected
        // string also fixes the order the DAO returns and excludes cleared rows.
        for (StationInfo s : AppUtils.getDatabase().getStationInfoDao().loadAll()) {
            if (s.getOfficialCloseInfo() != null) stored.append(s.getSchemeId()).append('=').append(s.getOfficialCloseInfo()).append('\n');
        }
        assertEquals("0101=" + NORTH + "\nt01=" + SQUARE + "\n0203=" + EAST + "\n0301=" + RIVER + "\n", stored.toString());

        A_Options options = Robolectric.buildActivity(A_Options.class).setup().get();
        options.findViewById(R.id.btn_cloud_report_official).performClick();
        // The report lists each stored text followed by a blank line, in the same order as the
        // table rows.
        assertEquals(NORTH + "\n\n" + SQUARE + "\n\n" + EAST + "\n\n" + RIVER + "\n\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Intent station = new Intent(app, A_StationSVG.class)
                .putExtra("title", "Северная").putExtra("img_id", "0101").putExtra("st_id", "0101");
        A_StationSVG svg = Robolectric.buildActivity(A_StationSVG.class, station).setup().get();
        assertEquals("Закрыто по данным сайта метро: " + NORTH,
                ((TextView) svg.findViewById(R.id.svg_info_closed)).getText().toString());

        assertNull(updateFromMain()); // same day: not loaded again
    }

    @Test
    public void useOfficialOffLoadsNothing() {
        A_Options options = Robolectric.buildActivity(A_Options.class).setup().get();
        options.findViewById(R.id.check_use_official).performClick(); // on by default: now off
        // Only the closures service is looked for; any other services A_Main starts are consumed
        // and ignored.
        assertNull(updateFromMain());
    }
}

/*
 * Launches A_Main from the package's launcher intent under Robolectric and checks the state it
 * loaded. The checks cover the action bar title, the selected schema, the map image's source
 * width, the counts of map entries and clickable regions, one station's fields, and the search
 * adapter type.
 */
package com.dalsanor.railonmap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The launcher intent starts A_Main with the default schema and the stations of the raw data. */
@RunWith(RobolectricTestRunner.class)
public class AMainTest {

    @Test
    public void launcherIntentOpensMapWithSchemaAndStations() {
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTask background work runs on the test thread. Its results are posted to the main
        // looper, which the idle below drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher entry resolves to A_Main, so the test starts what the
        // home screen starts.
        assertEquals(A_Main.class.getName(), launch.getComponent().getClassName());
        A_Main main = Robolectric.buildActivity(A_Main.class, launch).setup().get();
        shadowOf(getMainLooper()).idle();

        assertEquals("Rail on Map", main.getSupportActionBar().getTitle());
        assertEquals(R.id.nav_schema0, main.currentSchemaId);
        assertEquals(800, main.schemaView.getSWidth());
        assertEquals(8, ClickerMap.rects.length);
        assertEquals(8, A_Main.schemas.length);
        // Looks the station up by its scheme code in the static entry array that the launch
        // filled.
        MapData.MapEntry central = MapData.findByCode(A_Main.schemas, "0102");
        assertEquals("Центральная", central.title);
        assertEquals("Tsentralnaya", central.note);
        assertEquals("t01", central.id);
        assertTrue(main.searchInput.getAdapter() instanceof CustomAutoCompleteTextView.StationAdapter);
    }
}

/*
 * Follows the Settings row to the 3D station list A_Stations and checks the list built from the
 * bundled station archives and what a tap on a row starts. The click in A_Settings is caught as a
 * recorded intent, which then builds A_Stations. The recycler is laid out by hand so its rows
 * exist, and clicking the first row must start A_Station3D with both the image id and the station
 * id.
 */
package com.dalsanor.railonmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanor.railonmap.draw3d.A_Station3D;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 3D-station list A_Stations, opened from the Settings row "3D stations". */
@RunWith(RobolectricTestRunner.class)
public class StationListTest {

    @Test
    public void listsBundled3dStationsAndOpensOne() {
        A_Settings settings = Robolectric.buildActivity(A_Settings.class).setup().get();
        settings.findViewById(R.id.stantion3D).performClick();
        // Robolectric records started activities instead of launching them, so the intent is taken
        // from the shadow and used to build the next screen.
        Intent open = shadowOf(settings).getNextStartedActivity();
        A_Stations list = Robolectric.buildActivity(A_Stations.class, open).setup().visible().get();

        // assets/stations_3d holds jst_0101 and jst_t01 (t01 = 0102 and 0202); no language option -> Russian titles
        RecyclerView recycler = list.findViewById(R.id.recycler);
        // Robolectric does not lay views out on its own. Measuring and laying out at 480 x 800
        // makes the RecyclerView create its row views, so getChildAt(0) is not null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(3, recycler.getAdapter().getItemCount());
        TextView first = recycler.getChildAt(0).findViewById(R.id.stationTitle);
        assertEquals("Площадь Мира", first.getText().toString());
        // The first row is station 0202, whose scene lives in archive t01, so the started intent
        // carries img_id t01 and st_id 0202.
        recycler.getChildAt(0).performClick();
        Intent open3d = shadowOf(list).getNextStartedActivity();
        assertEquals(A_Station3D.class.getName(), open3d.getComponent().getClassName());
        assertEquals("t01", open3d.getStringExtra("img_id"));
        assertEquals("0202", open3d.getStringExtra("st_id"));
    }
}

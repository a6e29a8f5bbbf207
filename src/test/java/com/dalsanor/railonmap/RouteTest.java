package com.dalsanor.railonmap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

/** Issue 13: A_Route draws the station regions of A_Main's map and the route_time links. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Test
    public void drawsMarkersAndLinkBars() {
        A_Main main = Robolectric.buildActivity(A_Main.class).setup().get();
        Intent open = new Intent(main, A_Route.class).putExtra("img_w", 800).putExtra("img_h", 600);
        A_Route route = Robolectric.buildActivity(A_Route.class, open).setup().get();

        RelativeLayout cont = route.findViewById(R.id.imgSchema);
        assertEquals(800, cont.getLayoutParams().width);
        int markers = 0;
        Map<String, Integer> bars = new TreeMap<>();
        for (int i = 0; i < cont.getChildCount(); i++) {
            View v = cont.getChildAt(i);
            if (!(v instanceof ImageView)) continue;
            if (((ImageView) v).getDrawable() != null) markers++;
            else bars.merge(Integer.toHexString(((ColorDrawable) v.getBackground()).getColor()), 1, Integer::sum);
        }
        assertEquals(8, markers);
        // lines 1 (red), 2 (green): two links each; line 3 (blue): one; the transfer (gray) bends at one point
        assertEquals("{ff00963c=2, ff1e50c8=1, ff888888=2, ffdc1e28=2}", bars.toString());
    }
}

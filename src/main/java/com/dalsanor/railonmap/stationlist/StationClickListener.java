/*
 * Opens the A_Station3D screen for the station at a fixed list position when a row is tapped. The
 * intent carries that entry's id, code and title, plus the saved orientation when the adapter
 * reports a lock.
 */
package com.dalsanor.railonmap.stationlist;

import android.content.Intent;
import android.view.View;

import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.ScreenKeys;
import com.dalsanor.railonmap.draw3d.A_Station3D;

class StationClickListener implements View.OnClickListener {

    final StationAdapter adapter;
    /**
     * Captured at bind time, so the entry is read from the adapter's list again at click time.
     */
    final int position;

    StationClickListener(StationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intentStation = new Intent(adapter.context, A_Station3D.class);
        // The orientation extra is added only when a lock is stored, so otherwise the screen gets
        // no extra.
        if (adapter.needsOrientation()) {
            intentStation.putExtra(
                    "orientation",
                    (int) AppUtils.readL(
                            adapter.context,
                            ScreenKeys.PREF_LOCK_ORIENTATION,
                            ScreenKeys.UNSPECIFIED_ORIENTATION
                    )
            );
        }
        intentStation.putExtra("img_id", adapter.stations.get(position).id);
        intentStation.putExtra("st_id", adapter.stations.get(position).code);
        intentStation.putExtra("title", adapter.stations.get(position).title);
        adapter.context.startActivity(intentStation);
    }
}

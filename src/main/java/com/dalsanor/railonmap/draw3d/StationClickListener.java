package com.dalsanor.railonmap.draw3d;

import android.content.Intent;
import android.view.View;

// 駅名クリック
class StationClickListener implements View.OnClickListener {
    final A_AboutDemo activity;
    final String title, stationId;
    public StationClickListener(A_AboutDemo argument, String stid, String t) {
        this.activity = argument;
        this.stationId = stid;
        this.title = t;
    }

    /**
     * Sends only st_id and title. A_Station3D then reads imageId as null and fromMap2D as false.
     */
    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), A_Station3D.class);
            intent.putExtra("st_id", stationId);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (Exception e) {};
    }
}

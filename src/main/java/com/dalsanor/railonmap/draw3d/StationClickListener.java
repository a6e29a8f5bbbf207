package com.dalsanor.railonmap.draw3d;

import android.content.Intent;
import android.view.View;

// 駅名クリック
class StationClickListener implements View.OnClickListener {
    final A_AboutDemo activity;
    final String title, stationId;
    public StationClickListener(A_AboutDemo activity, String stationId, String title) {
        this.activity = activity;
        this.stationId = stationId;
        this.title = title;
    }

    /**
     * The listed station ids are the zip ids, so the same id goes as st_id and img_id.
     */
    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity.getApplicationContext(), A_Station3D.class);
            intent.putExtra("st_id", stationId);
            intent.putExtra("img_id", stationId);
            intent.putExtra("title", title);
            activity.startActivity(intent);
        } catch (Exception e) {};
    }
}

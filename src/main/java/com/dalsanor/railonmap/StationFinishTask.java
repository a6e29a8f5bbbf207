/*
 * Timer task that closes A_StationJPG when it fires; exceptions from finish() are swallowed. It
 * runs on the Timer's thread.
 */
package com.dalsanor.railonmap;

import java.util.TimerTask;

class StationFinishTask extends TimerTask {
    final A_StationJPG activity;

    StationFinishTask(A_StationJPG aStationJPG) {
        this.activity = aStationJPG;
    }

    @Override
    public void run() {
        try {
            this.activity.finish();
        } catch (Exception e) {
        }
    }
}

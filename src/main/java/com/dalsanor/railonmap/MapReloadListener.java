/*
 * Forwards each click to A_DummyMap.reloadMap, passing the options activity that the constructor
 * received as activity.
 */
package com.dalsanor.railonmap;

import android.view.View;

class MapReloadListener implements View.OnClickListener {
    final A_Options context; final A_Options activity;
    MapReloadListener (A_Options _context, A_Options _activity) {
      context = _context; activity = _activity;
    }
    public void onClick(View v) {
        A_DummyMap.reloadMap(activity);
    }
}

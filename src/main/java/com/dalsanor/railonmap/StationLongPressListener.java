/*
 * Turns a long press on the station image into a map location. The touch point becomes source
 * image pixels, then fractional tile coordinates relative to the activity's mapXY origin, then
 * geographic coordinates from AppUtils.tileToLatLon. The location is opened with a geo:
 * ACTION_VIEW intent after a help toast. Nothing happens until the image view is ready and
 * mapXY[0] is positive, and any failure is only logged.
 */
package com.dalsanor.railonmap;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.regex.Pattern;

class StationLongPressListener extends GestureDetector.SimpleOnGestureListener {
    final A_StationJPG activity;

    StationLongPressListener(A_StationJPG aStationJPG) {
        this.activity = aStationJPG;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        try {
            if (this.activity.picView.isReady()) {
                if (this.activity.mapXY[0] > 0) {
                    float tileSize = this.activity.tileSize;
                    Log.w("DalsaNorMetro", "tile_size=[" + tileSize + "]");
                    // viewToSourceCoord undoes the view's zoom and pan, so the point is in image
                    // pixels rather than screen pixels.
                    PointF point = this.activity.picView.viewToSourceCoord(motionEvent.getX(), motionEvent.getY());
                    // Adding the pixel offset divided by tileSize to the tile origin gives a
                    // fractional tile; for example, mapXY[0]=100, point.x=128 and tileSize=256
                    // give an x tile of 100.5. The 17 here matches the z=17 in the geo URI below.
                    float[] lonLat = AppUtils.tileToLatLon(this.activity.mapXY[0] + (point.x / tileSize), this.activity.mapXY[1] + (point.y / tileSize), 17);
                    Log.w("DalsaNorMetro", "xy screen:[" + point.x + "/" + point.y + "] tile:" + "[" + this.activity.mapXY[0] + "/" + this.activity.mapXY[1] + "] gps:" + "[" + lonLat[0] + "/" + lonLat[1] + "]");
                    Log.w("DalsaNorMetro", "gps:[" + this.activity.mapXY[0] + "/" + this.activity.mapXY[1] + "]");
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.aimage_msg_map_help), Toast.LENGTH_SHORT).show();
                    // Coordinates as "lat,lon" with a dot as decimal separator
                    String coords = (lonLat[1] + "_" + lonLat[0]).replaceAll(Pattern.quote(","), ".").replaceAll(Pattern.quote("_"), ",");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The same coordinates serve as both the map center and the query, so the map
                    // app both centers on the point and marks it.
                    intent.setData(Uri.parse("geo:" + coords + "?z=17&q=" + coords));
                    this.activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            Log.w("DalsaNorMetro", "open_map:" + e.toString());
        }
    }
}

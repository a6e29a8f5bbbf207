/*
 * Builds the intents that hand a point to an outside map app and reports which app would take
 * them. defaultViewer asks the package manager which app answers a sample geo intent.
 * getCurrentMapName and reloadMap both build on that answer. showOnMap starts either a geo intent
 * or a web maps link and reports a failed start in a toast.
 */
package com.dalsanor.railonmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The outside map viewer: the app that opens "geo:" points. Options shows which app that is and
 * can open its system details page, where its "open by default" choice is cleared; the station
 * screen shows a station's point in it (or in Google Maps when that option is on).
 */
public class A_DummyMap {

    static Intent geoIntent(float lon, float lat) {
        // Latitude comes first in both the point and the query, although the method takes
        // longitude first. For lon 37.6 and lat 55.7 the link reads geo:55.7,37.6?q=55.7,37.6.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lon + "?q=" + lat + "," + lon));
    }

    /** The default app for geo: points, or null when none or only the chooser answers. */
    static ResolveInfo defaultViewer(Context context) {
        // The point 0,0 is only a sample, used to learn which app would answer any geo link.
        ResolveInfo info = context.getPackageManager().resolveActivity(geoIntent(0, 0), PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) return null;
        return info;
    }

    public static String getCurrentMapName(Context context) {
        ResolveInfo info = defaultViewer(context);
        if (info == null) return context.getString(R.string.aoptions_map_viewer_none);
        return info.loadLabel(context.getPackageManager()).toString();
    }

    public static void reloadMap(Activity activity) {
        ResolveInfo info = defaultViewer(activity);
        if (info == null) {
            Toast.makeText(activity, R.string.aoptions_map_viewer_none, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(A_Options.appDetailsIntent(activity, info.activityInfo.packageName));
    }

    public static void showOnMap(AppCompatActivity activity, float lon, float lat, boolean useGoogle) {
        Intent intent = useGoogle
                ? new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?q=" + lat + "," + lon))
                : geoIntent(lon, lat);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // The exception text is appended to the error string, so the toast shows why the start
            // failed, for example when no installed app handles the intent.
            Toast.makeText(activity, activity.getString(R.string.universal_msg_error) + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
}

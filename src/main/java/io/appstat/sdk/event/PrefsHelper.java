/*
 * Stores one-way boolean flags in the private "APPSTATIO" preferences file: a flag reads false
 * until setFlag marks it true.
 */
package io.appstat.sdk.event;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {

    public static boolean getFlag(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("APPSTATIO", Context.MODE_PRIVATE);
        return preferences.getBoolean(name, false);
    }

    public static void setFlag(Context context, String name) {
        SharedPreferences preferences = context.getSharedPreferences("APPSTATIO", Context.MODE_PRIVATE);
        // apply() writes asynchronously, so a getFlag right after still sees true through the
        // shared in-memory preferences.
        preferences.edit().putBoolean(name, true).apply();
    }
}

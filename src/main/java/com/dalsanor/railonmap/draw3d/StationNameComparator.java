/*
 * Orders station names by String.compareTo, that is, by UTF-16 code units; a comparison that
 * throws, such as one with a null name, is logged and counted as equal.
 */
package com.dalsanor.railonmap.draw3d;

import android.util.Log;

import java.util.Comparator;

final class StationNameComparator implements Comparator<String> {
    @Override
    public int compare(String s1, String s2) {
        try {
            return s1.compareTo(s2);
        } catch (Exception e) {
            Log.w("DalsaNorMetro", "sort: " + e.toString());
        }
        return 0;
    }
}

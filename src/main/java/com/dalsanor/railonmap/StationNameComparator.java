package com.dalsanor.railonmap;

import java.util.Comparator;

class StationNameComparator implements Comparator<MapData.MapEntry> {
    final A_Stations activity;

    StationNameComparator(A_Stations aStations) {
        this.activity = aStations;
    }

    @Override
    public int compare(MapData.MapEntry mapEntry, MapData.MapEntry mapEntry2) {
        // Compares titles or notes depending on isRussianLocale at call time; a null key throws
        // NullPointerException.
        return (this.activity.isRussianLocale ? mapEntry.title : mapEntry.note).compareTo(this.activity.isRussianLocale ? mapEntry2.title : mapEntry2.note);
    }
}

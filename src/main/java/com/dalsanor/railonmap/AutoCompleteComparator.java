/*
 * Orders station entries alphabetically by title for the autocomplete filter; compare looks only
 * at the two titles.
 */
package com.dalsanor.railonmap;

import java.util.Comparator;

class AutoCompleteComparator implements Comparator<MapData.MapEntry> {
    final CustomAutoCompleteTextView.StationFilter filter;

    AutoCompleteComparator(CustomAutoCompleteTextView.StationFilter stationFilter) {
        this.filter = stationFilter;
    }

    @Override
    public int compare(MapData.MapEntry mapEntry, MapData.MapEntry mapEntry2) {
        try {
            return mapEntry.title.compareTo(mapEntry2.title);
        } catch (Exception e) {
            return 0;
        }
    }
}

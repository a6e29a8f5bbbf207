package com.dalsanor.railonmap;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView
{
    public CustomAutoCompleteTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public static String  normalize(String from, boolean trim)
    {
        String  to;
        to = from.toLowerCase()
            .replaceAll(Pattern.quote("\u0451"), "\u0435");
        if (trim) {
            to = to.trim();
        }
        return to;
    }

    /**
     * Keeps titles whose normalized form contains the normalized query. Each call fills a new
     * filteredList, and results.values refers to it, so the next call leaves published results alone.
     */
    static class StationFilter extends Filter {

        StationAdapter adapter;
        /**
         * The adapter's doubled pool, searched in full on each call.
         */
        List<MapData.MapEntry> originalList;
        List<MapData.MapEntry> filteredList;

        public StationFilter(StationAdapter adapter, List<MapData.MapEntry> originalList) {
            super();
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<MapData.MapEntry>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            filteredList = new ArrayList<MapData.MapEntry>();
            final FilterResults results = new FilterResults();

            // An empty query keeps every entry here, yet publishResults adds rows only for a
            // non-empty constraint, so the dropdown then shows nothing.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                String filterPattern = normalize(constraint.toString(), true);
                // Updated only for non-empty queries, so after the field is cleared getView still
                // highlights with the previous query.
                lastQuery = filterPattern;
                for (final MapData.MapEntry mw : originalList) {
                    // Matching is a substring test on the title only; for example, query 'ar'
                    // keeps both 'Park' and 'Arch'.
                    if (normalize(mw.title, true).contains(filterPattern)) {
                        filteredList.add(mw);
                    }
                }
            }

            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        /**
         * Sorts the matches with AutoCompleteComparator, then regroups them, and each group keeps
         * that sorted order. Titles that start with the query come before titles that merely
         * contain it, so query 'ar' shows 'Arch' before 'Park'. Any exception clears the rows, so
         * a partial list is never shown, and the adapter is notified in every case.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            adapter.shownItems.clear();
            if (constraint != null) {
                try {
                    if (constraint.length() != 0) {
                        // Both casts hold because performFiltering always puts an ArrayList of
                        // entries in results.values.
                        MapData.MapEntry[] matches = new MapData.MapEntry[((ArrayList) results.values).toArray().length];
                        for (int j = 0; j < matches.length; j++) {
                            matches[j] = (MapData.MapEntry)((ArrayList) results.values).toArray()[j];
                        }
                        Arrays.sort(matches,
                                new AutoCompleteComparator(this));
                        String constraint_string = normalize(constraint.toString(), true);
                        ArrayList<MapData.MapEntry> ordered = new ArrayList<MapData.MapEntry>();
                        // with "\u0451" typed, titles containing it come first; prefix matches lead each group
                        if (constraint.toString().toLowerCase().contains("\u0451")) {
                            for (int i = 0; i < matches.length; i++) {
                                if (normalize(matches[i].title, true)
                                        .startsWith(constraint_string)
                                        && matches[i].title
                                        .toLowerCase().contains("\u0451")) {
                                    ordered.add(matches[i]);
                                }
                            }
                            for (int i = 0; i < matches.length; i++) {
                                if (!normalize(matches[i].title, true)
                                        .startsWith(constraint_string)
                                        && matches[i].title
                                        .toLowerCase().contains("\u0451")) {
                                    ordered.add(matches[i]);
                                }
                            }
                            for (int i = 0; i < matches.length; i++)
                                if (normalize(matches[i].title, true)
                                        .startsWith(constraint_string)
                                        && !matches[i].title.toLowerCase()
                                        .contains("\u0451")) {
                                    ordered.add(matches[i]);
                                }
                            for (int i = 0; i < matches.length; i++) {
                                if (!normalize(matches[i].title, true)
                                        .startsWith(constraint_string)
                                        && !matches[i].title.toLowerCase()
                                        .contains("\u0451")) {
                                    ordered.add(matches[i]);
                                }
                            }
                        } else {
                            for (int i = 0; i < matches.length; i++) {
                                if (normalize(matches[i].title, true)
                                        .startsWith(constraint_string)) {
                                    ordered.add(matches[i]);
                                }
                            }
                            for (int i = 0; i < matches.length; i++) {
                                if (!normalize(matches[i].title, true)
                                        .startsWith(constraint_string)) {
                                    ordered.add(matches[i]);
                                }
                            }
                        }
                        adapter.shownItems.addAll(ordered);
                    }
                }
                catch (Exception e) {
                    adapter.shownItems.clear();
                }
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * The text a picked row puts into the field: the station title.
         */
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((MapData.MapEntry) resultValue).title;
        }
    }

    /**
     * Normalized, trimmed text of the latest non-empty query. It is static, so every filter and
     * adapter shares it.
     */
    private static String lastQuery;
    /**
     * Hands the given list to ArrayAdapter, but count, items and views all come from shownItems,
     * which starts empty and is filled only by StationFilter.publishResults.
     */
    public static class StationAdapter extends ArrayAdapter<MapData.MapEntry>
    {
        private List<MapData.MapEntry> shownItems;
        private final List<MapData.MapEntry> allItems;

        public StationAdapter(Context context, List<MapData.MapEntry> filteredSet)
        {
            super(context, 0, filteredSet);
            shownItems = new ArrayList<MapData.MapEntry>();
            // The pool holds each entry followed by a copy built from its code, id, note, color
            // and position, with note set again afterward; 3 stations give 6 pool entries.
            List<MapData.MapEntry> wide = new ArrayList<MapData.MapEntry>();
            for (MapData.MapEntry ad: filteredSet) {
                wide.add(ad);
                MapData.MapEntry newNote = new MapData.MapEntry
                    (ad.code, ad.id, ad.note, ad.color, ad.posX, ad.posY);
                newNote.note = ad.note;
                wide.add(newNote);
            }
            allItems = wide;
        }

        /**
         * Top shown row, or null when the list is empty, because the out-of-range error is caught.
         */
        public MapData.MapEntry getFirstItem() {
            MapData.MapEntry result = null;
            try {
                result = shownItems.get(0);
            }
            catch (Exception e) {

            }
            return result;
        }

        /**
         * Shown row i, or null when i is out of range.
         */
        public MapData.MapEntry getItemAt(int i) {
            MapData.MapEntry result = null;
            try {
                result = shownItems.get(i);
            }
            catch (Exception e) {

            }
            return result;
        }

        @Override
        public int getCount() {
            return shownItems.size();
        }

        /**
         * The shown (filtered) row, as getCount and getView count them.
         */
        @Override
        public MapData.MapEntry getItem(int i) {
            return shownItems.get(i);
        }

        @Override
        public Filter getFilter() {
            // Returns a new filter on each call, each searching the whole pool; filters share
            // state only through lastQuery.
            return new StationFilter(this, allItems);
        }

        /**
         * Inflates a fresh row on every call without reusing view, tints the dot with the entry's
         * color, and rebuilds the title with a mark after each matched character.
         */
        @Override
        public android.view.View getView(int i, android.view.View view, android.view.ViewGroup parent)
        {
            View result = null;
            MapData.MapEntry item = shownItems.get(i);
            LayoutInflater inflater = LayoutInflater.from(this.getContext());
            {
                result = inflater.inflate(R.layout.station_drop_down_item,
                        parent, false);
                TextView tView = (AppCompatTextView) result.findViewById(R.id.stationTitle);
                {
                    try {
                        ImageView pointImage = result.findViewById(R.id.stationPoint);
                        ImageViewCompat.setImageTintList(
                                pointImage,
                                ColorStateList.valueOf(item.color));
                    }
                    catch (Exception ignored) {
                    }
                }
                String tString = item.title;
                try {
                    if ((lastQuery != null) && (lastQuery.length() > 0)) {
                        String titleString = item.title;
                        int titleLength = titleString.length();
                        String lowerString = normalize(item.title, false);
                        // The search runs in the untrimmed normalized title so that start indexes
                        // the raw title. For example, title 'Park' with query 'ar' gives start 1
                        // and builds 'P', then 'a' marked, 'r' marked, then 'k'.
                        int start = lowerString.indexOf(lastQuery);
                        if (start > -1) {
                            tString = item.title.substring(0, start);
                            for (int ci = 0; ci < lastQuery.length(); ci++) {
                                if (start + ci < titleLength) {
                                    tString += item.title.substring(start + ci, start + ci + 1);
                                    tString += "\u0332"; // combining low line underlines the matched character
                                }
                            }
                            // Appends whatever follows the matched span, or nothing when the match
                            // ends the title.
                            if (start + lastQuery.length() < titleLength) {
                                tString += item.title.substring(start + lastQuery.length());
                            }
                        }
                    }
                }
                catch (Exception ignored) {
                }
                tView.setText(tString);
            }
            return result;
        }
    }
}

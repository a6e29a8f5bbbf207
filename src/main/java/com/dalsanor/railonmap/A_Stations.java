/*
 * Lists stations that have 3D data. loadStations keeps each schema from MapData.loadLines whose
 * code or id equals an id from A_AboutDemo.listStations. sortStations then orders a copy with
 * StationNameComparator for the RecyclerView adapter. attachBaseContext runs before onCreate, so
 * isRussianLocale is already set when the adapter receives it.
 */
package com.dalsanor.railonmap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsanor.railonmap.stationlist.StationAdapter;
import com.dalsanor.railonmap.draw3d.A_AboutDemo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class A_Stations extends AppCompatActivity {

    // список станций для меню
    RecyclerView stationList;
    List<MapData.MapEntry> stations = new ArrayList<>();
    boolean isRussianLocale = false;

    /**
     * Sorts a new list, leaving the stations field in load order.
     */
    private List<MapData.MapEntry> sortStations(List<MapData.MapEntry> stations) {
        List<MapData.MapEntry> stationsCopy = new ArrayList<>(stations);
        Collections.sort(stationsCopy, new StationNameComparator(A_Stations.this));
        return stationsCopy;
    }

    private void setupViews() {
        final TextView titleText = findViewById(R.id.title);
        titleText.setText(R.string.stations_3d);

        View backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new StationsBackListener(this));

        this.loadStations();


        stationList = findViewById(R.id.recycler);
        stationList.setItemViewCacheSize(100);
        List<MapData.MapEntry> sortedStations = sortStations(stations);
        StationAdapter adapter = new StationAdapter(this, sortedStations, isRussianLocale);

        stationList.setLayoutManager(new LinearLayoutManager(this));
        stationList.setAdapter(adapter);
    }

    /**
     * The nested loop adds a schema once per matching id. A schema whose code matches one id and
     * whose id matches another, or an id listed twice, therefore appears more than once.
     */
    private void loadStations() {
        String[] stationIds = A_AboutDemo.listStations(this);

        List<MapData.MapEntry> schemas = Arrays.asList(MapData.loadLines(this, false));

        for (String id : stationIds) {
            for (MapData.MapEntry schema : schemas) {
                if (schema.code.equals(id) || schema.id.equals(id)) {
                    stations.add(schema);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        Context context = null;
        try {
            String language = AppUtils.getOptionLanguage(base);
            // An empty option, meaning no fixed language, counts as Russian here alongside "ru".
            if(language.equals("ru") || language.length() == 0){
                isRussianLocale = true;
            }

            if (language.length() > 0) {
                context = LocaleContextWrapper.wrap(base, language);
                super.attachBaseContext(context);
            } else {
                super.attachBaseContext(base);
            }
        } catch (Exception e) {
            super.attachBaseContext(base);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_stations);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(""); // убирает заголовок из панели

        setupViews();
    }

}

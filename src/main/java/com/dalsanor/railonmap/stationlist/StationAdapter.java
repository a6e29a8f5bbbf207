/*
 * RecyclerView adapter that shows a list of MapEntry stations, each row with a point icon tinted
 * by the entry's colour and either its title or its note depending on the language flag. Each bind
 * attaches a StationClickListener for that row's position. That listener later reads the adapter's
 * context, stations and needsOrientation to open the station screen.
 */
package com.dalsanor.railonmap.stationlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsanor.railonmap.AppUtils;
import com.dalsanor.railonmap.MapData.MapEntry;
import com.dalsanor.railonmap.R;
import com.dalsanor.railonmap.ScreenKeys;

import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

    private final LayoutInflater inflater;
    private OnItemClickListener itemClickListener;
    /**
     * Package-visible along with context so that StationClickListener can read them.
     */
    List<MapEntry> stations;
    private boolean useRussianNames = false;
    Context context;

    public StationAdapter(Context context, List<MapEntry> stations, boolean isRussian) {
        this.inflater = LayoutInflater.from(context);
        this.stations = stations;
        this.useRussianNames = isRussian;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return stations.size();
    }

    @Override
    public void onBindViewHolder(StationViewHolder holder, int position) {
        final MapEntry station = stations.get(position);

        try {
            // Any failure while tinting is ignored, so the row still gets its text.
            ImageViewCompat.setImageTintList(holder.pointView, ColorStateList.valueOf(station.color));
        } catch (Exception ignore) {
        }

        // title is shown when the flag is set and note otherwise.
        if (useRussianNames) {
            holder.titleView.setText(station.title);
        } else {
            holder.titleView.setText(station.note);
        }

        // This replaces the holder's own click listener set in its constructor, so row taps go to
        // StationClickListener for this position.
        holder.itemView.setOnClickListener(new StationClickListener(this, position));
    }

    @Override
    public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.station_recycler_item, parent, false);
        return new StationViewHolder(view);
    }

    /**
     * Reads the stored orientation lock as a long and casts it to int. Any value other than
     * unspecified counts as a lock.
     */
    public boolean needsOrientation() {
        int currentOrientation = (int) AppUtils.readL(context, ScreenKeys.PREF_LOCK_ORIENTATION, ScreenKeys.UNSPECIFIED_ORIENTATION);
        return currentOrientation != ScreenKeys.UNSPECIFIED_ORIENTATION;
    }

    public class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final AppCompatTextView titleView;
        final ImageView pointView;

        StationViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.stationTitle);
            pointView = view.findViewById(R.id.stationPoint);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Forwards the tap with the holder's current adapter position when a listener is set.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}

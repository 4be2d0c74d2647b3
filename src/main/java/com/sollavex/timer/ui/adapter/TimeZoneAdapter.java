/*
 * Shows a list of FestivalTimeZone entries in a LeRecyclerView, one row per zone with its short
 * name, a "name (country)" line and a marker that appears only for daylight zones. RecyclerView's
 * onCreateViewHolder and onBindViewHolder hand off to createItem and bindItem, so both entry
 * points share one inflate and bind path. Each bound row carries its zone as the view tag, and one
 * shared click listener reads that tag back and passes the zone to the OnTimeZoneSelectListener
 * given to the constructor.
 */
package com.sollavex.timer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.view.LeRecyclerView;

import java.util.ArrayList;

public class TimeZoneAdapter extends LeRecyclerView.BaseAdapter {

    private Context context;
    private ArrayList<FestivalTimeZone> zones;
    private OnTimeZoneSelectListener listener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder arriving here comes from onCreateViewHolder, which returns createItem's
        // TimeZoneViewHolder, so the casts here and in bindItem hold.
        bindItem((LeRecyclerView.BaseViewHolder) holder, position);
    }


    @Override
    public LeRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }


    /**
     * The list is held by reference, so later edits to it show up once the adapter is notified; a
     * null list gives zero rows and a null listener makes clicks do nothing.
     */
    public TimeZoneAdapter(Context context, ArrayList<FestivalTimeZone> zones, OnTimeZoneSelectListener listener) {
        this.context = context;
        this.zones = zones;
        this.listener = listener;
    }


    @Override
    public LeRecyclerView.BaseViewHolder createItem(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to RecyclerView.
        return new TimeZoneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_time_zone, parent, false));
    }


    @Override
    public void bindItem(LeRecyclerView.BaseViewHolder itemHolder, int position) {
        TimeZoneViewHolder holder = (TimeZoneViewHolder) itemHolder;
        FestivalTimeZone timeZone = this.zones.get(position);
        holder.utcView.setText(timeZone.shortName);
        // For example, name "Paris" and country "France" give "Paris (France)".
        String city = timeZone.name + " (" + timeZone.country + ")";
        holder.cityView.setText(city);

        holder.utcView.setText(timeZone.shortName);
        // Both branches are needed because a recycled row keeps the visibility from its previous
        // zone; GONE also removes the marker's space.
        if (timeZone.daylight) {
            holder.usingView.setVisibility(View.VISIBLE);

        } else {
            holder.usingView.setVisibility(View.GONE);
        }

        // Rebinding a recycled row replaces the tag, so a click always reports the zone the row
        // shows now.
        holder.itemView.setTag(timeZone);
        holder.itemView.setOnClickListener(clickListener);
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return this.zones == null ? 0 : this.zones.size();
    }


    class TimeZoneViewHolder extends LeRecyclerView.BaseViewHolder {

        public TimeZoneViewHolder(View itemView) {
            super(itemView);
            utcView = (TextView) itemView.findViewById(R.id.item_timezone_utc);
            cityView = (TextView) itemView.findViewById(R.id.item_timezone_city);
            usingView = (TextView) itemView.findViewById(R.id.item_is_ussing);
        }

        public TextView utcView, cityView, usingView;
    }


    /**
     * Shared by every row: which zone was clicked is known only from the clicked view's tag.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Views without a tag or with a tag of another type are ignored, and without a
            // listener the click is dropped.
            if (tag == null) {return;}
            if (tag instanceof FestivalTimeZone) {
                FestivalTimeZone timeZone = (FestivalTimeZone) tag;
                if (listener != null) {
                    listener.onTimeZoneSelected(timeZone);
                }
            }
        }
    };


    public interface OnTimeZoneSelectListener {
        void onTimeZoneSelected(FestivalTimeZone timeZone);
    }
}

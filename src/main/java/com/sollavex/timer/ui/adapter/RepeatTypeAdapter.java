/*
 * Shows each repeat type id as a row, with its text from AdvanceTextMapper and a check view, and
 * reports a tapped id to the OnTypeSelectListener. RecyclerView's calls reach createItem and
 * bindItem. Each bind attaches a TypeClickListener, which writes selectedType, refreshes every row
 * and then calls back. The list is held by reference, so changes the caller makes to it show after
 * the next refresh.
 */
package com.sollavex.timer.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.config.AdvanceTextMapper;
import com.sollavex.timer.view.LeRecyclerView;

import java.util.ArrayList;

/**
 * Single-choice list of repeat type ids. The chosen id is kept in selectedType, and all rows are
 * rebound after a click so only the current choice shows as chosen.
 */
public class RepeatTypeAdapter extends LeRecyclerView.BaseAdapter {

    private Context context;
    /**
     * Starts at 0, the int default, so a row whose type is 0 counts as chosen until
     * setSelectedType is called.
     */
    private int selectedType;
    private ArrayList<Integer> types;
    private OnTypeSelectListener listener;


    /**
     * Delegates to the LeRecyclerView base hooks, so row creation and binding live in createItem
     * and bindItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((LeRecyclerView.BaseViewHolder) holder, position);
    }


    @Override
    public LeRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }


    public RepeatTypeAdapter(Context context, ArrayList<Integer> types, OnTypeSelectListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }


    /**
     * Only stores the value; the caller must refresh the list for rows to show it.
     */
    public void setSelectedType(int type) {this.selectedType = type;}


    @Override
    public LeRecyclerView.BaseViewHolder createItem(ViewGroup parent, int viewType) {
        // The row is inflated against the parent but not attached to it (false), because
        // RecyclerView adds the row itself.
        return new TypeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_remid, parent, false));
    }


    @Override
    public void bindItem(LeRecyclerView.BaseViewHolder itemHolder, int position) {
        TypeViewHolder holder = (TypeViewHolder) itemHolder;
        int type = this.types.get(position);
        // The chosen row's check view is set disabled and every other row's check view enabled, so
        // the layout's state drawables decide how the chosen row looks.
        holder.titleView.setText(AdvanceTextMapper.getRepeatText(type));
        // Rows are compared by type value, not position, so a duplicate id in types would put more
        // than one row in the chosen state.
        holder.checkView.setEnabled(type != selectedType);
        // A fresh listener is made on every bind and holds this holder, so a click reads the
        // holder's current adapter position, not the bound one.
        holder.itemView.setOnClickListener(new TypeClickListener(this, holder));
    }


    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return this.types == null ? 0 : this.types.size();
    }


    class TypeViewHolder extends LeRecyclerView.BaseViewHolder {

        public TypeViewHolder(View itemView) {
            super(itemView);
            // The views are looked up once per holder here, so each bind only sets text and state
            // on views already found.
            titleView = (TextView) itemView.findViewById(R.id.item_type_text);
            checkView = itemView.findViewById(R.id.check_img);
        }

        public TextView titleView;
        public View checkView;
    }


    public interface OnTypeSelectListener {
        void onItemSelectClick(int type);
    }


    /**
     * Static class with explicit references; it reads the adapter's private fields through Java's
     * nested-class access.
     */
    private static class TypeClickListener implements View.OnClickListener {

        private RepeatTypeAdapter adapter;
        private TypeViewHolder holder;

        private TypeClickListener(RepeatTypeAdapter adapter, TypeViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // A null list ignores taps, which matches the empty list that getItemCount reports for
            // it.
            if (adapter.types == null) {return;}
            int position = holder.getAdapterPosition();
            // A tap that comes before the list has laid out its last change has no position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection is stored and the list redrawn before the listener is told, so the
            // listener already sees the new selectedType.
            adapter.setSelectedType(this.adapter.types.get(position));
            adapter.notifyDataSetChanged();
            // types.get(position) is read again here. notifyDataSetChanged only marks the rows for
            // rebinding, and position is a local copy, so this reads the same id that was just
            // stored.
            adapter.listener.onItemSelectClick(this.adapter.types.get(position));
        }
    }
}

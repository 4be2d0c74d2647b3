/*
 * Shows reminder advance types as text rows and keeps one type as the selected one. Each row's
 * text comes from AdvanceTextMapper.getAdvanceText. Its check view is enabled for every type
 * except the selected one. A tap stores the tapped type as selected, redraws all rows and then
 * tells OnItemSelectListener which type was chosen.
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
import com.sollavex.timer.view.LeRecyclerView.BaseViewHolder;

import java.util.ArrayList;

/**
 * 节日提醒类型适配器
 */
public class RemindTypeAdapter extends LeRecyclerView.BaseAdapter {

    private Context context;
    private ArrayList<Integer> types;
    private OnItemSelectListener selectListener;
    /**
     * Holds a type value, not a position, and is 0 until setSelectedType is called, so a 0 entry
     * in the list is treated as selected at first.
     */
    private int selectedType;

    public interface OnItemSelectListener {
        void onItemSelectClick(int type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    class TypeViewHolder extends BaseViewHolder {
        public TextView typeText;
        public View checkImage;

        public TypeViewHolder(View itemView) {
            super(itemView);
            typeText = (TextView) itemView.findViewById(R.id.item_type_text);
            checkImage = itemView.findViewById(R.id.check_img);
        }
    }

    public RemindTypeAdapter(Context context, ArrayList<Integer> types,
                             OnItemSelectListener selectListener) {
        this.context = context;
        this.types = types;
        this.selectListener = selectListener;
    }

    public void setSelectedType(int type) {
        // Only stores the value; rows already on screen keep their state until the adapter is
        // notified.
        this.selectedType = type;
    }

    public int getSelectedType() {
        return this.selectedType;
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        return new TypeViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_type_remid, parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder vh, int position) {
        TypeViewHolder holder = (TypeViewHolder) vh;
        int type = types.get(position).intValue();
        holder.typeText.setText(AdvanceTextMapper.getAdvanceText(type));
        // For example, with types 1, 3 and 7 and 3 selected, only the middle row's check view is
        // disabled.
        holder.checkImage.setEnabled(type != selectedType);
        holder.itemView.setOnClickListener(new TypeClickListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    private static class TypeClickListener implements View.OnClickListener {

        private RemindTypeAdapter adapter;
        private TypeViewHolder holder;

        private TypeClickListener(RemindTypeAdapter adapter, TypeViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.types == null) {
                return;
            }

            int position = holder.getAdapterPosition();
            // A tap that comes before the list has laid out its last change has no position.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Every row is redrawn because both the old and the new selected rows change, and the
            // old row's position is not tracked.
            adapter.setSelectedType(adapter.types.get(position).intValue());
            adapter.notifyDataSetChanged();
            // The listener is called after the adapter state and views are updated, so
            // getSelectedType already returns the new type.
            adapter.selectListener.onItemSelectClick(adapter.types.get(position));
        }
    }

}

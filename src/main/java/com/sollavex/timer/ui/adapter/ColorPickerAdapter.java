/*
 * Shows festival colours as circles and keeps one entry marked as selected. Binding reads each
 * FestivalColor's hex string and selected flag. A tap on a circle clears the first colour whose
 * flag is set, sets the tapped one, asks the list to redraw both rows and then reports the tapped
 * colour to the listener. The selected flags live in the list passed to the constructor, so the
 * caller sees the changes.
 */
package com.sollavex.timer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.FestivalColor;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.view.LeColorCircle;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeRecyclerView.BaseViewHolder;

import java.util.ArrayList;

/**
 * 颜色选择器适配器
 */
public class ColorPickerAdapter extends LeRecyclerView.BaseAdapter {

    private Context context;
    /**
     * Used as passed in and not copied, so selection changes are written into its elements; a null
     * list shows no rows.
     */
    private ArrayList<FestivalColor> colors;
    private ColorSelectListener selectListener;

    public interface ColorSelectListener {
        void onColorSelected(FestivalColor color);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes RecyclerView's callback into bindItem so both entry points share one binding
        // path.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    class ColorViewHolder extends BaseViewHolder {
        public LeColorCircle colorCircle;
        public View selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorCircle = (LeColorCircle) itemView.findViewById(R.id.item_color_circle);
            selectedMark = itemView.findViewById(R.id.item_color_selected);
        }
    }

    public ColorPickerAdapter(Context context, ArrayList<FestivalColor> colors,
                              ColorSelectListener selectListener) {
        this.context = context;
        this.colors = colors;
        this.selectListener = selectListener;
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        return new ColorViewHolder(
                LayoutInflater.from(context).inflate(R.layout.item_festival_color, parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder vh, int position) {
        ColorViewHolder cvh = (ColorViewHolder) vh;
        FestivalColor color = colors.get(position);
        // The check mark simply follows the flag, so a rebind after a tap shows the new selection.
        if (color.selected) {
            cvh.selectedMark.setVisibility(View.VISIBLE);
        } else {
            cvh.selectedMark.setVisibility(View.GONE);
        }

        // hexColor must be a string Color.parseColor accepts, such as "#59A7FC", or binding throws
        // IllegalArgumentException; the 19dp radius is converted to pixels for the screen density.
        cvh.colorCircle.setColor(Color.parseColor(color.hexColor));
        cvh.colorCircle.setRadius(DensityUtil.dpToPx(19.0F));
        cvh.colorCircle.setTag(color);
        // A new listener is attached on each bind; it keeps the holder rather than the position,
        // so the row's position is looked up when the tap happens.
        cvh.colorCircle.setOnClickListener(new ColorClickListener(this, cvh));
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 : colors.size();
    }

    private static class ColorClickListener implements View.OnClickListener {

        private ColorPickerAdapter adapter;
        private ColorViewHolder holder;

        private ColorClickListener(ColorPickerAdapter adapter, ColorViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            if (adapter.colors == null) {
                return;
            }

            // Read at tap time, so it reflects moves made after the row was bound.
            int position = holder.getAdapterPosition();
            FestivalColor color = adapter.colors.get(position);
            // 去掉原来选中的颜色
            int i = 0;
            // The loop stops at the first selected colour and i ends as its index, so only that
            // row and the tapped row are redrawn; for example, with colour 2 selected and colour 4
            // tapped, rows 2 and 4 are refreshed.
            for (FestivalColor c : adapter.colors) {
                if (c.selected) {
                    c.selected = false;
                    break;
                }
                i++;
            }
            adapter.notifyItemChanged(i);

            // 选中当前颜色
            color.selected = true;
            // The flag is set before notifying, so the rebind of this row shows the mark; the
            // listener is called last, after the list state is updated.
            adapter.notifyItemChanged(position);
            adapter.selectListener.onColorSelected(color);
        }
    }

}

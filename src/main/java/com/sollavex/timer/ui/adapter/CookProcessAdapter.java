/*
 * Shows cooking steps taken from one '#'-separated string as numbered lines and colours them by a
 * mode. The constructor splits the string once. Each bind prefixes the step with its 1-based
 * number and picks the text colour from the current mode and the row index. setMode redraws every
 * row so the new colours apply.
 */
package com.sollavex.timer.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeRecyclerView.BaseViewHolder;

/**
 * 烹饪步骤适配器
 */
public class CookProcessAdapter extends LeRecyclerView.BaseAdapter {

    /**
     * Grey for ordinary steps; highlightColor below marks the steps chosen by the mode.
     */
    private final int normalColor = Color.parseColor("#666666");

    private final int highlightColor = Color.parseColor("#59A7FC");

    private String[] steps;

    private int mode;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    public CookProcessAdapter(Context context, String stepsString) {
        // Null or empty input gives no steps; for example "Wash#Boil#Serve" gives three steps, and
        // String.split drops trailing empty pieces, so "Wash#Boil#" gives two.
        steps = TextUtils.isEmpty(stepsString) ? new String[0] : stepsString.split("#");
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        super.createItem(parent, viewType);
        return new CookProcessViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_cook_process_item, parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder vh, int position) {
        super.bindItem(vh, position);

        CookProcessViewHolder holder = (CookProcessViewHolder) vh;

        // The cast assumes the root view of the step layout is a TextView.
        TextView tv = (TextView) holder.itemView;
        // position is 0-based, so the first step is shown as "1. " followed by its text.
        String info = position + 1 + ". " + steps[position];
        tv.setText(info);

        // Mode 1 highlights the first two steps, mode 2 highlights every step from the third on,
        // and any other value, including the default 0, shows all steps in grey; for example, four
        // steps in mode 2 show steps 3 and 4 in blue.
        switch (mode) {
            case 1:
                int color = position < 2 ? highlightColor : normalColor;
                tv.setTextColor(color);
                break;
            case 2:
                color = position < 2 ? normalColor : highlightColor;
                tv.setTextColor(color);
                break;
            default:
                tv.setTextColor(normalColor);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return steps.length;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Every visible row is rebound because a mode change can alter the colour of all of them.
        notifyDataSetChanged();
    }

    public int getMode() {
        return mode;
    }

    static class CookProcessViewHolder extends BaseViewHolder {
        CookProcessViewHolder(View itemView) {
            super(itemView);
        }
    }
}

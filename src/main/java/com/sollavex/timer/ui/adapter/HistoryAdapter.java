/*
 * Lists past timer runs, showing each History's name, formatted duration and a grey icon chosen by
 * its label and tinted white. Views are bound into MyViewHolder through ButterKnife when the
 * holder is built. Each bind attaches a click listener that holds that row's History and forwards
 * it to OnHistoryClickListener. The click listener reaches the adapter through a weak reference
 * and reads the listener only when a tap happens.
 */
package com.sollavex.timer.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.config.EggIconMapper;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeRecyclerView.BaseViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 历史记录列表适配器
 */
public class HistoryAdapter extends LeRecyclerView.BaseAdapter {

    /**
     * Used as passed in; getItemCount calls size on it, so it must not be null.
     */
    private List<History> histories;

    private OnHistoryClickListener listener;

    public HistoryAdapter(List<History> histories, OnHistoryClickListener listener) {
        this.histories = histories;
        this.listener = listener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(History history);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItem(parent, viewType);
    }

    @Override
    public BaseViewHolder createItem(ViewGroup parent, int viewType) {
        // The base createItem is called for its side effects only; its return value is ignored and
        // the MyViewHolder built here is returned.
        super.createItem(parent, viewType);
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.layout_history_item, parent, false));
    }

    @Override
    public void bindItem(BaseViewHolder vh, int position) {
        super.bindItem(vh, position);

        MyViewHolder holder = (MyViewHolder) vh;
        View itemView = holder.itemView;
        final History history = histories.get(position);

        holder.nameView.setText(history.name);
        holder.durationView.setText(DateUtils.formatDuration(history.duration));

        // getGrayIconRes maps the label to a drawable, and the white colour filter then recolours
        // that icon.
        holder.iconView.setImageResource(EggIconMapper.getGrayIconRes(history.label));
        holder.iconView.setColorFilter(Color.WHITE);

        // The listener captures the History object, not the position, so a tap reports the entry
        // that was bound even if the list shifts later.
        itemView.setOnClickListener(new HistoryClickListener(this, history));
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    static class MyViewHolder extends BaseViewHolder {

        @BindView(R.id.history_item_icon)
        ImageView iconView;
        @BindView(R.id.history_item_name)
        TextView nameView;
        @BindView(R.id.history_item_duration)
        TextView durationView;

        MyViewHolder(View itemView) {
            super(itemView);
            // This fills the @BindView fields through HistoryAdapter$MyViewHolder_ViewBinding, and
            // it must run before bindItem reads them.
            ButterKnife.bind(this, itemView);
        }
    }

    private static class HistoryClickListener implements View.OnClickListener {

        /**
         * A weak reference lets the adapter be collected while a row view still holds this
         * listener; the tap is then ignored.
         */
        private WeakReference<HistoryAdapter> adapterRef;
        private History history;

        private HistoryClickListener(HistoryAdapter adapter, History history) {
            adapterRef = new WeakReference<>(adapter);
            this.history = history;
        }

        @Override
        public void onClick(View v) {
            LogUtil.debug("HistoryAdapter", "Click history, history=" + history);
            if (history == null) {
                LogUtil.warn("HistoryAdapter", "history is null, ignore it.");
                return;
            }

            HistoryAdapter adapter = adapterRef.get();
            if (adapter == null) {
                LogUtil.warn("HistoryAdapter", "WeakReference HistoryAdapter is null.");
                return;
            }

            // The listener is read at tap time and may be null, in which case the tap does
            // nothing.
            OnHistoryClickListener listener = adapter.listener;
            if (listener != null) {
                listener.onHistoryClick(history);
            }
        }
    }
}

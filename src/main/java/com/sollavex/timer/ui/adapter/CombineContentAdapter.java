/*
 * Lists Original entries, each with a colour dot, a name and a formatted duration, and connects
 * every row's drag handle to the swipe menu list. The SwipeMenuRecyclerView given to the
 * constructor is handed to each holder as it is created. A touch-down on the handle then passes
 * that holder to the view's a method. The item list is used as passed, and a null list shows no
 * rows.
 */
package com.sollavex.timer.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.TimeUtil;
import com.sollavex.timer.view.widget.CircleFrameLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
 * Function:合并的内容适配器
 */

public class CombineContentAdapter extends RecyclerView.Adapter {
    private List<Original> items;

    private LayoutInflater inflater;
    /**
     * Shared by all holders this adapter creates; it is copied into each holder in
     * createContentViewHolder before the holder can be bound or touched.
     */
    private SwipeMenuRecyclerView swipeMenuView;

    public CombineContentAdapter(Context context, List<Original> items, SwipeMenuRecyclerView swipeMenuView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.swipeMenuView = swipeMenuView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ContentViewHolder instances.
        bindContentItem((ContentViewHolder) holder, position);
    }

    //内容view holder
    public ContentViewHolder createContentViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder viewHolder = new ContentViewHolder(inflater.inflate(R.layout.item_combine_more_content, parent, false));
        // Without this assignment the holder's onTouch would have no list view to call when the
        // handle is pressed.
        viewHolder.swipeMenuView = this.swipeMenuView;
        return viewHolder;
    }

    //绑定view holder
    public void bindContentItem(ContentViewHolder holder, int position) {
        // bind reads themeColor, name and duration from the item at this position.
        holder.bind(items.get(position));
    }


    static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {
        private TextView nameView, timeView;
        private CircleFrameLayout colorView;
        private View dragHandle;

        private SwipeMenuRecyclerView swipeMenuView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            colorView = (CircleFrameLayout) itemView.findViewById(R.id.view_color);
            dragHandle = itemView.findViewById(R.id.btn_drag);
        }

        public void bind(Original original) {
            // original.themeColor must be a string Color.parseColor accepts. Otherwise it throws
            // IllegalArgumentException during binding.
            colorView.setBackgroundColor(Color.parseColor(original.themeColor));
            nameView.setText(original.name);
            timeView.setText(TimeUtil.formatDuration(original.duration));

            //设置拖拽
            dragHandle.setOnTouchListener(this);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Only ACTION_DOWN triggers the call, so one press passes the holder once instead of
            // on every move event.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                swipeMenuView.a(this);
            }
            // Returning false leaves the event unconsumed, so other touch handling on the handle
            // still receives it.
            return false;
        }
    }

}

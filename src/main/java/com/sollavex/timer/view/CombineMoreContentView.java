/*
 * An editable list of Original entries in a SwipeMenuRecyclerView, backed by a
 * CombineContentAdapter over the same list object. Long-press drag reorders entries by swapping
 * them in that list, the item-state listener changes a row's background while dragging and
 * restores it when idle, and menuCreator supplies a delete-styled menu item. Row taps reach
 * a(View, int), which passes the tapped Original to the OnOriginalSelectListener. Moves and
 * removals edit the list given to setData in place, so its owner sees them.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.ui.adapter.CombineContentAdapter;
import com.sollavex.timer.util.DensityUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.g;
import com.yanzhenjie.recyclerview.swipe.h;
import com.yanzhenjie.recyclerview.swipe.i;
import com.yanzhenjie.recyclerview.swipe.j;

import java.util.Collections;
import java.util.List;

public class CombineMoreContentView extends FrameLayout implements com.yanzhenjie.recyclerview.swipe.d {
    @BindView(R.id.swipe_drag_list)
    SwipeMenuRecyclerView mSwipeDragList;

    private OnOriginalSelectListener listener;
    private List<Original> originals;
    private CombineContentAdapter adapter;

    /**
     * The first override handles a drag between two rows, the second removes the given row from
     * the list.
     */
    private com.yanzhenjie.recyclerview.swipe.a.c_2 moveListener = new com.yanzhenjie.recyclerview.swipe.a.c_2() {

        @Override
        public boolean a(RecyclerView.ViewHolder from, RecyclerView.ViewHolder target) {
            // 两个不同类型的item不能交换位置
            if (from.getItemViewType() != target.getItemViewType()) {
                return false;
            }
            final int fromPosition = from.getAdapterPosition();
            final int targetPosition = target.getAdapterPosition();
            // The list is changed before the notify so the adapter reads the new order when it
            // redraws the moved rows.
            Collections.swap(originals, fromPosition, targetPosition);
            adapter.notifyItemMoved(fromPosition, targetPosition);
            Analytics.getInstance().logEvent("combination_editor_drop");
            return true;
        }


        @Override
        public void a(RecyclerView.ViewHolder viewHolder) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // Removing from the list first keeps the adapter's count in step with what it is told.
            originals.remove(adapterPosition);
            adapter.notifyItemRemoved(adapterPosition);
        }
    };

    private com.yanzhenjie.recyclerview.swipe.a.e stateListener = new com.yanzhenjie.recyclerview.swipe.a.e() {

        @Override
        public void a(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 2: dragging, 1: swiping, 0: idle
            if (actionState == 2) {
                // Dragging shows the pressed color, swiping changes nothing, and idle puts back
                // the select_white drawable.
                viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_pressed));
            } else if (actionState == 1) {

            } else if (actionState == 0) {
                ViewCompat.setBackground(viewHolder.itemView, ContextCompat.getDrawable(getContext(), R.drawable.select_white));
            }
        }
    };

    private j menuClickListener = new j() {
        @Override
        public void a(final g menuBridge) {
            menuBridge.d();
            int position = menuBridge.a();
            menuBridge.b();
            // Only a position of -1 opens the confirm dialog; any other value does nothing here.
            if (position == -1) {
                LeDialog dialog = new LeDialog(getContext());
                dialog.setPositiveText(R.string.delete);
                dialog.setNegativeText(R.string.cancel);
                dialog.setMessage("Are you sure you want to delete this composite timer?");
                dialog.setListener(new LeDialog.DialogClickListener() {
                    @Override
                    public void onPositiveClick(String text) {
                        // The row to remove is read from menuBridge again at confirm time, then
                        // removed list-first and notified as in the move listener.
                        int position = menuBridge.c();
                        originals.remove(position);
                        adapter.notifyItemRemoved(position);
                    }


                    @Override
                    public void onNegativeClick() {
                    }
                });
                dialog.show();
            }
        }
    };

    private h menuCreator = new h() {

        @Override
        public void a(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // The delete item is 84 dp wide and full height, with resource colors and icon.
            int width = DensityUtil.dpToPx(84.0F);
            i deleteItem = new i(getContext()).a(R.color.bg_combine_more_delete)
                    .c(R.drawable.icon_more_delete)
                    .d(Color.WHITE)
                    .e(width)
                    .f(LayoutParams.MATCH_PARENT);
            rightMenu.a(deleteItem);
        }
    };


    public CombineMoreContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.view_combine_more_content, this);
        ButterKnife.bind(this);
        mSwipeDragList.setLongPressDragEnabled(true);
        mSwipeDragList.setLayoutManager(new LinearLayoutManager(getContext()));
        mSwipeDragList.addItemDecoration(new com.yanzhenjie.recyclerview.swipe.b.a_2(ContextCompat.getColor(getContext(), R.color.divider_color)));
        // This view itself receives row taps through its a(View, int).
        mSwipeDragList.setSwipeItemClickListener(this);
        mSwipeDragList.setSwipeMenuItemClickListener(menuClickListener);
        mSwipeDragList.setSwipeMenuCreator(menuCreator);
        mSwipeDragList.setOnItemMoveListener(moveListener); // 监听拖拽，更新UI。
        mSwipeDragList.setOnItemStateChangedListener(stateListener); // 监听拖拽和侧滑删除，更新UI。
    }


    /**
     * A null list is ignored and the previous data stays. The adapter is built on the first call
     * and for another list; later calls with the same list only notify it.
     */
    public void setData(List<Original> data) {
        if (data == null) {
            return;
        }
        boolean sameList = data == this.originals;
        this.originals = data;
        if (adapter != null && sameList) {
            adapter.notifyDataSetChanged();
        } else {
            // The adapter gets the same list object, so its rows and this view's indexes stay
            // aligned through moves and removals.
            adapter = new CombineContentAdapter(getContext(), originals, mSwipeDragList);
            mSwipeDragList.setAdapter(adapter);
        }
    }


    @Override
    public void a(View itemView, int position) {
        if (listener != null && originals != null) {
            // The position indexes straight into originals, which matches because every move and
            // removal edits the list before notifying the adapter.
            listener.onOriginalSelected(originals.get(position));
        }
    }


    public void setOnItemClickListener(OnOriginalSelectListener listener) {
        this.listener = listener;
    }


    public interface OnOriginalSelectListener {
        void onOriginalSelected(Original original);
    }
}

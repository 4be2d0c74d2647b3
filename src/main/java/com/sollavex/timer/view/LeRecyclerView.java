/*
 * RecyclerView that sets a vertical LinearLayoutManager at construction, turns off change
 * animations, and calls onLoadMore when scrolling stops at the last item. It can draw one line
 * divider under its children, from either a color or a DividerConfig, and each new divider
 * replaces the previous one. smoothScrollToPosition jumps close first when the target is far from
 * view. BaseAdapter and BaseViewHolder let subclasses fill in a createItem and bindItem pair
 * instead of the RecyclerView adapter methods.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.util.LogUtil;

public class LeRecyclerView extends RecyclerView {

    /**
     * The only decoration this class manages. removeDivider takes it off the list but keeps the
     * reference.
     */
    private RecyclerView.ItemDecoration divider;

    public LeRecyclerView(Context context) {
        super(context);
        init();
    }

    public LeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * When true, touch events are reported as handled without reaching RecyclerView, so the list
     * neither scrolls nor reacts to drags.
     */
    private boolean touchDisabled;

    public void setTouchDisabled(boolean touchDisabled) {
        this.touchDisabled = touchDisabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchDisabled || super.onTouchEvent(e);
    }

    private void init() {
        setLinearLayoutManager();
        setFocusableInTouchMode(true);
        // 关闭条目变更动画
        ItemAnimator animator = getItemAnimator();
        // Change animations are turned off only when the animator is a SimpleItemAnimator, as the
        // default one is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        ScrollListener listener = new ScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView v, int newState) {
                super.onScrollStateChanged(v, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Assumes a LinearLayoutManager. GridLayoutManager qualifies because it
                    // extends it.
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    // Fires only when scrolling settles with the final adapter item visible. With
                    // an empty adapter both sides are -1, so it fires then too.
                    if (manager.findLastVisibleItemPosition() == manager
                            .getItemCount() - 1) {
                        LogUtil.debug("LeRecyclerView",
                                "RecyclerView is idle now.In bottom.");
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView v, int dx, int dy) {
                super.onScrolled(v, dx, dy);
            }
        };
        addOnScrollListener(listener);
    }

    public void setLinearLayoutManager() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(manager);
    }

    public abstract static class ScrollListener extends RecyclerView.OnScrollListener {
        public void onLoadMore() {
        }
    }

    public void removeDivider() {
        if (divider != null) {
            removeItemDecoration(divider);
        }
    }

    /**
     * The RecyclerView Item divider
     * 
     * @param color
     *            Divider color
     */
    public void setDivider(int color) {
        // Draws a one-pixel line with no margins.
        drawDivider(color, 1, 0, 0);
    }

    /**
     * Draws a line under every child but the last, inset by the margins
     * 
     * @param color
     *            line color
     * @param width
     *            line width in pixel
     * @param leftMargin
     *            inset on the left side
     * @param rightMargin
     *            inset on the right side
     */
    public void drawDivider(int color, int width, final int leftMargin,
            final int rightMargin) {
        final Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);

        // The old decoration is removed first, so two dividers never stack.
        removeDivider();
        divider = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Counts on-screen children, not adapter positions, so the last child is the last
                // one attached. With zero or one child, nothing is drawn.
                int total = parent.getChildCount() - 1;
                for (int i = 0; i < total; i++) {
                    View child = parent.getChildAt(i);
                    // The line is centered on the child's bottom edge and drawn in onDraw, beneath
                    // the item views.
                    c.drawLine(child.getLeft() + leftMargin, child.getBottom(),
                            child.getRight() - rightMargin, child.getBottom(),
                            paint);
                }
            }

            @Override
            public void getItemOffsets(android.graphics.Rect outRect, android.view.View view,
                    RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        };

        addItemDecoration(divider);
    }

    /**
     * Draw RecyclerView children divider
     * 
     * @param config
     *            The DividerConfig instance
     * @see DividerConfig
     */
    public void setDivider(final DividerConfig config) {
        // A null config only removes any existing divider.
        if (config == null) {
            removeDivider();
            return;
        }
        final Paint paint = new Paint();
        // config.color is a color resource id, resolved once here when the divider is built.
        paint.setColor(getResources().getColor(config.color));
        paint.setStrokeWidth(config.width);

        removeDivider();
        divider = new RecyclerView.ItemDecoration() {

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // With 5 children and drawLast false, total is 4, so lines go under children 0 to
                // 3.
                int total =
                        config.drawLast ? parent.getChildCount() : parent
                                .getChildCount() - 1;
                for (int i = 0; i < total; i++) {
                    View child = parent.getChildAt(i);
                    // fullWidthLast affects only the final line drawn, at index total - 1. With
                    // drawLast false, that line sits under the second-to-last child. Every other
                    // line is inset by the margins.
                    if (!config.fullWidthLast || i != total - 1) {
                        c.drawLine(child.getLeft() + config.leftMargin, child
                                .getBottom(), child.getRight()
                                - config.rightMargin, child.getBottom(), paint);
                    } else {
                        // if the last needs full width,just draw it
                        c.drawLine(child.getLeft(), child.getBottom(),
                                child.getRight(), child.getBottom(), paint);
                    }
                }
            }

            @Override
            public void getItemOffsets(android.graphics.Rect outRect, android.view.View view,
                    RecyclerView parent,
                    android.support.v7.widget.RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }

        };

        addItemDecoration(divider);
    }

    /**
     * Settings read by setDivider. Its fields are assigned only in the constructor and have no
     * setters.
     */
    public static class DividerConfig {
        /**
         * Draw divider for last element
         */
        private boolean drawLast;

        /**
         * The divider margin on the start side
         */
        private int leftMargin;

        /**
         * The divider margin on the end side
         */
        private int rightMargin;

        /**
         * The divider color
         */
        private int color;

        /**
         * the divider width;in pixel
         */
        private int width;

        /**
         * draw the last child with full-width view if divider needs divider draw last
         */
        private boolean fullWidthLast;

        /**
         * @param color a color resource id
         */
        public DividerConfig(boolean drawLast, int leftMargin, int rightMargin, int color,
                int width, boolean fullWidthLast) {
            this.drawLast = drawLast;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
            this.color = color;
            this.width = width;
            this.fullWidthLast = fullWidthLast;
        }
    }

    /**
     * Far targets are reached in two steps: an instant jump to within 5 items, then a smooth
     * scroll. With first = 100 and position = 10, the gap of 90 exceeds 20, so the list jumps to
     * 15 and then glides to 10. Within 20 items, or when the visible range is unknown (-1), only
     * the smooth scroll runs.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        LayoutManager layout = getLayoutManager();
        int first = -1;
        int last = -1;
        if (layout instanceof LinearLayoutManager) {
            LinearLayoutManager manager = ((LinearLayoutManager) layout);
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
        } else if (layout instanceof GridLayoutManager) {
            GridLayoutManager manager = ((GridLayoutManager) layout);
            first = manager.findFirstVisibleItemPosition();
            last = manager.findLastVisibleItemPosition();
        }
        if (first != -1 && last != -1) {
            if (position < first) {
                if (first - position > 20) {
                    super.scrollToPosition(position + 5);
                }
            } else if (position > last) {
                if (position - last > 20) {
                    super.scrollToPosition(position - 5);
                }
            }
        }
        scrollToVisible(position);
    }

    /**
     * If the target view is laid out, this scrolls vertically by its top offset so its top meets
     * the list's top. Otherwise it leaves the target to RecyclerView's own smooth scroll.
     */
    private void scrollToVisible(int position) {
        View view = getLayoutManager().findViewByPosition(position);
        if (view != null) {
            super.smoothScrollBy(0, view.getTop());
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    /**
     * Routes the adapter callbacks to createItem and bindItem. Without overrides, the defaults
     * give an empty list and null holders.
     */
    public static abstract class BaseAdapter<VH extends BaseViewHolder> extends
            RecyclerView.Adapter<VH> {

        @Override
        public void onBindViewHolder(VH holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        /**
         * 返回列表项条目
         */
        public int getItemCount() {
            // Logs at verbose level on every call.
            LogUtil.verbose("LeRecyclerView", "getItemCount");
            return 0;
        }

        /**
         * Must be overridden by any subclass whose getItemCount returns more than 0.
         */
        public VH createItem(ViewGroup parent, int viewType) {
            return null;
        }

        public void bindItem(VH holder, int position) {

        }
    }

    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

}

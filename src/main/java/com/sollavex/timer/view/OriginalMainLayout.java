/*
 * Stacks two children, a header at index 0 and a content panel at index 1, and lets the user drag
 * the content vertically with ViewDragHelper between two anchors. At the collapsed anchor the
 * content overlaps the header's bottom by initShowHeight, and at the expanded anchor its bottom
 * meets the header's bottom. onLayout places both children and computes the anchors, and
 * onInterceptTouchEvent decides per gesture whether the drag helper, the history list or a child
 * gets the touch. dragCallback clamps, snaps and settles the content while toggling the cover and
 * gradient views, and computeScroll runs the settle animation.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.R;
import com.sollavex.timer.util.LogUtil;

public class OriginalMainLayout extends ViewGroup {

    private static final String TAG = "OriginalMainLayout";

    private ViewDragHelper dragHelper;

    private View headerView;    // header view
    private View contentView;   // content view
    private View dragView;  // drag view, it's same as contentView
    private View coverView;
    private LeRecyclerView historyList;
    private View gradientView;
    private View historyView;

    /**
     * Set by updateDragState from an exact comparison of the content's y with each anchor, so both
     * are false anywhere in between.
     */
    private boolean atTopPosition;
    private boolean atBottomPosition;
    private boolean dragging;

    // last touch y, for measuring drag direction
    private float lastTouchY;

    // record who consume touch event.
    private boolean gestureConsumed;

    Point topPoint = new Point();
    Point bottomPoint = new Point();

    private int initShowHeight;     // timer history
    /**
     * True after a release settles the content toward the top anchor; set back to false by
     * resetPosition or by a settle toward the bottom.
     */
    boolean expanded;

    private LayoutInflater layoutInflater;
    /**
     * 1 when the finger moved down since the last event, 2 when it moved up, and 0 when it did not
     * move or between gestures.
     */
    private int scrollDirection;

    private int dragRange;
    int middleY;


    public OriginalMainLayout(Context context) {
        this(context, null, 0);
    }

    public OriginalMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OriginalMainLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutInflater = LayoutInflater.from(context);
        dragHelper = ViewDragHelper.create(this, 1f, dragCallback);
    }

    private void updateDragState() {
        atTopPosition = dragView.getY() == topPoint.y;
        atBottomPosition = dragView.getY() == bottomPoint.y;
    }

    @Override
    public void computeScroll() {
        // Each frame of a settle started in onViewReleased advances here, and invalidate requests
        // the next frame until the helper reports it is done.
        if (dragHelper.continueSettling(true)) {
            LogUtil.debug(TAG, "computeScroll true");
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        LogUtil.debug(TAG, "onInterceptTouchEvent：" + action + "y=" + ev.getY() + "\n");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                LogUtil.debug(TAG, "intercep down " + ev.getY());
                updateDragState();
                lastTouchY = ev.getY();
                // Only the collapsed state is handled specially on down; in any other position the
                // drag helper decides below.
                if (atBottomPosition) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    // A touch above the content's top is marked as consumed, so later moves skip
                    // the direction logic and go straight to the drag helper.
                    if (y <= contentView.getY()) {
                        gestureConsumed = true;
                        LogUtil.debug(TAG, "drag viewpager ");
                        return dragHelper.shouldInterceptTouchEvent(ev);
                    } else if (isTouchInView(contentView, gradientView, x, y) && !isTouchInView(contentView, historyView, x, y)
                            ) {
                        // A touch on the gradient strip but outside the history icon stays with
                        // the children for the whole gesture.
                        LogUtil.debug(TAG, "down gradient view ");
                        gestureConsumed = true;
                        return false;
                    } else {
                        // Any other touch on the collapsed content is intercepted at once, so this
                        // down and the rest of the gesture reach onTouchEvent and the drag helper.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtil.debug(TAG, "intercep up/cancel ");
                lastTouchY = 0;
                scrollDirection = 0;
                gestureConsumed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.debug(TAG, "intercep move last=" + lastTouchY + ", now=" + ev.getY());
                if (gestureConsumed) {
                    LogUtil.debug(TAG, "dragging other, ignore");
                    break;
                }

                if (lastTouchY < ev.getY()) {
                    scrollDirection = 1;
                } else if (lastTouchY == ev.getY()) {
                    scrollDirection = 0;
                } else {
                    scrollDirection = 2;
                }
                LogUtil.debug(TAG, "last=" + lastTouchY + ",now=" + ev.getY());
                updateDragState();
                lastTouchY = ev.getY();
                LogUtil.debug(TAG, "direction " + scrollDirection);
                if (scrollDirection == 1) {
                    // When the finger moves down and the history list is already at its top,
                    // intercept so the drag pulls the content down; otherwise let the list scroll
                    // itself.
                    if (!historyList.canScrollVertically(-1)) {
                        LogUtil.debug(TAG, "recyclerView in zui top ");
                        return true;
                    } else {
                        LogUtil.debug(TAG, "手指向下，可以滑recyclerView ");
                        return false;
                    }
                } else if (scrollDirection == 2) {
                    LogUtil.debug(TAG, "dragview address direction=2 ");

                }
                break;
        }
        // Everything not decided above falls through to the drag helper's own decision.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the rest of an intercepted gesture coming here, so the helper sees
        // every event.
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are looked up here because measuring runs before the first layout.
        headerView = getChildAt(0);
        coverView = headerView.findViewById(R.id.view_cover);
        contentView = getChildAt(1);
        dragView = contentView;
        historyList = (LeRecyclerView) contentView.findViewById(R.id.original_history_list);
        gradientView = contentView.findViewById(R.id.iv_gradient);
        historyView = contentView.findViewById(R.id.iv_history);

        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        int contentHeight = contentView.getMeasuredHeight();

        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        int headerHeight = headerView.getMeasuredHeight();

        // Height stacks both children plus vertical padding; a header of 800 and content of 1000
        // with no padding give 1800.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentHeight + headerHeight + getPaddingBottom() + getPaddingTop());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.debug(TAG, "onLayout changed=" + changed);
        // While a drag runs, or once the content rests at the computed top anchor, relayouts keep
        // its position instead of snapping it back to collapsed; topPoint.y != 0 excludes the
        // state before the anchors are first set.
        if (dragging || (dragView.getY() == topPoint.y && topPoint.y != 0)) {
            // keep position
        } else {
            initShowHeight = getResources().getDimensionPixelSize(R.dimen.original_timer_history_init_show_height);

            headerView = getChildAt(0);
            coverView = headerView.findViewById(R.id.view_cover);
            contentView = getChildAt(1);
            dragView = contentView;
            historyList = (LeRecyclerView) contentView.findViewById(R.id.original_history_list);
            gradientView = contentView.findViewById(R.id.iv_gradient);
            historyView = contentView.findViewById(R.id.iv_history);

            // The header is laid out first so its getHeight() is already set when the content's
            // top is derived from it.
            headerView.layout(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), headerView.getMeasuredHeight());
            // The content starts collapsed, shifted up by initShowHeight; with header 800, content
            // 1000 and initShowHeight 200, its top is 600.
            contentView.layout(getPaddingLeft(), headerView.getHeight() - initShowHeight, getWidth() - getPaddingRight(), getMeasuredHeight() - initShowHeight);

            bottomPoint.x = contentView.getLeft();
            bottomPoint.y = contentView.getTop();

            topPoint.x = contentView.getLeft();
            // The expanded anchor puts the content's bottom at the header's bottom, which is 800 -
            // 1000 = -200 in the same example.
            topPoint.y = headerView.getHeight() - contentView.getHeight();


            // Continuing the example, middleY is 800 - 500 = 300 and dragRange is 1000 - 200 =
            // 800, the distance between the two anchors.
            middleY = headerView.getHeight() - contentView.getHeight() / 2;
            dragRange = contentView.getHeight() - initShowHeight;
        }
    }

    public void resetPosition() {
        // Jumps straight to the collapsed placement without animation and hides the cover and
        // gradient views.
        contentView.layout(getPaddingLeft(), headerView.getHeight() - initShowHeight, getWidth() - getPaddingRight(), getMeasuredHeight() - initShowHeight);
        expanded = false;
        invalidate();
        coverView.setVisibility(INVISIBLE);
        gradientView.setVisibility(INVISIBLE);
    }


    ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            LogUtil.debug(TAG, "tryCaptureView " + child);
            return child == dragView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            final int leftBound = getPaddingLeft();
            final int rightBound = getWidth() - dragView.getWidth() - leftBound;

            // With a 1080 px wide layout, no padding and a full-width content panel, both bounds
            // are 0, so horizontal movement stays at 0.
            final int newLeft = Math.min(Math.max(left, leftBound), rightBound);

            LogUtil.debug(TAG, "clampViewPositionHorizontal, newLeft=" + newLeft);
            return newLeft;
        }


        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            LogUtil.debug(TAG, "mDragView.height=" + dragView.getHeight());
            final int topBound = getPaddingTop();
            final int bottomBound = getHeight() - dragView.getHeight() - topBound;

            // The top is first held inside the padding bounds, and then any value at or past an
            // anchor is pinned to that anchor.
            final int newTop = Math.min(Math.max(top, topBound), bottomBound);
            int snappedTop = newTop;
            if (newTop <= topPoint.y) {
                snappedTop = topPoint.y;
            } else if (newTop >= bottomPoint.y) {
                snappedTop = bottomPoint.y;
            }


            LogUtil.debug(TAG, "clampViewPositionVertical, newTop=" + snappedTop);
            return snappedTop;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // The cover is hidden on every release and shown again only when the content settles
            // toward the top.
            coverView.setVisibility(INVISIBLE);

            LogUtil.debug(TAG, "onViewReleased");
            if (releasedChild == contentView) {
                // Velocities are in pixels per second: a fast upward fling expands, a fast
                // downward one collapses, and a slower release depends on whether the top is above
                // middleY.
                if (yvel < -1000) {
                    dragHelper.settleCapturedViewAt(topPoint.x, topPoint.y);
                    expanded = true;
                    coverView.setVisibility(VISIBLE);
                } else if (yvel > 1000) {
                    dragHelper.settleCapturedViewAt(bottomPoint.x, bottomPoint.y);
                    expanded = false;
                } else {
                    if (releasedChild.getY() < middleY) {
                        dragHelper.settleCapturedViewAt(topPoint.x, topPoint.y);
                        expanded = true;
                        coverView.setVisibility(VISIBLE);
                    } else {
                        dragHelper.settleCapturedViewAt(bottomPoint.x, bottomPoint.y);
                        expanded = false;
                    }
                }
                // settleCapturedViewAt only starts the animation; invalidate leads to
                // computeScroll, which drives it.
                invalidate();
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            LogUtil.debug(TAG, "onViewDragStateChanged, " + state);
            // dragging

            dragging = state == ViewDragHelper.STATE_DRAGGING;

            updateDragState();
            if (dragging) {
                gradientView.setVisibility(VISIBLE);
            } else {
                // The gradient appears with any drag and is hidden only when the content comes to
                // rest at the collapsed anchor.
                if (atBottomPosition) {
                    gradientView.setVisibility(INVISIBLE);
                }
            }
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A nonzero range lets the helper treat vertical moves past the touch slop as drags of
            // the captured child.
            return dragRange;
        }
    };


    private boolean isTouchInView(View container, View view, int x, int y) {
        // Shifts the view's bounds by the container's current position, which includes any
        // translation, into this layout's coordinates; touches on the edges count as inside.
        int top = (int) (container.getY() + view.getTop());
        int bottom = top + view.getHeight();

        int left = (int) (container.getX() + view.getLeft());
        int right = left + view.getWidth();

        if (top <= y && y <= bottom && left <= x && x <= right) {
            return true;
        }
        return false;
    }
}

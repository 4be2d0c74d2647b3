/* Stand-in for the swipe-list library's SwipeMenuRecyclerView: a RecyclerView whose rows drag to
 * reorder (long press, or a(holder) from a drag handle) and swipe to the left to open the right
 * menu made by the menu creator. The support library's ItemTouchHelper does the dragging and
 * swiping; a swiped row stays open by its menu's width until the menu is closed. The list is
 * vertical. */
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yanzhenjie.recyclerview.swipe.a.c_2;
import com.yanzhenjie.recyclerview.swipe.a.e;

public class SwipeMenuRecyclerView extends RecyclerView {
    /** Side of the right menu, as the menu bridge reports it. */
    public static final int RIGHT_DIRECTION = -1;

    private final ItemTouchHelper touchHelper;
    private final SparseArray<SwipeMenu> menus = new SparseArray<>();
    private final int touchSlop;
    private boolean longPressDragEnabled;
    private d itemClickListener;
    private j menuItemClickListener;
    private h menuCreator;
    private c_2 moveListener;
    private e stateListener;
    private ViewHolder openHolder;

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Added before the ItemTouchHelper, so a touch on an open menu is taken here first.
        addOnItemTouchListener(new TapListener());
        touchHelper = new ItemTouchHelper(new Callback());
        touchHelper.attachToRecyclerView(this);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        this.longPressDragEnabled = enabled;
    }

    public void setSwipeItemClickListener(d listener) {
        this.itemClickListener = listener;
    }

    public void setSwipeMenuItemClickListener(j listener) {
        this.menuItemClickListener = listener;
    }

    public void setSwipeMenuCreator(h creator) {
        this.menuCreator = creator;
        menus.clear();
    }

    public void setOnItemMoveListener(c_2 listener) {
        this.moveListener = listener;
    }

    public void setOnItemStateChangedListener(e listener) {
        this.stateListener = listener;
    }

    /** Starts dragging the row, e.g. from a touch on its drag handle. */
    public void a(ViewHolder holder) {
        touchHelper.startDrag(holder);
    }

    /** Closes the open menu: the row is rebound, and ItemTouchHelper puts it back in place. */
    void closeMenu() {
        ViewHolder holder = openHolder;
        openHolder = null;
        if (holder != null && holder.getAdapterPosition() != NO_POSITION && getAdapter() != null) {
            getAdapter().notifyItemChanged(holder.getAdapterPosition());
        }
    }

    private SwipeMenu rightMenu(ViewHolder holder) {
        int viewType = holder.getItemViewType();
        SwipeMenu menu = menus.get(viewType);
        if (menu == null) {
            menu = new SwipeMenu();
            if (menuCreator != null) {
                // The left menu the creator fills is thrown away, so only right menus ever appear,
                // while the library also shows a left menu when a row is swiped to the right.
                menuCreator.a(new SwipeMenu(), menu, viewType);
                menus.put(viewType, menu);
            }
        }
        return menu;
    }

    private class Callback extends ItemTouchHelper.Callback {
        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
            int swipe = rightMenu(holder).width() > 0 ? ItemTouchHelper.LEFT : 0;
            // Dragging is only up and down here, while the library picks directions from the
            // layout manager and also allows left and right in a grid.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipe);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull ViewHolder from,
                @NonNull ViewHolder target) {
            return moveListener != null && moveListener.a(from, target);
        }

        @Override
        public void onSwiped(@NonNull ViewHolder holder, int direction) {
            // A swipe here only opens the menu and never calls the move listener's single-argument
            // method, while the library can swipe a row away and report that through it.
            openHolder = holder;
        }

        @Override
        public float getSwipeThreshold(@NonNull ViewHolder holder) {
            // Swiping past half of the menu's width opens it.
            return 0.5f * rightMenu(holder).width() / Math.max(1, getWidth());
        }

        @Override
        public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView,
                @NonNull ViewHolder holder, float dX, float dY, int actionState, boolean active) {
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                SwipeMenu menu = rightMenu(holder);
                dX = Math.max(dX, -menu.width());
                View row = holder.itemView;
                canvas.save();
                canvas.clipRect(row.getRight() + dX, row.getTop(), row.getRight(), row.getBottom());
                menu.draw(canvas, row);
                canvas.restore();
            }
            super.onChildDraw(canvas, recyclerView, holder, dX, dY, actionState, active);
        }

        @Override
        public void onSelectedChanged(@Nullable ViewHolder holder, int actionState) {
            super.onSelectedChanged(holder, actionState);
            if (holder == null) {
                return;
            }
            if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && openHolder != holder) {
                closeMenu();
            }
            if (stateListener != null) {
                stateListener.a(holder, actionState);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull ViewHolder holder) {
            super.clearView(recyclerView, holder);
            if (stateListener != null) {
                stateListener.a(holder, ItemTouchHelper.ACTION_STATE_IDLE);
            }
        }
    }

    /**
     * Row taps, and touches while a menu is open: those are kept from the rows and from dragging;
     * a tap on a menu item clicks it, a touch elsewhere closes the menu. Everything is handled in
     * onInterceptTouchEvent, which sees every event of a touch.
     */
    private class TapListener extends SimpleOnItemTouchListener {
        private float downX;
        private float downY;
        private boolean menuWasOpen;
        private int menuIndex = -1;

        private boolean isTap(MotionEvent event) {
            return Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                    && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                menuWasOpen = openHolder != null;
                menuIndex = menuWasOpen ? rightMenu(openHolder).indexAt(openHolder.itemView, downX, downY) : -1;
                if (menuWasOpen && menuIndex < 0) {
                    closeMenu();
                }
                return menuWasOpen;
            }
            if (event.getActionMasked() != MotionEvent.ACTION_UP || !isTap(event)) {
                return false;
            }
            ViewHolder holder = openHolder;
            if (menuWasOpen) {
                if (menuIndex >= 0 && holder != null && menuItemClickListener != null) {
                    menuItemClickListener.a(new g(SwipeMenuRecyclerView.this, RIGHT_DIRECTION, menuIndex,
                            holder.getAdapterPosition()));
                }
            } else if (itemClickListener != null) {
                View child = findChildViewUnder(event.getX(), event.getY());
                if (child != null && getChildAdapterPosition(child) != NO_POSITION) {
                    itemClickListener.a(child, getChildAdapterPosition(child));
                }
            }
            return false;
        }
    }
}

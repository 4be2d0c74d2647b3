/* Stand-in for the swipe-list library's menu bridge (called as com.yanzhenjie.recyclerview.swipe.g):
 * what a tapped menu item belongs to, and a way to close its menu. */
package com.yanzhenjie.recyclerview.swipe;

public class g {
    private final SwipeMenuRecyclerView list;
    private final int direction;
    private final int position;
    private final int adapterPosition;

    g(SwipeMenuRecyclerView list, int direction, int position, int adapterPosition) {
        this.list = list;
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
    }

    /** The menu's side: SwipeMenuRecyclerView.RIGHT_DIRECTION (-1) for the right menu. */
    public int a() {
        return direction;
    }

    /** The tapped item's index in its menu. */
    public int b() {
        return position;
    }

    /** The row's adapter position. */
    public int c() {
        return adapterPosition;
    }

    /** Closes the open menu. */
    public void d() {
        list.closeMenu();
    }
}

/* Stand-in for the swipe-list library's menu creator (called as
 * com.yanzhenjie.recyclerview.swipe.h): fills the left and right menus for a view type. Only the
 * right menu is shown (swipe to the left). */
package com.yanzhenjie.recyclerview.swipe;

public interface h {
    void a(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

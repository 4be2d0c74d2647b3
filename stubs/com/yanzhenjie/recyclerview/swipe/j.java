/* Stand-in for the swipe-list library's menu item click listener (called as
 * com.yanzhenjie.recyclerview.swipe.j). */
package com.yanzhenjie.recyclerview.swipe;

public interface j {
    void a(g menuBridge);
}

/* Stand-in for the swipe-list library's item state listener (called as
 * com.yanzhenjie.recyclerview.swipe.a.e): 2 dragging, 1 swiping, 0 idle again. */
package com.yanzhenjie.recyclerview.swipe.a;

import android.support.v7.widget.RecyclerView;

public interface e {
    void a(RecyclerView.ViewHolder viewHolder, int actionState);
}

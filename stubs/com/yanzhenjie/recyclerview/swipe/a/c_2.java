/* Stand-in for the swipe-list library's item move listener (called as
 * com.yanzhenjie.recyclerview.swipe.a.c_2). */
package com.yanzhenjie.recyclerview.swipe.a;

import android.support.v7.widget.RecyclerView;

public interface c_2 {
    /** A dragged row reached target's place; true when the move was done. */
    boolean a(RecyclerView.ViewHolder from, RecyclerView.ViewHolder target);

    /** A row was swiped away. */
    void a(RecyclerView.ViewHolder viewHolder);
}

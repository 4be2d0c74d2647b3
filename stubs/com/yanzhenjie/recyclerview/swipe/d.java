/* Stand-in for the swipe-list library's row click listener (called as
 * com.yanzhenjie.recyclerview.swipe.d): a tap on a row gives its view and adapter position. */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface d {
    void a(View itemView, int position);
}

/*
 * Binds the single required SwipeMenuRecyclerView into CombineMoreContentView's mSwipeDragList,
 * failing with a message naming the field if the view is absent; unbind nulls it and throws if
 * called twice.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public class CombineMoreContentView_ViewBinding implements Unbinder {
  private CombineMoreContentView target;

  @UiThread
  public CombineMoreContentView_ViewBinding(CombineMoreContentView target, View source) {
    this.target = target;

    target.mSwipeDragList = Utils.findRequiredViewAsType(source, R.id.swipe_drag_list, "field 'mSwipeDragList'", SwipeMenuRecyclerView.class);
  }

  @Override
  public void unbind() {
    CombineMoreContentView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what lets a repeated unbind be detected.
    this.target = null;

    target.mSwipeDragList = null;
  }
}

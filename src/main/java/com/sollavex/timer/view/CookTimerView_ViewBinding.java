/*
 * Binds CookTimerView's five annotated view fields to children of the source view, failing if any
 * is missing or has the wrong type. unbind clears them once and throws on a second call.
 */
package com.sollavex.timer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class CookTimerView_ViewBinding implements Unbinder {
  private CookTimerView target;

  @UiThread
  public CookTimerView_ViewBinding(CookTimerView target, View source) {
    // ButterKnife.bind(this) in CookTimerView.onFinishInflate creates this binding with the view
    // itself as the source.
    this.target = target;

    target.mNameView = Utils.findRequiredViewAsType(source, R.id.cook_name, "field 'mNameView'", TextView.class);
    target.mDurationView = Utils.findRequiredViewAsType(source, R.id.cook_duration, "field 'mDurationView'", TextView.class);
    target.mDataView = Utils.findRequiredViewAsType(source, R.id.cook_process, "field 'mDataView'", LeRecyclerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.cook_image, "field 'mImageView'", ImageView.class);
    target.mDescView = Utils.findRequiredViewAsType(source, R.id.cook_desc, "field 'mDescView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CookTimerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameView = null;
    target.mDurationView = null;
    target.mDataView = null;
    target.mImageView = null;
    target.mDescView = null;
  }
}

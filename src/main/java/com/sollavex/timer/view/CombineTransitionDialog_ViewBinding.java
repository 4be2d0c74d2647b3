/*
 * Fills CombineTransitionDialog's four text fields from the source view, failing if any is missing
 * or has the wrong type. unbind nulls them and throws if called a second time.
 */
package com.sollavex.timer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class CombineTransitionDialog_ViewBinding implements Unbinder {
  private CombineTransitionDialog target;

  @UiThread
  public CombineTransitionDialog_ViewBinding(CombineTransitionDialog target, View source) {
    // The target is kept only so unbind can clear its fields.
    this.target = target;

    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineTransitionDialog target = this.target;
    // Throws on a second call, so the fields are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvName = null;
    target.mTvTotalTime = null;
    target.mTvTip = null;
  }
}

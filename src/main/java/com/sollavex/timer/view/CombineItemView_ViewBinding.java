/*
 * Connects a CombineItemView to its layout: the constructor finds the required views in source,
 * stores them in the view's fields and wires the reset button to onViewClicked. unbind nulls those
 * fields and removes the click listener, and throws if called a second time.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class CombineItemView_ViewBinding implements Unbinder {
  private CombineItemView target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View  resetView;

  @UiThread
  public CombineItemView_ViewBinding(final CombineItemView target, View source) {
    this.target = target;

    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvTimerName = Utils.findRequiredViewAsType(source, R.id.tv_timer_name, "field 'mTvTimerName'", TextView.class);
    target.mViewCombineTimer = Utils.findRequiredViewAsType(source, R.id.view_combine_timer, "field 'mViewCombineTimer'", CombineTimerView.class);
    View view;
    // Found as a plain View first so one reference serves both the field and the click wiring; the
    // text names both for the error raised if the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_resetting, "field 'mBtnResetting' and method 'onViewClicked'");
    target.mBtnResetting = Utils.castView(view, R.id.btn_resetting, "field 'mBtnResetting'", ImageButton.class);
      resetView = view;
    // The debouncing listener filters rapid repeat taps before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
      });
  }

  @Override
  public void unbind() {
    CombineItemView target = this.target;
    // Clearing target first is what makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTotal = null;
    target.mTvTimerName = null;
    target.mViewCombineTimer = null;
    target.mBtnResetting = null;

      resetView.setOnClickListener(null);
      resetView = null;
  }
}

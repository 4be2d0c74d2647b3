/*
 * Connects CombineTimerView's annotated fields to child views of the source view and routes both
 * button taps to its onViewClicked. The constructor fails if a required view is missing or has the
 * wrong type. unbind undoes the work by nulling every field and removing both click listeners, and
 * it can succeed only once per binding.
 */
package com.sollavex.timer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.widget.CircleFrameLayout;

public class CombineTimerView_ViewBinding implements Unbinder {
  private CombineTimerView target;

  /**
   * Button references are kept only so unbind can remove the listeners attached here.
   */
  private View btnRunOrStopView;

  private View btnStartView;

  @UiThread
  public CombineTimerView_ViewBinding(final CombineTimerView target, View source) {
    this.target = target;

    View view;
    target.mTvSoundProgress = Utils.findRequiredViewAsType(source, R.id.tv_sound_progress, "field 'mTvSoundProgress'", TextView.class);
    target.mViewCircle = Utils.findRequiredViewAsType(source, R.id.view_circle, "field 'mViewCircle'", CombineTimerCircleView.class);
    // The description names both the field and the method, so the error for a missing view points
    // at both.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'onViewClicked'");
    target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", ImageButton.class);
    btnStartView = view;
    // The debouncing listener ignores a tap that follows too closely after a previous one, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_run_or_stop, "field 'mBtnRunOrStop' and method 'onViewClicked'");
    target.mBtnRunOrStop = Utils.castView(view, R.id.btn_run_or_stop, "field 'mBtnRunOrStop'", ImageButton.class);
    btnRunOrStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLlActive = Utils.findRequiredViewAsType(source, R.id.ll_active, "field 'mLlActive'", LinearLayout.class);
    target.mFlCircle = Utils.findRequiredViewAsType(source, R.id.fl_circle, "field 'mFlCircle'", CircleFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineTimerView target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent before any field is released.
    this.target = null;

    target.mTvSoundProgress = null;
    target.mViewCircle = null;
    target.mBtnStart = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mBtnRunOrStop = null;
    target.mLlActive = null;
    target.mFlCircle = null;

    // Removing the listeners drops the anonymous classes that hold a reference to the target.
    btnStartView.setOnClickListener(null);
    btnStartView = null;
    btnRunOrStopView.setOnClickListener(null);
    btnRunOrStopView = null;
  }
}

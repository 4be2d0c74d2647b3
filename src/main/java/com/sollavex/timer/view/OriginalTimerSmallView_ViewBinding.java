/*
 * Connects an OriginalTimerSmallView to the views of its layout and routes their taps to its
 * handler methods. The constructor looks up each view by id in the source view, casts it to the
 * field's type and stores it in the target. Clickable views get a DebouncingOnClickListener that
 * forwards to the matching method. Those views are also kept in fields, so that unbind can detach
 * their listeners and clear every reference in one pass.
 */
package com.sollavex.timer.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class OriginalTimerSmallView_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind runs; unbind uses it to tell whether the bindings
   * are already cleared.
   */
  private OriginalTimerSmallView target;

  /**
   * Each view field here is held only so unbind can remove its click listener later.
   */
  private View viewReset;

  private View viewBody;

  private View viewSmallStart;

  private View viewSmallReset;

  private View viewStartBig;

  private View viewStartBigIcon;

  @UiThread
  public OriginalTimerSmallView_ViewBinding(final OriginalTimerSmallView target, View source) {
    this.target = target;

    View view;
    target.mCircleView = Utils.findRequiredViewAsType(source, R.id.timer_original_circle, "field 'mCircleView'", TimerCircleView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.timer_original_text, "field 'mTextView'", TimerTextView.class);
    // One lookup serves both the mResetView field and the reset handler, so the description names
    // both for the lookup's error message.
    view = Utils.findRequiredView(source, R.id.timer_original_reset, "field 'mResetView' and method 'reset'");
    target.mResetView = Utils.castView(view, R.id.timer_original_reset, "field 'mResetView'", ImageView.class);
    viewReset = view;
    // DebouncingOnClickListener drops a tap that arrives right after another, which keeps a double
    // tap from reaching reset twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reset();
      }
    });
    target.mControlView = Utils.findRequiredView(source, R.id.control_small_layout, "field 'mControlView'");
    target.mLabelView = Utils.findRequiredViewAsType(source, R.id.origin_timer_type, "field 'mLabelView'", ImageView.class);
    // Both the small start button and the big start icon route to startOrPause, which returns
    // early when the duration is 0. The big text button routes to startOrAdd, which opens the
    // editor in that case.
    view = Utils.findRequiredView(source, R.id.timer_original_small_start, "field 'mStartView2' and method 'startOrPause'");
    target.mStartView2 = Utils.castView(view, R.id.timer_original_small_start, "field 'mStartView2'", ImageView.class);
    viewSmallStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startOrPause(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_original_small_reset, "field 'mResetView2' and method 'reset'");
    target.mResetView2 = Utils.castView(view, R.id.timer_original_small_reset, "field 'mResetView2'", ImageView.class);
    viewSmallReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reset();
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_original_start_big, "field 'mStartBigView' and method 'startOrAdd'");
    target.mStartBigView = Utils.castView(view, R.id.timer_original_start_big, "field 'mStartBigView'", TextView.class);
    viewStartBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startOrAdd(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.timer_original_start_big_icon, "field 'mStartBigViewIcon' and method 'startOrPause'");
    target.mStartBigViewIcon = Utils.castView(view, R.id.timer_original_start_big_icon, "field 'mStartBigViewIcon'", ImageView.class);
    viewStartBigIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startOrPause(v);
      }
    });
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.original_timer_small_name, "field 'mNameView'", TextView.class);
    // The body view has no field on the target; only its listener is bound, so viewBody is its
    // only reference for unbind.
    view = Utils.findRequiredView(source, R.id.timer_original_body, "method 'clickName'");
    viewBody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginalTimerSmallView target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all ten view fields set by the constructor, so the target no longer holds these
    // views.
    target.mCircleView = null;
    target.mTextView = null;
    target.mResetView = null;
    target.mControlView = null;
    target.mLabelView = null;
    target.mStartView2 = null;
    target.mResetView2 = null;
    target.mStartBigView = null;
    target.mStartBigViewIcon = null;
    target.mNameView = null;

    // Removes all six click listeners, which hold the unbound target, before the view references
    // are dropped.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewSmallStart.setOnClickListener(null);
    viewSmallStart = null;
    viewSmallReset.setOnClickListener(null);
    viewSmallReset = null;
    viewStartBig.setOnClickListener(null);
    viewStartBig = null;
    viewStartBigIcon.setOnClickListener(null);
    viewStartBigIcon = null;
    viewBody.setOnClickListener(null);
    viewBody = null;
  }
}

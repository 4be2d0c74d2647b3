/*
 * Binds the views of ExampleCombineFragment with ButterKnife and wires the start view's click to
 * start(View). The constructor fills the target's fields and keeps the start view, so unbind can
 * detach its listener and clear every reference.
 */
package com.sollavex.timer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class ExampleCombineFragment_ViewBinding implements Unbinder {
  private ExampleCombineFragment target;

  private View startView;

  @UiThread
  public ExampleCombineFragment_ViewBinding(final ExampleCombineFragment target, View source) {
    this.target = target;

    View view;
    // The start view is both a field and a click target, so it is looked up once, cast, and kept
    // for unbind.
    view = Utils.findRequiredView(source, R.id.combine_example_start, "field 'mStartView' and method 'start'");
    target.mStartView = Utils.castView(view, R.id.combine_example_start, "field 'mStartView'", TextView.class);
    startView = view;
    // Clicks go through a DebouncingOnClickListener before start is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.start(v);
      }
    });
    target.mRoundView = Utils.findRequiredViewAsType(source, R.id.combine_example_round, "field 'mRoundView'", TextView.class);
    target.mIndexView = Utils.findRequiredViewAsType(source, R.id.combine_example_index, "field 'mIndexView'", TextView.class);
    target.mDurationView = Utils.findRequiredViewAsType(source, R.id.combine_example_duration, "field 'mDurationView'", TextView.class);
    target.mGapView = Utils.findRequiredViewAsType(source, R.id.combine_example_gap, "field 'mGapView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExampleCombineFragment target = this.target;
    // A null target means unbind already ran, so repeat calls return early.
    if (target == null) {
      return;
    }
    this.target = null;
    target.mStartView = null;
    target.mRoundView = null;
    target.mIndexView = null;
    target.mDurationView = null;
    target.mGapView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}

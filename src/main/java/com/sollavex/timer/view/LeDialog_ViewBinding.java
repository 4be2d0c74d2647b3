/*
 * Binds the four LeDialog fields to their views by id. It wires the two button clicks to
 * clickNegative and clickPositive through debouncing listeners. unbind undoes both, and a binding
 * can be unbound only once.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class LeDialog_ViewBinding implements Unbinder {
  private LeDialog target;

  private View negativeView;
  private View positiveView;

  @UiThread
  public LeDialog_ViewBinding(LeDialog target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, fails here with an exception that names the field.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.dialog_normal_text, "field 'mTextView'", TextView.class);
    target.mEditView = Utils.findRequiredViewAsType(source, R.id.dialog_normal_edit, "field 'mEditView'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.dialog_normal_negative, "field 'mNegativeView' and method 'clickNegative'");
    target.mNegativeView = Utils.castView(view, R.id.dialog_normal_negative, "field 'mNegativeView'", TextView.class);
    // The button views are kept so unbind can remove their click listeners.
    negativeView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap calls
    // clickNegative once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNegative();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_normal_positive, "field 'mPositiveView' and method 'clickPositive'");
    target.mPositiveView = Utils.castView(view, R.id.dialog_normal_positive, "field 'mPositiveView'", TextView.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPositive();
      }
    });
  }

  @Override
  public void unbind() {
    LeDialog target = this.target;
    // A second unbind throws IllegalStateException instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mEditView = null;
    target.mNegativeView = null;
    target.mPositiveView = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}

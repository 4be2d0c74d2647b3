/*
 * Connects CombineMoreActivity to its layout. Each view is looked up in source by id and cast into
 * the matching field, and the add, cancel, save and edit buttons get click listeners that all call
 * onViewClicked. Each clickable view is also kept in a field of its own so unbind can detach its
 * listener. unbind nulls every field it set and may run once; a second call throws.
 */
package com.sollavex.timer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.CombineMoreContentView;
import com.sollavex.timer.view.CombineMoreEmptyView;
import com.sollavex.timer.view.widget.HideSoftInputPanLayout;
import com.sollavex.timer.view.widget.RoundEditText;

public class CombineMoreActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as released.
   */
  private CombineMoreActivity target;

  private View viewBtnCancel;

  private View viewBtnSave;

  private View viewBtnEdit;

  /**
   * The add button has no field in the activity, so this is the only reference kept to it here.
   */
  private View viewBtnAdd;

  @UiThread
  public CombineMoreActivity_ViewBinding(final CombineMoreActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method and appears in the error raised when the
    // id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onViewClicked'");
    target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", ImageButton.class);
    viewBtnCancel = view;
    // The debouncing listener ignores clicks that follow the first before the main thread comes
    // round again, then forwards the tapped view so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", ImageButton.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onViewClicked'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", ImageButton.class);
    viewBtnEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handlers are looked up and cast in one step.
    target.mEditTimerName = Utils.findRequiredViewAsType(source, R.id.edit_timer_name, "field 'mEditTimerName'", EditText.class);
    target.mEditRounds = Utils.findRequiredViewAsType(source, R.id.edit_rounds, "field 'mEditRounds'", RoundEditText.class);
    target.mTvSound = Utils.findRequiredViewAsType(source, R.id.tv_sound, "field 'mTvSound'", TextView.class);
    target.mSwitchSound = Utils.findRequiredViewAsType(source, R.id.switch_sound, "field 'mSwitchSound'", SwitchCompat.class);
    target.mTvShake = Utils.findRequiredViewAsType(source, R.id.tv_shake, "field 'mTvShake'", TextView.class);
    target.mSwitchShake = Utils.findRequiredViewAsType(source, R.id.switch_shake, "field 'mSwitchShake'", SwitchCompat.class);
    target.mMoreEmptyView = Utils.findRequiredViewAsType(source, R.id.more_empty_view, "field 'mMoreEmptyView'", CombineMoreEmptyView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'mContentView'", CombineMoreContentView.class);
    target.mHideSoftInputPanLayout = Utils.findRequiredViewAsType(source, R.id.hide_container, "field 'mHideSoftInputPanLayout'", HideSoftInputPanLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_add, "method 'onViewClicked'");
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineMoreActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCancel = null;
    target.mBtnSave = null;
    target.mBtnEdit = null;
    target.mEditTimerName = null;
    target.mEditRounds = null;
    target.mTvSound = null;
    target.mSwitchSound = null;
    target.mTvShake = null;
    target.mSwitchShake = null;
    target.mMoreEmptyView = null;
    target.mContentView = null;
    target.mHideSoftInputPanLayout = null;

    // Listeners are removed so the views no longer reach the activity after unbinding.
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
  }
}

/*
 * Looks up CombineFragment's view fields by id in a given root view and sends clicks on the five
 * buttons to onViewClicked through debouncing listeners. The constructor does every lookup and
 * listener setup at once; unbind nulls the fragment's fields and detaches the listeners, and may
 * run only once.
 */
package com.sollavex.timer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.CombineEmptyView;
import com.sollavex.timer.view.CombineIndicatorView;
import com.sollavex.timer.view.OriginalViewPager;

/**
 * Keeps the fragment and each clicked button so unbind can reach them after the fragment's fields
 * are nulled.
 */
public class CombineFragment_ViewBinding implements Unbinder {
  private CombineFragment target;

  /**
   * Held apart from target.mBtnEdit because unbind nulls that field before removing the listener.
   */
  private View viewBtnEdit;

  private View viewBtnDelete;

  private View viewBtnAdd;

  private View viewBtnEditStatus;

  private View viewBtnNoEditStatus;

  @UiThread
  public CombineFragment_ViewBinding(final CombineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or of another type; the quoted text names
    // the field in that failure.
    target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.combine_indicator, "field 'mIndicatorView'", CombineIndicatorView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.combine_vp, "field 'mViewPager'", OriginalViewPager.class);
    target.mViewContent = Utils.findRequiredViewAsType(source, R.id.view_content, "field 'mViewContent'", RelativeLayout.class);
    target.mViewEmpty = Utils.findRequiredViewAsType(source, R.id.view_empty, "field 'mViewEmpty'", CombineEmptyView.class);
    // Each button is found once as a plain view, cast for its field, kept for unbind, and given a
    // click listener.
    view = Utils.findRequiredView(source, R.id.btn_edit, "field 'mBtnEdit' and method 'onViewClicked'");
    target.mBtnEdit = Utils.castView(view, R.id.btn_edit, "field 'mBtnEdit'", ImageButton.class);
    viewBtnEdit = view;
    // DebouncingOnClickListener drops a click while another debounced click is still being
    // handled, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'mBtnDelete' and method 'onViewClicked'");
    target.mBtnDelete = Utils.castView(view, R.id.btn_delete, "field 'mBtnDelete'", ImageButton.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'mBtnAdd' and method 'onViewClicked'");
    target.mBtnAdd = Utils.castView(view, R.id.btn_add, "field 'mBtnAdd'", ImageButton.class);
    viewBtnAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mRlAdd = Utils.findRequiredViewAsType(source, R.id.rl_add, "field 'mRlAdd'", RelativeLayout.class);
    target.mRlEdit = Utils.findRequiredViewAsType(source, R.id.rl_edit, "field 'mRlEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_edit_status, "field 'mBtnEditStatus' and method 'onViewClicked'");
    target.mBtnEditStatus = Utils.castView(view, R.id.btn_edit_status, "field 'mBtnEditStatus'", ImageButton.class);
    viewBtnEditStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no_edit_status, "field 'mBtnNoEditStatus' and method 'onViewClicked'");
    target.mBtnNoEditStatus = Utils.castView(view, R.id.btn_no_edit_status, "field 'mBtnNoEditStatus'", ImageButton.class);
    viewBtnNoEditStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CombineFragment target = this.target;
    // A second call throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment release the views.
    target.mIndicatorView = null;
    target.mViewPager = null;
    target.mViewContent = null;
    target.mViewEmpty = null;
    target.mBtnEdit = null;
    target.mBtnDelete = null;
    target.mBtnAdd = null;
    target.mRlAdd = null;
    target.mRlEdit = null;
    target.mBtnEditStatus = null;
    target.mBtnNoEditStatus = null;

    // Detaching the listeners stops the buttons from calling into the fragment through
    // onViewClicked.
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewBtnAdd.setOnClickListener(null);
    viewBtnAdd = null;
    viewBtnEditStatus.setOnClickListener(null);
    viewBtnEditStatus = null;
    viewBtnNoEditStatus.setOnClickListener(null);
    viewBtnNoEditStatus = null;
  }
}

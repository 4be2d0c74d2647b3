/*
 * Connects AddFestivalActivity to its layout. The constructor looks up each required view by id,
 * casts it, and assigns it to the matching field on the target. It then gives each of the seven
 * clickable ids a debouncing listener that forwards to onViewClicked. unbind reverses this: it
 * clears the fields, removes the listeners and drops the target, so nothing should touch those
 * fields afterwards.
 */
package com.sollavex.timer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;

public class AddFestivalActivity_ViewBinding implements Unbinder {
  private AddFestivalActivity target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners.
   */
  private View btnCancelView;

  private View btnSaveView;

  private View dateLayoutView;

  private View timeLayoutView;

  private View timeZoneLayoutView;

  private View beforeLayoutView;

  private View repeatLayoutView;

  @UiThread
  public AddFestivalActivity_ViewBinding(final AddFestivalActivity target, android.view.View source) {
    this.target = target;

    View view;
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.add_name, "field 'mNameView'", EditText.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.add_date, "field 'mDateView'", TextView.class);
    target.mTimeView = Utils.findRequiredViewAsType(source, R.id.add_time, "field 'mTimeView'", TextView.class);
    target.mTimeZoneView = Utils.findRequiredViewAsType(source, R.id.add_time_zome, "field 'mTimeZoneView'", TextView.class);
    target.mLocalTimeZoneView = Utils.findRequiredViewAsType(source, R.id.local_time_zone_text, "field 'mLocalTimeZoneView'", TextView.class);
    target.mAddNoteView = Utils.findRequiredViewAsType(source, R.id.add_note, "field 'mAddNoteView'", EditText.class);
    target.mAddBeforeView = Utils.findRequiredViewAsType(source, R.id.add_before, "field 'mAddBeforeView'", TextView.class);
    target.mAddRepeatView = Utils.findRequiredViewAsType(source, R.id.add_repeat, "field 'mAddRepeatView'", TextView.class);
    target.mColorListView = Utils.findRequiredViewAsType(source, R.id.festival_color_list_view, "field 'mColorListView'", LeRecyclerView.class);
    // The local view variable is reused for each clickable id. Every listener calls the same
    // onViewClicked, which tells the ids apart by switching on the view id.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onViewClicked'");
    btnCancelView = view;
    // DebouncingOnClickListener collapses rapid repeat clicks into a single doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onViewClicked'");
    btnSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.date_layout, "method 'onViewClicked'");
    dateLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_layout, "method 'onViewClicked'");
    timeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_zone_layout, "method 'onViewClicked'");
    timeZoneLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.before_layout, "method 'onViewClicked'");
    beforeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.repeat_layout, "method 'onViewClicked'");
    repeatLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(android.view.View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddFestivalActivity target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;
    target.mNameView = null;
    target.mDateView = null;
    target.mTimeView = null;
    target.mTimeZoneView = null;
    target.mLocalTimeZoneView = null;
    target.mAddNoteView = null;
    target.mAddBeforeView = null;
    target.mAddRepeatView = null;
    target.mColorListView = null;
    // Listeners are removed from all seven clickable views before the references are dropped.
    for (View v : new View[] {btnCancelView, btnSaveView, dateLayoutView, timeLayoutView,
        timeZoneLayoutView, beforeLayoutView, repeatLayoutView}) {
      v.setOnClickListener(null);
    }
    btnCancelView = btnSaveView = dateLayoutView = timeLayoutView = null;
    timeZoneLayoutView = beforeLayoutView = repeatLayoutView = null;
  }
}

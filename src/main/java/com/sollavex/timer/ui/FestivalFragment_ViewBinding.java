package com.sollavex.timer.ui;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;

/**
 * Binds mListView and mAddView and sends debounced clicks on the add view to addFestival().
 */
public class FestivalFragment_ViewBinding implements Unbinder {
  private FestivalFragment target;

  private View addFestivalView;

  @UiThread
  public FestivalFragment_ViewBinding(final FestivalFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the failure message if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.add_festival_view, "field 'mAddView' and method 'addFestival'");
    target.mAddView = Utils.castView(view, R.id.add_festival_view, "field 'mAddView'", ImageView.class);
    addFestivalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addFestival();
      }
    });
    target.mListView = Utils.findRequiredViewAsType(source, R.id.festival_list_view, "field 'mListView'", LeRecyclerView.class);
  }

  @Override
  public void unbind() {
    FestivalFragment target = this.target;
    if (target == null) {
      return;
    }
    this.target = null;
    target.mAddView = null;
    target.mListView = null;
    addFestivalView.setOnClickListener(null);
    addFestivalView = null;
  }
}

/*
 * Wires MainNavigationView's annotated members: the constructor looks up required views in source,
 * assigns the switch and routes clicks on the about row to forwardAboutPage, and unbind undoes
 * both.
 */
package com.sollavex.timer.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;

public class MainNavigationView_ViewBinding implements Unbinder {
  private MainNavigationView target;

  private View aboutLayoutView;

  @UiThread
  public MainNavigationView_ViewBinding(final MainNavigationView target, View source) {
    this.target = target;

    View view;
    target.mSwitch = Utils.findRequiredViewAsType(source, R.id.main_nav_show_notification, "field 'mSwitch'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.main_nav_about_layout, "method 'forwardAboutPage'");
    aboutLayoutView = view;
    // Clicks go through ButterKnife's debouncing listener, so rapid repeats do not each open the
    // about screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forwardAboutPage();
      }
    });
  }

  @Override
  public void unbind() {
    MainNavigationView target = this.target;
    // Because target is cleared just below, a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitch = null;

    // Detaching the listener drops the anonymous class's reference to the target view.
    aboutLayoutView.setOnClickListener(null);
    aboutLayoutView = null;
  }
}

/*
 * Connects CookFragment to its layout. The two category tabs, the start view and the reset view
 * are looked up and cast into their fields, with click listeners calling clickCatalogEgg,
 * clickCatalogSpaghetti, startOrPause and reset, while the two pagers are only looked up.
 * Clickable views are also kept in fields here so unbind can remove their listeners. unbind clears
 * the fragment's fields and listeners and throws if called twice.
 */
package com.sollavex.timer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.CookViewPager;

public class CookFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a repeated unbind is detected.
   */
  private CookFragment target;

  private View viewCatalogEgg;

  private View viewCatalogSpaghetti;

  private View viewStart;

  private View viewReset;

  @UiThread
  public CookFragment_ViewBinding(final CookFragment target, View source) {
    this.target = target;

    View view;
    // The description appears in the error raised when the id is missing from the inflated view.
    view = Utils.findRequiredView(source, R.id.cook_catalog_egg, "field 'mCatalogEggView' and method 'clickCatalogEgg'");
    target.mCatalogEggView = Utils.castView(view, R.id.cook_catalog_egg, "field 'mCatalogEggView'", TextView.class);
    viewCatalogEgg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tab handlers take no argument, so the clicked view is not passed on, unlike
        // startOrPause and reset.
        target.clickCatalogEgg();
      }
    });
    view = Utils.findRequiredView(source, R.id.cook_catalog_spaghetti, "field 'mCatalogSpaghettiView' and method 'clickCatalogSpaghetti'");
    target.mCatalogSpaghettiView = Utils.castView(view, R.id.cook_catalog_spaghetti, "field 'mCatalogSpaghettiView'", TextView.class);
    viewCatalogSpaghetti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCatalogSpaghetti();
      }
    });
    // The pagers need no click handler, so they are found and cast in one step.
    target.mEggViewPager = Utils.findRequiredViewAsType(source, R.id.cook_egg_vp, "field 'mEggViewPager'", CookViewPager.class);
    target.mSpaghettiViewPager = Utils.findRequiredViewAsType(source, R.id.cook_spaghetti_vp, "field 'mSpaghettiViewPager'", CookViewPager.class);
    view = Utils.findRequiredView(source, R.id.cook_start, "field 'mStartView' and method 'startOrPause'");
    target.mStartView = Utils.castView(view, R.id.cook_start, "field 'mStartView'", ImageView.class);
    viewStart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOrPause(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cook_reset, "field 'mResetView' and method 'reset'");
    target.mResetView = Utils.castView(view, R.id.cook_reset, "field 'mResetView'", ImageView.class);
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reset(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CookFragment target = this.target;
    // Calling unbind a second time finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCatalogEggView = null;
    target.mCatalogSpaghettiView = null;
    target.mEggViewPager = null;
    target.mSpaghettiViewPager = null;
    target.mStartView = null;
    target.mResetView = null;

    // Removing listeners stops the views from calling the fragment once it is unbound.
    viewCatalogEgg.setOnClickListener(null);
    viewCatalogEgg = null;
    viewCatalogSpaghetti.setOnClickListener(null);
    viewCatalogSpaghetti = null;
    viewStart.setOnClickListener(null);
    viewStart = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}

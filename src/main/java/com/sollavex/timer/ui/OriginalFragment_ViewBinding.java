/*
 * ButterKnife binding that fills OriginalFragment's view fields from the inflated layout and
 * clears them again. The constructor looks up each required view by id and casts it to the field's
 * type. It also attaches a debouncing click listener on the sort toggle that forwards to
 * onViewClicked. unbind nulls every field and detaches the listener; it may run once, and a second
 * call throws IllegalStateException.
 */
package com.sollavex.timer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.OriginalIndicatorView;
import com.sollavex.timer.view.OriginalTimerSmallView;
import com.sollavex.timer.view.OriginalViewPager;

public class OriginalFragment_ViewBinding implements Unbinder {
	private OriginalFragment target;
	/**
	 * Kept so unbind can detach the click listener after the fragment's own field has been nulled.
	 */
	private View sortButtonView;

	@UiThread
	public OriginalFragment_ViewBinding(OriginalFragment target, View source) {
		this.target = target;

		// Each required lookup throws if the id is missing or the view has another type; the
		// quoted text names the field in the error message.
		target.mIndicatorView = Utils.findRequiredViewAsType(source, R.id.original_indicator, "field 'mIndicatorView'", OriginalIndicatorView.class);
		target.mViewPager = Utils.findRequiredViewAsType(source, R.id.original_vp, "field 'mViewPager'", OriginalViewPager.class);
		target.mHistoryListView = Utils.findRequiredViewAsType(source, R.id.original_history_list, "field 'mHistoryListView'", LeRecyclerView.class);
		View view;
		// One view backs both the mSortView field and the click handler, so it is found once and
		// then cast.
		view = Utils.findRequiredView(source, R.id.original_switch_content, "field 'mSortView' and method 'onViewClicked'");
		target.mSortView = Utils.castView(view, R.id.original_switch_content, "field 'mSortView'", ImageView.class);
		sortButtonView = view;
		// The debouncing listener drops rapid repeat clicks, so a fast double tap reaches
		// onViewClicked once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
		target.mSortOffView = Utils.findRequiredView(source, R.id.ic_sort_off_layout, "field 'mSortOffView'");
		target.mSortOnView = Utils.findRequiredView(source, R.id.sort_on_layout, "field 'mSortOnView'");
		target.mSmallTimerView0 = Utils.findRequiredViewAsType(source, R.id.timer_original_1, "field 'mSmallTimerView0'", OriginalTimerSmallView.class);
		target.mSmallTimerView1 = Utils.findRequiredViewAsType(source, R.id.timer_original_2, "field 'mSmallTimerView1'", OriginalTimerSmallView.class);
		target.mSmallTimerView2 = Utils.findRequiredViewAsType(source, R.id.timer_original_3, "field 'mSmallTimerView2'", OriginalTimerSmallView.class);
		target.mSmallTimerView3 = Utils.findRequiredViewAsType(source, R.id.timer_original_4, "field 'mSmallTimerView3'", OriginalTimerSmallView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		OriginalFragment target = this.target;
		// Clearing target first makes a second unbind fail at once rather than nulling the fields
		// again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mIndicatorView = null;
		target.mViewPager = null;
		target.mHistoryListView = null;
		target.mSortView = null;
		target.mSortOffView = null;
		target.mSortOnView = null;
		target.mSmallTimerView0 = null;
		target.mSmallTimerView1 = null;
		target.mSmallTimerView2 = null;
		target.mSmallTimerView3 = null;

		sortButtonView.setOnClickListener(null);
		sortButtonView = null;
	}
}

/*
 * Binds SeleteTimeZoneActivity's search view and list fields and routes clicks on btn_back to
 * onViewClicked through a debouncing listener. unbind may run once: it nulls the fields and
 * detaches the listener, and a second call throws IllegalStateException.
 */
package com.sollavex.timer.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sollavex.timer.R;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.LeSearchView;

public class SeleteTimeZoneActivity_ViewBinding implements Unbinder {
	private SeleteTimeZoneActivity target;
	/**
	 * Held only so unbind can detach the listener, because the back button has no field on the
	 * activity.
	 */
	private View backView;

	@UiThread
	public SeleteTimeZoneActivity_ViewBinding(SeleteTimeZoneActivity target, View source) {
		this.target = target;

		target.mSearchView = Utils.findRequiredViewAsType(source, R.id.time_zone_srarch_view, "field 'mSearchView'", LeSearchView.class);
		target.mDataView = Utils.findRequiredViewAsType(source, R.id.time_zone_list, "field 'mDataView'", LeRecyclerView.class);
		View view;
		// The lookup throws if the layout lacks btn_back, so a layout without it fails when bound
		// rather than on click.
		view = Utils.findRequiredView(source, R.id.btn_back, "method 'onViewClicked'");
		backView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.onViewClicked(clicked);
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		SeleteTimeZoneActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mSearchView = null;
		target.mDataView = null;

		backView.setOnClickListener(null);
		backView = null;
	}
}

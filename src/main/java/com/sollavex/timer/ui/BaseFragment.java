/*
 * Fragment base that folds lifecycle and user-visible-hint changes into one onVisibilityChanged
 * callback, fired on resume, on stop and on hint changes.
 */
package com.sollavex.timer.ui;

import android.support.v4.app.Fragment;

import com.sollavex.timer.util.LogUtil;

public abstract class BaseFragment extends Fragment {
	protected final String tag = getClass().getSimpleName();
	/**
	 * Stays true until the first onResume, so hint changes before that are ignored and onResume
	 * reports visibility instead.
	 */
	private boolean firstLoad = true;

	@Override
	public void onResume() {
		super.onResume();
		firstLoad = false;

		if (getUserVisibleHint()) {
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (getUserVisibleHint()) {
			onVisibilityChanged(false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (!firstLoad) {
			onVisibilityChanged(isVisibleToUser);
		}
	}

	protected void onVisibilityChanged(boolean visible) {
		LogUtil.verbose(tag, "onVisibilityChanged " + visible);
	}

	public boolean onBackPressed() {
		return false;
	}
}

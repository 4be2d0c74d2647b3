/*
 * Base for the app's activities. Every setContentView overload runs one window and toolbar setup,
 * and each instance registers a receiver for a shared close broadcast. On
 * "action_close_all_activitys_except_main", any subclass other than MainActivity finishes.
 * MainActivity stays open and passes the intent extras to FirebasePushManager. After the layout is
 * set, a view with id toolbar becomes the support action bar, and ImmersionBar colours the status
 * bar unless a subclass turns it off. onDestroy releases the ImmersionBar and unregisters the
 * receiver.
 */
package com.sollavex.timer.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.push.FirebasePushManager;
import com.sollavex.timer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Simple name of the concrete subclass, used as the log tag here and in subclasses.
	 */
	protected final String tag = getClass().getSimpleName();
	protected ImmersionBar immersionBar;

	private List<Activity> activities = new ArrayList<>();

	/**
	 * Registered in onCreate and unregistered in onDestroy; the null check in onCreate keeps it
	 * from being registered twice.
	 */
	private BroadcastReceiver closeReceiver;
	/**
	 * Set at the start of onDestroy; isDestroyed returns it below API 17.
	 */
	private boolean destroyed = false;

	private Toolbar toolbar;

	/**
	 * Neither setTitle overload calls super, so titles only reach the toolbar. Before
	 * setContentView finds one, or in a layout without it, the title is dropped.
	 */
	@Override
	public void setTitle(@StringRes int titleId) {
		if (toolbar != null) {
			toolbar.setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (toolbar != null) {
			toolbar.setTitle(title);
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activities.add(this);

		if (closeReceiver == null) {
			closeReceiver = new CloseReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_close_all_activitys_except_main");
			registerReceiver(closeReceiver, filter);
		}
	}

	/**
	 * All three overloads run the same setup after the layout is set, because findViewById can
	 * only see the toolbar once the content is in place.
	 */
	@Override
	public void setContentView(@IdRes int layoutResId) {
		super.setContentView(layoutResId);
		initWindowAndToolbar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initWindowAndToolbar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		initWindowAndToolbar();
	}

	private void initWindowAndToolbar() {
		// On 5.0 and above, clearing the translucent flags and adding
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar colour itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//android 5.0状态栏颜色设置
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				// Home and up are hidden; onOptionsItemSelected still finishes the activity if a
				// subclass turns up navigation back on.
				getSupportActionBar().setDisplayShowHomeEnabled(false);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setElevation(0.0F);
			}
		}

		initImmersionBar();
	}

	/**
	 * Subclasses steer this through isImmersionEnabled and getStatusBarColor; with immersion off,
	 * immersionBar stays null and onDestroy skips it.
	 */
	private void initImmersionBar() {
		if (isImmersionEnabled()) {
			immersionBar = ImmersionBar.with(this)
					.fitsSystemWindows(true)
					.statusBarColor(getStatusBarColor());
			immersionBar.init();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so isDestroyed already reports true during teardown below API
		// 17.
		destroyed = true;

		super.onDestroy();

		if (immersionBar != null) {
			immersionBar.destroy();
		}

		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}

		activities.remove(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public boolean isDestroyed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return super.isDestroyed();
		}
		return destroyed;
	}

	/**
	 * True as soon as finish has been called, before onDestroy runs, so late callbacks can check
	 * it before touching views.
	 */
	public boolean isFinishedOrDestroyed() {
		return isFinishing() || isDestroyed();
	}

	/**
	 * A null view is ignored; otherwise the keyboard for that view's window is hidden.
	 */
	protected void hideSoftInput(TextView editText) {
		if (editText == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Uses the focused view's window; nothing happens when no view has focus, and HIDE_NOT_ALWAYS
	 * leaves a keyboard the user opened explicitly.
	 */
	protected void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			View view = getCurrentFocus();
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	protected int getStatusBarColor() {
		return R.color.transparent;
	}

	protected boolean isImmersionEnabled() {
		return true;
	}

	/**
	 * Inner class so it can finish the enclosing activity; the name check against MainActivity
	 * ignores case.
	 */
	class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!BaseActivity.this.getClass().getName().equalsIgnoreCase(MainActivity.class.getName())) {
				LogUtil.debug(tag, "接收全局广播的activity：" + BaseActivity.this.getClass().getName());
				finish();
			} else {
				//MainActivity不关闭，把广播携带的信息交给推送管理处理
				FirebasePushManager.getInstance().handleMessage(BaseActivity.this, intent.getExtras());
			}
		}
	}
}

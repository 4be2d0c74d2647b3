/*
 * Runs an update check through the update library and reacts to its dialog. The check's success
 * callback stores in a static flag whether the update is forced. The exit and update clicks read
 * that flag to decide whether to finish the activity.
 */
package com.sollavex.timer.util;

import android.app.Activity;
import android.util.Log;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.config.BuildFlags;
import com.update.Build;
import com.update.CheckError;
import com.update.UpdateInfo;
import com.update.UpdateLib;

public class UpdateUtils {

	private static boolean forceUpdate;

	public static void checkUpdate(final Activity activity) {
		Build build = new Build.Builder(LeApplication.getInstance().getApplicationContext())
				.setEventCallback(new UpdateLib.EventCallback() {
					@Override
					public void onShowed() {
						LogUtil.debug("UpdateUtils", "onShowed");
					}

					@Override
					public void onLaterClicked() {
						LogUtil.debug("UpdateUtils", "onLaterClicked");
					}

					@Override
					public void onExitClicked() {
						LogUtil.debug("UpdateUtils", "onExitClicked");
						// The activity is closed on exit only when the update is forced.
						if (forceUpdate) {
							activity.finish();
						}
					}

					@Override
					public void onUpdateClicked() {
						LogUtil.debug("UpdateUtils", "onUpdateClicked");
						if (forceUpdate) {
							// Finishes the activity after a 200 ms delay instead of at once.
							AsyncRunner.postDelayed(new Runnable() {
								@Override
								public void run() {
									activity.finish();
								}
							}, 200L);
						}
					}
				}).setCheckListener(new UpdateLib.CheckListener() {
					@Override
					public void onSuccess(UpdateInfo updateInfo) {
						forceUpdate = updateInfo.isForceUpdate();
						LogUtil.info("UpdateUtils", "onSuccess:" + updateInfo.toString());
					}

					@Override
					public void onError(CheckError checkError) {
						Log.i("UpdateUtils", "onError:" + checkError.getErrorMsg());
					}
				})
				.isTest(BuildFlags.isDebug())
				.build();
        // The check runs in test mode when BuildFlags reports a debug build.
        UpdateLib.check(build);
	}
}

/*
 * Reports whether the app may draw overlays. Before Android M this right comes with installation,
 * so the method returns true there.
 */
package com.sollavex.timer.util;

import android.os.Build;
import android.provider.Settings;

import com.sollavex.timer.LeApplication;

public class OverlayPermission {
	public static boolean canDrawOverlays() {
		boolean result = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			result = Settings.canDrawOverlays(LeApplication.getInstance());
		}
		return result;
	}
}

/*
 * Shows a full-screen alert over other apps when a timer or a combine finishes, with a looping
 * ringtone and vibration chosen by that item's sound and vibrate flags. showForTimeable or
 * showForCombine checks overlay permission, stores the item, builds and adds the window, then logs
 * an analytics event. The window, player and vibrator are kept in fields so destroy can undo them,
 * either when the view's close listener fires or when a caller invokes it.
 */
package com.sollavex.timer.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.AlertUtil;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.OverlayPermission;
import com.sollavex.timer.view.TimerFinishView;

public class FinishWindowManager {
    private Context context;
    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;
    private View view;

    private Timeable timeable;
    private Combine combine;

    /**
     * Both are set in addWindow and reused by destroy to detach the view.
     */
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;

    public FinishWindowManager(Context context) {
        this.context = context;
    }

    /**
     * Returns before storing anything when overlays are not allowed, so no window, alert or event
     * follows.
     */
    public void showForCombine(Combine combine) {
        if (!OverlayPermission.canDrawOverlays()) {
            LogUtil.debug("FinishWindowManager",
                    "没有悬浮窗权限");
            return;
        }
        this.combine = combine;
        addWindow();
        reportShown();
    }

    public void showForTimeable(Timeable timeable) {
        if (!OverlayPermission.canDrawOverlays()) {
            LogUtil.debug("FinishWindowManager",
                    "没有悬浮窗权限");
            return;
        }
        this.timeable = timeable;
        addWindow();
        reportShown();
    }

    private void addWindow() {
        if (DensityUtil.isLandscape(context)) {
            //todo Landscape
            LogUtil.debug("FinishWindowManager",
                    "Landscape, ignore now.TO DO.");
        } else {
            layoutParams = new WindowManager.LayoutParams();
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // API 26 and up use TYPE_APPLICATION_OVERLAY, 25 uses TYPE_PHONE, 20 to 24 use
            // TYPE_TOAST and 19 or lower use TYPE_PHONE; API 23, for example, fails the first two
            // tests and passes SDK_INT > KITKAT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }

            layoutParams.format = PixelFormat.RGBA_8888;
            // Never takes key focus, is laid out over the whole screen and past its edges, and
            // appears over the lock screen.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutParams.flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;

            }

            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            layoutParams.x = 0;
            layoutParams.y = 0;
            // Anchored at (0,0) top-left and matching the parent, so the alert covers the screen.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            view = createView();
            // If addView throws, startAlerts below is never reached, so sound and vibration only
            // start once the window is attached.
            windowManager.addView(view, layoutParams);
            LogUtil.info("FinishWindowManager", "toucherlayout-->left:" + view.getLeft());
            LogUtil.info("FinishWindowManager", "toucherlayout-->right:" + view.getRight());
            LogUtil.info("FinishWindowManager", "toucherlayout-->top:" + view.getTop());
            LogUtil.info("FinishWindowManager", "toucherlayout-->bottom:" + view.getBottom());
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            startAlerts();
        }
    }

    /**
     * Inflates the finish layout and gives its TimerFinishView the stored item; timeable is
     * checked first here and in startAlerts and reportShown, so it wins if both are set.
     */
    private View createView() {
        View timerFinishLayout = LayoutInflater.from(context).
                inflate(R.layout.layout_timer_finish, null);
        TimerFinishView timerFinishView = (TimerFinishView) timerFinishLayout.
                findViewById(R.id.timer_finish_all);
        if (timeable != null) {
            timerFinishView.setTimeable(timeable);
        } else if (combine != null) {
            timerFinishView.setCombine(combine);
        }
        // Closing from the view calls destroy and then shows an interstitial ad.
        timerFinishView.setOnTimerFinishViewCloseListener(new TimerFinishView.CloseListener() {
            @Override
            public void onClose() {
                destroy();
                StaticInterstitialAdManager.show("AD_PLACEMENT_ID");
            }
        });
        return timerFinishLayout;
    }

    /**
     * Both flags default to false, so with no stored item nothing plays; the returned player and
     * vibrator are kept for destroy.
     */
    private void startAlerts() {
        boolean sound = false, vibrate = false;
        if (timeable != null) {
            sound = timeable.sound;
            vibrate = timeable.vibrate;
        } else if (combine != null) {
            sound = combine.sound;
            vibrate = combine.vibrate;
        }
        if (sound) {
            mediaPlayer = AlertUtil.playAlarmRingtone(true);
        }
        if (vibrate) {
            vibrator = AlertUtil.vibrateLooping();
        }
    }

    /**
     * Event and parameter names follow the application's current orientation; the value is the
     * duration, or a combine's total duration, divided by 1000, so 90000 is logged as 90.
     */
    private void reportShown() {
        if (timeable != null) {
            if (DensityUtil.isLandscape(LeApplication.getInstance())) {
                Analytics.getInstance().logEvent("alertpage_show_horizontal",
                        new Param("alerthor_time", timeable.duration / 1000L));
            } else {
                Analytics.getInstance().logEvent("alertpage_show_vertical",
                        new Param("alertver_time", timeable.duration / 1000L));
            }
        } else if (combine != null) {
            if (DensityUtil.isLandscape(LeApplication.getInstance())) {
                Analytics.getInstance().logEvent("alertpage_show_horizontal",
                        new Param("alerthor_time", combine.getTotalDuration() / 1000L));
            } else {
                Analytics.getInstance().logEvent("alertpage_show_vertical",
                        new Param("alertver_time", combine.getTotalDuration() / 1000L));
            }
        }
    }

    /**
     * Each part is checked for null, so pieces never created are skipped, and any exception is
     * logged rather than thrown to the caller.
     */
    public void destroy() {
        try {
            if (view != null) {
                windowManager.removeView(view);
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            if (vibrator != null) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            LogUtil.logErrorWithMessage("FinishWindowManager", "destroy", e);
        }
    }
}

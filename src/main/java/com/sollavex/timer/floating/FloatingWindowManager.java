/*
 * Keeps one small floating overlay window per timer, keyed by the item's id. showWindow sizes and
 * places a new window from the number already registered, updateWindow rewrites its duration text,
 * and removeWindow or removeCombineWindow drops the map entry and detaches the view. The single
 * instance is built lazily from the application context.
 */
package com.sollavex.timer.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.LogUtil;

import java.util.HashMap;

public class FloatingWindowManager {
    private WindowManager windowManager;
    private Context context;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Maps a timer or combine id to its attached view; its size drives the next window's position,
     * and timer and combine ids share these keys.
     */
    private HashMap<String, View> viewsById = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final FloatingWindowManager instance = new FloatingWindowManager(LeApplication.getInstance());
    }

    private FloatingWindowManager(Context context) {
        this.context = context;
    }

    public static FloatingWindowManager getInstance() {
        return InstanceHolder.instance;
    }

    private View createWindowView(Timeable timeable) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_floating_window, null);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        viewsById.put(timeable.id, view);
        return view;
    }

    /**
     * Also sets the windowManager field that showWindow relies on; the layoutParams field is
     * overwritten on every call.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // Overlay type on API 26 and up, system alert type below.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Position comes from how many views are registered. Count 0 gives (0,0), 1 gives (0,300),
        // 3 gives (0,900) and 4 gives (300,0).
        int count = viewsById.size();
        layoutParams.x = 300 * (count / 4);
        layoutParams.y = 300 * (count % 4);
        // Each window is a 300 by 300 pixel square.
        layoutParams.width = 300;
        layoutParams.height = 300;

        return layoutParams;
    }

    public void showWindow(Timeable timeable) {
        // Params are built first so the position uses the count before this timer's view is added
        // to the map.
        WindowManager.LayoutParams lp = createLayoutParams();
        windowManager.addView(createWindowView(timeable), lp);
    }

    public void updateWindow(Timeable timeable) {
        if (timeable == null) {
            return;
        }
        // Ids with no window are ignored; the text is the remaining time formatted by DateUtils.
        if (viewsById.containsKey(timeable.id)) {
            ((TextView) viewsById.get(timeable.id).findViewById(R.id.floating_window_duration))
                    .setText(DateUtils.formatDuration(timeable.getRemaining()));
        }
    }

    public void removeWindow(Timeable timeable) {
        if (timeable == null) {
            return;
        }
        // The entry is removed before detaching, so a failed removeView still leaves the id
        // unregistered.
        View v = viewsById.remove(timeable.id);
        if (v == null) {
            return;
        }
        try {
            windowManager.removeView(v);
        } catch (Exception e) {
            LogUtil.logErrorWithMessage("FloatingWindowManagerAll", "remove", e);
        }
    }

    public void removeCombineWindow(Combine combine) {
        if (combine == null) {
            return;
        }
        View view = viewsById.remove(combine.id);
        if (view == null) {
            return;
        }
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
            LogUtil.logErrorWithMessage("FloatingWindowManagerAll", "remove", e);
        }
    }
}

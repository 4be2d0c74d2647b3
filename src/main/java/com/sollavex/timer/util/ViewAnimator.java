/*
 * A show makes the target visible at once and animates toward alpha 1. A hide animates toward 0
 * and makes the target invisible after duration ms. The delayed check reads the map when it runs,
 * so a later call for the same target overrides an earlier hide that is still pending.
 */
package com.sollavex.timer.util;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows or hides a view with a short animation: the animated view fades (and with scaleFadeView
 * also scales) to its end state, and the target ends visible, or invisible and so not clickable.
 * The last call for a target decides its end state.
 */
public class ViewAnimator {

    /**
     * Weak keys let views that are no longer used be collected. Each pending runnable holds its
     * target, so the target's entry stays while its check is still due.
     */
    private static final Map<View, Boolean> shown = new WeakHashMap<>();

    public static void scaleFadeView(View target, View animated, int duration, boolean show) {
        animate(target, animated, duration, show, true);
    }

    public static void fadeView(View container, View inner, int duration, boolean show) {
        animate(container, inner, duration, show, false);
    }

    private static void animate(final View target, View animated, int duration, boolean show, boolean scale) {
        shown.put(target, show);
        if (show) {
            target.setVisibility(View.VISIBLE);
        }
        float end = show ? 1f : 0f;
        ViewPropertyAnimator animator = animated.animate().alpha(end).setDuration(duration);
        if (scale) {
            animator.scaleX(end).scaleY(end);
        }
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!shown.get(target)) {
                    target.setVisibility(View.INVISIBLE);
                }
            }
        }, duration);
    }
}

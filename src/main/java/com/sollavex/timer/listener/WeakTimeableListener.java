/*
 * Relays timer progress, state changes and edits to a weakly held target, so this wrapper can stay
 * registered without keeping that target from being collected.
 */
package com.sollavex.timer.listener;

import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;

import java.lang.ref.WeakReference;

/**
 * 弱引用TimeableListener
 */

public class WeakTimeableListener implements TimeableListener {
    /**
     * Accepts any object; each callback does nothing once it is cleared or when it is not a
     * TimeableListener.
     */
    private WeakReference<Object> ref;

    public WeakTimeableListener(Object object) {
        ref = new WeakReference<>(object);
    }

    @Override
    public void onTimeableProgress(final Timeable timeable) {
        // Kept in a local so the target stays reachable through the forwarded call.
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableProgress(timeable);
        }
    }

    @Override
    public void onTimeableStateChanged(final Timeable timeable) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableStateChanged(timeable);
        }
    }

    @Override
    public void onTimeableEdited(final Timeable timeable) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableEdited(timeable);
        }
    }
}

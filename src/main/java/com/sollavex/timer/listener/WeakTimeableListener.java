package com.sollavex.timer.listener;

import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;

import java.lang.ref.WeakReference;

/**
 * 弱引用TimeableListener
 */

public class WeakTimeableListener implements TimeableListener {
    /**
     * Weak hold: the target can be collected while registered, and after that every callback
     * returns without doing anything.
     */
    private WeakReference<Object> ref;

    public WeakTimeableListener(Object object) {
        ref = new WeakReference<>(object);
    }

    @Override
    public void onTimeableStarted(final Timeable timeable) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableStarted(timeable);
        }
    }

    @Override
    public void onTimeableFinished(final Timeable timeable) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableFinished(timeable);
        }
    }

    @Override
    public void onTimeableTick(final Timeable timeable) {
        // Runs on every tick, so a collected target costs only this lookup each time.
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof TimeableListener) {
            ((TimeableListener) object).onTimeableTick(timeable);
        }
    }
}

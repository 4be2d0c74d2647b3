/*
 * Forwards combine progress, timeable changes and state changes to a target held only weakly, so
 * registering this wrapper does not keep that target alive.
 */
package com.sollavex.timer.listener;

import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.CombineListener;

import java.lang.ref.WeakReference;

/**
 * 弱引用CombineListener
 */

public class WeakCombineListener implements CombineListener {
    /**
     * Typed as Object, so any target is accepted; calls reach it only while it is still reachable
     * and implements CombineListener, and are dropped silently otherwise.
     */
    private WeakReference<Object> ref;

    public WeakCombineListener(Object object) {
        ref = new WeakReference<>(object);
    }

    @Override
    public void onCombineProgress(final Combine combine) {
        // Read once into a local, so the target cannot be collected between the null check and the
        // call.
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof CombineListener) {
            ((CombineListener) object).onCombineProgress(combine);
        }
    }

    @Override
    public void onTimeableChanged(final Combine combine, final Timeable current) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof CombineListener) {
            ((CombineListener) object).onTimeableChanged(combine, current);
        }
    }

    @Override
    public void onCombineStateChanged(final Combine combine) {
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof CombineListener) {
            ((CombineListener) object).onCombineStateChanged(combine);
        }
    }
}

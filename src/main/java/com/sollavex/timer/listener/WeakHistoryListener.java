/*
 * Passes history changes to a weakly held target, dropping them once it has been collected or if
 * it does not implement HistoryListener.
 */
package com.sollavex.timer.listener;

import com.sollavex.timer.entity.History;
import com.sollavex.timer.listener2.HistoryListener;

import java.lang.ref.WeakReference;

/**
 * 弱引用HistoryListener
 */

public class WeakHistoryListener implements HistoryListener {
    private WeakReference<Object> ref;

    public WeakHistoryListener(Object object) {
        ref = new WeakReference<>(object);
    }

    @Override
    public void onHistoryChanged(final History history) {
        // A local strong reference keeps the target alive for this call.
        Object object = ref.get();
        if (object == null) {
            return;
        }
        if (object instanceof HistoryListener) {
            ((HistoryListener) object).onHistoryChanged(history);
        }
    }
}

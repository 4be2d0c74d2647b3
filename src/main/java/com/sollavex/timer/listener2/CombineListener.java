/*
 * Callbacks for a combine's progress, a change of its current timeable, and state changes.
 */
package com.sollavex.timer.listener2;

import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;

/**
 * combine变化的回调接口
 */
public interface CombineListener {

	void onCombineProgress(Combine combine);

	void onTimeableChanged(Combine combine, Timeable timeable);

	void onCombineStateChanged(Combine combine);
}

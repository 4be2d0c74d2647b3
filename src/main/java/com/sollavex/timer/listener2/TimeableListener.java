/*
 * Callbacks for a timeable's progress, state changes and edits, each passed that timeable.
 */
package com.sollavex.timer.listener2;

import com.sollavex.timer.entity.Timeable;

/**
 * timeable变化的回调接口
 */
public interface TimeableListener {


	void onTimeableProgress(Timeable timeable);

	void onTimeableStateChanged(Timeable timeable);

	void onTimeableEdited(Timeable timeable);
}

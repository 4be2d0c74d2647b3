package com.sollavex.timer.listener2;

import com.sollavex.timer.entity.Timeable;

/**
 * timeable变化的回调接口
 */
public interface TimeableListener {


	void onTimeableStarted(Timeable timeable);

	void onTimeableFinished(Timeable timeable);

	/**
	 * Each callback receives the timeable whose state changed.
	 */
	void onTimeableTick(Timeable timeable);
}

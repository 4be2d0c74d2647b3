/*
 * Single callback that receives the History record that changed.
 */
package com.sollavex.timer.listener2;

import com.sollavex.timer.entity.History;

/**
 * 历史记录更新回调
 */
public interface HistoryListener {

	void onHistoryChanged(History history);
}

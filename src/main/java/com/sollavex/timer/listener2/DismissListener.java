package com.sollavex.timer.listener2;

/**
 * 对话框关闭回调
 */
public interface DismissListener {

    /**
     * FeedbackDialog and GooglePlayDialog call this when a dialog that was showing closes.
     */
    void onDismissed();
}

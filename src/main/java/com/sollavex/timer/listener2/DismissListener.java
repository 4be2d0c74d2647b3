package com.sollavex.timer.listener2;

/**
 * 对话框关闭回调
 */
public interface DismissListener {

    /**
     * FeedbackDialog calls this only when dismiss() closed a dialog that was showing.
     */
    void onDismissed();
}

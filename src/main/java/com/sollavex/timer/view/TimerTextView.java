/*
 * Shows a timer's remaining time as plain text: each progress update writes duration minus passed,
 * and a change to state 1, 4 or 5 resets it to the full duration.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.util.DateUtils;

public class TimerTextView extends AppCompatTextView implements TimeableListener {

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTimeableProgress(Timeable timeable) {
        setText(DateUtils.formatDuration(timeable.duration - timeable.passed));
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        // Other states and edit callbacks leave the current text as it is.
        if(timeable.state == 1 || timeable.state == 5 || timeable.state == 4){
            setText(DateUtils.formatDuration(timeable.duration));
        }
    }
}

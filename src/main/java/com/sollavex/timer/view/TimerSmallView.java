/*
 * Shows a timer's remaining time as text, driven by TimeableListener callbacks. A state change
 * records the latest state and the first Original seen, and for states 1, 4 or 5 shows the full
 * duration. A progress update shows duration minus passed, tinting the last two characters with
 * that Original's theme colour while the state is 1 or 2. A state change therefore has to come
 * before any progress update in those states.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.util.DateUtils;

public class TimerSmallView extends AppCompatTextView implements TimeableListener {

    private int state;
    private Original original;

    public TimerSmallView(Context context) {
        super(context);
    }

    public TimerSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerSmallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onTimeableProgress(Timeable timeable) {
        setRunningTimes(timeable);
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        // The state kept here is what setRunningTimes later checks.
        state = timeable.state;
        if(original == null){
            // Only the first timeable is kept and it is cast to Original, so later timeables never
            // change the accent colour.
            original = (Original) timeable;
        }
        if(timeable.state == 1 || timeable.state == 5 || timeable.state == 4){
            setText(DateUtils.formatDuration(timeable.duration));
        }
    }


    public void setRunningTimes(Timeable timeable){

        String date = DateUtils.formatDuration(timeable.duration - timeable.passed);
        SpannableString spannableString = new SpannableString(date);

        // highlight the last two characters while running
        if(state == 1 || 2 == state) {
            // The accent colour comes from the Original recorded in onTimeableStateChanged.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(original.themeColor));
            // The span runs from length minus 2 to length; for a 5-character string it covers
            // indices 3 and 4.
            spannableString.setSpan(colorSpan, date.length() - 2, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        setText(spannableString);
    }

}

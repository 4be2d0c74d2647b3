/*
 * Shows one part of a timer's duration as a zero-padded number in large type followed by a smaller
 * unit letter. The part is hours, minutes or seconds, chosen by the ptt_unit attribute. As a
 * TimeableListener it redraws on progress events with the remaining time. It also redraws on state
 * changes to 1, 5 or 4, using the full duration and recording that state. The recorded state and
 * the Original given to setOriginal() decide the colour of the seconds digits; hours and minutes
 * keep the view's own colour.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.util.TimeUtil;
import com.sollavex.timer.util.DensityUtil;

public class PartTimerTextView extends AppCompatTextView implements TimeableListener {
    /**
     * Size in sp of the unit letter, converted to pixels with DensityUtil.spToPx each time the
     * text is built; the digits use fixed sizes instead.
     */
    private float textSize = 18;
    private String unit;
    private Original original;
    /**
     * Last state accepted by onTimeableStateChanged; only setSecond reads it.
     */
    private int timerState;

    public PartTimerTextView(Context context) {
        this(context, null);
    }

    public PartTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PartTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PartTimerTextView);
        // ptt_unit sets the unit. If it is absent, the unit is null and set()
        // never changes the text.
        unit = array.getString(R.styleable.PartTimerTextView_ptt_unit);
        array.recycle();
    }

    /**
     * Shows the time still left, while an accepted state change shows the whole duration, so the
     * text jumps back to the full duration at those changes and counts down on progress events.
     */
    @Override
    public void onTimeableProgress(Timeable timeable) {
        set(timeable.getRemaining());
    }

    /**
     * Only states 1, 5 and 4 update the text. Any other value leaves both the text and
     * timerState as they were.
     */
    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (timeable.state == 1
                || timeable.state == 5
                || timeable.state == 4) {
            timerState = timeable.state;
            set(timeable.duration);
        }
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {

    }

    private void set(long millisecond) {
        // An empty unit is treated like a missing one and leaves the text as it is.
        if (TextUtils.isEmpty(unit)) {
            return;
        }
        switch (unit) {
            case "hour":
                setHour(millisecond);
                break;
            case "minute":
                setMinute(millisecond);
                break;
            case "second":
                setSecond(millisecond);
                break;
            // A non-empty unit other than these three blanks the text.
            default:
                setText("");
                break;
        }
    }

    /**
     * Builds the text from element 0 of TimeUtil.splitDuration, and TextUtils.concat keeps each
     * part's size span; for example, element 0 being 5 gives "05" at 36sp followed by "h" at 18sp.
     */
    public void setHour(long millisecond) {
        int hour = TimeUtil.splitDuration(millisecond)[0];
        SpannableString numberString;
        SpannableString unitString;
        numberString = new SpannableString(formatTwoDigits(hour));
        numberString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(36f)),
                0, numberString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        unitString = new SpannableString("h");
        unitString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(textSize)),
                0, unitString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(TextUtils.concat(numberString, unitString));
    }

    /**
     * Same layout as setHour, but it uses element 1 of the split and 75sp digits.
     */
    public void setMinute(long millisecond) {
        int minute = TimeUtil.splitDuration(millisecond)[1];
        SpannableString numberString;
        SpannableString unitString;
        numberString = new SpannableString(formatTwoDigits(minute));
        numberString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(75f)), 0,
                numberString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        unitString = new SpannableString("m");
        unitString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(textSize)), 0,
                unitString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(TextUtils.concat(numberString, unitString));
    }

    /**
     * In states 5, 4 and 0 (0 being the initial value), the digits use the default colour. Any
     * other state parses original.themeColor as a colour, so setOriginal() must be called first.
     */
    public void setSecond(long millisecond) {
        int second = TimeUtil.splitDuration(millisecond)[2];
        SpannableString numberString;
        SpannableString unitString;
        numberString = new SpannableString(formatTwoDigits(second));
        numberString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(75f)), 0,
                numberString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        if (timerState == 5 || timerState == 4 || timerState == 0) {
            numberString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orgin_ss_text_default)), 0, numberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Color.parseColor throws IllegalArgumentException if themeColor is not a colour
            // string it recognises, so themeColor must hold a valid value in every state other
            // than 5, 4 and 0.
            numberString.setSpan(new ForegroundColorSpan(Color.parseColor(original.themeColor)), 0, numberString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        unitString = new SpannableString("s");
        unitString.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(textSize)), 0, unitString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        setText(TextUtils.concat(numberString, unitString));
    }

    /**
     * Pads only values below 10: 7 gives "07" and 42 gives "42", and a value of 100 or more is
     * shown in full, such as "120".
     */
    private String formatTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Only stores the reference; the text is not rebuilt until the next timer event.
     */
    public void setOriginal(Original original) {
        this.original = original;
    }
}

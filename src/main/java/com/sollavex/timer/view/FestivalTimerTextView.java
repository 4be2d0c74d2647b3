/*
 * Renders the time left until a festival as styled text, with numbers at 26sp and units at 13sp.
 * setFestival stores the festival and calls updateText, which picks the target time and hands it
 * to formatRemaining. That method chooses between a gray today label, a whole-day count, or
 * formatHms for an hours, minutes and seconds breakdown.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Festival;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.listener.WeakTimeableListener;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.TimeUtil;

public class FestivalTimerTextView extends AppCompatTextView {

    private ServiceProxy service;
    private WeakTimeableListener timeableListener;

    private String label;
    private Festival festival;

    public FestivalTimerTextView(Context context) {
        this(context, null);
    }

    public FestivalTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FestivalTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        service = LeApplication.getInstance().getServiceController();
        timeableListener = new WeakTimeableListener(this);

        // Reads the ptt_unit attribute of the PartTimerTextView styleable into label. The
        // TypedArray is recycled straight after, as the platform requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PartTimerTextView);
        label = a.getString(R.styleable.PartTimerTextView_ptt_unit);
        a.recycle();
    }

    /**
     * festival must be set. FestivalAdd counts down to its target date, and every other Festival
     * counts down to getDuration().
     */
    private void updateText() {
        if (festival instanceof FestivalAdd) {
            setText(formatRemaining(((FestivalAdd) festival).getNextRemindTime()));
        } else {
            setText(formatRemaining(festival.getDuration()));
        }
    }

    /**
     * The result is measured against the current clock, so the same date gives different text as
     * time passes.
     */
    public CharSequence formatRemaining(long date) {
        long millis = date - System.currentTimeMillis();
        // Zero or negative time left, including targets already past, shows the today string at
        // 26sp in the default gray.
        if (millis <= 0) {
            String today = LeApplication.getInstance().getResources().getString(R.string.today);
            ForegroundColorSpan gray = new ForegroundColorSpan(LeApplication.getInstance()
                    .getResources().getColor(R.color.orgin_ss_text_default));
            SpannableString ssd = new SpannableString(today);
            ssd.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(26.0F)), 0, ssd.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ssd.setSpan(gray, 0, ssd.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssd;
        } else {
            // Only strictly more than MILLIS_PER_DAY shows days. Exactly MILLIS_PER_DAY falls
            // through to the hours form.
            if (millis > DateUtils.MILLIS_PER_DAY) {
                // Integer division drops the remainder: 2.5 times MILLIS_PER_DAY gives day = 2 and
                // the text "2 days".
                int day = (int) (millis / DateUtils.MILLIS_PER_DAY);
                String dayUnit;
                if (day == 1) {
                    dayUnit = " day";
                } else {
                    dayUnit = " days";
                }

                // Only the number is tinted gray. The unit keeps the view's own text color.
                ForegroundColorSpan gray = new ForegroundColorSpan(LeApplication.getInstance()
                        .getResources().getColor(R.color.orgin_ss_text_default));

                SpannableString ssday = new SpannableString(day + "");
                ssday.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(26.0F)), 0, ssday.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                ssday.setSpan(gray, 0, ssday.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString unitday = new SpannableString(dayUnit);
                unitday.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(13.0F)), 0, unitday.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                return TextUtils.concat(ssday, unitday);
            } else {
                // formatHms reads the first three entries of the array that splitDuration returns.
                return formatHms(TimeUtil.splitDuration(millis));
            }
        }
    }

    /**
     * hms must have at least three entries, read as hours, minutes and seconds. Numbers are not
     * zero-padded, so {1, 5, 9} gives "1h 5m 9s".
     */
    public static CharSequence formatHms(int[] hms) {
        SpannableString hour = new SpannableString(hms[0] + "");
        hour.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(26.0F)), 0, hour.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString hourUnt = new SpannableString("h ");
        hourUnt.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(13.0F)), 0, hourUnt.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString minute = new SpannableString(hms[1] + "");
        minute.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(26.0F)), 0, minute.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString minuteUnt = new SpannableString("m ");
        minuteUnt.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(13.0F)), 0, minuteUnt.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableString second = new SpannableString(hms[2] + "");
        second.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(26.0F)), 0, second.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString secondUnt = new SpannableString("s");
        secondUnt.setSpan(new AbsoluteSizeSpan(DensityUtil.spToPx(13.0F)), 0, secondUnt.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return TextUtils.concat(hour, hourUnt, minute, minuteUnt, second, secondUnt);
    }

    /**
     * Renders once, using the clock at the moment of the call.
     */
    public void setFestival(Festival f) {
        festival = f;
        updateText();
    }
}

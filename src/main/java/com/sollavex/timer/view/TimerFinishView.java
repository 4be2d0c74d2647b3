/*
 * Shows the alert for a finished timer: it fills the name, the formatted duration and, for an
 * Original, a label icon into child views looked up by id, starts an endless alpha blink on a
 * pulse view, and wires the close button. Data arrives through setTimeable or setCombine, and each
 * non-null value runs bindData again. bindData looks up its child views, so it relies on the
 * inflated layout already containing those ids. Tapping close logs the sound and shake flags,
 * notifies the close listener if one is set, and stops the blink.
 */
package com.sollavex.timer.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.config.EggIconMapper;
import com.sollavex.timer.util.DateUtils;

public class TimerFinishView extends RelativeLayout {

    /**
     * Both sources are kept at once: bindData reads the timeable first, while the sound and shake
     * checks read both.
     */
    private Timeable timeable;
    private Combine combine;
    private ObjectAnimator blinkAnimator;

    public TimerFinishView(Context context) {
        super(context);
    }

    public TimerFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TimerFinishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public void setCombine(Combine combine) {
        this.combine = combine;
        // A null combine is stored, which clears it from later sound and shake checks, but the
        // views keep the text from the last bind.
        if (this.combine == null) {
            return;
        }

        bindData();
    }

    public void setTimeable(Timeable timeable) {
        this.timeable = timeable;
        // As with setCombine, null only clears the field; the shown name and duration stay.
        if (this.timeable == null) {
            return;
        }

        bindData();
    }

    private View pulseView;

    /**
     * The timeable wins over the combine when both are set. Each setter calls this, so setting
     * both binds twice; the second bind's blink replaces the first's.
     */
    private void bindData() {
        String timeableName = null;
        long duration = 0L;
        if (timeable != null) {
            timeableName = timeable.name;
            duration = timeable.duration;
            // Only an Original gets the icon made visible; for any other timeable the icon view
            // keeps the visibility it already had.
            if (timeable instanceof Original) {
                ImageView iconView = (ImageView) findViewById(R.id.timer_finish_label);
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(EggIconMapper.getIconRes(((Original) timeable).label));
                iconView.setColorFilter(Color.parseColor("#333333"));
            }
        } else if (combine != null) {
            timeableName = combine.name;
            // A combine has no duration field of its own, so its shown duration is the total from
            // getTotalDuration.
            duration = combine.getTotalDuration();
        }
        ((TextView) findViewById(R.id.timer_finish_name)).setText(timeableName);
        ((TextView) findViewById(R.id.timer_finish_duration)).setText(getResources().getString(R.string.duration) + " : " + DateUtils.formatDuration
                (duration));
        // Every bind sets a fresh listener on the close button, replacing the earlier one, so only
        // one close handler is active at a time.
        findViewById(R.id.timer_finish_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("alertpage_close"
                        , new Param("alert_sound", isSoundOn())
                        , new Param("alert_shake", isShakeOn()));
                if(closeListener != null){
                    closeListener.onClose();
                }
                // The animator is also nulled, so the startBlink of a later bind builds a new one
                // instead of cancelling a finished one.
                if (blinkAnimator != null && blinkAnimator.isRunning()) {
                    blinkAnimator.cancel();
                    blinkAnimator = null;
                }
            }
        });

        // The pulse view is looked up again on every bind, so startBlink always animates the view
        // in the current layout.
        pulseView = findViewById(R.id.timer_finish_000000);
        startBlink();
    }

    private boolean isSoundOn() {
        // True if either source has sound on; for example, timeable sound off but a stored combine
        // with sound on gives true.
        return (timeable != null && timeable.sound) || (combine != null && combine.sound);
    }

    private boolean isShakeOn() {
        return (timeable != null && timeable.vibrate) || (combine != null && combine.vibrate);
    }

    private void startBlink() {
        // Fades alpha to 0 over 500 ms and reverses forever, so one full blink takes one second
        // and keeps going until close is tapped. A blink from an earlier bind is stopped first.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        blinkAnimator = ObjectAnimator.ofFloat(pulseView, View.ALPHA, 0);
        blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        blinkAnimator.setDuration(500);
        blinkAnimator.start();
    }

    /**
     * May stay null; close then still stops the blink, with no callback.
     */
    private CloseListener closeListener;
    public void setOnTimerFinishViewCloseListener(CloseListener closeListener){
        this.closeListener = closeListener;
    }

    public interface CloseListener{
        void onClose();
    }
}

/*
 * Compound view for a Combine timer. It inflates R.layout.view_combine_timer, binds the children
 * with ButterKnife, and forwards taps on the start and run/stop buttons to an
 * OnTimerStatusListener. setData runs updateCircle, which refreshes the remaining time and the
 * ring. It then runs updateViews, which refreshes the round counter, the step name and the button
 * layout. The Combine's state chooses between a start layout and an active layout; in the active
 * layout the circle background takes the in-progress Original's theme color.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.TimeUtil;
import com.sollavex.timer.view.widget.CircleFrameLayout;

public class CombineTimerView extends RelativeLayout {
    @BindView(R.id.tv_sound_progress)
    TextView mTvSoundProgress;
    @BindView(R.id.view_circle)
    CombineTimerCircleView mViewCircle;
    @BindView(R.id.btn_start)
    ImageButton mBtnStart;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.btn_run_or_stop)
    ImageButton mBtnRunOrStop;
    @BindView(R.id.ll_active)
    LinearLayout mLlActive;
    @BindView(R.id.fl_circle)
    CircleFrameLayout mFlCircle;


    /**
     * Receives start, pause and resume requests. While it is null, taps on both buttons do
     * nothing.
     */
    private OnTimerStatusListener timerStatusListener;

    public CombineTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(getContext(), R.layout.view_combine_timer, this);
        // Binding must come after inflate, because it looks up the child views that inflate just
        // added.
        ButterKnife.bind(this);
    }

    private void updateTime(Combine combine) {
        // Leaves the previous text in place when there is no Combine or no current Original.
        if (combine != null && combine.getCurrentTimeable() != null) {
            mTvTime.setText(TimeUtil.formatDuration(combine.getCurrentTimeable().getRemaining()));
        }
    }

    public void setData(Combine combine) {
        updateCircle(combine);
        updateViews(combine);
    }

    public void updateCircle(Combine combine) {
        // mViewCircle becomes null once the bindings are cleared, which turns this call into a
        // no-op.
        if (mViewCircle != null) {
            updateTime(combine);
            mViewCircle.setCombine(combine);
        }
    }

    public void updateViews(Combine combine) {
        // Unlike updateCircle, this redraws the ring only when the Combine is in state 5 (see
        // refreshCompleted).
        if (mViewCircle != null)
            mViewCircle.refreshCompleted(combine);

        updateInfo(combine);
    }

    private void updateInfo(Combine combine) {
        // 1. 设置已完成声音
        String roundProgress = combine.currentRound + "/" + combine.rounds;
        int finishedWidth = String.valueOf(combine.currentRound).length();
        SpannableString progressText = new SpannableString(roundProgress);
        progressText.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), finishedWidth, roundProgress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 15 a dip size rather than pixels.
        progressText.setSpan(new AbsoluteSizeSpan(15, true), finishedWidth, roundProgress.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvSoundProgress.setText(progressText);


        // 设置name
        Original current = combine.getCurrentTimeable();
        if (current != null) {
            mTvName.setText(current.name);
        }

        // 设置开关状态
        switch (combine.getState()) {
            case 0:
            case 4:
            case 5:
            case 6:
                mBtnRunOrStop.setSelected(false);
                showStartState();
                break;
            case 3:
                mBtnRunOrStop.setSelected(true);
                setActiveStatusView(combine);
                break;
            case 1:
            case 2:
                mBtnRunOrStop.setSelected(false);
                setActiveStatusView(combine);
                break;
        }
    }

    private void setActiveStatusView(Combine combine) {
        mBtnStart.setVisibility(GONE);
        mLlActive.setVisibility(VISIBLE);
        for (Original doingStep : combine.timeables) {
            // The first in-progress Original with a non-empty theme color wins. If none qualifies,
            // the circle keeps its previous background.
            if (doingStep.isInProgress() && !TextUtils.isEmpty(doingStep.themeColor)) {
                mFlCircle.setBackgroundColor(Color.parseColor(doingStep.themeColor));
                break;
            }
        }
    }

    private void showStartState() {
        mBtnStart.setVisibility(VISIBLE);
        mLlActive.setVisibility(GONE);
        mFlCircle.setBackgroundColor(Color.parseColor("#ff59a7fc"));
    }


    @OnClick({R.id.btn_start, R.id.btn_run_or_stop})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_run_or_stop:
                if (timerStatusListener != null) {
                    // The selected flag set in updateInfo decides the action: an unselected button
                    // pauses and a selected one resumes.
                    if (!view.isSelected()) {
                        timerStatusListener.pause();
                        Analytics.getInstance().logEvent("combination_timer_pause");
                    } else {
                        timerStatusListener.resume();
                        Analytics.getInstance().logEvent("combination_timer_continue");
                    }
                }
                break;
            case R.id.btn_start:
                if (timerStatusListener != null) {
                    timerStatusListener.start();
                    Analytics.getInstance().logEvent("combination_timer_start");
                }
                break;
        }
    }

    /**
     * Passing null detaches the listener, after which button taps are ignored.
     */
    public void setOnTimerStatusListener(@Nullable OnTimerStatusListener listener) {
        this.timerStatusListener = listener;
    }

    public interface OnTimerStatusListener {
        void start();

        void resume();

        void pause();
    }

}

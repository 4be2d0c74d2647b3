/*
 * One card for a combine timer: it shows the combine's name, total duration, a progress circle and
 * a reset button whose visibility follows the combine's state. The view installs a
 * WeakCombineListener wrapping itself as the combine's updateTimer, receives progress and state
 * callbacks, and forwards state changes with its own index to an OnCombineProgressListener. Start,
 * resume, pause and reset each set that callback again before calling the matching service-bridge
 * method.
 */
package com.sollavex.timer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.listener2.CombineListener;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener.WeakCombineListener;
import com.sollavex.timer.util.TimeUtil;

@SuppressLint("ViewConstructor")
public class CombineItemView extends RelativeLayout implements CombineListener, CombineTimerView.OnTimerStatusListener {
    @BindView(R.id.tv_total)
    TextView mTvTotal;
    @BindView(R.id.tv_timer_name)
    TextView mTvTimerName;
    @BindView(R.id.view_combine_timer)
    CombineTimerView mViewCombineTimer;
    @BindView(R.id.btn_resetting)
    ImageButton mBtnResetting;

    /**
     * The combine is given this wrapper instead of the view itself, and the same instance is
     * reused on every call below.
     */
    private WeakCombineListener callback = new WeakCombineListener(this);
    private final OnCombineProgressListener listener;
    private final int index;
    private Combine combine;

    private CombineTransitionDialog transitionDialog;


    public CombineItemView(Context context, int index, Combine combine, OnCombineProgressListener listener) {
        super(context);
        this.index = index;
        this.combine = combine;
        this.listener = listener;
        if (this.combine != null) {
            // Set before initView so the combine reports to this view from the start; a null
            // combine leaves only the inflated layout.
            this.combine.updateTimer = callback;
        }
        initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.view_item_combine, this);
        ButterKnife.bind(this);
        mViewCombineTimer.setOnTimerStatusListener(this);
        // Texts and button are filled before the timer view gets the same combine.
        bindCombine(this.combine);
        mViewCombineTimer.setData(this.combine);
        // Built once and reused for every transition.
        this.transitionDialog = new CombineTransitionDialog(getContext());
    }


    private void bindCombine(Combine combine) {
        // A null combine leaves the texts and button as inflated.
        if (combine == null) {return;}
        mTvTimerName.setText(combine.name);
        mTvTotal.setText(TimeUtil.formatDuration(combine.getTotalDuration()));
        //update buttons status
        switch (combine.getState()) {

            case 0:
            case 5:
            case 6:
                mBtnResetting.setVisibility(INVISIBLE);
                mBtnResetting.setEnabled(false);
                break;

            case 1:
            case 2:
            case 3:
                mBtnResetting.setVisibility(VISIBLE);
                mBtnResetting.setEnabled(true);
                break;
        }
    }


    @Override
    public void onCombineProgress(Combine combine) {
        // Callbacks for other combines are dropped; matching uses equals, not identity.
        if (!isCurrentCombine(combine)) {return;}
        if (this.mViewCombineTimer != null) {
            this.mViewCombineTimer.updateCircle(combine);
        }
        this.bindCombine(combine);
    }


    @Override
    public void onTimeableChanged(Combine combine, Timeable timer) {
        if (!isCurrentCombine(combine)) {return;}
    }


    @Override
    public void onCombineStateChanged(Combine combine) {
        if (!isCurrentCombine(combine)) {return;}
        if (this.mViewCombineTimer != null) {
            this.mViewCombineTimer.updateViews(combine);
        }
        if (this.listener != null) {
            this.listener.onCombineProgress(this.index, combine);
        }
        // A current timeable in state 4 (finished, the gap has begun): a dialog previews the next original.
        if (combine.getCurrentTimeable() != null && combine.getCurrentTimeable().state == 4) {
            if (getContext() != null) {
                // The index wraps modulo the list size: with 3 timeables and currentIndex 2 the
                // dialog shows timeable (2+1)%3 = 0, read from this view's own combine.
                Original original = this.combine.timeables.get((this.combine.currentIndex + 1) % this.combine.timeables.size());
                transitionDialog.setInfo(original.name, TimeUtil.formatDuration(original.duration));
                this.transitionDialog.show();
            }
        }
        // The button is refreshed last, after the listener and dialog have seen the new state.
        bindCombine(combine);
    }


    @Override
    public void start() {
        if (this.combine == null) {return;}
        // Setting updateTimer again before each service call makes this view's callback the one
        // the combine holds when the service acts on it.
        this.combine.updateTimer = this.callback;
        // Start hands the combine to the bridge with addCombine, while resume uses startCombine.
        LeApplication.getInstance().getServiceBridge().addCombine(this.combine);
    }


    @Override
    public void resume() {
        if (this.combine == null) {return;}
        this.combine.updateTimer = this.callback;
        LeApplication.getInstance().getServiceBridge().startCombine(this.combine);
    }


    @Override
    public void pause() {
        if (this.combine == null) {return;}
        this.combine.updateTimer = this.callback;
        LeApplication.getInstance().getServiceBridge().pauseCombine(this.combine);
    }


    @OnClick(R.id.btn_resetting)
    public void onViewClicked() {
        if (this.combine == null) {return;}
        this.combine.updateTimer = this.callback;
        LeApplication.getInstance().getServiceBridge().stopCombine(this.combine);
        // The reset is logged only after the stop request has been made.
        Analytics.getInstance().logEvent("combination_timer_reset");
    }


    private boolean isCurrentCombine(Combine combine) {
        return combine != null && combine.equals(this.combine);
    }


    public interface OnCombineProgressListener {
        void onCombineProgress(int index, Combine combine);
    }
}

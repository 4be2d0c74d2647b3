/*
 * Card for one Cook showing its name, remaining time, image and step list, plus a description for
 * the Egg catalog. setCook stores the Cook and binds it. As a TimeableListener the card ignores
 * events for any other Timeable, updates the remaining time on progress, and moves the step
 * adapter between modes 0, 1 and 2. Only the Spaghetti and Egg catalogs change the mode: Spaghetti
 * by time passed and Egg by time remaining, both against a 60000 threshold.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.config.EggIconMapper;
import com.sollavex.timer.ui.adapter.CookProcessAdapter;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.TimeUtil;

/**
 * 计时器模块
 */
public class CookTimerView extends RoundedRelativeLayout implements TimeableListener {
    @BindView(R.id.cook_process)
    LeRecyclerView mDataView;
    @BindView(R.id.cook_name)
    TextView mNameView;
    @BindView(R.id.cook_duration)
    TextView mDurationView;
    @BindView(R.id.cook_image)
    ImageView mImageView;
    @BindView(R.id.cook_desc)
    TextView mDescView;
    /**
     * The Cook on display; incoming events are matched against it with equals.
     */
    private Cook cook;
    private CookProcessAdapter stepAdapter;
    private final String logTag = getClass().getSimpleName();

    public CookTimerView(Context context) {
        super(context);
    }

    public CookTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CookTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CookTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setCook(Cook cook) {
        this.cook = cook;
        bindCook();
    }

    public Cook getCook() {
        return cook;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields are bound only after the XML children are inflated, so setCook has to come
        // after inflation.
        ButterKnife.bind(this);
    }

    private void bindCook() {
        if (cook != null) {
            mNameView.setText(cook.name);
            mDurationView.setText(TimeUtil.formatDuration(cook.getRemaining()));
            mDataView.setHasFixedSize(true);
            // Each setCook builds a new adapter, replacing the previous one and its mode.
            stepAdapter = new CookProcessAdapter(getContext(), cook.processes);
            mDataView.setAdapter(stepAdapter);
            updateStepState();
            mImageView.setImageResource(EggIconMapper.getEggIconRes(cook.id));
            // Only Egg shows the description. For other catalogs the view keeps whatever
            // visibility it already had.
            if ("Egg".equals(cook.catalog)) {
                mDescView.setText(cook.desc);
                mDescView.setVisibility(VISIBLE);
            }
        }
    }

    private void updateStepState() {
        if (cook == null) return;

        // For Spaghetti, the mode is 0 when not in progress, 1 while passed is below 60000 and 2
        // from then on. For example, passed 59999 gives 1 and 60000 gives 2.
        if ("Spaghetti".equals(cook.catalog)) {
            if (cook.isInProgress()) {
                if (cook.passed >= 60000L) {
                    if (stepAdapter != null) {
                        stepAdapter.setMode(2);
                    }
                } else {
                    if (stepAdapter != null) {
                        stepAdapter.setMode(1);
                    }
                }
            } else {
                if (stepAdapter != null) {
                    stepAdapter.setMode(0);
                }
            }
        }

        if ("Egg".equals(cook.catalog)) {
            if (cook.isInProgress()) {
                // Egg compares remaining with a strict bound: remaining 60000 stays at 1 here,
                // while onTimeableProgress already switches to 2 at 60000.
                if (cook.getRemaining() < 60000L) {
                    if (stepAdapter != null) {
                        stepAdapter.setMode(2);
                    }
                } else {
                    if (stepAdapter != null) {
                        stepAdapter.setMode(1);
                    }
                }
            } else {
                if (stepAdapter != null) {
                    stepAdapter.setMode(0);
                }
            }
        }

    }


    @Override
    public void onTimeableProgress(Timeable timeable) {
        // The equals check makes each card react only to its own Cook.
        if (!isCurrentCook(timeable)) return;

        mDurationView.setText(TimeUtil.formatDuration(timeable.getRemaining()));
        // While running, the mode only moves to 2 and never back. Lower modes are set by
        // updateStepState and onTimeableStateChanged.
        if (timeable.passed >= 60000L) {
            if ("Spaghetti".equals(cook.catalog)) {
                // Skipping when the mode is already 2 avoids calling setMode again on every tick.
                if (stepAdapter != null && stepAdapter.getMode() != 2) {
                    stepAdapter.setMode(2);
                }
            }
        }
        // The log line fires for any catalog that meets this condition, but only Egg switches to
        // mode 2 here.
        if (timeable.getRemaining() <= 60000L && stepAdapter.getMode() != 2) {
            LogUtil.debug(logTag, "Highlight");
            if ("Egg".equals(cook.catalog)) {
                if (stepAdapter != null) {
                    stepAdapter.setMode(2);
                }
            }
        }
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {

    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (!isCurrentCook(timeable)) return;

        // State 1 resets the mode to 1. States 4 and 5 reset it to 0 and show the full duration
        // instead of the remaining time. Other states change nothing.
        if (timeable.state == 1) {
            if (stepAdapter != null) {
                stepAdapter.setMode(1);
            }
        }
        else if (timeable.state == 4 || timeable.state == 5) {
            if (stepAdapter != null) {
                stepAdapter.setMode(0);
            }
            mDurationView.setText(TimeUtil.formatDuration(timeable.duration));
        }
    }

    private boolean isCurrentCook(Timeable timeable) {
        // A null Timeable never matches; otherwise Timeable.equals decides whether it is this
        // Cook.
        return (timeable != null && timeable.equals(cook));
    }

}

package com.sollavex.timer.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.config.EggIconMapper;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener.WeakTimeableListener;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.prefs.TimerPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OriginalTimerView extends RelativeLayout implements TimeableListener {

  @BindView(R.id.timer_original_text)
  TimerTextView mTextView;
  @BindView(R.id.original_timer_name)
  TextView mNameView;
  @BindView(R.id.timer_original_circle)
  TimerCircleView mCircleView;
  @BindView(R.id.timer_original_reset)
  ImageView mResetView;
  @BindView(R.id.timer_original_reset2)
  TextView mResetView2;
  @BindView(R.id.origin_timer_type)
  ImageView mLabelView;
  @BindView(R.id.timer_original_start_big)
  TextView mStartBigView;
  @BindView(R.id.timer_original_start2)
  TextView mStartView2;
  @BindView(R.id.control_layout)
  View mControlView;
  @BindView(R.id.tips_view)
  TextView mTipsView;

  private ServiceProxy timerService = LeApplication.getInstance().getServiceController();
  private Original original;
  private WeakTimeableListener originalListener = new WeakTimeableListener(this);
  private List<TimeableListener> timeableListeners;
  private TimeSelectDialog editorDialog;

  @OnClick(R.id.timer_original_start2)
  void startOrPause(View view) {

    if (original.duration == 0) {
      LogUtil.warn("OriginalTimerView", "duration is 0L.");
      return;
    }

    if (original.isRunning()) {
      timerService.pauseTask(original);
      Analytics.getInstance().logEvent("basictimer_pause");
    } else {
      timerService.startOrResumeTask(original);
      Analytics.getInstance().logEvent("basictimer_start", new Param("basictimer_time",
          (int) (original.duration / 1000)), new Param("basictimer_num", IdUtil.getSerialNumber(original
          .id)));
    }
  }

  @OnClick(R.id.timer_original_start_big)
  void startOrAdd(View view) {

    if (original.duration == 0) {
      showEditor();
    } else {
      if (original.isRunning()) {
        Analytics.getInstance().logEvent("basictimer_pause");
        timerService.pauseTask(original);
      } else {
        timerService.startOrResumeTask(original);
        Analytics.getInstance().logEvent("basictimer_start", new Param("basictimer_time",
            (int) (original.duration / 1000)), new Param("basictimer_num", IdUtil.getSerialNumber(original
            .id)));
      }
    }
  }

  @OnClick(R.id.timer_original_body)
  void clickName() {
  }

  @OnClick(R.id.timer_original_reset)
  void reset() {
    Analytics.getInstance().logEvent("basictimer_cancel");
    timerService.stopTask(original);
  }

  @OnClick(R.id.timer_original_reset2)
  void reset2() {
    Analytics.getInstance().logEvent("basictimer_cancel");
    timerService.stopTask(original);
  }

  public OriginalTimerView(Context context) {
    super(context);
    init();
  }

  public OriginalTimerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public OriginalTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public OriginalTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init();
  }

  private void init() {
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  private void refreshViews() {

    updateStartButtons();

    mCircleView.setOriginal(original);
    mTextView.onTimeableProgress(original);
    timeableListeners = new ArrayList<>();
    collectTimeableListeners(this);

    for (TimeableListener listener : timeableListeners) {
      if (listener instanceof PartTimerTextView) {
        ((PartTimerTextView) listener).setOriginal(original);
        listener.onTimeableProgress(original);
        listener.onTimeableStateChanged(original);
      }
    }

    int iconRes = EggIconMapper.getIconRes(original.label);
    mLabelView.setImageResource(iconRes);
    mNameView.setText(original.name);

    updateResetColor();
    invalidate();
  }

  private void updateResetColor() {

    int color = Color.parseColor(original.themeColor);
    mResetView.setColorFilter(color);
  }

  private void updateControlVisibility() {

    if (original.isInProgress()) {
      if (mControlView.getVisibility() == View.GONE) {
        mControlView.setVisibility(VISIBLE);

        mStartBigView.setVisibility(GONE);
      }
    } else {
      mControlView.setVisibility(GONE);
      mStartBigView.setVisibility(VISIBLE);
      if (original.duration != 0) {
        mStartBigView.setText(getResources().getString(R.string.start));
      } else {
        mStartBigView.setText(getResources().getString(R.string.orginal_add_time));
      }
    }
  }

  private void showEditor() {

    if (original.isInProgress()) {
      LogUtil.warn("OriginalTimerView", "is active, do not edit.");
      return;
    }

    mTipsView.setVisibility(GONE);
    TimerPreferences.getInstance().putBoolean("need_show_tips", false);

    if (editorDialog == null) {
      editorDialog = new TimeSelectDialog(getContext(),
          original, new TimeSelectDialog.TimeSelectListener() {
        @Override
        public void onSave(final String name, final String label, final long duration, boolean
            sound, boolean vibrate) {
          Analytics.getInstance().logEvent("basictimer_editor_save", new Param
              ("basiceditor_save", duration / 1000));

          LogUtil.debug("OriginalTimerView", name + "," + label + ",date=" + DateUtils
              .formatDuration(duration) + "," + sound + "," + vibrate);
          original.name = name;
          original.label = label;
          original.duration = duration;
          original.sound = sound;
          original.vibrate = vibrate;

          // Save off the main thread, then let the service refresh the timer
          Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> emitter) {
              emitter.onNext(OriginalManager.update(original));
              emitter.onComplete();
            }
          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long result) {
              if (result != -1L) {
                timerService.onTimeableEdited(original);
              } else {
                LogUtil.warn("OriginalTimerView", "edit original failed.");
              }
            }
          });
        }

        @Override
        public void onCancel() {
          Analytics.getInstance().logEvent("basictimer_editor_close");
        }

        @Override
        public void onSoundToggled(boolean checked) {
          if (checked) {
            Analytics.getInstance().logEvent("basictimer_editor_openmusic");
          } else {
            Analytics.getInstance().logEvent("basictimer_editor_closemusic");
          }
        }

        @Override
        public void onShakeToggled(boolean checked) {
          if (checked) {
            Analytics.getInstance().logEvent("basictimer_editor_openshake");
          } else {
            Analytics.getInstance().logEvent("basictimer_editor_closeshake");
          }
        }
      });
    } else {
      editorDialog.updateTimer(original);
    }

    Analytics.getInstance().logEvent("basictimer_editor_show");
    editorDialog.show();
  }

  private void updateStartButtons() {

    boolean active = original.isRunning();
    if (original.isInProgress()) {
      mControlView.setVisibility(View.VISIBLE);
      mStartBigView.setVisibility(View.GONE);
    } else {
      mControlView.setVisibility(View.GONE);
      mStartBigView.setVisibility(View.VISIBLE);
    }

    if (!active) {
      if (original.duration != 0) {
        mStartBigView.setText(getResources().getString(R.string.start));
      } else {
        mStartBigView.setText(getResources().getString(R.string.orginal_add_time));
      }
    }

    mStartView2.setText(getResources().getString(active ? R.string.pause : R.string.start));
    mStartView2.setBackgroundResource(active ?
        R.drawable.bg_original_start_1 : R.drawable.bg_original_start_big);
  }

  private void collectTimeableListeners(View view) {

    if (view instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) view;
      for (int i = 0, len = vg.getChildCount(); i < len; i++) {
        View child = vg.getChildAt(i);
        if (child instanceof TimeableListener) {
          timeableListeners.add((TimeableListener) child);
        }
        collectTimeableListeners(child);
      }
    }
  }

  @Override
  public void onTimeableProgress(Timeable timeable) {
    if (timeableListeners != null) {
      for (TimeableListener listener : timeableListeners) {
        listener.onTimeableProgress(timeable);
      }
    }
    updateStartButtons();
  }

  @Override
  public void onTimeableStateChanged(Timeable timeable) {

    updateStartButtons();
    if (timeableListeners != null) {
      for (TimeableListener listener : timeableListeners) {
        listener.onTimeableStateChanged(timeable);
      }
    }
    updateControlVisibility();
  }

  @Override
  public void onTimeableEdited(Timeable timeable) {
    refreshViews();
  }

  public void setOriginal(Original original) {
    this.original = original;
    this.original.addListener(originalListener);
    refreshViews();
  }

  public Original getOriginal() {
    return original;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (original != null) {
      original.clearListeners();
    }
  }

  public void showTips() {

    postDelayed(new Runnable() {
      @Override
      public void run() {
        mTipsView.setVisibility(VISIBLE);
        hideTipsLater();
      }
    }, 5000);
  }

  private void hideTipsLater() {

    postDelayed(new Runnable() {
      @Override
      public void run() {
        mTipsView.setVisibility(GONE);
        TimerPreferences.getInstance().putBoolean("need_show_tips", false);
      }
    }, 5000);
  }
}

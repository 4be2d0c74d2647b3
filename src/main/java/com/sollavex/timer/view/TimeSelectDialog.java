/*
 * Offers an hours, minutes and seconds choice together with a timer editor panel, seeded from a
 * timer's duration. On save it reports the name, label tag, duration in milliseconds and the sound
 * and shake flags to TimeSelectListener, without changing the timer. The selection callback writes
 * values into selected, which onClick and updateTimer also use. Hours run 0 to 23 here; minutes
 * and seconds run 0 to 59. onCheckedChanged forwards changes of the shake and sound switches to
 * the listener as toggle events.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.TimeUtil;

import java.util.ArrayList;

public class TimeSelectDialog
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  private Context context;
  private com.a.a.f.b_2 dialog;
  private ArrayList<Integer> hours = new ArrayList<>();
  private ArrayList<Integer> minutes = new ArrayList<>();
  private ArrayList<Integer> seconds = new ArrayList<>();
  /**
   * Hours, minutes and seconds; null until setUp splits the timer's duration.
   */
  private int[] selected;

  private Original timer;
  private TimerEditorPanel panel;
  private TimeSelectListener listener;

  public TimeSelectDialog(Context context, Original timer, TimeSelectListener listener) {
    this.context = context;
    this.timer = timer;
    this.listener = listener;
    setUp();
  }

  private void setUp() {
    fillLists();
    dialog = new com.a.a.b.a_2(context, null).a(new com.a.a.d.c_2() {
      @Override public void a(int hourIndex, int minuteIndex, int secondIndex) {
        if (selected != null) {
          selected[0] = hours.get(hourIndex);
          selected[1] = minutes.get(minuteIndex);
          selected[2] = seconds.get(secondIndex);
        }
      }
    }).a(R.layout.view_time_select, new com.a.a.d.a_2() {
      @Override public void a(View view) {
        view.setOnClickListener(null);
        // The panel binds its cancel and save buttons to this class, so they arrive in onClick.
        panel = new TimerEditorPanel(view, TimeSelectDialog.this, timer);
      }
    }).a(false).a("h  ", "min", "s  ").a(1.8f).b(0).a(true, true, true).c(true)
        .a(21).a();

    ViewGroup parent = dialog.j();
    if (parent != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
      // Width is the screen width minus a fixed 27 dp, centred.
      layoutParams.width = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(27.0f);
      layoutParams.gravity = Gravity.CENTER;
      parent.setLayoutParams(layoutParams);
    }

    // 计时器的设定
    selected = TimeUtil.splitDuration(timer.duration);
    // Starting values are passed on only when splitDuration yields exactly three parts.
    if (selected != null && selected.length == 3) {
      dialog.a(selected[0], selected[1], selected[2]);
    }
    dialog.a(hours, minutes, seconds);
  }

  public void show() {
    if (dialog != null) {
      dialog.d();
    }
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.f();
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_cancel:
        dismiss();
        if (listener != null) {
          listener.onCancel();
        }
        break;
      case R.id.btn_save:
        if (selected == null || selected.length != 3) {
          return;
        }
        // A zero total, e.g. 0 h 0 min 0 s, keeps the dialog open and shows a toast.
        if (TimeUtil.toMillis(selected[0], selected[1], selected[2]) == 0) {
          DensityUtil.showToast(v.getContext(), "Please set the timer time");
          return;
        }
        // Without listener or panel nothing is reported, yet the dialog still closes.
        if (listener != null && panel != null) {
          // The duration is recomputed from the selected values; name, tag and switch states are
          // read from the panel at this moment.
          listener.onSave(
              panel.getName(),
              panel.getSelectedTag(),
              TimeUtil.toMillis(selected[0], selected[1], selected[2]),
              panel.isSoundOn(),
              panel.isShakeOn()
          );
        }
        dismiss();
        break;
      default:
        break;
    }
  }

  private void fillLists() {
    for (int i = 0; i < 60; i++) {
      if (i < 24) {
        hours.add(i);
      }
      minutes.add(i);
      seconds.add(i);
    }
  }

  /**
   * Returns early until dialog and panel both exist, then refreshes the shown duration and the
   * panel fields from the given timer.
   */
  public void updateTimer(Original timer) {
    if (dialog == null || panel == null) {
      return;
    }

    // update the displaying timer attributes
    selected = TimeUtil.splitDuration(timer.duration);
    if (selected != null && selected.length == 3) {
      dialog.a(selected[0], selected[1], selected[2]);
    }
    panel.update(timer);
  }

  /**
   * Chooses by view id; ids other than the two switches are ignored.
   */
  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    switch (buttonView.getId()) {
      case R.id.switch_shake:
        if (listener != null) {
          listener.onShakeToggled(isChecked);
        }
        break;
      case R.id.switch_sound:
        if (listener != null) {
          listener.onSoundToggled(isChecked);
        }
        break;
      default:
        break;
    }
  }

  /**
   * onSave carries the panel's label tag as label and the duration in milliseconds.
   */
  public interface TimeSelectListener {
    void onCancel();

    void onSave(String name, String label, long duration, boolean isSoundOn, boolean isShakeOn);

    void onSoundToggled(boolean toggle);

    void onShakeToggled(boolean toggle);
  }
}

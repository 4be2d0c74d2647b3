/*
 * Builds a dialog with columns labelled h, min and s plus a name-and-colour panel, seeded from a
 * timer's duration. On save it writes the chosen duration, colour and name back into that same
 * timer object and hands it to the listener. The constructor runs setUp, which fills the value
 * lists and registers a selection callback that copies the chosen values into selectedTime. It
 * also inflates the layout that becomes a NameColorPanel, with this class as its click listener.
 * selectedTime is shared by the callback, onClick and updateTimer.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.TimeUtil;

import java.util.ArrayList;

public class CombineTimeDialog implements View.OnClickListener {

  /**
   * Hours hold 0 to 99, minutes and seconds 0 to 59, and each list holds i at index i; fillLists
   * fills them before the dialog is built.
   */
  private ArrayList<Integer> hours = new ArrayList<>();
  private ArrayList<Integer> minutes = new ArrayList<>();
  private ArrayList<Integer> seconds = new ArrayList<>();
  /**
   * Hours, minutes and seconds of the current choice, in that order; it stays null until setUp
   * splits the timer's duration, so the selection callback skips writes before then.
   */
  private int[] selectedTime;
  /**
   * 25 dp in pixels, used both as the side inset when sizing the dialog and as the spacing handed
   * to the colour panel.
   */
  private int margin = DensityUtil.dpToPx(25.0f);

  private Context context;
  private Original timer;
  private com.a.a.f.b_2 dialog;
  private NameColorPanel nameColorPanel;

  private CombineTimeListener listener;

  public CombineTimeDialog(Context context, Original timer, CombineTimeListener listener) {
    this.context = context;
    this.timer = timer;
    this.listener = listener;
    setUp();
  }

  private void setUp() {
    fillLists();
    // The callback turns the three column indexes into values through the lists, so selectedTime
    // always holds hours, minutes and seconds rather than positions.
    dialog = new com.a.a.b.a_2(context, null).a(new com.a.a.d.c_2() {
      @Override public void a(int hourIndex, int minuteIndex, int secondIndex) {
        if (selectedTime != null) {
          selectedTime[0] = hours.get(hourIndex);
          selectedTime[1] = minutes.get(minuteIndex);
          selectedTime[2] = seconds.get(secondIndex);
        }
      }
    }).a(R.layout.dialog_combine_more, new com.a.a.d.a_2() {
      @Override public void a(View view) {
        // The inflated view has its own click listener cleared before the panel routes its cancel
        // and save buttons back to this class.
        view.setOnClickListener(null);
        nameColorPanel = new NameColorPanel(view, CombineTimeDialog.this, timer, margin);
      }
    }).a(false).a("h   ", "min ", "s   ").a(1.8f).b(0).a(true, true, true).c(true)
        .a(21).a();

    // When j() returns a container, it is resized to the screen width minus one margin on each
    // side and centred; with a 1080 px screen and a 75 px margin it gets 930 px.
    ViewGroup parent = dialog.j();
    if (parent != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
      layoutParams.width = DensityUtil.getScreenWidth(context) - margin * 2;
      layoutParams.gravity = Gravity.CENTER;
      parent.setLayoutParams(layoutParams);
    }

    // 计时器的设定
    selectedTime = TimeUtil.splitDuration(timer.duration);
    // Starting values are passed on only when splitDuration yields exactly three parts.
    if (selectedTime != null && selectedTime.length == 3) {
      dialog.a(selectedTime[0], selectedTime[1], selectedTime[2]);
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
        // Save does nothing while no three-part time is held.
        if (selectedTime == null || selectedTime.length != 3) {
          return;
        }
        // A total of zero, e.g. 0 h 0 min 0 s, keeps the dialog open and shows a toast instead.
        if (TimeUtil.toMillis(selectedTime[0], selectedTime[1], selectedTime[2]) == 0) {
          DensityUtil.showToast(v.getContext(), "Please set the timer time");
          return;
        }
        // The timer passed in is changed in place and handed back. If the listener or panel is
        // missing, nothing is written, yet the dialog still closes below.
        if (listener != null && nameColorPanel != null) {
          timer.duration = TimeUtil.toMillis(selectedTime[0], selectedTime[1], selectedTime[2]);
          timer.themeColor = nameColorPanel.getColor();
          timer.name = nameColorPanel.getName();
          listener.onSave(timer);
        }
        dismiss();
        break;
      default:
        break;
    }
  }

  private void fillLists() {
    for (int i = 0; i < 100; i++) {
      hours.add(i);
      if (i < 60) {
        minutes.add(i);
        seconds.add(i);
      }
    }
  }

  /**
   * Stores the new timer so a later save changes it, but refreshes the shown duration and panel
   * fields only once setUp has created both dialog and panel.
   */
  public void updateTimer(Original timer) {
    this.timer = timer;
    if (dialog == null || nameColorPanel == null) {
      return;
    }

    // update the displaying timer attributes
    selectedTime = TimeUtil.splitDuration(timer.duration);
    if (selectedTime != null && selectedTime.length == 3) {
      dialog.a(selectedTime[0], selectedTime[1], selectedTime[2]);
    }
    nameColorPanel.update(timer);
  }

  /**
   * onCancel arrives after the dialog is closed; onSave arrives with the updated timer before it
   * is closed.
   */
  public interface CombineTimeListener {
    void onCancel();

    void onSave(Original timer);
  }
}

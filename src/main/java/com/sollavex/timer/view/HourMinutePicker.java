/*
 * Offers an hour and minute choice seeded from a millisecond time and reports the chosen clock
 * time as a millisecond value through HourMinuteListener. setUp fills hours 0 to 23 and minutes 0
 * to 59 and builds the dialog with two labelled columns. It then finds the starting hour and
 * minute by splitting the formatted time on colons. selected holds hour and minute. Because each
 * list holds i at index i, its entries work both as indexes and as values.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;

import java.util.ArrayList;

public class HourMinutePicker implements View.OnClickListener {

  private Context context;
  private com.a.a.f.b_2 dialog;
  private ArrayList<Integer> hours = new ArrayList<>();
  private ArrayList<Integer> minutes = new ArrayList<>();
  /**
   * Hour first, minute second.
   */
  private int[] selected = new int[2];
  private final long time;
  private int margin = DensityUtil.dpToPx(25.0f);
  private HourMinuteListener listener;

  public HourMinutePicker(Context context, long time, HourMinuteListener listener) {
    this.context = context;
    this.time = time;
    this.listener = listener;
    setUp();
  }

  private void setUp() {
    fillLists();
    dialog = new com.a.a.b.a_2(context, null).a(new com.a.a.d.c_2() {
      // The third index is ignored, as no third column list is given.
      @Override public void a(int hourIndex, int minuteIndex, int thirdIndex) {
        if (selected != null) {
          selected[0] = hours.get(hourIndex);
          selected[1] = minutes.get(minuteIndex);
        }
      }
    }).a(R.layout.dialog_date_hhmm, new com.a.a.d.a_2() {
      @Override public void a(View view) {
        view.setOnClickListener(null);
        View cancel = view.findViewById(R.id.btn_cancel);
        View check = view.findViewById(R.id.btn_save);
        cancel.setOnClickListener(HourMinutePicker.this);
        check.setOnClickListener(HourMinutePicker.this);
      }
    }).a(false).a("h   ", "m ", null).a(1.8f).b(0).a(true, true, true).c(true).a(21)
        .b(false).a();

    ViewGroup parent = dialog.j();
    if (parent != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
      layoutParams.width = DensityUtil.getScreenWidth(context) - margin * 2;
      layoutParams.gravity = Gravity.CENTER;
      parent.setLayoutParams(layoutParams);
    }

    // formatTime's text must have colon-separated parts whose first two parse as integers, e.g.
    // "09:05" gives hour 9 and minute 5; a number not in the lists gives index -1.
    String timeStr = DateUtils.formatTime(time);
    String[] timeItems = timeStr.split(":");
    selected[0] = hours.indexOf(Integer.valueOf(timeItems[0]));
    selected[1] = minutes.indexOf(Integer.valueOf(timeItems[1]));
    dialog.a(hours, minutes, null);
    if (selected != null && selected.length == 2) {
      dialog.a(selected[0], selected[1]);
    }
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
        if (selected == null || selected.length != 2) {
          return;
        }
        // The time is rebuilt as unpadded hour:minute text, e.g. "9:5", and turned into
        // milliseconds by DateUtils.parseTime.
        long chosenTime = DateUtils.parseTime(hours.get(selected[0]) +
            ":" +
            minutes.get(selected[1]));
        listener.onSave(chosenTime);
        dismiss();
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Minutes get 0 to 59, hours only 0 to 23.
   */
  private void fillLists() {
    for (int i = 0; i < 60; i++) {
      minutes.add(i);
      if (i < 24) {
        hours.add(i);
      }
    }
  }

  public interface HourMinuteListener {
    void onCancel();

    void onSave(long value);
  }
}

/*
 * Lets the user pick a calendar date from year, month and day columns, opening on the date in the
 * given millisecond time and returning the picked day's time through DatePickerListener. Years run
 * from the current year through nine more, and months are short English names. The day list is
 * rebuilt to the length of the chosen month whenever the year or month changes. selected holds the
 * three column indexes and is shared by the selection callback, refreshPicker, updateDayOptions
 * and onClick. A date before today is refused with a toast.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sollavex.timer.R;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerHelper implements View.OnClickListener {

  private Context context;
  private com.a.a.f.b_2 dialog;
  private ArrayList<Integer> years = new ArrayList<>();
  private ArrayList<String> months = new ArrayList<>();
  private ArrayList<Integer> days = new ArrayList<>();
  /**
   * Indexes, not values, into years, months and days; all three start at zero.
   */
  private int[] selected = new int[3];
  private final long time;
  private int margin = DensityUtil.dpToPx(25.0f);
  private DatePickerListener listener;

  public DatePickerHelper(Context context, long time, DatePickerListener listener) {
    this.context = context;
    this.time = time;
    this.listener = listener;
    setUp();
  }

  private void setUp() {
    fillOptions();
    dialog = new com.a.a.b.a_2(context, null).a(new com.a.a.d.c_2() {
      @Override public void a(int yearIndex, int monthIndex, int dayIndex) {
        if (selected != null) {
          // Changes are detected against the stored indexes before those are overwritten, so a
          // change of day alone does not rebuild the lists.
          boolean yearUpdated = selected[0] != yearIndex;
          boolean monthUpdated = selected[1] != monthIndex;
          selected[0] = yearIndex;
          selected[1] = monthIndex;
          selected[2] = dayIndex;

          // the day list depends on the selected year and month
          if (yearUpdated || monthUpdated) {
            refreshPicker();
          }
        }
      }
    }).a(R.layout.dialog_date_picker, new com.a.a.d.a_2() {
      @Override public void a(View view) {
        view.setOnClickListener(null);
        // Cancel and save in the inflated layout both route to onClick.
        View cancel = view.findViewById(R.id.btn_cancel);
        View check = view.findViewById(R.id.btn_save);
        cancel.setOnClickListener(DatePickerHelper.this);
        check.setOnClickListener(DatePickerHelper.this);
      }
    }).a(false).a("   ", "  ", "   ").a(1.8f).b(0).a(true, true, true).c(true).a(21)
        .b(false).a();

    ViewGroup parent = dialog.j();
    if (parent != null) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
      layoutParams.width = DensityUtil.getScreenWidth(context) - margin * 2;
      layoutParams.gravity = Gravity.CENTER;
      parent.setLayoutParams(layoutParams);
    }

    if (selected != null && selected.length == 3) {
      dialog.a(selected[0], selected[1], selected[2]);
    }
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(time);
    int year = cal.get(Calendar.YEAR);
    // The current year and the next nine are offered; a year outside that range starts on the
    // current year.
    selected[0] = Math.max(0, years.indexOf(year));
    // Calendar months are zero-based like the months list, and the day of month minus one gives
    // the day index; 15 March maps to month index 2 and day index 14.
    selected[1] = cal.get(Calendar.MONTH);
    selected[2] = cal.get(Calendar.DATE) - 1;
    // Trims the day index if the starting month is shorter, then shows the lists and the starting
    // selection.
    refreshPicker();
  }

  /**
   * The order matters: the day list and the trimmed day index must be recomputed before lists and
   * indexes are pushed to the dialog.
   */
  private void refreshPicker() {
    updateDayOptions();
    dialog.a(years, months, days);
    dialog.a(selected[0], selected[1], selected[2]);
  }

  /**
   * Month length comes from the month index plus one, and February checks the selected year for a
   * leap year. The day index is then trimmed to the last day, so moving from 31 January to
   * February in a common year lands on 28 February (index 27).
   */
  public void updateDayOptions() {
    int days;
    switch (selected[1] + 1) {
      case 2:
        if (DateUtils.isLeapYear(years.get(selected[0]))) {
          days = 29;
        } else {
          days = 28;
        }
        break;
      case 4:
      case 6:
      case 9:
      case 11:
        days = 30;
        break;
      default:
        days = 31;
    }
    // The list is cleared and refilled in place, so the same list object handed to the dialog now
    // holds the new days.
    this.days.clear();
    for (int i = 1; i < days + 1; i++) {
      this.days.add(i);
    }
    if (selected[2] > days - 1) {
      selected[2] = days -1;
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
        if (selected == null || selected.length != 3) {
          return;
        }
        // The month is turned back to one-based and the day is read from the day list at the
        // selected index.
        long chosenTime = DateUtils.parseYmdDate(years.get(selected[0]),
            selected[1] + 1,
            days.get(selected[2]));
        if (DateUtils.isBeforeToday(chosenTime)) {
          Toast.makeText(context, R.string.date_passed, Toast.LENGTH_LONG).show();
          return;
        }
        listener.onSave(chosenTime);
        dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Years start from the clock's current year, not from the time passed in, so a starting year
   * outside this range falls back to index 0.
   */
  private void fillOptions() {
    Calendar cal = Calendar.getInstance();
    int i = cal.get(Calendar.YEAR);
    int maxYear = i + 10;
    for (; i < maxYear; i++) {
      years.add(i);
    }
    for (int j = 0; j < 12; j++) {
      months.add(monthName(j));
    }
    for (int j = 1; j < 31; j++) {
      days.add(j);
    }
  }

  /**
   * Maps a zero-based month to its abbreviated label; any other value yields an empty string.
   */
  public String monthName(int i) {
    String month = "";
    switch (i) {
      case 0:
        month = "Jan.";
        break;
      case 1:
        month = "Feb.";
        break;
      case 2:
        month = "Mar.";
        break;
      case 3:
        month = "Apr.";
        break;
      case 4:
        month = "May.";
        break;
      case 5:
        month = "Jun.";
        break;
      case 6:
        month = "Jul.";
        break;
      case 7:
        month = "Aug.";
        break;
      case 8:
        month = "Sep.";
        break;
      case 9:
        month = "Oct.";
        break;
      case 10:
        month = "Nov.";
        break;
      case 11:
        month = "Dec.";
        break;
    }
    return month;
  }

  public interface DatePickerListener {
    void onCancel();

    void onSave(long value);
  }
}

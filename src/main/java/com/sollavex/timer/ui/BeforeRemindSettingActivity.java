/*
 * Asks the user for a reminder type and a count, then returns both as an activity result. It
 * starts from the "festival_type_selected" and "festival_before_time" intent extras. Tapping a
 * type in the list toggles whether the count can be edited. OK sends message 1 to RemindHandler,
 * which calls finishWithResult to put "time_munber" and "time_type" in the result.
 * AddFestivalActivity reads those extras in its request-17 branch.
 */
package com.sollavex.timer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sollavex.timer.R;
import com.sollavex.timer.ui.adapter.RemindTypeAdapter;
import com.sollavex.timer.view.LeRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@Deprecated
public class BeforeRemindSettingActivity extends BaseActivity implements RemindTypeAdapter.OnItemSelectListener {
  @BindView(R.id.enter_time_text)
  EditText mEditText;

  @BindView(R.id.before_remind_list_view)
  LeRecyclerView mListView;

  /**
   * The list order here matches the reminder dialog built in AddFestivalActivity.
   */
  int[] defaultOptions = {1, 2, 3, 4, 0};

  private RemindTypeAdapter remindAdapter;
  private int selectedType;
  /**
   * Holds the incoming count as text; a missing extra gives "0".
   */
  private String initialTime;
  private ArrayList<Integer> options;

  private RemindHandler handler;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    setContentView(R.layout.activity_beforeremindsetting);
    ButterKnife.bind(this);
    handler = new RemindHandler(this);
    readExtras();
    setupList();
  }

  private void readExtras() {
    selectedType = getIntent().getIntExtra("festival_type_selected", 0);
    int time = getIntent().getIntExtra("festival_before_time", 0);
    initialTime = time + "";
  }

  private void finishWithResult() {
    Intent intent = new Intent();
    // The type is taken from the adapter's selection, not from the selectedType field.
    int selectedType = remindAdapter.getSelectedType();
    // The field takes digits only; an empty field counts as 0.
    String count = mEditText.getText().toString();
    intent.putExtra("time_munber", TextUtils.isEmpty(count) ? 0 : Integer.valueOf(count));
    // Type 0 overwrites the count with 0. For example, type 0 with "15" typed returns a count of
    // 0.
    if (selectedType == 0) {
      intent.putExtra("time_munber", 0);
    }
    intent.putExtra("time_type", remindAdapter.getSelectedType());
    setResult(RESULT_OK, intent);
    finish();
  }

  private void setupList() {
    mListView.setLinearLayoutManager();

    mListView.drawDivider(getResources().getColor(R.color.divider_color), 1, 0, 0);

    options = new ArrayList<>();

    for (int option : defaultOptions) {
      options.add(option);
    }

    remindAdapter = new RemindTypeAdapter(this, options, this);
    remindAdapter.setSelectedType(selectedType);
    if (!TextUtils.isEmpty(initialTime)) {
      mEditText.setText("");
      mEditText.append(initialTime);
    }

    updateEditTextEnabled();

    mListView.setAdapter(remindAdapter);
    // OK hands the chosen type and count back through the handler.
    findViewById(R.id.btn_save).setOnClickListener(v -> handler.sendEmptyMessage(1));
  }

  /**
   * The field tracks the tapped type only so that updateEditTextEnabled can switch the count field
   * on or off.
   */
  @Override
  public void onItemSelectClick(int type) {
    selectedType = type;
    hideKeyboard();
    updateEditTextEnabled();
  }

  @Override
  protected void onStop() {
    // The soft keyboard is hidden whenever the screen stops.
    hideSoftInput(mEditText);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler = null;
    }
    super.onDestroy();
  }

  private void updateEditTextEnabled() {
    mEditText.setEnabled(selectedType != 0);
  }

  /**
   * The activity is held through a WeakReference, and messages are ignored once it is gone or
   * finishing. Message 1 returns the result.
   */
  private static class RemindHandler extends Handler {
    private WeakReference<BeforeRemindSettingActivity> activity;

    private RemindHandler(final BeforeRemindSettingActivity activity) {
      this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      BeforeRemindSettingActivity a = activity.get();
      if (a == null || a.isFinishedOrDestroyed()) {
        return;
      }

      if (msg.what == 1) {
        a.finishWithResult();
      }
    }
  }
}

/*
 * Creates a new festival entry or edits an existing one, then saves it and returns it to the
 * caller. onCreate reads a parcelable "festival_added" from the intent. If none is present, it
 * builds a default entry; either way the entry's fields are copied into the views. The date and
 * time pickers, the repeat dialog, the reminder dialog, the color list and the time zone screen
 * each write straight into that one festival object and refresh their own text. Save and cancel
 * first hide the keyboard, then run 50 ms later through FestivalHandler. Save checks the date,
 * persists the entry through FestivalManager and finishes with RESULT_OK.
 */
package com.sollavex.timer.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.config.AdvanceTextMapper;
import com.sollavex.timer.db.dao.FestivalManager;
import com.sollavex.timer.entity.FestivalAdd;
import com.sollavex.timer.entity.FestivalColor;
import com.sollavex.timer.entity.FestivalTimeZone;
import com.sollavex.timer.util.DateUtils;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.ui.adapter.ColorPickerAdapter;
import com.sollavex.timer.ui.adapter.RemindTypeAdapter;
import com.sollavex.timer.view.DatePickerHelper;
import com.sollavex.timer.view.HourMinutePicker;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.RepeatDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Also listens for color picks from ColorPickerAdapter through onColorSelected.
 */
public class AddFestivalActivity extends BaseActivity implements ColorPickerAdapter.ColorSelectListener {
    @BindView(R.id.add_name)
    EditText mNameView;
    @BindView(R.id.add_date)
    TextView mDateView;
    @BindView(R.id.add_time)
    TextView mTimeView;
    @BindView(R.id.add_time_zome)
    TextView mTimeZoneView;
    @BindView(R.id.local_time_zone_text)
    TextView mLocalTimeZoneView;
    @BindView(R.id.add_note)
    EditText mAddNoteView;
    @BindView(R.id.add_before)
    TextView mAddBeforeView;
    @BindView(R.id.add_repeat)
    TextView mAddRepeatView;
    @BindView(R.id.festival_color_list_view)
    LeRecyclerView mColorListView;

    /**
     * True only when the intent carried no festival; it is returned to the caller as
     * "festival_saved_is_add".
     */
    private boolean isNewFestival = false;

    private ArrayList<FestivalColor> colors;
    private ColorPickerAdapter colorAdapter;

    private Dialog remindDialog;
    /**
     * The one object every picker and dialog edits in place; saveFestival persists it and returns
     * it as "festival_saved".
     */
    private FestivalAdd festival;
    private RepeatDialog repeatDialog;
    /**
     * onDestroy sets this to null after removing its pending save, cancel and keyboard runnables.
     */
    private FestivalHandler handler;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard stays hidden when the screen opens, and the window resizes when the
        // keyboard does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(R.layout.activity_addfestival);
        ButterKnife.bind(this);
        handler = new FestivalHandler(this);
        Analytics.getInstance().logEvent("date_editor_show");
        festival = getIntent().getParcelableExtra("festival_added");
        // Must run before createDefaultFestival, which reads colors.get(0); the color list is
        // filled here.
        setupColorList();
        if (festival == null) {
            isNewFestival = true;
            createDefaultFestival();
        }
        bindFestivalToViews();
    }

    private void createDefaultFestival() {
        festival = new FestivalAdd();
        final long time = System.currentTimeMillis();
        // The id is "add_" followed by the current epoch milliseconds, so an id made at time
        // 123456 is "add_123456".
        festival.id = "add_" + time;
        festival.type = 7;
        festival.color = colors.get(0).hexColor;
        festival.timeZone = new FestivalTimeZone();
        // This is the same source getLocalTimeZoneId reads, so a new entry starts in the device
        // zone and refreshTimeZoneViews hides the local time hint.
        TimeZone defaultTimeZone = DensityUtil.getTimeZone();
        festival.timeZone = new FestivalTimeZone();
        festival.timeZone.zoneId = defaultTimeZone.getID();
        festival.timeZone.shortName = defaultTimeZone.getDisplayName(false, TimeZone.SHORT);
        festival.timeZone.name = defaultTimeZone.getDisplayName();
        festival.timeZone.name = defaultTimeZone.getDisplayName();
        // The duration below is now plus 1,800,000 ms (30 × 60 × 1000). A fresh one-time entry
        // therefore passes the 10-second check in saveFestival unless the screen stays open about
        // half an hour.
        festival.beforeType = 0;
        //add 30min
        festival.duration = System.currentTimeMillis() + 30 * 60 * 1000;
    }

    /**
     * The adapter holds the same colors list that loadColors fills, so the items appear once
     * notifyDataSetChanged runs.
     */
    private void setupColorList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mColorListView.setLayoutManager(linearLayoutManager);
        colors = new ArrayList<>();
        // The activity is passed both as the context and as the ColorSelectListener.
        colorAdapter = new ColorPickerAdapter(this, colors, this);
        mColorListView.setAdapter(colorAdapter);
        loadColors();
    }

    /**
     * FestivalColor.createDefaults() must return at least one color, since the first one is preselected
     * and get(0) throws on an empty list.
     */
    private void loadColors() {
        colors.addAll(FestivalColor.createDefaults());
        colors.get(0).selected = true;
        colorAdapter.notifyDataSetChanged();
    }

    private void bindFestivalToViews() {
        if (!TextUtils.isEmpty(festival.name)) {
            mNameView.setText(festival.name);
        }

        if (!TextUtils.isEmpty(festival.note)) {
            mAddNoteView.setText(festival.note);
        }

        // Selection is moved to the color whose hex string matches the stored one. If no hex
        // matches, every flag is cleared. An empty color keeps the first-color preselection from
        // loadColors.
        if (!TextUtils.isEmpty(festival.color)) {
            for (FestivalColor c : colors) {
                if (c.hexColor.equals(festival.color)) {
                    c.selected = true;
                } else {
                    c.selected = false;
                }
            }
        }

        colorAdapter.notifyDataSetChanged();

        // Repeating festivals show repeatDuration, one-time festivals show duration.
        long time = festival.repeatType == 0 ? festival.duration : festival.repeatDuration;

        // showDatePicker and showTimePicker later parse these two texts back together into
        // duration.
        mDateView.setText(DateUtils.formatMediumDate(time));
        mTimeView.setText(DateUtils.formatTime(time));

        refreshTimeZoneViews();

        mAddBeforeView.setText(festival.getBeforeText());
        mAddRepeatView.setText(AdvanceTextMapper.getRepeatText(festival.repeatType));
    }

    /**
     * ButterKnife binds these seven ids. The generated binding wraps each one in a debouncing
     * listener that calls this method.
     */
    @OnClick({R.id.time_layout, R.id.date_layout,
            R.id.time_zone_layout, R.id.before_layout,
            R.id.repeat_layout, R.id.btn_save, R.id.btn_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.date_layout:
                showDatePicker();
                break;
            case R.id.time_layout:
                showTimePicker();
                break;
            case R.id.before_layout:
                showBeforeRemindDialog();
                break;
            case R.id.repeat_layout:
                showRepeatDialog();
                break;
            case R.id.time_zone_layout:
                openTimeZonePicker();
                break;
            case R.id.btn_save:
                // Both save and cancel hide the keyboard first and run their action 50 ms later on
                // the handler.
                hideKeyboard();
                // The "time" analytics parameter is formatted from duration, whatever the repeat
                // type.
                Param timeParam = new Param("time", DateUtils.formatFileTimestamp(festival.duration));
                // With beforeTimes 0 this gives "r_<repeat key>-b_<advance key>"; with 15 it
                // gives "r_<repeat key>-b_15<advance key>".
                String setValue = "r_" + AdvanceTextMapper.getRepeatKey(festival.repeatType) + "-" + "b_" + ((festival.beforeTimes == 0 ? "" : festival.beforeTimes) + AdvanceTextMapper.getAdvanceKey(festival.beforeType));
                Param setParam = new Param("set", setValue);
                Analytics.getInstance().logEvent("date_editor_save", timeParam, setParam);
                // If the activity is destroyed within the 50 ms, onDestroy removes this runnable
                // and saveFestival does not run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveFestival();
                    }
                }, 50);
                break;
            case R.id.btn_cancel:
                hideKeyboard();
                Analytics.getInstance().logEvent("date_editor_close");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 50);
                break;
        }
    }

    private void showRepeatDialog() {
        // The dialog opens on the current repeatType. onSelect writes the new value back and
        // updates the repeat text at once.
        repeatDialog = new RepeatDialog(AddFestivalActivity.this, festival.repeatType, new RepeatDialog.OnRepeatSelectListener() {
            @Override
            public void onSelect(int repeat) {
                festival.repeatType = repeat;
                mAddRepeatView.setText(AdvanceTextMapper.getRepeatText(festival.repeatType));
            }
        });
        // Outside touches do not close it; the back key reaches onKeyDown, which dismisses it.
        repeatDialog.setCancelable(false);
        repeatDialog.show();
    }

    private void showDatePicker() {
        // A repeatDuration of 0 falls back to duration.
        long datePickerDefault = festival.repeatType == 0 ? festival.duration : festival.repeatDuration;
        // For example, a repeating entry whose repeatDuration is still 0 opens the picker on
        // duration.
        if (datePickerDefault == 0) {
            datePickerDefault = festival.duration;
        }

        new DatePickerHelper(AddFestivalActivity.this, datePickerDefault, new DatePickerHelper.DatePickerListener() {
            @Override
            public void onSave(long chosenDate) {
                mDateView.setText(DateUtils.formatMediumDate(chosenDate));
                // duration is rebuilt from both shown texts, so it keeps only what formatMediumDate
                // and formatTime display; repeatDuration is kept equal to it.
                String dateTimeString = mDateView.getText().toString() + " " + mTimeView.getText().toString();
                festival.duration = DateUtils.parseDateTime(dateTimeString);
                festival.repeatDuration = festival.duration;
                LogUtil.debug(tag, "DATE:" + DateUtils.formatDateTimeMillis(festival.duration));
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showTimePicker() {
        // The picker's starting value is chosen the same way as in showDatePicker.
        long timePickerDefault = festival.repeatType == 0 ? festival.duration : festival.repeatDuration;
        if (timePickerDefault == 0) {
            timePickerDefault = festival.duration;
        }

        new HourMinutePicker(AddFestivalActivity.this, timePickerDefault, new HourMinutePicker.HourMinuteListener() {
            @Override
            public void onSave(long chosenTime) {
                mTimeView.setText(DateUtils.formatTime(chosenTime));
                String dateTimeString = mDateView.getText().toString() + " " + mTimeView.getText().toString();
                festival.duration = DateUtils.parseDateTime(dateTimeString);
                festival.repeatDuration = festival.duration;
                LogUtil.debug(tag, "DATE:" + DateUtils.formatDateTimeMillis(festival.duration));
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    private void showBeforeRemindDialog() {
        // A new dialog is built on every open. The field keeps the latest one so that onKeyDown,
        // onRemindConfirm and onRemindCancel can dismiss it.
        remindDialog = new Dialog(this, R.style.LeDialog);
        View root = LayoutInflater.from(this).inflate(R.layout.activity_beforeremindsetting, null, false);
        remindDialog.setContentView(root);
        EditText mEditText = (EditText) root.findViewById(R.id.enter_time_text);
        LeRecyclerView mListView = (LeRecyclerView) root.findViewById(R.id.before_remind_list_view);
        View btnSave = root.findViewById(R.id.btn_save);
        View btnCancel = root.findViewById(R.id.btn_cancel);
        remindDialog.setCancelable(false);
        // Only the first event of a held back key dismisses the dialog; repeat events return
        // false.
        remindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
        mListView.setLinearLayoutManager();
        ArrayList<Integer> options = new ArrayList<>();
        // Order of the options in the list. Type 0 is last, and choosing it clears beforeTimes on
        // confirm.
        int[] defaultOptions = {1, 2, 3, 4, 0};
        for (int option : defaultOptions) {
            options.add(option);
        }
        // The AtomicInteger serves as a mutable holder shared by the lambdas. The picked type
        // reaches festival only in onRemindConfirm, so cancel or back leaves beforeType unchanged.
        AtomicInteger selectedType = new AtomicInteger(festival.beforeType);
        int selectedLength = festival.beforeTimes;
        btnSave.setOnClickListener(v -> onRemindConfirm(mEditText, selectedType, v));
        btnCancel.setOnClickListener(this::onRemindCancel);
        // Tapping a type updates the holder and enables or disables the count field.
        RemindTypeAdapter remindAdapter = new RemindTypeAdapter(this, options, (type) -> this.onRemindSelected(selectedType, mEditText, type));
        remindAdapter.setSelectedType(selectedType.get());
        // A beforeTimes of 0 shows as "0"; append leaves the cursor after the text.
        if (!TextUtils.isEmpty(selectedLength + "")) {
            mEditText.setText("");
            mEditText.append(selectedLength + "");
        }

        // The count field is disabled while type 0 is selected.
        enableView(mEditText, selectedType.get());

        mListView.setAdapter(remindAdapter);
        // Every dismissal, whether from confirm, cancel or back, ends in onRemindDismissed.
        remindDialog.setOnDismissListener(dialogInterface -> this.onRemindDismissed(mEditText, dialogInterface));
        remindDialog.show();
    }

    /**
     * When the type is not 0, the count must be present and not zero. For example, type 2 with ""
     * or "0" shows a toast and leaves the dialog open.
     */
    private void onRemindConfirm(EditText mEditText, AtomicInteger selectedType, View v) {
        String editTextString = mEditText.getText().toString();
        if (selectedType.get() != 0) {
            if (TextUtils.isEmpty(editTextString) || Integer.valueOf(editTextString) == 0) {
                Toast.makeText(this, R.string.can_not_be_o, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        festival.beforeType = selectedType.get();
        // Type 0 always stores beforeTimes 0, whatever was typed.
        if (festival.beforeType == 0) {
            festival.beforeTimes = 0;
        } else {
            // The typed count is stored only for a nonzero type, after the check above.
            festival.beforeTimes = Integer.valueOf(editTextString);
        }
        mAddBeforeView.setText(festival.getBeforeText());
        remindDialog.dismiss();
    }

    private void onRemindCancel(View v) {
        remindDialog.dismiss();
    }

    private void onRemindSelected(AtomicInteger selectedType, EditText mEditText, int type) {
        selectedType.set(type);
        enableView(mEditText, selectedType.get());
    }

    /**
     * The field is disabled before the keyboard is hidden. After onDestroy the handler is null, so
     * the keyboard is hidden at once.
     */
    private void onRemindDismissed(EditText mEditText, DialogInterface dialogInterface) {
        mEditText.setEnabled(false);
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            }, 50);
        } else {
            hideKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (remindDialog != null && remindDialog.isShowing()) {
                remindDialog.dismiss();
                return true;
            } else if (repeatDialog != null && repeatDialog.isShowing()) {
                repeatDialog.dismiss();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void enableView(View view, int type) {
        view.setEnabled(type != 0);
    }

    private void openTimeZonePicker() {
        // Request code 16 pairs with the first branch of onActivityResult; the current zone is
        // sent as "time_zone_seleted".
        Intent timeZoneIntent = new Intent(AddFestivalActivity.this, SeleteTimeZoneActivity.class);
        timeZoneIntent.putExtra("time_zone_seleted", festival.timeZone);
        startActivityForResult(timeZoneIntent, 16);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned "change_time_zone" replaces festival.timeZone, and both zone labels are
        // redrawn.
        if (requestCode == 16) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LogUtil.debug(tag, "onActivityResult");
                    FestivalTimeZone timeZone = data.getParcelableExtra("change_time_zone");
                    festival.timeZone = timeZone;
                    refreshTimeZoneViews();
                }
            }
        } else if (requestCode == 17) {
            // This branch reads the "time_munber" and "time_type" extras that
            // BeforeRemindSettingActivity.finishWithResult sets, with each defaulting to 0.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    LogUtil.debug(tag, "onActivityResult");
                    festival.beforeTimes = data.getIntExtra("time_munber", 0);
                    festival.beforeType = data.getIntExtra("time_type", 0);
                    mAddBeforeView.setText(festival.getBeforeText());
                    hideKeyboard();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null zone leaves both labels as they were.
     */
    private void refreshTimeZoneViews() {
        if (festival.timeZone == null) {
            return;
        }
        //refresh local time zone and selected time zone's value
        String utcOrGmt;
        // The label is the zone name plus whatever follows "UTC" or "GMT" in the short name. For
        // example, name "Central European Standard Time" with short name "GMT+01:00" gives
        // "Central European Standard Time+01:00".
        if (festival.timeZone.shortName.contains("UTC")) {
            utcOrGmt = festival.timeZone.name + festival.timeZone.shortName.substring(festival.timeZone.shortName.indexOf("UTC") + 3);
        } else if (festival.timeZone.shortName.contains("GMT")) {
            utcOrGmt = festival.timeZone.name + festival.timeZone.shortName.substring(festival.timeZone.shortName.indexOf("GMT") + 3);
        } else {
            utcOrGmt = festival.timeZone.name;
        }
        mTimeZoneView.setText(utcOrGmt);

        String localTimeZoneId = getLocalTimeZoneId();
        // The local time hint is shown only when the chosen zone differs from the device zone.
        if (!localTimeZoneId.equals(festival.timeZone.zoneId)) {
            //show local time
            mLocalTimeZoneView.setVisibility(View.VISIBLE);
            //local time hint style
            String localTimeHint = DateUtils.formatDateWeekdaySpaced(festival.getDuration())
                    + "(" + festival.timeZone.name + ")";

            mLocalTimeZoneView.setText(localTimeHint);
        } else {
            //don't show local time
            mLocalTimeZoneView.setVisibility(View.GONE);
        }
    }

    private String getLocalTimeZoneId() {
        TimeZone localZone = DensityUtil.getTimeZone();
        return localZone.getID();
    }

    /**
     * The steps run in order: check the date, copy in the name and note, persist, then return the
     * entry to the caller.
     */
    private void saveFestival() {

        String dateStr = mDateView.getText().toString();

        // An empty date text returns without any message.
        if (TextUtils.isEmpty(mDateView.getText())) {
            return;
        } else {
            if (festival.repeatType == 0) {
                // A one-time entry must lie at least 10,000 ms ahead. For example, one due 5
                // seconds from now shows the toast and is not saved; repeating entries skip this
                // check.
                long passedTime = festival.getDuration() - System.currentTimeMillis();
                if (passedTime < 10000) {
                    Toast.makeText(this, R.string.date_passed, Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        festival.name = mNameView.getText().toString();
        festival.note = mAddNoteView.getText().toString();
        // repeatDuration is reset to duration on every save.
        festival.repeatDuration = festival.duration;

        // The result is only logged; the result intent is sent whatever value comes back.
        long result = FestivalManager.saveFestival(festival);

        LogUtil.debug(tag, "save Festival:" + result);

        Intent intentBack = new Intent();
        intentBack.putExtra("festival_saved", festival);
        intentBack.putExtra("festival_saved_is_add", isNewFestival);
        setResult(RESULT_OK, intentBack);
        finish();
    }

    @Override
    public void onColorSelected(FestivalColor color) {
        // The pick is stored as its hex string, the same form bindFestivalToViews matches against.
        festival.color = color.hexColor;
    }

    @Override
    protected void onDestroy() {
        // Clearing all callbacks stops delayed save, finish and keyboard runnables from running
        // after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    private void onHandlerTick() {
    }

    /**
     * The activity is held only through a WeakReference. handleMessage ignores messages once the
     * activity is gone or finishing, and message 1 calls onHandlerTick. Runnables posted with
     * postDelayed run directly and do not pass through handleMessage.
     */
    private static class FestivalHandler extends Handler {
        private WeakReference<AddFestivalActivity> activity;

        private FestivalHandler(final AddFestivalActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddFestivalActivity a = activity.get();
            if (a == null || a.isFinishedOrDestroyed()) {
                return;
            }

            if (msg.what == 1) {
                a.onHandlerTick();
            }
        }
    }

}

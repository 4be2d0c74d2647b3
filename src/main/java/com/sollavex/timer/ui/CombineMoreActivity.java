/*
 * Lets the user build a new combine of sub-timers or change a saved one, chosen by the isEdit
 * extra. Create mode picks an unused id, refuses when four combines already exist, and shows an
 * empty form at once. Edit mode reads the combine on an io thread and fills the form when it
 * arrives on the main thread. Sub-timers are added or changed through one reused
 * CombineTimeDialog, whose save callback edits mCombine and redraws the list. Saving copies the
 * form into mCombine and inserts or updates it through CombineManager, and the more menu deletes
 * it after confirmation.
 */
package com.sollavex.timer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.util.DensityUtil;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.view.CombineMoreContentView;
import com.sollavex.timer.view.CombineMoreEmptyView;
import com.sollavex.timer.view.CombineTimeDialog;
import com.sollavex.timer.view.LeDialog;
import com.sollavex.timer.view.widget.HideSoftInputPanLayout;
import com.sollavex.timer.view.widget.RoundEditText;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CombineMoreActivity extends BaseActivity {
    @BindView(R.id.btn_cancel)
    ImageButton mBtnCancel;
    @BindView(R.id.btn_save)
    ImageButton mBtnSave;
    @BindView(R.id.edit_timer_name)
    EditText mEditTimerName;
    @BindView(R.id.edit_rounds)
    RoundEditText mEditRounds;
    @BindView(R.id.btn_edit)
    ImageButton mBtnEdit;
    @BindView(R.id.tv_sound)
    TextView mTvSound;
    @BindView(R.id.switch_sound)
    SwitchCompat mSwitchSound;
    @BindView(R.id.tv_shake)
    TextView mTvShake;
    @BindView(R.id.switch_shake)
    SwitchCompat mSwitchShake;
    @BindView(R.id.more_empty_view)
    CombineMoreEmptyView mMoreEmptyView;
    @BindView(R.id.view_content)
    CombineMoreContentView mContentView;
    @BindView(R.id.hide_container)
    HideSoftInputPanLayout mHideSoftInputPanLayout;

    /**
     * Id given to a new combine on save, and first argument of each Original the add button
     * builds; in edit mode it holds the loaded combine's id.
     */
    private String mDefaultName;
    /**
     * Null in create mode until the first sub-timer is saved, and in edit mode until the load
     * completes; saveCombine refuses while it is null.
     */
    private Combine mCombine;
    private boolean mIsEdit;

    // For sub-timer edit or create
    private CombineTimeDialog mSubTimerPicker;
    /**
     * Read by the dialog's onSave callback, which is built only once, so these fields rather than
     * its captured arguments say whether the current save adds a timer or changes
     * mEditingOriginal.
     */
    private boolean mAddingNew;
    private Original mEditingOriginal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_more);
        ButterKnife.bind(this);

        Analytics.getInstance().logEvent("combination_editor_show");

        // Computed before the limit check. For a new combine this becomes its id on save; in edit
        // mode it is replaced by the loaded id.
        // The first free serial, so a new id never repeats one still in use after a deletion.
        int serial = 0;
        // With combines stored at serials 0 and 2, the loop stops at 1 and that serial names the
        // new combine.
        while (LeApplication.getInstance().getDataManager().getCombine(IdUtil.appendSerial("combine", serial)) != null) {
            serial++;
        }
        mDefaultName = IdUtil.appendSerial("combine", serial);
        Intent intent = getIntent();
        // Without an intent, mIsEdit stays false and the screen opens in create mode.
        if (intent != null) {
            mIsEdit = intent.getBooleanExtra("isEdit", false);
            // With four combines stored, a fifth is refused, while editing is allowed at any
            // count; the return keeps the create-mode setup below from running on an activity that
            // is already finishing.
            if (!mIsEdit && CombineManager.countCombines() >= 4) {
                Toast.makeText(this, R.string.combine_over_limit, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            String dataId = intent.getStringExtra("dataId");
            // In edit mode the screen is set up only from onCombineLoaded; with an empty dataId
            // nothing is loaded and initViews never runs.
            if (mIsEdit && !TextUtils.isEmpty(dataId)) {
                loadCombine(dataId);
            }
        }
        // In create mode the form is ready at once and both switches default to on; in edit mode
        // they are set from the loaded combine instead.
        if (!mIsEdit) {
            initViews();
            mSwitchSound.setChecked(true);
            mSwitchShake.setChecked(true);
        }
    }

    private void loadCombine(final String id) {
        // The read runs on an io thread and its single result is handled on the main thread, where
        // views may be touched.
        Observable.create(new ObservableOnSubscribe<Combine>() {
            @Override
            public void subscribe(ObservableEmitter<Combine> e) {
                e.onNext(LeApplication.getInstance().getDataManager().getCombine(id));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) {
                onCombineLoaded((Combine) o);
            }

            // mCombine must be set before initViews, which fills the fields only when a
            // combine exists. mDefaultName takes the combine id, so sub-timers added later are
            // built from it.
            public void onCombineLoaded(Combine combine) {
                mCombine = combine;
                mDefaultName = mCombine.id;
                initViews();
            }
        });
    }

    private void initViews() {
        // Both text fields are registered with the container layout before any data is shown.
        mHideSoftInputPanLayout.attachEditText(mEditTimerName);
        mHideSoftInputPanLayout.attachEditText(mEditRounds);
        // Tapping a listed sub-timer opens the editor in change mode on that Original, which
        // onSave then updates in place.
        mContentView.setOnItemClickListener(new CombineMoreContentView.OnOriginalSelectListener() {
            @Override
            public void onOriginalSelected(Original original) {
                // Edit timer
                showSubTimerEditor(false, original);
            }
        });

        //Init data
        if (mCombine != null) {
            // Reached only once a combine exists; in create mode the form keeps its defaults and
            // the list stays unfilled until a sub-timer is saved.
            mEditTimerName.setText(mCombine.name);
            mEditRounds.setUnitText(String.valueOf(mCombine.rounds));
            mSwitchShake.setChecked(mCombine.vibrate);
            mSwitchSound.setChecked(mCombine.sound);
            refreshContent();
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.colorPrimary;
    }

    @OnClick({R.id.btn_add, R.id.btn_cancel, R.id.btn_save, R.id.btn_edit})
    public void onViewClicked(View view) {
        // All four buttons arrive here and are told apart by view id.
        switch (view.getId()) {
            // The add case hands the editor a fresh Original built from mDefaultName; it joins
            // mCombine only if the dialog is saved.
            case R.id.btn_add:
                // Add one new sub-timer
                showSubTimerEditor(true, new Original(mDefaultName, 4));
                break;
            case R.id.btn_cancel:
                // An edited combine cannot be closed while it has no sub-timers. One not loaded
                // (yet) can.
                if (mIsEdit && mCombine != null && (mCombine.timeables == null || mCombine.timeables.size() < 1)) {
                    DensityUtil.showToast(this, "At least one sub-timer is needed");
                    return;
                }

                // Closing discards unsaved edits; nothing is written through CombineManager on
                // this path.
                finish();
                Analytics.getInstance().logEvent("combination_editor_close");
                break;
            case R.id.btn_save:
                saveCombine();
                break;
            case R.id.btn_edit:
                showMoreMenu(view);
                Analytics.getInstance().logEvent("combination_editor_more");
                break;
        }
    }

    private void saveCombine() {
        // A null mCombine means no sub-timer was ever saved in create mode, or the edit load has
        // not finished.
        if (mCombine == null || mCombine.timeables.size() == 0) {
            DensityUtil.showToast(this, "At least one sub-timer is needed");
            return;
        }
        // Form values are read only here, so changes to name, rounds and switches take effect only
        // on save.
        mCombine.sound = mSwitchSound.isChecked();
        mCombine.vibrate = mSwitchShake.isChecked();
        mCombine.name = mEditTimerName.getText().toString().trim();
        mCombine.rounds = mEditRounds.getRounds();
        if (mIsEdit) {
            CombineManager.updateCombine(mCombine);
        } else {
            // A new combine takes the id chosen in onCreate only at insertion.
            mCombine.id = mDefaultName;
            CombineManager.insertCombine(mCombine);
        }

        // The result is set before finish so the caller sees RESULT_OK.
        setResult(RESULT_OK);

        // Builds a compact summary for analytics: sound on, vibration off and three sub-timers
        // give "s1_v0_3".
        String statInfo = mCombine.sound ? "s1_" : "s0_";
        statInfo += mCombine.vibrate ? "v1_" : "v0_";
        statInfo += mCombine.timeables.size();
        Analytics.getInstance().logEvent("combination_editor_save", new Param("combination_editor_save", statInfo));
        finish();
    }

    private void showSubTimerEditor(boolean adding, Original original) {
        // Both fields are set before the dialog is shown, since its callback reads them when the
        // user saves.
        mAddingNew = adding;
        if (adding) {
            Analytics.getInstance().logEvent("combination_editor_add");
        }
        mEditingOriginal = original;
        // The dialog is created once with the first Original; later calls load the new target
        // through updateTimer instead of building another.
        if (mSubTimerPicker == null) {
            mSubTimerPicker = new CombineTimeDialog(this, original, new CombineTimeDialog.CombineTimeListener() {
                @Override
                public void onSave(Original original) {
                    // With no combine yet, the first saved sub-timer starts a new one holding just
                    // that timer, whichever mode was requested.
                    if (mCombine == null) {
                        mCombine = new Combine();
                        mCombine.timeables = new ArrayList<>();
                        mCombine.timeables.add(original);
                    } else {
                        if (mCombine.timeables == null) {
                            mCombine.timeables = new ArrayList<>();
                        }

                        // When adding, the dialog's result object itself goes into the list; when
                        // changing, its label, colour and duration are copied into
                        // mEditingOriginal, so that object stays in the list.
                        if (mAddingNew) {
                            // Adding new timer
                            mCombine.timeables.add(original);
                        } else {
                            // Editing original
                            mEditingOriginal.label = original.label;
                            mEditingOriginal.themeColor = original.themeColor;
                            mEditingOriginal.duration = original.duration;
                        }
                    }
                    // Duration is logged divided by 1000, so 90000 is sent as 90.
                    Analytics.getInstance().logEvent("combination_editor_add_save",
                            new Param("combination_editor_add_save", original.duration / 1000L));

                    // The list is redrawn after every save, which also swaps the empty view for
                    // the list after the first timer.
                    refreshContent();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            mSubTimerPicker.updateTimer(mEditingOriginal);
        }
        mSubTimerPicker.show();
    }

    private void refreshContent() {
        // A null combine, a null list and an empty list all show the empty view; otherwise the
        // list is given the current timeables.
        if (mCombine == null || mCombine.timeables == null || mCombine.timeables.size() <= 0) {
            mContentView.setVisibility(View.GONE);
            mMoreEmptyView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setData(mCombine.timeables);
            mMoreEmptyView.setVisibility(View.GONE);
        }
    }

    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.edit_menu, popupMenu.getMenu());
        // The listener does not check which item was tapped, so any menu entry opens the delete
        // confirmation.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Analytics.getInstance().logEvent("combination_editor_more_delete");
                LeDialog deleteDialog = new LeDialog(CombineMoreActivity.this);
                deleteDialog.setPositiveText(R.string.delete);
                deleteDialog.setNegativeText(R.string.cancel);
                deleteDialog.setMessage("Are you sure you want to delete this composite timer?");
                deleteDialog.setListener(new LeDialog.DialogClickListener() {
                    @Override
                    public void onPositiveClick(String result) {
                        // Only a loaded combine in edit mode is deleted; otherwise confirming just
                        // closes the screen, dropping any unsaved new combine.
                        if (mCombine != null && mIsEdit) {
                            Analytics.getInstance().logEvent("combination_editor_more_deletesure");
                            CombineManager.deleteCombine(mCombine);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });
                deleteDialog.show();
                // Returns false after showing the dialog, reporting the click as not consumed.
                return false;
            }
        });
        popupMenu.show();
    }
}

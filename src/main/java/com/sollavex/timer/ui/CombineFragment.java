/*
 * Loads combines off the main thread, builds one CombineItemView per combine and pages through
 * them in a ViewPager whose PageAdapter serves those prebuilt views. An indicator and the edit,
 * delete and add controls follow the shown page. currentIndex and currentId track the open page so
 * a reload can return to it, or to its predecessor when it was deleted; pendingPage holds a page
 * requested before the pager has children. Edit mode is toggled by the status buttons and cleared
 * by back, by opening the edit screen or delete dialog, by progress reports for the shown combine,
 * and by an OK result from the add or edit screen, which also reloads the list.
 */
package com.sollavex.timer.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.util.ViewAnimator;
import com.sollavex.timer.view.CombineEmptyView;
import com.sollavex.timer.view.CombineIndicatorView;
import com.sollavex.timer.view.CombineItemView;
import com.sollavex.timer.view.LeDialog;
import com.sollavex.timer.view.OriginalViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page per combine in a pager, with an indicator and edit/delete/add controls; item
 * views report progress back through onCombineProgress.
 */
public class CombineFragment extends BaseFragment implements CombineItemView.OnCombineProgressListener {

    @BindView(R.id.combine_indicator)
    CombineIndicatorView mIndicatorView;

    @BindView(R.id.combine_vp)
    OriginalViewPager mViewPager;

    @BindView(R.id.view_content)
    RelativeLayout mViewContent;
    @BindView(R.id.view_empty)
    CombineEmptyView mViewEmpty;
    @BindView(R.id.btn_edit)
    ImageButton mBtnEdit;
    @BindView(R.id.btn_delete)
    ImageButton mBtnDelete;
    @BindView(R.id.btn_add)
    ImageButton mBtnAdd;
    @BindView(R.id.rl_add)
    RelativeLayout mRlAdd;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    @BindView(R.id.btn_edit_status)
    ImageButton mBtnEditStatus;
    @BindView(R.id.btn_no_edit_status)
    ImageButton mBtnNoEditStatus;

    // combines to show
    private ArrayList<View> itemViews = new ArrayList<>();
    /**
     * Last list given to applyCombines; null until the first load returns, and the empty view
     * shows while it is null or empty.
     */
    private List<Combine> combines;

    /**
     * Position of the open page; set together with currentId by updateCurrentIndex, and compared
     * with the position each item view reports.
     */
    private int currentIndex;
    /**
     * Id of the combine on the open page, so setupViewPager can find the same combine after a
     * reload even if its position changed.
     */
    private String currentId;
    // the view to shown by default - when enter the page first time
    private int pendingPage;
    /**
     * True while the edit and delete buttons are shown; written only by setEditMode.
     */
    private boolean editMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_combine, container, false);
        // Binding must come before initView, which reads the bound views.
        ButterKnife.bind(this, view);
        // initView starts the asynchronous load, so the pager is still empty when onViewCreated
        // runs.
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A combine passed in the arguments under "combine" selects its page; showCombine defers
        // it to pendingPage while the pager has no children.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Combine combine = bundle.getParcelable("combine");
            if (combine != null) {
                showCombine(combine);
            }
        }
    }

    // show the specified combine
    public void showCombine(Combine combine) {
        // Does nothing on null input or before the views are bound.
        if (combine != null && mViewPager != null) {
            // The page index is derived from the id by IdUtil; -1 means no page can be chosen and
            // nothing changes.
            int index = IdUtil.getSerialNumber(combine.id);
            if (index == -1) {
                return;
            }
            // With no page views yet the index is stored for setupViewPager; e.g. index 2
            // requested early becomes pendingPage 2, and applyCombines resets it to 0 if fewer
            // than three combines load.
            if (mViewPager.getChildCount() == 0) {
                pendingPage = index;
            } else {
                mViewPager.setCurrentItem(index);
                updateCurrentIndex(index);
            }
        }
    }

    private void initView() {
        // start outside edit mode
        updateEditControls(false);

        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMoreActivity();
            }
        });

        loadCombines();
    }

    // open activity to add a new combine
    private void openMoreActivity() {
        Intent intent = new Intent(getContext(), CombineMoreActivity.class);
        intent.putExtra("isEdit", false);
        // Request code 1 is the one onActivityResult checks before reloading the list.
        startActivityForResult(intent, 1);
    }

    /**
     * Installs a fresh adapter over itemViews and picks the page: first pendingPage, then, when an
     * id was open before, that combine's new position, or the last page when hasNewOne, or else
     * the page before the old index if the id is gone.
     */
    private void setupViewPager(final boolean hasNewOne) {
        // The page open before this reload; selecting a page below moves currentId and
        // currentIndex.
        String lastId = currentId;
        int lastIndex = currentIndex;
        PageAdapter mainPageAdapter = new PageAdapter();
        mViewPager.setAdapter(mainPageAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updated first, so the size check below sees the new position.
                updateCurrentIndex(position);

                if (combines != null && combines.size() > currentIndex) {
                    updateControlsFor(combines.get(position));
                    // Remembered as the page to open when the list is next rebuilt.
                    pendingPage = position;
                }

                mIndicatorView.setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        // pendingPage was already clamped to the list size by applyCombines.
        mViewPager.setCurrentItem(pendingPage);
        updateCurrentIndex(pendingPage);

        // setupViewPager is reached only from applyCombines with a non-empty list, so combines is
        // non-null here; the indicator gets one entry per combine.
        mIndicatorView.setList(combines.size());
        ViewGroup.LayoutParams lp = mIndicatorView.getLayoutParams();
        lp.width = 1;
        lp.height = 1;
        mIndicatorView.setLayoutParams(lp);
        mIndicatorView.setSelected(0);

        // make sure when new timer added, set the last one as currently opened page.
        if (combines != null && !TextUtils.isEmpty(lastId)) {
            // make sure the current id's timer still exist. if not found, open the predecessor
            boolean needPredecessor = true;
            // Example: the open combine was at position 3 and the reload returns it at 2, so page
            // 2 opens; with hasNewOne the appended last page opens instead.
            for (Combine combine : combines) {
                if (combine.id.equals(lastId)) {
                    // found, get the index of the timer since the list may be refresh
                    int index;
                    if (hasNewOne) {
                        index = combines.size() - 1;
                    } else {
                        index = combines.indexOf(combine);
                    }
                    updateControlsFor(combines.get(index));
                    mIndicatorView.setSelected(index);
                    // false switches pages without the smooth scroll.
                    mViewPager.setCurrentItem(index, false);
                    needPredecessor = false;
                }
            }
            // Predecessor fallback: if the open combine at old index 3 was deleted, page 2 opens;
            // at old index 0 the check fails and the page from pendingPage stays.
            if (needPredecessor && lastIndex - 1 >= 0 && lastIndex - 1 < combines.size()) {
                currentIndex = lastIndex - 1;
                updateControlsFor(combines.get(currentIndex));
                mIndicatorView.setSelected(currentIndex);
                mViewPager.setCurrentItem(currentIndex, false);
                // Also moves currentId to the predecessor's id.
                updateCurrentIndex(currentIndex);
            }
        }
    }

    // load composites and create views for them.
    private void loadCombines() {
        // The query runs on the Schedulers.io() scheduler; results are observed on the main thread
        // because applyCombines touches views.
        Observable.create(new ObservableOnSubscribe<List<Combine>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Combine>> e) {
                // Runs on an io thread; each call subscribes anew, so every reload after a delete
                // or an activity result starts another query.
                List<Combine> list = LeApplication.getInstance().getDataManager().getCombines();
                e.onNext(list);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe(new Consumer<List<Combine>>() {
               @Override
               public void accept(List<Combine> combines) {
                   applyCombines(combines);
               }
           });
    }

    // show the combines
    private void applyCombines(List<Combine> combines) {
        // Stored before the empty check so later index checks see the new list.
        this.combines = combines;
        if (combines == null || combines.isEmpty()) {
            mViewContent.setVisibility(View.GONE);
            mViewEmpty.setVisibility(View.VISIBLE);
        } else {
            // Must be computed before itemViews is cleared. The first load has no views yet and
            // adds no new combine, so it keeps the requested page.
            boolean hasNewOne = !itemViews.isEmpty() && itemViews.size() < combines.size();
            itemViews.clear();
            for (Combine combine : combines) {
                // This position is what onCombineProgress later compares with currentIndex.
                CombineItemView combineItemView = new CombineItemView(getContext(), combines.indexOf(combine), combine, this);
                itemViews.add(combineItemView);
            }
            // Clamps a requested page past the end, e.g. pendingPage 4 with three combines becomes
            // 0.
            if (pendingPage > itemViews.size() - 1) {
                pendingPage = 0;
            }
            // reset views
            mViewContent.setVisibility(View.VISIBLE);
            mViewEmpty.setVisibility(View.GONE);
            setupViewPager(hasNewOne);
        }
    }

    /**
     * currentIndex is set even when out of range; currentId then keeps its previous value.
     */
    private void updateCurrentIndex(int position) {
        currentIndex = position;
        if (combines != null && position < combines.size()) {
            if (combines.get(position) != null) {
                currentId = combines.get(position).id;
            }
        }
    }

    @OnClick({R.id.btn_edit, R.id.btn_delete, R.id.btn_add, R.id.btn_edit_status, R.id.btn_no_edit_status})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_edit:
                Analytics.getInstance().logEvent("combination_more_edit");
                openEditActivity();
                break;
            case R.id.btn_delete:
                confirmDelete();
                Analytics.getInstance().logEvent("combination_more_delete");
                break;
            case R.id.btn_add:
                Analytics.getInstance().logEvent("combination_page_add");
                openMoreActivity();
                break;
            case R.id.btn_edit_status:
            case R.id.btn_no_edit_status:
                // Both status buttons toggle edit mode; only the logged event differs.
                if (view.getId() == R.id.btn_no_edit_status) {
                    Analytics.getInstance().logEvent("combination_page_more");
                } else {
                    Analytics.getInstance().logEvent("combination_more_close");
                }

                // Flips the stored mode, whichever status button was tapped.
                updateEditControls(!editMode);
                break;
        }
    }

    // enables/disables edit mode
    private void setEditMode(boolean enable) {
        // Only sets the flag and swaps which status button shows; updateEditControls also shows or
        // hides edit, delete and add.
        editMode = enable;
        ViewAnimator.scaleFadeView(mBtnEditStatus, mBtnEditStatus, 300, enable);
        ViewAnimator.scaleFadeView(mBtnNoEditStatus, mBtnNoEditStatus, 300, !enable);
    }

    // enables/disables edit mode
    // show/hide controls for edit
    private void updateEditControls(boolean editMode) {
        setEditMode(editMode);

        // Reads the field setEditMode just set, so edit and delete appear only in edit mode while
        // add shows only outside it.
        ViewAnimator.scaleFadeView(mBtnEdit, mBtnEdit, 300, this.editMode);
        ViewAnimator.scaleFadeView(mBtnDelete, mBtnDelete, 300, this.editMode);
        ViewAnimator.fadeView(mRlAdd, mBtnAdd, 300, !this.editMode);
    }

    // open the more activity with the current combine as parameter - re-edit the combine
    private void openEditActivity() {
        // Edit mode is left first; with no list yet or currentIndex past its end, nothing opens.
        updateEditControls(false);
        if (combines == null || combines.size() <= currentIndex) {
            return;
        }
        Intent intent = new Intent(getContext(), CombineMoreActivity.class);
        intent.putExtra("isEdit", true);
        // The combine is identified to the edit screen only by its id under "dataId".
        intent.putExtra("dataId", combines.get(currentIndex).id);
        startActivityForResult(intent, 1);
    }

    private void confirmDelete() {
        updateEditControls(false);
        final LeDialog dialog = new LeDialog(getContext());
        dialog.setPositiveText(R.string.delete);
        dialog.setNegativeText(R.string.cancel);
        dialog.setMessage("Are you sure you want to delete this composite timer?");
        dialog.setListener(new LeDialog.DialogClickListener() {
            @Override
            public void onPositiveClick(String inputValue) {
                // The list and currentIndex are read when the user confirms, not when the dialog
                // opened.
                if (combines != null && combines.size() > currentIndex) {
                    Combine combine = combines.get(currentIndex);
                    // The combine is removed from the service bridge and each of its timers
                    // stopped before the database delete.
                    LeApplication.getInstance().getServiceBridge().removeCombine(combine);
                    for (Timeable timer : combines.get(currentIndex).timeables) {
                        LeApplication.getInstance().getServiceController().stopTask(timer);
                    }
                    // Reloads only when the delete returns more than zero; setupViewPager then
                    // opens the predecessor page since the old id is gone.
                    if (CombineManager.deleteCombine(combines.get(currentIndex)) > 0) {
                        // refresh the combines
                        loadCombines();
                    }
                }
            }

            @Override
            public void onNegativeClick() {
                // no-op
            }
        });
        dialog.show();
    }

    @Override
    public void onCombineProgress(int pos, Combine combine) {
        // update controls only for the combine on the current page
        if (pos == currentIndex) {
            updateControlsFor(combine);
        }
    }

    // adjust the control base on status of the combine
    private void updateControlsFor(Combine combine) {
        // States 0, 5 and 6 show add and the status button for the current mode; 1, 2 and 3 show
        // add but hide the status button; both groups hide edit and delete and leave edit mode.
        // Any other state changes nothing.
        switch (combine.getState()) {
            case 0:
            case 5:
            case 6:
                ViewAnimator.fadeView(mRlAdd, mBtnAdd, 300, true);
                ViewAnimator.fadeView(mRlEdit, editMode ? mBtnEditStatus : mBtnNoEditStatus, 300, true);
                ViewAnimator.scaleFadeView(mBtnEdit, mBtnEdit, 300, false);
                ViewAnimator.scaleFadeView(mBtnDelete, mBtnDelete, 300, false);
                setEditMode(false);
                break;
            case 1:
            case 2:
            case 3:
                ViewAnimator.fadeView(mRlAdd, mBtnAdd, 300, true);
                ViewAnimator.fadeView(mRlEdit, editMode ? mBtnEditStatus : mBtnNoEditStatus, 300, false);
                ViewAnimator.scaleFadeView(mBtnEdit, mBtnEdit, 300, false);
                ViewAnimator.scaleFadeView(mBtnDelete, mBtnDelete, 300, false);
                setEditMode(false);
        }
    }

    /**
     * Serves the prebuilt itemViews instead of inflating pages; each page's key object is the view
     * itself, which isViewFromObject compares by identity.
     */
    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return itemViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = itemViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in itemViews and is added again when paged back.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because the view may never have been bound.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads; a cancelled add or edit leaves the list as
        // it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            updateEditControls(false);
            loadCombines();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves edit mode and counts as handled; outside edit mode it is not handled.
        boolean handled = editMode;
        // Back leaves edit mode when it is on.
        if (editMode) {
            updateEditControls(false);
        }
        return handled;
    }

}

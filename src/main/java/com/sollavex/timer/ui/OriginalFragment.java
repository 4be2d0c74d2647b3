/*
 * Shows the basic timers as swipeable pages, four small timer views, a sort toggle and a list of
 * recent histories. initViews loads the ten most recent histories synchronously and loads the
 * Original timers from the data manager on an io thread; once they arrive on the main thread, one
 * page view is inflated per Original, the small views are filled, and the pager is set up.
 * currentIndex and currentOriginal track the selected page, and a history click writes into them.
 * A page requested before the pages exist is kept in pendingPage and applied when the pager is set
 * up, and the history listener is registered in onViewCreated and removed in onDestroy.
 */
package com.sollavex.timer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.listener2.HistoryListener;
import com.sollavex.timer.db.dao.HistoryManager;
import com.sollavex.timer.db.dao.OriginalManager;
import com.sollavex.timer.entity.History;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener.WeakHistoryListener;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.ui.adapter.HistoryAdapter;
import com.sollavex.timer.util.IdUtil;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.view.LeRecyclerView;
import com.sollavex.timer.view.OriginalIndicatorView;
import com.sollavex.timer.view.OriginalMainLayout;
import com.sollavex.timer.view.OriginalTimerSmallView;
import com.sollavex.timer.view.OriginalTimerView;
import com.sollavex.timer.view.OriginalViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OriginalFragment extends BaseFragment implements HistoryListener, HistoryAdapter.OnHistoryClickListener {
    @BindView(R.id.original_vp) OriginalViewPager mViewPager;
    @BindView(R.id.original_indicator) OriginalIndicatorView mIndicatorView;

    @BindView(R.id.original_switch_content) ImageView mSortView;
    @BindView(R.id.ic_sort_off_layout) View mSortOffView;
    @BindView(R.id.sort_on_layout) View mSortOnView;

    @BindView(R.id.timer_original_1) OriginalTimerSmallView mSmallTimerView0;
    @BindView(R.id.timer_original_2) OriginalTimerSmallView mSmallTimerView1;
    @BindView(R.id.timer_original_3) OriginalTimerSmallView mSmallTimerView2;
    @BindView(R.id.timer_original_4) OriginalTimerSmallView mSmallTimerView3;

    @BindView(R.id.original_history_list) LeRecyclerView mHistoryListView;

    /**
     * Holds the four small views in order, so the Original at index i fills the view at index i.
     */
    ArrayList<OriginalTimerSmallView> smallTimerViews;

    private int currentIndex;
    private Original currentOriginal;
    private OriginalMainLayout mainLayout;

    private List<History> histories = new ArrayList<>();
    /**
     * Pre-inflated page views, one per Original; the pager adapter serves these same objects
     * instead of creating pages.
     */
    private ArrayList<View> pageViews = new ArrayList<>();

    private ServiceProxy timerService = LeApplication.getInstance().getServiceController();
    private HistoryAdapter historyAdapter;
    /**
     * This wrapper, not the fragment itself, is what gets added to and removed from timerService.
     */
    private WeakHistoryListener dataObserver = new WeakHistoryListener(this);

    /**
     * Page to show once setupPager runs; it stays 0 unless selectOriginal arrives while the pager
     * has no children.
     */
    private int pendingPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_original, container, false);
        ButterKnife.bind(this, view);

        // The root of fragment_original is an OriginalMainLayout, kept so that history clicks can
        // reset its position.
        mainLayout = (OriginalMainLayout) view;

        initViews();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        timerService.addListener(dataObserver);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Timeable t = bundle.getParcelable("timeable");
            if (t != null) {
                // Pages are added later by the asynchronous load, so here the pager has no
                // children yet and selectOriginal stores the page in pendingPage.
                selectOriginal(t);
            }
        }
    }

    private void initViews() {
        histories.addAll(HistoryManager.queryRecent(10));
        historyAdapter = new HistoryAdapter(histories, this);
        mHistoryListView.setAdapter(historyAdapter);
        loadOriginals();
    }

    private void setupPager() {
        // The offscreen limit equals the page count, so every page view stays attached to the
        // pager.
        mViewPager.setOffscreenPageLimit(pageViews.size());
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageSelected(int position) {

                Analytics.getInstance().logEvent("basictimer_switch");
                currentIndex = position;
                // pageViews holds only the OriginalTimerView pages that showOriginals inflated, so
                // this cast matches them.
                OriginalTimerView view = (OriginalTimerView) pageViews.get(position);
                if (view == null) {
                    return;
                }
                currentOriginal = view.getOriginal();
                mIndicatorView.setSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        // Applies a page that selectOriginal stored before the pages existed.
        mViewPager.setCurrentItem(pendingPage);
    }

    private void loadOriginals() {
        smallTimerViews = new ArrayList<>();
        smallTimerViews.add(mSmallTimerView0);
        smallTimerViews.add(mSmallTimerView1);
        smallTimerViews.add(mSmallTimerView2);
        smallTimerViews.add(mSmallTimerView3);

        updateSortIcon(TimerPreferences.getInstance().getBoolean("sort_view", false));

        Observable.create(new ObservableOnSubscribe<List<Original>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Original>> e) {
                List<Original> originals = LeApplication.getInstance().getDataManager().getOriginals();
                e.onNext(originals);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) {
                        showOriginals((List<Original>) o);
                    }

                    void showOriginals(List<Original> originals) {
                        if (originals == null || originals.isEmpty()) {
                            return;
                        }

                        // currentOriginal is defaulted to the first Original only when nothing is
                        // selected yet.
                        if (currentOriginal == null) {
                            currentIndex = 0;
                            currentOriginal = originals.get(0);
                            mIndicatorView.setSelected(0);
                        }

                        pageViews.clear();
                        FragmentActivity activity = getActivity();
                        // The fragment may be detached by the time the result arrives, and then no
                        // pages are built.
                        if (activity == null) {
                            return;
                        }
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        ViewGroup parent = getView() instanceof ViewGroup ? (ViewGroup) getView() : null;
                        for (int i = 0; i < originals.size(); i++) {
                            Original o = originals.get(i);
                            OriginalTimerView view = (OriginalTimerView) inflater.inflate(R.layout.timer_original,
                                    parent, false);
                            view.setOriginal(o);
                            // Tips are shown only on the first page, and only while the
                            // need_show_tips preference is true or unset.
                            if (i == 0 && TimerPreferences.getInstance().getBoolean("need_show_tips", true)) {
                                view.showTips();
                            }
                            pageViews.add(view);
                            smallTimerViews.get(i).setOriginal(o);
                        }

                        setupPager();
                    }
                });
    }

    private void updateSortIcon(boolean sortOn) {
        if (sortOn) {
            mSortOnView.setVisibility(View.VISIBLE);
            mSortOffView.setVisibility(View.GONE);
            mSortView.setImageResource(R.drawable.ic_sort_on);
        } else {
            mSortView.setImageResource(R.drawable.ic_sort_off);
            mSortOnView.setVisibility(View.GONE);
            mSortOffView.setVisibility(View.VISIBLE);
        }

        // The tag stores the current state so onViewClicked can read it back.
        mSortView.setTag(sortOn);
    }

    public void selectOriginal(Timeable t) {
        // Only an Original with type 1 selects a page; the page number is the serial in its id,
        // and -1 from getSerialNumber means nothing is selected.
        if (!(t instanceof Original) || t.type != 1) {
            return;
        }

        if (mViewPager != null) {
            int page = IdUtil.getSerialNumber(t.id);
            if (page == -1) {
                return;
            }

            // With no children the pages are not added yet, so the page is kept for setupPager.
            if (mViewPager.getChildCount() == 0) {
                pendingPage = page;
            } else {
                mViewPager.setCurrentItem(page);
            }
        }
    }

    @Override
    public void onHistoryClick(History history) {
        // While the current timer is in progress, a history click changes nothing except resetting
        // the main layout position.
        if (currentOriginal.isInProgress()) {
            LogUtil.warn(tag, "onHistoryClick : original ia active, ignore it.");
            mainLayout.resetPosition();
            return;
        }

        if (history != null) {
            LogUtil.debug(tag, "click history " + history);
            // The history is copied into the selected Original and saved, and the page at
            // currentIndex is rebound to show it.
            currentOriginal.copyFrom(history);
            OriginalManager.update(currentOriginal);
            OriginalTimerView oView = (OriginalTimerView) pageViews.get(currentIndex);
            oView.setOriginal(currentOriginal);
            mainLayout.resetPosition();
        } else {
            LogUtil.debug(tag, "click history ERROR");
        }
    }

    @Override
    public void onHistoryChanged(History history) {
        if (histories != null) {
            // Keeps at most ten entries, newest first: with ten entries the last one is dropped
            // before the new one goes to index 0, which leaves ten.
            if (histories.size() >= 10) {
                histories.remove(histories.size() - 1);
            }
            histories.add(0, history);

            if (historyAdapter != null) {
                historyAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick({R.id.original_switch_content})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.original_switch_content) {
            // The sort state is read from the tag that updateSortIcon sets; a missing or
            // non-Boolean tag counts as off, so the click turns sorting on.
            if (view.getTag() != null && view.getTag() instanceof Boolean && (boolean) view.getTag()) {
                updateSortIcon(false);
                TimerPreferences.getInstance().putBoolean("sort_view", false);
            } else {
                updateSortIcon(true);
                TimerPreferences.getInstance().putBoolean("sort_view", true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mViewPager != null) {
            // Removing the pager's children detaches the cached page views from it.
            mViewPager.removeAllViews();
        }

        if (timerService != null) {
            timerService.removeListener(dataObserver);
        }
    }

    /**
     * Serves the page views already held in pageViews: instantiateItem adds the stored view and
     * returns it as its own key, which isViewFromObject checks by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);

        if (isVisibleToUser) {
            Analytics.getInstance().logEvent("basictimer_page_show");
        }
    }
}

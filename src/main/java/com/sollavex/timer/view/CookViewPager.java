/*
 * Shows the cooks of one category as swipeable CookTimerView pages and tracks which cook is
 * selected. loadCooks fetches the list on an io thread. Back on the main thread it picks
 * currentCook, rebuilds pageViews and timeableListeners in list order, and installs a fresh
 * adapter, which selectCurrentCook then moves to the first cook in progress. Selecting a page
 * updates currentCook and notifies the OnCookChangedListener. Timer callbacks that arrive through
 * TimeableListener are relayed to the pages, and touch handling reads currentCook on every event.
 */
package com.sollavex.timer.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.util.DensityUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager with one CookTimerView page per cook in a category. While the selected cook reports
 * isInProgress(), swiping is blocked. Timer start and finish events reach the pages only when they
 * concern the selected cook.
 */
public class CookViewPager extends ViewPager implements TimeableListener {
    private final String tag = "CookViewPager";

    /**
     * Category whose cooks are shown. loadCooks sets it, and the background query,
     * selectCurrentCook and each OnCookChangedListener call read it again.
     */
    private String category;
    private CookPagerAdapter adapter;

    /**
     * Pages in the order getCooks returned them. The adapter and onPageSelected both index into
     * this list, so position n is the n-th cook of the last load.
     */
    private List<View> pageViews;
    private OnCookChangedListener changeListener;
    /**
     * Holds the same views as pageViews, in the same order, as the receivers of relayed timer
     * events.
     */
    private List<TimeableListener> timeableListeners = new ArrayList<>();

    /**
     * Selected cook. It is null until a load picks one, and it is reset when the category changes.
     * It drives both touch blocking and the event filter.
     */
    private Cook currentCook;

    public CookViewPager(Context context) {
        super(context);

        pageViews = new ArrayList<>();

        initView();
    }

    public CookViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        pageViews = new ArrayList<>();

        initView();
    }

    private void initView() {
        setPageMargin(DensityUtil.dpToPx(0.0F));
    }

    /**
     * name must not be null, since name.equals is called on it.
     */
    public void loadCooks(String name) {
        // A cook selected in another category is not kept.
        if (!name.equals(category)) {
            currentCook = null;
        }
        category = name;

        Observable.create(new ObservableOnSubscribe<List<Cook>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Cook>> e)
                    throws Exception {
                // The query runs on an io thread. The result is delivered on the main thread,
                // where views may be inflated and changed.
                e.onNext(LeApplication.getInstance().getDataManager()
                        .getCooks(category));
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Cook>>() {
                    @Override
                    public void accept(List<Cook> cooks) throws Exception {
                        // A null result leaves the current pages, adapter and selection untouched.
                        if (cooks != null) {
                            // The selected cook is kept across reloads of its category. It is
                            // picked from the list only when none is set yet.
                            if (currentCook == null) {
                                currentCook = pickCurrentCook(cooks);
                            }
                            // Asks the pager to keep up to cooks.size() pages on each side
                            // attached. ViewPager raises values below 1 to 1, so an empty list
                            // still gets the default.
                            setOffscreenPageLimit(cooks.size());
                            if (changeListener != null) {
                                // Called before the pages are rebuilt. With an empty list,
                                // currentCook can be null here.
                                changeListener.onCookSelected(category,
                                        currentCook);
                            }

                            // Both lists are cleared and refilled together, so an index means the
                            // same cook in each.
                            pageViews.clear();
                            timeableListeners.clear();
                            for (Cook cook : cooks) {
                                // Inflated without attaching, because the adapter adds each page
                                // to the pager itself in instantiateItem.
                                CookTimerView cookTimerView = (CookTimerView) LayoutInflater
                                        .from(getContext()
                                                .getApplicationContext())
                                        .inflate(R.layout.timer_cook, CookViewPager.this,
                                                false);
                                cookTimerView.setCook(cook);
                                pageViews.add(cookTimerView);
                                timeableListeners.add(cookTimerView);
                            }
                            setupAdapter();
                        }
                    }
                });
    }

    private void setupAdapter() {
        // A new adapter on each load makes the pager drop its old pages and read pageViews afresh.
        adapter = new CookPagerAdapter();
        setAdapter(adapter);

        // One listener, whatever the number of loads.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Children are not kept in adapter order, so the page comes from pageViews.
                CookTimerView v = (CookTimerView) pageViews.get(position);
                if (v == null) {
                    return;
                }
                // Swiping replaces currentCook, which in turn decides touch blocking and which
                // timer events are relayed.
                currentCook = v.getCook();
                if (changeListener != null) {
                    changeListener.onCookSelected(category, currentCook);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after setAdapter because setCurrentItem works against the adapter's page count.
        selectCurrentCook();
    }

    /**
     * Returns the first non-null cook flagged isInProgress(), otherwise the first element. A null or
     * empty list gives null.
     */
    private Cook pickCurrentCook(List<Cook> cooks) {
        Cook found = null;
        if (cooks != null) {
            for (Cook c : cooks) {
                if (c != null && c.isInProgress()) {
                    found = c;
                    break;
                }
            }
            if (found == null && !cooks.isEmpty()) {
                found = cooks.get(0);
            }
        }
        return found;
    }

    /**
     * Re-reads the list for category on the calling thread and moves, without animation, to the
     * first cook reporting isInProgress(). Null entries count as not in progress. For [idle,
     * running, idle], sel is 1. With no cook in progress, sel ends equal to the list size and the
     * position is left unchanged.
     */
    public void selectCurrentCook() {
        List<Cook> cooks = LeApplication.getInstance().getDataManager()
                .getCooks(category);
        if (cooks != null) {
            int sel = 0;
            for (Cook c : cooks) {
                if (c != null && c.isInProgress()) {
                    break;
                }
                sel++;
            }

            if (sel < cooks.size()) {
                // Moving to a different page fires onPageSelected, so currentCook is updated
                // before the state check below.
                setCurrentItem(sel, false);
                // ViewPager clamps the position to its page count, so this holds only when that
                // page exists.
                if (getCurrentItem() == sel) {
                    if (currentCook != null) {
                        int state = currentCook.state;
                        // Clipping to padding is on for states 1, 2 and 3 and off for any other
                        // state.
                        setClipToPadding(state == 1
                                || state == 3
                                || state == 2);
                    }
                }
            }
        }
    }

    public Cook getCook() {
        return currentCook;
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {
    }

    @Override
    public void onTimeableProgress(Timeable timeable) {
        // Events for any cook other than the selected one are dropped. Matching uses
        // Timeable.equals.
        if (!this.isCurrentCook(timeable)) {
            return;
        }
        if (timeableListeners != null) {
            // Every page receives the event, not only the page showing the selected cook.
            for (TimeableListener l : timeableListeners) {
                l.onTimeableProgress(timeable);
            }
        }
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (!this.isCurrentCook(timeable)) {
            return;
        }
        if (timeableListeners != null) {
            for (TimeableListener l : timeableListeners) {
                l.onTimeableStateChanged(timeable);
            }
        }

        // Same state rule as in selectCurrentCook, applied after the pages have been told.
        setClipToPadding(timeable.state == 1
                || timeable.state == 3
                || timeable.state == 2);
    }

    private boolean isCurrentCook(Timeable timeable) {
        // False when either side is null, so nothing is relayed before a cook is selected.
        return timeable != null && timeable.equals(currentCook);
    }

    /**
     * Serves the prebuilt views. instantiateItem attaches an existing page, and destroyItem only
     * detaches it, leaving it in pageViews to be attached again later.
     */
    private class CookPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageViews.size();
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

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    public void setOnViewPagerChangedListener(OnCookChangedListener l) {
        changeListener = l;
    }

    public interface OnCookChangedListener {
        void onCookSelected(String category, Cook c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false drops the whole gesture, so the pager cannot be swiped while the
        // selected cook is in progress. The check runs on every event, so swiping comes back once
        // the cook is no longer in progress.
        if (currentCook != null && currentCook.isInProgress()) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets touches reach the page's own children while swiping is blocked.
        if (currentCook != null && currentCook.isInProgress()) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}

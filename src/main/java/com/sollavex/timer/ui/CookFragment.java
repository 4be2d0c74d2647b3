/*
 * Runs the kitchen timer page, with one CookViewPager of cooks for the Egg category and one for
 * Spaghetti, toggled so that one is shown. The cook on the shown pager becomes mCurrentCook,
 * whether a category tab was tapped or the pager reported a change through onCookSelected, and the
 * fragment's observer is added to it. Start, pause and reset go through the ServiceProxy. Progress
 * and state events update the start icon when they concern the current cook and are passed on to
 * both pagers. Arguments may carry a Cook whose category is opened at start.
 */
package com.sollavex.timer.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sollavex.timer.LeApplication;
import com.sollavex.timer.R;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.analytics.Param;
import com.sollavex.timer.listener2.TimeableListener;
import com.sollavex.timer.listener.WeakTimeableListener;
import com.sollavex.timer.service.ServiceProxy;
import com.sollavex.timer.view.CookViewPager;

import java.util.ArrayList;
import java.util.List;

public class CookFragment extends BaseFragment implements TimeableListener, CookViewPager.OnCookChangedListener {

    @BindView(R.id.cook_catalog_egg)
    TextView mCatalogEggView;
    @BindView(R.id.cook_catalog_spaghetti)
    TextView mCatalogSpaghettiView;
    @BindView(R.id.cook_egg_vp)
    CookViewPager mEggViewPager;
    @BindView(R.id.cook_spaghetti_vp)
    CookViewPager mSpaghettiViewPager;

    @BindView(R.id.cook_start)
    ImageView mStartView;
    @BindView(R.id.cook_reset)
    ImageView mResetView;

    /**
     * Wraps this fragment and is what gets added to cooks, so they hold the wrapper rather than
     * the fragment itself.
     */
    private WeakTimeableListener mTimerObserver = new WeakTimeableListener(this);
    /**
     * Taken from the application when the fragment object is constructed.
     */
    private ServiceProxy mTimerService = LeApplication.getInstance().getServiceController();

    private Cook mCurrentCook;
    /**
     * Holds the two pagers once initViewPagers has run; each receives every event the fragment
     * gets.
     */
    private List<TimeableListener> mChildListeners = new ArrayList<>();
    /**
     * Starts as Egg; onCookSelected accepts cooks only from this category, so reports from the
     * hidden pager are ignored.
     */
    private String mCurrentCategory = "Egg";

    @OnClick(R.id.cook_start)
    void startOrPause(View v) {
        // Nothing is selected until the cooks have loaded.
        if (mCurrentCook == null) {
            return;
        }
        // The observer is added before any command so the resulting state change reaches this
        // fragment.
        mCurrentCook.addListener(mTimerObserver);

        Cook timeable = mCurrentCook;
        // A running cook is paused; any other state starts or resumes it.
        if (mCurrentCook.isRunning()) {
            mTimerService.pauseTask(mCurrentCook);

            if ("Egg".equals(timeable.catalog)) {
                Analytics.getInstance().logEvent("kitchentimer_egg_pause");
            } else if ("Spaghetti".equals(timeable.catalog)) {
                Analytics.getInstance().logEvent("kitchentimer_pasta_pause");
            }

        } else {
            mTimerService.startOrResumeTask(mCurrentCook);

            if ("Egg".equals(timeable.catalog)) {
                // Duration is logged divided by 1000, so 300000 is sent as 300.
                Analytics.getInstance().logEvent("kitchentimer_egg_start", new Param("egg_time", timeable.duration / 1000L));
            } else if ("Spaghetti".equals(timeable.catalog)) {
                Analytics.getInstance().logEvent("kitchentimer_pasta_start", new Param("pasta_time", timeable.duration / 1000L));
            }
        }
    }

    @OnClick(R.id.cook_reset)
    void reset(View v) {
        if (mCurrentCook == null) {
            return;
        }
        // As in startOrPause, the observer is attached before the stop so its state change is
        // heard.
        mCurrentCook.addListener(mTimerObserver);
        mTimerService.stopTask(mCurrentCook);

        if ("Egg".equals(mCurrentCook.catalog)) {
            Analytics.getInstance().logEvent("kitchentimer_egg_cancel");
        } else if ("Spaghetti".equals(mCurrentCook.catalog)) {
            Analytics.getInstance().logEvent("kitchentimer_pasta_cancel");
        }
    }


    @OnClick(R.id.cook_catalog_egg)
    void clickCatalogEgg() {
        // The category is set first because updateCatalogStyle reads it.
        mCurrentCategory = "Egg";

        mSpaghettiViewPager.setVisibility(View.GONE);
        mEggViewPager.setVisibility(View.VISIBLE);
        // The cook comes from the pager's current page; an empty pager gives null, and the start
        // icon then keeps its last image.
        mCurrentCook = mEggViewPager.getCook();
        if (mCurrentCook != null) {
            mCurrentCook.addListener(mTimerObserver);
        }
        updateCatalogStyle();
        updateStartIcon();
        Analytics.getInstance().logEvent("kitchentimer_egg_show");
    }

    @OnClick(R.id.cook_catalog_spaghetti)
    void clickCatalogSpaghetti() {
        mCurrentCategory = "Spaghetti";

        mEggViewPager.setVisibility(View.GONE);
        mSpaghettiViewPager.setVisibility(View.VISIBLE);
        mCurrentCook = mSpaghettiViewPager.getCook();
        if(mCurrentCook != null){
            mCurrentCook.addListener(mTimerObserver);
        }
        updateCatalogStyle();
        updateStartIcon();
        Analytics.getInstance().logEvent("kitchentimer_pasta_show");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cook, container, false);
        // Views are bound before the pagers are set up, since initViewPagers uses the bound
        // fields.
        ButterKnife.bind(this, v);
        initViewPagers();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page redraws the icon and replays the current cook's progress to both
        // pagers; with no cook the pagers get null.
        refreshState();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the page becomes visible, the page and the current category are logged.
        if (visible) {
            Analytics.getInstance().logEvent("kitchentimer_page_show");
            if ("Egg".equals(mCurrentCategory)) {
                Analytics.getInstance().logEvent("kitchentimer_egg_show");
            } else if ("Spaghetti".equals(mCurrentCategory)) {
                Analytics.getInstance().logEvent("kitchentimer_pasta_show");
            }
        }
    }

    private void initViewPagers() {
        // Each pager loads the cooks of one category by name.
        mEggViewPager.loadCooks("Egg");
        mSpaghettiViewPager.loadCooks("Spaghetti");

        // Both pagers report their selected cook to onCookSelected, which drops reports from the
        // category not shown.
        mEggViewPager.setOnViewPagerChangedListener(this);
        mSpaghettiViewPager.setOnViewPagerChangedListener(this);

        // Both pagers receive every start and finish event, in this order, whatever category is
        // visible. A recreated view replaces the pagers of the earlier one.
        mChildListeners.clear();
        mChildListeners.add(mEggViewPager);
        mChildListeners.add(mSpaghettiViewPager);

        Bundle args = getArguments();
        if (args != null) {
            // A Cook passed in the timeable argument opens its category.
            selectCook(args.getParcelable("timeable"));
        }
    }

    public void selectCook(Timeable selected){
        // Anything that is not a Cook, including null, is ignored, and a Cook whose catalog is not
        // Egg opens Spaghetti. Only the category follows it; the cook shown is whatever its pager
        // has on its page.
        if(selected instanceof Cook){
            if("Egg".equals(((Cook)selected).catalog)){
                clickCatalogEgg();
            }else{
                clickCatalogSpaghetti();
            }
        }
    }

    @Override
    public void onTimeableEdited(Timeable timeable) {
    }

    @Override
    public void onTimeableProgress(Timeable timeable) {
        // Only events for the current cook change the icon, but every event, including null, is
        // forwarded to the pagers.
        if (timeable != null && timeable.equals(mCurrentCook)) {
            updateStartIcon();
        }

        if (mChildListeners != null) {
            for (TimeableListener listener : mChildListeners) {
                listener.onTimeableProgress(timeable);
            }
        }
    }

    @Override
    public void onTimeableStateChanged(Timeable timeable) {
        if (timeable != null && timeable.equals(mCurrentCook)) {
            updateStartIcon();
        }
        if (mChildListeners != null) {
            for (TimeableListener listener : mChildListeners) {
                listener.onTimeableStateChanged(timeable);
            }
        }
    }

    private void updateCatalogStyle() {
        // Any category other than Egg styles the Spaghetti tab as selected.
        if ("Egg".equals(mCurrentCategory)) {
            mCatalogEggView.setBackgroundResource(R.drawable.bg_cook_catalog_selected);
            mCatalogSpaghettiView.setBackgroundResource(R.drawable.bg_cook_catalog);
            mCatalogEggView.setTextColor(Color.WHITE);
            mCatalogSpaghettiView.setTextColor(Color.parseColor("#59a7fc"));
        } else {
            mCatalogEggView.setBackgroundResource(R.drawable.bg_cook_catalog);
            mCatalogSpaghettiView.setBackgroundResource(R.drawable.bg_cook_catalog_selected);
            mCatalogEggView.setTextColor(Color.parseColor("#59a7fc"));
            mCatalogSpaghettiView.setTextColor(Color.WHITE);
        }
    }

    private void updateStartIcon() {
        // Without a cook the icon is left as it was.
        if(mCurrentCook == null) return;
        mStartView.setImageResource(mCurrentCook.isRunning() ? R.drawable.ic_cook_pause : R.drawable.ic_cook_start);
    }

    private void refreshState() {
        updateStartIcon();
        onTimeableProgress(mCurrentCook);
    }

    @Override
    public void onCookSelected(String category, Cook cook) {
        // A null category matches nothing.
        if (category != null && category.equals(mCurrentCategory)) {
            mCurrentCook = cook;
            // A category without cooks selects none.
            if (mCurrentCook != null) {
                mCurrentCook.addListener(mTimerObserver);
            }
            updateStartIcon();
        }
    }
}

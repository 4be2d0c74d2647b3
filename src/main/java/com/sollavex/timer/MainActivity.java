/*
 * Hosts four timer tabs in a non-swipeable view pager beside a navigation drawer, and routes
 * incoming intents to the right tab. onCreate and onNewIntent both pass their intent to
 * handleIntent, which reads a timeable or combine extra and picks a tab. On first launch the
 * choice is kept in pendingTabIndex and the item goes to the fragment as arguments; later intents
 * switch the pager and call the fragment directly. onCreate also schedules an update check and ad
 * loading on delays, and onResume schedules the rating prompt. Back presses are offered to each
 * tab fragment before the drawer or the activity handles them.
 */
package com.sollavex.timer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.iid.FirebaseInstanceId;
import com.sollavex.timer.ads.AdState;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.ad.strategy.AdStrategyUtils;
import com.sollavex.timer.analytics.Analytics;
import com.sollavex.timer.async.AsyncRunner;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Timeable;
import com.sollavex.timer.listener2.DismissListener;
import com.sollavex.timer.push.FirebasePushManager;
import com.sollavex.timer.ui.BaseActivity;
import com.sollavex.timer.ui.BaseFragment;
import com.sollavex.timer.ui.CombineFragment;
import com.sollavex.timer.ui.CookFragment;
import com.sollavex.timer.ui.FestivalFragment;
import com.sollavex.timer.ui.OriginalFragment;
import com.sollavex.timer.ui.adapter.TabPagerAdapter;
import com.sollavex.timer.util.AppUtils;
import com.sollavex.timer.util.LogUtil;
import com.sollavex.timer.util.RatingHelper;
import com.sollavex.timer.util.UpdateUtils;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.view.MainNavigationView;
import com.sollavex.timer.view.widget.NoSlidingViewPager;
import com.sollavex.timer.view.widget.PagerTab;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Static flag that other code can read to tell whether this activity is in the foreground; it
     * is true between onResume and onPause.
     */
    public static boolean resumed = false;

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;

    @BindView(R.id.nav_view)
    MainNavigationView mNavView;

    private OriginalFragment originalFragment;
    private CookFragment cookFragment;
    private CombineFragment combineFragment;
    private FestivalFragment festivalFragment;

    private NoSlidingViewPager viewPager;
    private PagerTab pagerTab;
    private List<Fragment> fragments;

    /**
     * Tab chosen by handleIntent before the adapter exists; onCreate applies it once, after the
     * adapter is set. It stays 0 when the intent names nothing.
     */
    private int pendingTabIndex;

    /**
     * Makes the token log and the launch-intent push handling in onResume run only once per
     * onCreate.
     */
    boolean firstResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        viewPager = findViewById(R.id.vp_container);
        pagerTab = findViewById(R.id.tab_indicator);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment the fragment manager already holds, found by a tag built from the
        // pager id and position 0. A new fragment is created only when none is found, so a
        // recreated activity does not end up with two copies of the tab.
        originalFragment = (OriginalFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_container + ":0");
        if (originalFragment == null) {
            originalFragment = new OriginalFragment();
        }

        cookFragment = (CookFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_container + ":1");
        if (cookFragment == null) {
            cookFragment = new CookFragment();
        }

        combineFragment = (CombineFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_container + ":2");
        if (combineFragment == null) {
            combineFragment = new CombineFragment();
        }

        festivalFragment = (FestivalFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.vp_container + ":3");
        if (festivalFragment == null) {
            festivalFragment = new FestivalFragment();
        }

        // List order fixes the tab positions 0 to 3. selectTabForTimeable and selectTabForCombine
        // index into this list, and onBackPressed walks it in this order.
        fragments = new ArrayList<>();
        fragments.add(originalFragment);
        fragments.add(cookFragment);
        fragments.add(combineFragment);
        fragments.add(festivalFragment);

        // Called before the adapter is attached, so the pager has no children yet and any chosen
        // tab goes to pendingTabIndex instead of setCurrentItem.
        handleIntent(getIntent(), true);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, null);

        // A limit equal to the tab count (4) keeps all four tab fragments instantiated while
        // switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setNoScroll(true);
        viewPager.setAdapter(adapter);
        pagerTab.setViewPager(viewPager);
        pagerTab.updateTabStyles();
        // Applies the tab picked from the launch intent without animation, or tab 0 by default.
        viewPager.setCurrentItem(pendingTabIndex, false);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                Analytics.getInstance().logEvent("client_panel_show");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Analytics.getInstance().logEvent("client_panel_close");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }
        });

        mNavView.setOnNavigationListener(this::onNavItemSelected);

        firstResume = true;

        // The update check runs 800 ms after creation rather than inside onCreate.
        AsyncRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                UpdateUtils.checkUpdate(MainActivity.this);
            }
        }, 800);

        // Cleared on each onCreate, so ad keys closed earlier in the process are forgotten before
        // ads load again.
        AdState.closedKeys.clear();
        AsyncRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The interstitial loads only after the ad strategy loads successfully; on failure
                // nothing is loaded for this activity instance.
                AdStrategyUtils.loadStrategy(new AdStrategyUtils.StrategyCallback() {

                    @Override
                    public void onSuccess() {
                        StaticInterstitialAdManager
                                .load(MainActivity.this, "YOUR_AD_UNIT_ID", false);
                    }

                    @Override
                    public void onFailure() {

                    }

                });
            }
        }, 1000);
    }

    private void onNavItemSelected(int id) {
        // Only item id 1 closes the drawer; other ids are ignored here.
        if (id == 1) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        // On later resumes, new push intents arrive through onNewIntent instead, which handles
        // their extras itself.
        if (firstResume) {
            // 打印FCM token
            LogUtil.debug(tag, "fcm token:" + FirebaseInstanceId.getInstance().getToken());
            firstResume = false;
            FirebasePushManager.getInstance().handleMessage(this, getIntent().getExtras());
        }

        // Offer the rating prompt once the app is installed for over a day or notifications were shown twice
        AsyncRunner.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The 1200 ms delay can outlive the activity, so the prompt is skipped once the
                // activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // The install-age trigger is tried first, and the notification count is checked
                // only when that fails. For example, an install 10 hours old with
                // show_notify_times of 2 takes the second trigger, while a count of 1 shows
                // nothing.
                if (AppUtils.isOlderThanOneDay(
                        TimerPreferences.getInstance().getLong("install_time", 0L))) {
                    RatingHelper.showRatingIfNeeded(MainActivity.this,
                            RatingHelper.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS,
                            new DismissListener() {

                                @Override
                                public void onDismissed() {
                                    // Hides the keyboard on a 50 ms delay after the dialog is
                                    // dismissed, not directly inside the dismiss callback.
                                    AsyncRunner.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            MainActivity.this.hideKeyboard();
                                        }
                                    }, 50);
                                }
                            });
                } else {
                    int showNotifyTimes = TimerPreferences.getInstance()
                            .getInt("show_notify_times", 0);
                    if (showNotifyTimes >= 2) {
                        RatingHelper.showRatingIfNeeded(MainActivity.this,
                                RatingHelper.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES,
                                new DismissListener() {

                                    @Override
                                    public void onDismissed() {
                                        AsyncRunner.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {
                                                MainActivity.this.hideKeyboard();
                                            }
                                        }, 50);
                                    }
                                });
                    }
                }

            }
        }, 1200);

    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @OnClick(R.id.main_title_drawer)
    void clickDrawer(View view) {
        // Opens the drawer with animation; the generated binding calls this through a debounced
        // click listener.
        mDrawerLayout.openDrawer(Gravity.START, true);
    }

    @Override
    public void onBackPressed() {
        // If any BaseFragment handles onBackPressed, back is consumed: the drawer stays
        // open and the activity does not finish.
        if (fragments != null) {
            // Fragments are asked in tab order. The first one that returns true ends the loop, so
            // later tabs are not asked.
            for (Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) fragment;
                    if (baseFragment.onBackPressed()) {
                        return;
                    }
                }
            }
        }

        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent, false);
        // Handles the push extras of each new intent, because the firstResume path in onResume
        // covers only the launch intent.
        FirebasePushManager.getInstance().handleMessage(this, intent.getExtras());
    }

    private void handleIntent(Intent intent, boolean firstLanuch) {
        if (intent == null) {
            return;
        }

        // An intent may carry both extras. selectTabForCombine runs last, so its tab 2 overrides
        // the timeable's tab.
        Timeable timeable = intent.getParcelableExtra("timeable");
        Combine combine = intent.getParcelableExtra("combine");

        selectTabForTimeable(timeable, firstLanuch);
        selectTabForCombine(combine, firstLanuch);
    }

    private void selectTabForTimeable(Timeable timeable, boolean firstLanuch) {
        if (timeable == null) {
            return;
        }

        int tabIndex = 0;

        // Maps the type to a tab: 3 goes to tab 1, 4 to tab 2, 6 and 7 to tab 3, and any other
        // type to tab 0. For example, type 7 selects the fourth tab.
        switch (timeable.type) {
            case 3:
                tabIndex = 1;
                break;

            case 4:
                tabIndex = 2;
                break;

            case 6:
            case 7:
                tabIndex = 3;
                break;

            default:
                tabIndex = 0;
                break;
        }

        if (viewPager == null) {
            return;
        }
        // No children means the adapter has not filled the pager yet, which is the onCreate path,
        // so the index is stored for onCreate to apply.
        if (viewPager.getChildCount() == 0) {
            pendingTabIndex = tabIndex;
        } else {
            viewPager.setCurrentItem(tabIndex, false);
        }

        if (fragments == null) {
            return;
        }

        Fragment currentFragment = fragments.get(tabIndex);
        // On first launch the timeable is passed as arguments set before the pager attaches the
        // fragment, replacing any earlier arguments. On later intents the fragment's own method is
        // called instead.
        if (firstLanuch) {
            Bundle args = new Bundle();
            args.putParcelable("timeable", timeable);
            currentFragment.setArguments(args);
        } else {
            if (currentFragment instanceof OriginalFragment) {
                OriginalFragment originalFragment = (OriginalFragment) currentFragment;
                originalFragment.selectOriginal(timeable);
            } else if (currentFragment instanceof CookFragment) {
                CookFragment cookFragment = (CookFragment) currentFragment;
                cookFragment.selectCook(timeable);
            } else if (currentFragment instanceof CombineFragment) {
            } else if (currentFragment instanceof FestivalFragment) {
                FestivalFragment festivalFragment = (FestivalFragment) currentFragment;
                festivalFragment.highlightFestival(timeable);
            }
        }
    }

    private void selectTabForCombine(Combine combine, boolean firstLanuch) {
        if (combine == null) {
            return;
        }

        // A combine always opens tab 2, whatever its content.
        int tabIndex = 2;

        if (viewPager == null) {
            return;
        }
        if (viewPager.getChildCount() == 0) {
            pendingTabIndex = tabIndex;
        } else {
            viewPager.setCurrentItem(tabIndex, false);
        }

        if (fragments == null) {
            return;
        }

        Fragment currentFragment = fragments.get(tabIndex);
        // Same split as for a timeable: arguments on first launch, and a direct showCombine call
        // afterwards.
        if (firstLanuch) {
            Bundle args = new Bundle();
            args.putParcelable("combine", combine);
            currentFragment.setArguments(args);
        } else if (currentFragment instanceof CombineFragment) {
            CombineFragment combineFragment = (CombineFragment) currentFragment;
            combineFragment.showCombine(combine);
        }
    }
}

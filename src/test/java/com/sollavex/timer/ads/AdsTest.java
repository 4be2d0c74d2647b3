package com.sollavex.timer.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.sollavex.timer.Host;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.ad.strategy.AdStrategyUtils;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.ui.AddFestivalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the remote ad switch and the interstitial preload/show points, with ad networks that never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String BANNER = "YOUR_HISTORY_BANNER_UNIT_ID";
    private static final String SETTING = "YOUR_SETTING_NATIVE_UNIT_ID";

    @Before
    public void start() {
        AdState.keyPrefix = "";
        Host.startService();
    }

    /** The remote config stand-in's local answer; null: no config at all. */
    private static void remoteConfig(String json) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "remote_config.json");
        file.delete();
        if (json != null) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(json);
            }
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void remoteSwitchAllowsOnlyItsUnitsAndNoFillEndsTheLoad() throws IOException {
        remoteConfig("{\"service_119\":{\"configs\":[{\"history_banner\":\"1\",\"setting_native\":\"0\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        assertTrue(AdStrategyUtils.isAdAllowed(BANNER, "service_119"));
        assertFalse(AdStrategyUtils.isAdAllowed(SETTING, "service_119"));

        StaticInterstitialAdManager.load(activity, SETTING, false);
        assertEquals(0, AdManager.getInstance().getState(SETTING));
        StaticInterstitialAdManager.load(activity, BANNER, false);
        assertEquals(1, AdManager.getInstance().getState(BANNER));
        idle(0);
        // both networks answered no fill: the load is over, nothing is cached, a later load asks again
        assertEquals(3, AdManager.getInstance().getState(BANNER));
        assertFalse(AdManager.getInstance().isAdReady(BANNER));
        StaticInterstitialAdManager.show(BANNER);
        StaticInterstitialAdManager.load(activity, BANNER, false);
        assertEquals(1, AdManager.getInstance().getState(BANNER));
        idle(0);
    }

    @Test
    public void noConfigOrNoServiceEntryDeniesEveryAd() throws IOException {
        final StringBuilder answers = new StringBuilder();
        AdStrategyUtils.StrategyCallback callback = new AdStrategyUtils.StrategyCallback() {
            @Override
            public void onSuccess() {
                answers.append("ok ");
            }

            @Override
            public void onFailure() {
                answers.append("fail ");
            }
        };
        remoteConfig(null);
        AdStrategyUtils.loadStrategy(callback);
        idle(0);
        remoteConfig("{\"service_7\":{\"configs\":[{\"history_banner\":\"1\"}]}}");
        AdStrategyUtils.loadStrategy(callback);
        idle(0);
        assertEquals("fail fail ", answers.toString());
        assertFalse(AdStrategyUtils.isAdAllowed(BANNER, "service_119"));
    }

    @Test
    public void withoutAdsTabChangeAndReturnFromAddingDateGoOn() throws IOException {
        remoteConfig("{\"service_119\":{\"configs\":[{\"history_banner\":\"1\"}]}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(1000);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_indicator)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        idle(500);
        android.support.v4.view.ViewPager pager = activity.findViewById(R.id.vp_container);
        assertEquals(3, pager.getCurrentItem());

        activity.findViewById(R.id.add_festival_view).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddFestivalActivity.class.getName(), add.getComponent().getClassName());
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        idle(500);
        assertFalse(activity.isFinishing());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void timerFinishWindowClosesWithoutAd() {
        ShadowSettings.setCanDrawOverlays(true);
        LeApplication app = LeApplication.getInstance();
        Original original = app.getDataManager().getOriginals().get(0);
        original.duration = 1000;
        app.getServiceController().finishTask(original);
        idle(1500);
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View finishWindow = windows.get(windows.size() - 1);
        finishWindow.findViewById(R.id.timer_finish_close).performClick();
        idle(500);
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(finishWindow));
    }
}

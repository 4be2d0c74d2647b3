/*
 * Checks the remote ad switch and the interstitial load states with Robolectric, using ad networks
 * that answer no fill. setUp clears AdState.keyPrefix and starts the service before each test, so
 * every test begins from the same state. Tests write remote_config.json through Host before they
 * launch a screen or load the strategy, because the allow and deny answers come from that file.
 * After each asynchronous step, idle is called so the network answers and posted work have arrived
 * before the asserts read AdManager's state for a unit.
 */
package com.sollavex.timer.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.allinone.ads.IThirdPartySDK;
import com.allinone.ads.ThirdPartySDKListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.ad.facebook.FacebookNativeAd;
import com.sollavex.timer.ad.strategy.AdStrategyUtils;
import com.sollavex.timer.ads.interstitial.StaticInterstitialAdManager;
import com.sollavex.timer.ads.thirdparty.admob.AdmobNativeAd;
import com.sollavex.timer.ui.AddFestivalActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.List;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The remote ad switch and the interstitial preload/show points, with ad networks that never fill (the timer finish's point: ServiceProxyTest). */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private static final String BANNER = "YOUR_HISTORY_BANNER_UNIT_ID";
    private static final String SETTING = "YOUR_SETTING_NATIVE_UNIT_ID";

    @Before
    public void setUp() {
        // Set before startService, so the service comes up with the empty prefix already in place.
        AdState.keyPrefix = "";
        startService();
    }

    @Test
    public void remoteSwitchAllowsOnlyItsUnitsAndNoFillEndsTheLoad() throws IOException {
        // For service_119 the config turns history_banner on ("1") and setting_native off ("0");
        // the next two asserts show that BANNER and SETTING follow those two keys.
        write("remote_config.json", "{\"service_119\":{\"configs\":[{\"history_banner\":\"1\",\"setting_native\":\"0\"}]}}");
        MainActivity activity = launch();
        assertTrue(AdStrategyUtils.isAdAllowed(BANNER, "service_119"));
        assertFalse(AdStrategyUtils.isAdAllowed(SETTING, "service_119"));

        // A load for a disallowed unit never starts, so its state stays 0.
        StaticInterstitialAdManager.load(activity, SETTING, false);
        assertEquals(0, AdManager.getInstance().getState(SETTING));
        // An allowed unit goes to state 1 at once, before any network has answered.
        StaticInterstitialAdManager.load(activity, BANNER, false);
        assertEquals(1, AdManager.getInstance().getState(BANNER));
        idle(0);
        // both networks answered no fill: the load is over, nothing is cached, a later load asks again
        assertEquals(3, AdManager.getInstance().getState(BANNER));
        assertFalse(AdManager.getInstance().isAdReady(BANNER));
        // Show is called on a unit with nothing cached; the reload after it must still go back to
        // state 1.
        StaticInterstitialAdManager.show(BANNER);
        StaticInterstitialAdManager.load(activity, BANNER, false);
        assertEquals(1, AdManager.getInstance().getState(BANNER));
        // Lets the second load run to its end inside the test.
        idle(0);
    }

    @Test
    public void noConfigOrNoServiceEntryDeniesEveryAd() throws IOException {
        // Each answer is appended in order, so one string shows both how many answers came and
        // which kind.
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
        // First case: remote_config.json is written with null; second case: a config exists, but
        // only for service_7.
        write("remote_config.json", null);
        AdStrategyUtils.loadStrategy(callback);
        idle(0);
        write("remote_config.json", "{\"service_7\":{\"configs\":[{\"history_banner\":\"1\"}]}}");
        AdStrategyUtils.loadStrategy(callback);
        idle(0);
        // Both loads fail; the trailing space comes from each append.
        assertEquals("fail fail ", answers.toString());
        // service_119 stays denied even though history_banner is on for service_7.
        assertFalse(AdStrategyUtils.isAdAllowed(BANNER, "service_119"));
    }

    @Test
    public void withoutAdsTabChangeAndReturnFromAddingDateGoOn() throws IOException {
        write("remote_config.json", "{\"service_119\":{\"configs\":[{\"history_banner\":\"1\"}]}}");
        // Opens the main screen on tab index 3; the pager must be on that page with no ads
        // configured.
        MainActivity activity = openTab(3);
        ViewPager pager = activity.findViewById(R.id.vp_container);
        assertEquals(3, pager.getCurrentItem());

        activity.findViewById(R.id.add_festival_view).performClick();
        // The tap starts AddFestivalActivity for a result; the intent is taken from the shadow
        // rather than run.
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddFestivalActivity.class.getName(), add.getComponent().getClassName());
        // Returns a cancelled result, as when the user backs out of adding a date.
        shadowOf(activity).receiveResult(add, Activity.RESULT_CANCELED, null);
        // Waits 500 ms so any work posted after the result has run before the screen and tab are
        // checked.
        idle(500);
        assertFalse(activity.isFinishing());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void nativeAdsAnswerTheirLoadAndAContentAdMayLackACallToAction() {
        final StringBuilder answers = new StringBuilder();
        // init gets null as its first argument; the listener appends "loaded" on success or the
        // failure message, which with no fill is "No fill".
        FacebookNativeAd facebook = new FacebookNativeAd(RuntimeEnvironment.getApplication());
        facebook.init(null, new ThirdPartySDKListener() {
            @Override
            public void onSDKSuccess(IThirdPartySDK sdk) {
                answers.append("loaded");
            }

            @Override
            public void onSDKFailed(String message) {
                answers.append(message);
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {
            }
        });
        facebook.load("fb_native_unit");
        idle(0);
        assertEquals("No fill", answers.toString());

        // A content ad with no images, no logo and a null call-to-action, but with body and
        // headline set.
        final NativeContentAd content = new NativeContentAd() {
            public List<NativeAd.Image> getImages() { return null; }
            public NativeAd.Image getLogo() { return null; }
            public CharSequence getCallToAction() { return null; }
            public CharSequence getBody() { return "body"; }
            public CharSequence getHeadline() { return "headline"; }
            public void destroy() { }
        };
        // The instance initializer calls onLoadSuccess while the object is being built, so admob
        // holds the content ad as soon as it exists.
        AdmobNativeAd admob = new AdmobNativeAd(RuntimeEnvironment.getApplication()) {
            {
                onLoadSuccess(content);
            }
        };
        // A null call-to-action comes back as null, and the headline is still read.
        assertNull(admob.getCallToActionText());
        assertEquals("headline", admob.getHeadlineText());
    }
}

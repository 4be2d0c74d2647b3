/*
 * Drives RatingHelper's prompt through the TimerPreferences keys it reads. fresh resets those
 * keys. rate launches the main screen, taps a star and "Rate us", and returns the dialog that
 * opens next. The tests check which follow-up dialog shows for low and high stars, that the store
 * dialog reports its close, and the show limits.
 */
package com.sollavex.timer.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.util.RatingHelper;
import com.sollavex.timer.util.RatingHelper.RatingTrigger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** No rating given, shown nowhere yet, installed at the given time, with that many finish notifications. */
    private static TimerPreferences fresh(long installTime, int notifyTimes) {
        start();
        TimerPreferences prefs = TimerPreferences.getInstance();
        prefs.putLong("install_time", installTime);
        prefs.putInt("show_notify_times", notifyTimes);
        // No rating given yet, which would block every later prompt.
        prefs.putBoolean("rating_us", false);
        prefs.putInt("rating_trigger_times", 0);
        // A show day of 0 means the prompt has been shown on no day yet.
        prefs.putLong("rating_is_show_today", 0L);
        // Clears the install trigger's own flag so it can fire.
        prefs.putBoolean(RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS.name(), false);
        return prefs;
    }

    /** Resumes the main screen, waits out the prompt's delay and taps star n and "Rate us"; returns the dialog that follows. */
    private static Dialog rate(int stars) {
        launch();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        ViewGroup bar = rating.findViewById(R.id.ratingbar);
        // One child per star; star n is child n - 1.
        assertEquals(5, bar.getChildCount());
        tap(bar.getChildAt(stars - 1));
        tap(rating.findViewById(R.id.tv_rateus));
        assertFalse(rating.isShowing());
        // Tapping "Rate us" records rating_us as true whatever the star count.
        assertTrue(TimerPreferences.getInstance().getBoolean("rating_us", false));
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        return next;
    }

    /** J4: installed more than a day ago, low stars lead to the written feedback, which is sent and closes. */
    @Test
    public void lowStarsLeadToFeedback() {
        // Installed two days ago, so the trigger for more than 24 hours since install can fire.
        fresh(System.currentTimeMillis() - 2 * DAY, 0);
        Dialog feedback = rate(3);
        EditText text = feedback.findViewById(R.id.et_feedback);
        assertNotNull(text);
        text.setText("too loud");
        tap(feedback.findViewById(R.id.tv_feedback));
        assertFalse(feedback.isShowing());
    }

    /** J4: a fresh install after two finish notifications; five stars lead to the store page. */
    @Test
    public void fiveStarsLeadToStore() {
        // Installed just now, so only the two recorded notifications can trigger the prompt.
        fresh(System.currentTimeMillis(), 2);
        Dialog store = rate(5);
        tap(store.findViewById(R.id.tv_feedback));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store intent's data ends with the app's package detail path.
        assertTrue(intent.getDataString().endsWith("details?id=com.sollavex.timer"));
        assertFalse(store.isShowing());
    }

    /** J4: the store dialog, like the feedback dialog, tells the screen that it closed. */
    @Test
    public void storeDialogTellsItsClose() {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A one-element array lets the lambda count the closes.
        int[] closed = {0};
        new GooglePlayDialog(activity, () -> closed[0]++).create().show();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.googleplay_cancel));
        assertEquals(1, closed[0]);
    }

    /** J4 limits: once a day, three times at most, never after a rating; the install trigger alone counts only once. */
    @Test
    public void limits() {
        TimerPreferences prefs = fresh(System.currentTimeMillis() - 2 * DAY, 0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingTrigger installed = RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS;
        // First show, through the install trigger.
        assertNotNull(RatingHelper.showRatingIfNeeded(activity, installed, null));
        // A second show on the same day is refused.
        assertNull(RatingHelper.showRatingIfNeeded(activity, RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, null));

        // Moving the show day two days back lifts the once-a-day limit, yet the install trigger
        // alone does not show again.
        prefs.putLong("rating_is_show_today", System.currentTimeMillis() - 2 * DAY);
        assertNull(RatingHelper.showRatingIfNeeded(activity, installed, null));
        prefs.putInt("show_notify_times", 2);
        // With two notifications recorded the same call shows again and resets show_notify_times
        // to 0.
        assertNotNull(RatingHelper.showRatingIfNeeded(activity, installed, null));
        assertEquals(0, prefs.getInt("show_notify_times", -1));

        prefs.putLong("rating_is_show_today", System.currentTimeMillis() - 2 * DAY);
        // Third show, on another day.
        assertNotNull(RatingHelper.showRatingIfNeeded(activity, RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, null));
        prefs.putLong("rating_is_show_today", System.currentTimeMillis() - 2 * DAY);
        // A fourth show is refused even on a new day: three at most.
        assertNull(RatingHelper.showRatingIfNeeded(activity, RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, null));

        prefs.putInt("rating_trigger_times", 0);
        prefs.putBoolean("rating_us", true);
        // With rating_us true nothing shows, even after the trigger count is reset.
        assertNull(RatingHelper.showRatingIfNeeded(activity, RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, null));
    }
}

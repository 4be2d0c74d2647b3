/*
 * Tests of MainActivity's drawer and of how launch intents route to items. Both tests begin with
 * Host.start, which also makes io work wait for idling. drawer checks opening and closing, the
 * notification switch's effect on the app's own notifications, and the About screen.
 * intentOpensItem sends parcelled intents at creation and through newIntent, and checks which tab
 * and inner page each item opens. secondCombine makes sure a second combine exists, so a page
 * index of 1 can be asserted.
 */
package com.sollavex.timer;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollavex.timer.data.DataManager;
import com.sollavex.timer.db.dao.CombineManager;
import com.sollavex.timer.entity.Combine;
import com.sollavex.timer.entity.Cook;
import com.sollavex.timer.entity.Original;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.ui.AboutActivity;
import com.sollavex.timer.util.IdUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service package is instrumented so that its tick debounce reads the clock the test moves. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sollavex.timer.service")
public class MainActivityTest {

    /** The app's own notifications, not the timer service's foreground one. */
    private static int appNotifications(Context context) {
        int count = 0;
        for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // Foreground-service notifications carry FLAG_FOREGROUND_SERVICE, so masking it out
            // counts only the rest. The tests compare counts before and after, so reminders
            // present on some days cancel out.
            if ((n.flags & Notification.FLAG_FOREGROUND_SERVICE) == 0) count++;
        }
        return count;
    }

    /** J2: the title button opens the drawer, Back closes it; the switch writes show_notification and off cancels the timers' notifications; About opens. */
    @Test
    public void drawer() {
        DataManager data = start();
        TimerPreferences.getInstance().putBoolean("show_notification", true);
        MainActivity activity = launch();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        tap(activity.findViewById(R.id.main_title_drawer));
        // The drawer animates through its scroller; settle runs about a second of frames, so it is
        // fully open before isDrawerOpen is read.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, Back only closes it and must not finish the activity.
        assertFalse(activity.isFinishing());

        // on Easter, Mother's and Father's Day and Black Friday the built-in date's reminder, which the switch leaves, is there
        int before = appNotifications(activity);
        // Running the first original timer for a second must add exactly one app notification.
        // Switching the preference off must remove it, bringing the count back to its earlier
        // value.
        LeApplication.getInstance().getServiceController().startOrResumeTask(data.getOriginals().get(0));
        idle(1000);
        assertEquals(before + 1, appNotifications(activity));
        tap(activity.findViewById(R.id.main_nav_show_notification));
        // The default passed is true, so reading false proves the switch stored the value.
        assertFalse(TimerPreferences.getInstance().getBoolean("show_notification", true));
        assertEquals(before, appNotifications(activity));

        tap(activity.findViewById(R.id.main_nav_about_layout));
        // started() takes the About intent off the queue and feeds it to buildActivity, so
        // AboutActivity starts with exactly what MainActivity sent.
        Intent next = started();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        TextView aboutText = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(aboutText.getText().toString().startsWith(about.getString(R.string.app_name)));
    }

    /** J3: "timeable"/"combine" extras pick the tab and the page, on first launch and through onNewIntent. */
    @Test
    public void intentOpensItem() {
        DataManager data = start();
        // Created before the activity is built, so the combine pager made at launch has a page at
        // index 1.
        Combine combine = secondCombine(data);
        Cook cook = data.getCooks("Spaghetti").get(2);
        LeApplication.getInstance().getServiceController().startOrResumeTask(cook);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                notificationIntent("timeable", cook)).setup();
        idle(100);
        MainActivity activity = controller.get();
        ViewPager tabs = activity.findViewById(R.id.vp_container);
        ViewPager spaghetti = activity.findViewById(R.id.cook_spaghetti_vp);
        // A cook opens tab 1, with the spaghetti pager visible on page 2, its index in that
        // catalog; below, an original opens tab 0, a combine tab 2 and a date tab 3.
        assertEquals(1, tabs.getCurrentItem());
        assertEquals(View.VISIBLE, spaghetti.getVisibility());
        assertEquals(2, spaghetti.getCurrentItem());

        Original original = data.getOriginals().get(2);
        controller.newIntent(notificationIntent("timeable", original));
        idle(100);
        assertEquals(0, tabs.getCurrentItem());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.original_vp)).getCurrentItem());

        controller.newIntent(notificationIntent("combine", combine));
        idle(100);
        assertEquals(2, tabs.getCurrentItem());
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.combine_vp)).getCurrentItem());

        // For a date, only the tab is checked; it has no inner page to assert.
        controller.newIntent(notificationIntent("timeable", data.getFestivals().get(0)));
        idle(100);
        assertEquals(3, tabs.getCurrentItem());

        // first launch straight onto a basic timer's page
        activity = Robolectric.buildActivity(MainActivity.class, notificationIntent("timeable", original)).setup().get();
        idle(100);
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.vp_container)).getCurrentItem());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.original_vp)).getCurrentItem());
    }

    /** The launch intent as a notification's tap delivers it: the item goes through a parcel. */
    private static Intent notificationIntent(String key, android.os.Parcelable item) {
        Intent intent = new Intent(LeApplication.getInstance(), MainActivity.class).putExtra(key, item);
        // Writing the intent into a parcel and reading it back leaves the extra in marshalled
        // form, as an intent from a notification tap arrives.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Gives the extras the app's class loader, so the Parcelable items can be rebuilt when
        // MainActivity reads them.
        copy.setExtrasClassLoader(MainActivity.class.getClassLoader());
        return copy;
    }

    private static Combine secondCombine(DataManager data) {
        String id = IdUtil.appendSerial("combine", 1);
        // The id is looked up first, so an existing combine with this serial is reused instead of
        // being inserted twice.
        Combine combine = data.getCombine(id);
        if (combine == null) {
            combine = new Combine();
            combine.id = id;
            combine.name = "SECOND";
            combine.rounds = 1;
            combine.timeables = new ArrayList<>();
            Original step = new Original(id, 4);
            step.name = "STEP";
            step.duration = 10000;
            step.themeColor = "#ffdf7f";
            combine.timeables.add(step);
            // Stored in the database and added to the DataManager, so both the stored table and
            // the in-memory list hold the new combine.
            CombineManager.insertCombine(combine);
            data.addCombine(combine);
        }
        return combine;
    }
}

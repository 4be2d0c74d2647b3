/*
 * Feeds push messages into AppContextHolder.onMessageReceived as RemoteMessage maps. The tests
 * check the posted notification, where its tap leads, and the in-app dialog with its display
 * modes. Before each test, reflection points FirebaseMessageHandler at this test's application and
 * clears FirebasePushManager's static instance. After each test, the cached "firebase_message" is
 * emptied so no cached message carries into the next test.
 */
package com.sollavex.timer.push;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sollavex.timer.LeApplication;
import com.sollavex.timer.MainActivity;
import com.sollavex.timer.R;
import com.sollavex.timer.prefs.TimerPreferences;
import com.sollavex.timer.ui.AboutActivity;
import com.sollavex.timer.util.DensityUtil;
import com.thirdparty.sdk.core.setup.AppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J6: push messages through the listener LeApplication registers, the notification tap, the in-app dialog. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** The singletons outlive Robolectric's per-test application: give them this test's one. */
    @Before
    public void freshSingletons() throws Exception {
        startService();
        Field context = FirebaseMessageHandler.class.getDeclaredField("context");
        context.setAccessible(true);
        // Replaces the handler's context with the application of the current test.
        context.set(FirebaseMessageHandler.getInstance(), LeApplication.getInstance());
        Field instance = FirebasePushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Static field, so set on null; clears the instance left by an earlier test.
        instance.set(null, null);
    }

    @After
    public void clearCachedDialog() {
        TimerPreferences.getInstance().putString("firebase_message", "");
    }

    private static void receive(String title, String... data) {
        Map<String, String> map = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws on data[i + 1].
        for (int i = 0; i < data.length; i += 2) map.put(data[i], data[i + 1]);
        // A null title also gives a null body, as the in-app dialog messages below use.
        AppContextHolder.onMessageReceived(new RemoteMessage(map, title, title == null ? null : "Body"));
        idle(0);
    }

    private static Notification posted() {
        Context app = RuntimeEnvironment.getApplication();
        // Notification id 0; it is null until something is posted, which the wait loop below
        // relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    /** Taps the notification: sends its content PendingIntent and returns the activity intent it started. */
    private static Intent tap() throws Exception {
        // Sends the content PendingIntent; started returns the activity intent it launched.
        posted().contentIntent.send();
        return started();
    }

    @Test
    public void notificationTapOnRunningAppOpensItsUrl() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Context app = RuntimeEnvironment.getApplication();
        File icon = new File(app.getFilesDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            // An 84 x 84 PNG, larger than the 42 px asked for, so the scaling shows in the width.
            Bitmap.createBitmap(84, 84, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        receive("Sale", "type", "notification", "url", "https://example.com/news", "icon", icon.getPath());
        // Glide loads the icon on its own threads, scaled down to the 42dp (here 42 px) it is asked
        // for, and hands it back on the main thread; without it the launcher icon (48 px) shows.
        for (int i = 0; i < 500 && posted() == null; i++) {
            // Waits at most 500 x 10 ms, about five seconds, for the notification to be posted.
            Thread.sleep(10);
            idle(0);
        }
        View content = posted().contentView.apply(app, new FrameLayout(app));
        TextView title = content.findViewById(R.id.tv_title);
        assertEquals("Sale", title.getText().toString());
        Drawable loaded = ((ImageView) content.findViewById(R.id.iv_icon)).getDrawable();
        // The icon is scaled to dpToPx(42), not left at 84 px or the launcher size.
        assertEquals(DensityUtil.dpToPx(42), ((BitmapDrawable) loaded).getBitmap().getWidth());
        Intent tap = tap();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // MainActivity is singleTask: the tap reaches the running instance through onNewIntent.
        main.newIntent(tap);
        idle(0);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/news", view.getDataString());
    }

    @Test
    public void coldStartFromTapOpensNewestUrlOnceAndVersionConditionFilters() throws Exception {
        receive("Old", "type", "notification", "url", "https://example.com/old");
        receive("New", "type", "notification", "url", "https://example.com/new");
        // Cold start from the tap on the newest notification; only the newest URL opens.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tap()).setup();
        assertEquals("https://example.com/new", started().getDataString());
        // Pausing and resuming must not open the URL a second time.
        main.pause().resume();
        assertNull(started());

        // installed versionCode is 1: "greater:2" hides the message, "include:1,3" shows it
        receive("Sale", "type", "notification", "url", "https://example.com/b", "condition", "greater:2");
        Robolectric.buildActivity(MainActivity.class, tap()).setup();
        assertNull(started());
        receive("Sale", "type", "notification", "url", "https://example.com/c", "condition", "include:1,3");
        Robolectric.buildActivity(MainActivity.class, tap()).setup();
        assertEquals("https://example.com/c", started().getDataString());
    }

    @Test
    public void inAppDialogClosesOtherScreensAndShowsUpdateDialog() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause().stop();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();

        // A null title means no notification; "##" in the message becomes a line break.
        receive(null, "type", "inappsdialog", "displayMode", "0", "title", "New version", "message", "Faster##Smaller");
        // The message finishes other screens such as AboutActivity.
        assertTrue(about.get().isFinishing());
        about.pause().stop().destroy();
        // The main screen comes back and shows the dialog from the cached message.
        main.restart().resume();
        idle(0);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Faster\nSmaller", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void dialogModesCloseAndConfirm() {
        Robolectric.buildActivity(MainActivity.class).setup();
        receive(null, "type", "inappsdialog", "displayMode", "0", "url", "https://example.com/up");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // mode "0" is not persistent: closing it shows it again
        dialog.findViewById(R.id.iv_close).performClick();
        idle(0);
        assertTrue(dialog.isShowing());
        // Confirming opens the message's URL.
        dialog.findViewById(R.id.tv_firm).performClick();
        idle(0);
        assertEquals("https://example.com/up", started().getDataString());
        // a message without a mode leaves the dialog as it is
        receive(null, "type", "inappsdialog");
        assertTrue(dialog.isShowing());

        // mode "2" makes it persistent: the next close is final and forgets the cached message
        receive(null, "type", "inappsdialog", "displayMode", "2");
        dialog.findViewById(R.id.iv_close).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // The final close empties the cached message, so it is not shown again.
        assertEquals("", TimerPreferences.getInstance().getString("firebase_message", ""));
    }
}

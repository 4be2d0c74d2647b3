package com.sollavex.timer.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.sollavex.timer.Host;
import com.sollavex.timer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5: MainActivity's delayed update check against the update stand-in's local source. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /** Writes the update source (installed versionCode is 1), starts MainActivity and runs its 800 ms check. */
    private static MainActivity startWithUpdate(int versionCode, boolean force) throws IOException {
        Host.startService();
        File source = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update_info.json");
        try (FileWriter out = new FileWriter(source)) {
            out.write("{\"versionCode\":" + versionCode + ",\"versionName\":\"9.0\",\"forceUpdate\":" + force
                    + ",\"url\":\"https://example.com/app\"}");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return activity;
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionShowsDialogAndPlainUpdateKeepsScreen() throws IOException {
        MainActivity activity = startWithUpdate(2, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateFinishesOnUpdateAfter200ms() throws IOException {
        MainActivity activity = startWithUpdate(2, true);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateFinishesOnExit() throws IOException {
        MainActivity activity = startWithUpdate(2, true);
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewerVersionShowsNothing() throws IOException {
        MainActivity activity = startWithUpdate(1, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}

/*
 * Checks MainActivity's update prompt. Each test writes update_info.json with a chosen versionCode
 * and forceUpdate flag, launches the activity, then checks the latest AlertDialog and whether the
 * activity is finishing. Against the installed versionCode 1, version 2 prompts and version 1
 * shows no dialog. A plain update opens the URL and keeps the activity; a forced one finishes it,
 * 200 ms after Update or at once on Exit.
 */
package com.sollavex.timer.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sollavex.timer.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import static com.sollavex.timer.Host.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J5: MainActivity's delayed update check against the update stand-in's local source. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    /** Writes the update source (installed versionCode is 1), starts MainActivity and runs its 800 ms check. */
    private static MainActivity startWithUpdate(int versionCode, boolean force) throws IOException {
        startService();
        // Built by concatenation, so versionCode and force are written unquoted, as a JSON number
        // and boolean.
        write("update_info.json", "{\"versionCode\":" + versionCode + ",\"versionName\":\"9.0\",\"forceUpdate\":" + force
                + ",\"url\":\"https://example.com/app\"}");
        // The tests read the dialog right after this returns, so launch() must already have
        // covered the check's delay.
        return launch();
    }

    private static void press(int button) {
        // Clicks on the most recent dialog; idle(0) follows so the work the click posts has run
        // before the caller checks anything.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(0);
    }

    @Test
    public void newerVersionShowsDialogAndPlainUpdateKeepsScreen() throws IOException {
        MainActivity activity = startWithUpdate(2, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button must start an ACTION_VIEW Intent for the JSON's url.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app", view.getDataString());
        // 300 ms is past the 200 ms a forced update waits, so this shows a plain update never
        // finishes the activity.
        idle(300);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void forcedUpdateFinishesOnUpdateAfter200ms() throws IOException {
        MainActivity activity = startWithUpdate(2, true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Not yet finishing right after the click; it finishes only once 200 ms have passed.
        assertFalse(activity.isFinishing());
        idle(200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateFinishesOnExit() throws IOException {
        MainActivity activity = startWithUpdate(2, true);
        // For a forced update the negative button finishes the activity at once, with no delay.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNewerVersionShowsNothing() throws IOException {
        // A versionCode equal to the installed 1 is not newer, so even with forceUpdate no dialog
        // is ever created and the activity stays.
        MainActivity activity = startWithUpdate(1, true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
    }
}

/*
 * A single test that boots the app as a device would and records what the first screen shows.
 * Host.startService brings up the service and waits for seeding, setup drives MainActivity to
 * visible, and the main looper is idled for two seconds of delayed work. The visible texts then go
 * to standard output, and the decor view is drawn into a PNG. Native graphics mode makes that
 * bitmap real pixels, and the qualifiers fix its size; 360 by 640 dp at xxhdpi is 1080 by 1920 px.
 */
package com.sollavex.timer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start on the host: Robolectric plays the device. It creates LeApplication from the manifest, the
 * TimerService that it starts (see Host), takes MainActivity through create/start/resume/visible, prints the visible screen's texts and writes
 * target/main-screen.png. Run with the README's start command; `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startService();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks posted with delays up to two seconds, so delayed startup work has reached
        // the views before they are read and drawn.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // setup has laid out the decor view, so its width and height are non-zero here and the
        // bitmap covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks every ancestor, so returning here skips whole GONE or INVISIBLE
        // subtrees; TextViews with empty text are skipped below.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

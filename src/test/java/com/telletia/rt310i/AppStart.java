/*
 * Launches the app as the launcher would, opens each screen it starts until one stays put, then
 * draws that screen's window into a bitmap and writes it to target/screen.png. The native graphics
 * mode and fixed screen qualifiers make the drawing real and its size fixed.
 */
package com.telletia.rt310i;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): launches the app from its launcher, follows it, saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        // Ends when nextStart() gives null, so the last screen opened is the one that stayed.
        for (Intent next; (next = nextStart(screen)) != null; ) {
            screen = open(next);
        }
        System.out.println("AppStart reached " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        // The size follows the qualifiers: 360 by 640 dp at xhdpi, twice the base density, gives a
        // 720 by 1280 pixel bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; otherwise opening the stream throws and the
        // test fails.
        try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // asSubclass throws if the started class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity starts within 10 s (the splash waits 3 s), or null when it stays. */
    private static Intent nextStart(Activity from) {
        try {
            return waitForStart(from, 10_000);
        } catch (AssertionError timedOut) {
            return null;
        }
    }
}

package com.vellenix.tv;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app from its launcher activity, starts each screen the app
 * itself asks for in turn, and writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void startsFromTheLauncherAndFollowsEachScreenTheAppStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<String> visited = new ArrayList<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        while (next != null && next.getComponent() != null && visited.size() < 10) {
            Class<? extends Activity> cls =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
            visited.add(cls.getSimpleName());
            // The screens wait on background threads (network, database), which run in real time:
            // 10 s of the looper's clock are given over 5 s of real time.
            for (int i = 0; i < 100; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            View decor = c.get().getWindow().getDecorView();
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                    Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bmp));
            try (OutputStream os = new FileOutputStream(new File(dir, visited.size() + "-" + cls.getSimpleName() + ".png"))) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            next = shadowOf(c.get()).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("Screens reached: " + visited);
        assertFalse("the launcher activity starts", visited.isEmpty());
    }
}

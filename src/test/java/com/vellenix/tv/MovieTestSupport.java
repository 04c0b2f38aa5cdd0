package com.vellenix.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The catalogue as the app has it after login (the panel stand-in's, downloaded by M3UCacheService). */
final class MovieTestSupport {
    static final String FAROL_URL = "http://127.0.0.1:18081/movie/demo/demo123/1001.mp4";

    static void downloadCatalogue() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("iptv", Context.MODE_PRIVATE).edit()
                .putString("host", "http://127.0.0.1:18081").putString("user", "demo").putString("pass", "demo123").commit();
        M3UCacheService service = Robolectric.buildService(M3UCacheService.class, new Intent(context, M3UCacheService.class)).create().startCommand(0, 1).get();
        for (int i = 0; i < 600 && service.running.get(); i++) {
            Thread.sleep(100);
        }
        assertFalse("the download is still running", service.running.get());
    }

    /**
     * Runs the main looper, its clock moving 50 ms a turn (so delayed posts come due), until the
     * condition holds: background work posts its results there.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper (and its delayed posts) until the condition holds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private MovieTestSupport() {
    }
}

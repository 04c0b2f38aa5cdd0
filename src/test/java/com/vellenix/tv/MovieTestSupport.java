package com.vellenix.tv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.tv.ApiUrls;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The catalogue as the app has it after login (the panel stand-in's, downloaded by M3UCacheService),
 * and what the backend stand-in was told.
 */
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

    /** The continue-watching entries the backend stand-in holds for the demo device. */
    static JSONArray pulled() throws Exception {
        FormBody form = new FormBody.Builder().add("action", "pull").add("mac", ConfigActivityTest.MAC).add("device_type", "tv").build();
        Request request = new Request.Builder().url(ApiUrls.buildStreamUrl("continue_watching_sync.php")).post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JSONObject(response.body().string()).getJSONArray("items");
        }
    }

    /** The highest position a heartbeat for url reported, as the backend stand-in logs it (target/stubs.log); -1 if none. */
    static long heartbeatPosition(String url) {
        long max = -1;
        Pattern heartbeat = Pattern.compile("heartbeat " + Pattern.quote(url) + " position_ms=(\\d+)");
        try {
            for (String line : Files.readAllLines(Paths.get("target/stubs.log"))) {
                Matcher m = heartbeat.matcher(line);
                if (m.find()) max = Math.max(max, Long.parseLong(m.group(1)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return max;
    }

    private MovieTestSupport() {
    }
}

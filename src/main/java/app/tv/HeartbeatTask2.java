/*
 * Sends one form-encoded POST to the heartbeat endpoint describing the movie playing in a
 * PlayerActivity. Position, duration and the playing flag are fixed when the task is built, while
 * title, logo, URL and the HTTP client are read from the activity when run executes. Every
 * exception is swallowed, so a failed report leaves no trace and nothing is retried.
 */
package app.tv;

import com.vellenix.tv.PlayerActivity;
import kotlin.text.StringsKt;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class HeartbeatTask2 implements Runnable {
    public final String mac;
    public final PlayerActivity activity;
    public final long positionMs;
    public final long durationMs;
    public final String isPlaying;

    public HeartbeatTask2(String mac, PlayerActivity playerActivity, long positionMs, long durationMs, String isPlaying) {
        this.mac = mac;
        this.activity = playerActivity;
        this.positionMs = positionMs;
        this.durationMs = durationMs;
        this.isPlaying = isPlaying;
    }

    public final void run() {
        PlayerActivity playerActivity = this.activity;
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("mac", this.mac);
            form.add("content_type", "movie");
            String title = playerActivity.title;
            // An empty or whitespace-only title is sent as "Filme".
            form.add("content_title", StringsKt.isBlank(title) ? "Filme" : title);
            form.add("content_logo", playerActivity.logo);
            form.add("content_url", playerActivity.url);
            form.add("position_ms", String.valueOf(this.positionMs));
            form.add("duration_ms", String.valueOf(this.durationMs));
            form.add("is_playing", this.isPlaying);
            form.add("app_screen", "PlayerActivity");
            String appVersion = "1.0";
            // Falls back to "1.0" when the package lookup throws or versionName is null.
            try {
                String versionName = playerActivity.getPackageManager().getPackageInfo(playerActivity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception ignored) {
            }
            form.add("app_version", appVersion);
            FormBody body = form.build();
            Request.Builder builder = new Request.Builder();
            builder.url(ApiUrls.resolve("heartbeat.php"));
            builder.method("POST", body);
            Request request = builder.build();
            // execute blocks until the reply arrives; on Android's main thread it throws
            // NetworkOnMainThreadException, which the catch would hide. The reply's status is
            // never read, so an HTTP error reply counts the same as success.
            OkHttpClient client = playerActivity.httpClient;
            // Send the request and close the response right away
            client.newCall(request).execute().close();
        } catch (Exception ignored) {
        }
    }
}

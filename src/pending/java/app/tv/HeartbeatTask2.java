package app.tv;

import com.vellenix.tv.PlayerActivity;
import kotlin.text.StringsKt;
import http.FormPayload;
import http.HttpClient;
import http.HttpRequest;
import app.request.RequestBuilder;
import call.HttpCall;
import app.io.AutoUpdateScheduler;

/**
 * Posts a movie playback heartbeat to heartbeat.php as a form. Any exception, including a network
 * failure, is swallowed, so run never throws.
 */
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
            FormBuilder form = new FormBuilder(3);
            form.add("mac", this.mac);
            form.add("content_type", "movie");
            String title = playerActivity.contentTitle;
            // A blank title is sent as "Filme".
            form.add("content_title", StringsKt.isBlank(title) ? "Filme" : title);
            form.add("content_logo", playerActivity.contentLogo);
            form.add("content_url", playerActivity.contentUrl);
            form.add("position_ms", String.valueOf(this.positionMs));
            form.add("duration_ms", String.valueOf(this.durationMs));
            form.add("is_playing", this.isPlaying);
            form.add("app_screen", "PlayerActivity");
            // Falls back to "1.0" when the version lookup throws or returns null.
            String appVersion = "1.0";
            try {
                String versionName = playerActivity.getPackageManager().getPackageInfo(playerActivity.getPackageName(), 0).versionName;
                if (versionName != null) {
                    appVersion = versionName;
                }
            } catch (Exception ignored) {
            }
            form.add("app_version", appVersion);
            FormPayload body = form.build();
            RequestBuilder builder = new RequestBuilder();
            builder.url(ApiUrls.resolve("heartbeat.php"));
            builder.method("POST", body);
            HttpRequest request = builder.build();
            HttpClient client = playerActivity.httpClient;
            // Send the request and close the response right away
            AutoUpdateScheduler.close(new HttpCall(client, request).execute(), null);
        } catch (Exception ignored) {
        }
    }
}

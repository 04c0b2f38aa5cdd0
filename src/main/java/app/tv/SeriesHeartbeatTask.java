/*
 * Sends one playback heartbeat for a series episode as a form POST to
 * ApiUrls.endpoint("heartbeat.php"), then returns Unit. The device id, content URL, position,
 * duration and playing flag are fixed at construction. Title, cover and the HTTP client are read
 * from the SeriesPlayerActivity when invoke runs. The OkHttp call is synchronous, so invoke blocks
 * its thread until the response arrives or the call fails.
 */
package app.tv;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import kotlin.text.StringsKt;
import kotlin.Unit;
import com.vellenix.tv.SeriesPlayerActivity;

public final class SeriesHeartbeatTask extends Lambda implements Function0 {

    public final String mac;

    public final SeriesPlayerActivity activity;

    public final String contentUrl;

    public final long positionMs;

    public final long durationMs;

    /**
     * Sent as given in the "is_playing" field, without conversion.
     */
    public final String isPlaying;

    public SeriesHeartbeatTask(String str, SeriesPlayerActivity seriesPlayerActivity, String str2, long j, long j2, String str3) {
        super(0);
        this.mac = str;
        this.activity = seriesPlayerActivity;
        this.contentUrl = str2;
        this.positionMs = j;
        this.durationMs = j2;
        this.isPlaying = str3;
    }

    @Override
    public final Object invoke() {
        final SeriesPlayerActivity seriesPlayerActivity = this.activity;
        try {
            FormBody.Builder form = new FormBody.Builder();
            form.add("mac", this.mac);
            form.add("content_type", "series");
            String str = seriesPlayerActivity.serieName;
            // Falls back to resolveTitle() when the series name is blank.
            if (StringsKt.isBlank(str)) {
                str = seriesPlayerActivity.resolveTitle();
            }
            form.add("content_title", str);
            // serieCover is sent unchanged as the content logo.
            form.add("content_logo", seriesPlayerActivity.serieCover);
            form.add("content_url", this.contentUrl);
            // Position and duration are sent as decimal millisecond strings.
            form.add("position_ms", String.valueOf(this.positionMs));
            form.add("duration_ms", String.valueOf(this.durationMs));
            form.add("is_playing", this.isPlaying);
            form.add("app_screen", "SeriesPlayerActivity");
            // Sends "1.0" when the package's versionName is null or cannot be read.
            String str2 = "1.0";
            try {
                String str3 = seriesPlayerActivity.getPackageManager().getPackageInfo(seriesPlayerActivity.getPackageName(), 0).versionName;
                if (str3 != null) {
                    str2 = str3;
                }
            } catch (Exception ignored) {
            }
            form.add("app_version", str2);
            FormBody body = form.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiUrls.endpoint("heartbeat.php"));
            requestBuilder.method("POST", body);
            Request request = requestBuilder.build();
            OkHttpClient httpClient = seriesPlayerActivity.httpClient;
            // Closes the response unread; the status code is not checked. Any exception from
            // building or sending the request is swallowed, so invoke returns Unit whether or not
            // the heartbeat arrived.
            httpClient.newCall(request).execute().close();
        } catch (Exception ignored) {
        }
        return Unit.INSTANCE;
    }
}

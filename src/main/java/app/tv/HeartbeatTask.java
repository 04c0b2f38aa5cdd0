/*
 * Reports live playback state from PlayerActivityTv to the heartbeat.php endpoint as one form
 * POST. All values are captured at construction, so each run sends a snapshot. The call blocks its
 * thread until the server answers.
 */
package app.tv;

import okhttp3.FormBody;
import okhttp3.Request;
import kotlin.io.CloseableKt;

import kotlin.jvm.internal.Intrinsics;

import com.vellenix.tv.PlayerActivityTv;

public final class HeartbeatTask implements Runnable {
    public final PlayerActivityTv activity;
    public final String appVersion;
    public final long durationMs;
    public final int isPlaying;
    public final String mac;
    public final long positionMs;
    public final String title;
    public final String url;
    public final String logo;

    public HeartbeatTask(String str, String str2, String str3, String str4, long j, long j2, int i, String str5, PlayerActivityTv playerActivityTv) {
        this.mac = str;
        this.title = str2;
        this.logo = str3;
        this.url = str4;
        this.positionMs = j;
        this.durationMs = j2;
        this.isPlaying = i;
        this.appVersion = str5;
        this.activity = playerActivityTv;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long j = this.positionMs;
        long j2 = this.durationMs;
        int i = this.isPlaying;
        int i2 = PlayerActivityTv.NO_FLAGS;
        String str = this.mac;
        String str2 = this.title;
        String str3 = this.logo;
        // Only the logo, url and activity are checked for null here. A null mac, title or
        // appVersion is passed on to the form builder unchecked.
        Intrinsics.checkNotNullParameter(str3, "$contentLogo");
        String str4 = this.url;
        Intrinsics.checkNotNullParameter(str4, "$contentUrl");
        String str5 = this.appVersion;
        PlayerActivityTv playerActivityTv = this.activity;
        Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
        // Every failure, network errors included, lands in the empty catch, so a lost heartbeat is
        // neither retried nor reported.
        try {
            FormBody.Builder contentRepository = new FormBody.Builder();
            contentRepository.add("mac", str);
            // content_type and app_screen are fixed values, so this task only ever reports live
            // viewing from this player.
            contentRepository.add("content_type", "live");
            contentRepository.add("content_title", str2);
            contentRepository.add("content_logo", str3);
            contentRepository.add("content_url", str4);
            contentRepository.add("position_ms", String.valueOf(j));
            contentRepository.add("duration_ms", String.valueOf(j2));
            contentRepository.add("is_playing", String.valueOf(i));
            contentRepository.add("app_screen", "PlayerActivityTv");
            contentRepository.add("app_version", str5);
            FormBody formBody = contentRepository.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(ApiUrls.endpoint("heartbeat.php"));
            requestBuilder.method("POST", formBody);
            // closeFinally closes the response as soon as execute returns, releasing the
            // connection; the response body is never read.
            CloseableKt.closeFinally(playerActivityTv.httpClient.newCall(requestBuilder.build()).execute(), null);
        } catch (Exception unused) {
        }
    }
}

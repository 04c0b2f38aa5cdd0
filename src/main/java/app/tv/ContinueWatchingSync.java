/*
 * Sends one continue-watching entry to the server as a form POST with action push. The entry
 * carries the device id, type, name, logo, URL, category, position and duration. run() makes the
 * call synchronously on whichever thread executes it. It closes the response without reading it
 * and drops every exception, so a failed sync leaves no trace.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;
public final class ContinueWatchingSync implements java.lang.Runnable {
    public final java.lang.String mac;
    public final java.lang.String tipo;
    public final java.lang.String nome;
    public final java.lang.String logo;
    public final java.lang.String url;
    public final java.lang.String category;
    /**
     * Sent with negatives clamped to 0.
     */
    public final long position;
    public final long duration;

    /**
     * The two longs come first, then mac, tipo, nome, logo, url and category, in that order.
     */
    public ContinueWatchingSync(long j, long j2, java.lang.String str, java.lang.String str2, java.lang.String str3, java.lang.String str4, java.lang.String str5, java.lang.String str6) {
        this.mac = str;
        this.tipo = str2;
        this.nome = str3;
        this.logo = str4;
        this.url = str5;
        this.category = str6;
        this.position = j;
        this.duration = j2;
    }

    @Override
    public final void run() {
        long j = this.position;
        long j2 = this.duration;
        Intrinsics.checkNotNullParameter(this.nome, "$nome");
        Intrinsics.checkNotNullParameter(this.logo, "$logo");
        Intrinsics.checkNotNullParameter(this.url, "$url");
        Intrinsics.checkNotNullParameter(this.category, "$category");
        try {
            okhttp3.FormBody.Builder iptvRepository = new okhttp3.FormBody.Builder();
            iptvRepository.add("action", "push");
            iptvRepository.add("mac", this.mac);
            // contains is called case-sensitively on the literal shown, which holds no "android",
            // so device_type is sent as "tv".
            iptvRepository.add("device_type", StringsKt.contains("com.vellenix.tv", "android", false) ? "mobile" : "tv");
            iptvRepository.add("tipo", this.tipo);
            iptvRepository.add("nome", this.nome);
            iptvRepository.add("logo", this.logo);
            iptvRepository.add("url", this.url);
            iptvRepository.add("category", this.category);
            // coerceAtLeast clamps negatives, so a position of -1 is sent as "0"; positive values
            // pass unchanged.
            iptvRepository.add("position", java.lang.String.valueOf(RangesKt.coerceAtLeast(j, 0L)));
            iptvRepository.add("duration", java.lang.String.valueOf(RangesKt.coerceAtLeast(j2, 0L)));
            okhttp3.FormBody build = iptvRepository.build();
            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(ApiUrls.buildStreamUrl("continue_watching_sync.php"));
            requestBuilder.method("POST", build);
            okhttp3.Request build2 = requestBuilder.build();
            okhttp3.OkHttpClient httpClient2 = EventSender.client;
            httpClient2.getClass();
            // execute() blocks until a response arrives. close() releases the connection, and the
            // status code is never checked.
            httpClient2.newCall(build2).execute().close();
        } catch (java.lang.Exception unused) {
        }
    }
}

/*
 * Sends a playback-position event in the background. send checks its text arguments, resolves a
 * client id from the application context, and drops the event when that id or the url is blank;
 * otherwise it queues a ContinueWatchingSync task. The queue is a single-thread executor, so
 * queued events run one after another in submission order. A static OkHttpClient with short
 * timeouts and no connection retry is built once alongside that executor.
 */
package app.tv;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.vellenix.tv.DeviceIdentity;
import okhttp3.OkHttpClient;

public final class EventSender {
    public static final OkHttpClient client;
    public static final ExecutorService executor;

    static {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.connectTimeout(6L, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(8L, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(8L, TimeUnit.SECONDS);
        // Without retry, a failed connection surfaces at once instead of being attempted again.
        httpClientBuilder.retryOnConnectionFailure(false);
        client = httpClientBuilder.build();
        executor = Executors.newSingleThreadExecutor();
    }

    public static void send(Context context, String itemId, String nome, String logo, String url, String category, long position) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(nome, "nome");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(category, "category");
        Context applicationContext = context.getApplicationContext();
        String clientId = "";
        // Any failure in the id lookup leaves clientId empty, and the blank check below then drops
        // the event silently.
        try {
            Intrinsics.checkNotNull(applicationContext);
            clientId = DeviceIdentity.normalizedMac(applicationContext);
        } catch (Exception ignored) {
        }
        if (StringsKt.isBlank(clientId) || StringsKt.isBlank(url)) {
            return;
        }
        // itemId may be null here, because only the other strings are null-checked; 0L is passed
        // through as-is.
        executor.execute(new ContinueWatchingSync(position, 0L, clientId, itemId, nome, logo, url, category));
    }
}

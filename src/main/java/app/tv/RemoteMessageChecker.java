/*
 * Starts a throttled remote-message check for this device. checkRemoteMessage runs on the caller's
 * thread and returns early if a check is already running, if the last check was under 12 seconds
 * ago, or if the MAC is blank. Otherwise it raises checkInProgress, stores the time, and queues an
 * ActivityLaunchTask on the shared single-thread executor. The static HTTP client and main-thread
 * handler are shared across all calls.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vellenix.tv.DeviceIdentity;
import kotlin.text.StringsKt;
import okhttp3.OkHttpClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public abstract class RemoteMessageChecker {

    /**
     * A single worker thread, so queued checks run one at a time in submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler      = new Handler(Looper.getMainLooper());

    public static final OkHttpClient httpClient;
    /**
     * Volatile, so a write from the worker thread is seen by the next check on the UI thread.
     */
    public static volatile boolean checkInProgress;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Connect, read and write each time out after 6 seconds, and a failed connection is not
        // retried.
        builder.connectTimeout(6L, unit);
        builder.readTimeout(6L, unit);
        builder.writeTimeout(6L, unit);
        builder.retryOnConnectionFailure(false);
        httpClient = builder.build();
    }

    public static void checkRemoteMessage(Activity activity) {
        if (checkInProgress) return;

        SharedPreferences prefs = activity.getSharedPreferences(
                "remote_message_mac", Context.MODE_PRIVATE);
        long now     = System.currentTimeMillis();
        long lastCheck = prefs.getLong("last_check_at", 0L);
        // If the last check was at 100000 and now is 110000, the gap is 10000, which is under
        // 12000, so the call returns. The default of 0 lets the first call through.
        if (now - lastCheck < 12_000L) return;

        final String mac = DeviceIdentity.normalizedMac(activity);
        if (StringsKt.isBlank(mac)) return;

        checkInProgress = true;
        // The time is stored before the task is queued, so a check that later fails still counts
        // toward the 12-second window.
        prefs.edit().putLong("last_check_at", now).apply();

        executor.execute(new ActivityLaunchTask(mac, activity, prefs, 11));
    }

    public static int dp(Context ctx, int dp) {
        // Converts dp to pixels with the display density, truncating toward zero. For example, 8
        // dp at density 2.0 gives 16 px, and 5 dp at 1.5 gives 7.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density);
    }
}

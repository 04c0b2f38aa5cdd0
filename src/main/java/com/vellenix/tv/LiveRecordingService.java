package com.vellenix.tv;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.ServiceCompat;

import app.tv.BackgroundTask3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

/**
 * Records a live channel to a .ts document in the folder chosen for recordings (RecordingStore's
 * drive tree). LiveActivity starts it with the extras "canal_nome" and "url" and stops it with
 * stopService. The copy loop is BackgroundTask3 kind 2; it ends when the stream ends or a stop is
 * requested, lists the recording, then releases the locks and stops the service.
 */
public final class LiveRecordingService extends Service {
    public static final int NOTIFICATION_ID = 4711;
    public static final String CHANNEL_ID = "live_recording";

    public final AtomicBoolean stopRequested = new AtomicBoolean(false);
    public final AtomicBoolean running = new AtomicBoolean(false);

    // A live stream sends its bytes slowly and for as long as it runs: no call timeout, and a read
    // timeout long enough for the stream's pauses (the loop reads again after one).
    public final Lazy httpClient = LazyKt.lazy(() -> new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build());

    public PowerManager.WakeLock wakeLock;
    public WifiManager.WifiLock wifiLock;

    /** The document's name: the channel's name without characters a file name can't hold, and the start time. */
    public static String buildFileName(String name) {
        String base = StringsKt.trim((CharSequence) name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", " ")).toString().replaceAll("\\s+", "_");
        if (StringsKt.isBlank(base)) {
            base = "gravacao";
        }
        return base + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".ts";
    }

    /** "1.50 MB" and the like, for the notification's progress. */
    public static String humanSize(long bytes) {
        if (bytes >= 1024L * 1024L * 1024L) {
            return String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0));
        } else if (bytes >= 1024L * 1024L) {
            return String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
        } else if (bytes >= 1024L) {
            return String.format(Locale.US, "%.2f KB", bytes / 1024.0);
        }
        return bytes + " B";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent == null ? null : intent.getStringExtra("canal_nome");
        String url = intent == null ? null : intent.getStringExtra("url");
        String treeUri = RecordingStore.INSTANCE.getDriveTreeUri(this);
        startInForeground(name == null ? "" : "Gravando " + name);
        // One recording at a time; a start without a channel, a stream or a folder records nothing.
        if (name == null || url == null || StringsKt.isBlank(url) || StringsKt.isBlank(treeUri)
                || !running.compareAndSet(false, true)) {
            if (!running.get()) {
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
                stopSelf();
            }
            return START_NOT_STICKY;
        }
        stopRequested.set(false);
        acquireLocks();
        ThreadsKt.thread(true, false, null, "LiveRecordingService", -1,
                () -> {
                    new BackgroundTask3(this, name, url, treeUri, 2).run();
                    return kotlin.Unit.INSTANCE;
                });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The copy loop sees this between reads, keeps what it wrote and lists it.
        stopRequested.set(true);
        super.onDestroy();
    }

    public void updateNotification(String text) {
        try {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(NOTIFICATION_ID, buildNotification(text));
        } catch (Exception ignored) {
        }
    }

    public void releaseLocks() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
        try {
            if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
        } catch (Exception ignored) {
        }
        running.set(false);
    }

    private void acquireLocks() {
        try {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "tvapp:gravacao");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        } catch (Exception ignored) {
        }
        try {
            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "tvapp:gravacao");
            wifiLock.setReferenceCounted(false);
            wifiLock.acquire();
        } catch (Exception ignored) {
        }
    }

    private void startInForeground(String text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Gravações", NotificationManager.IMPORTANCE_LOW));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, buildNotification(text), ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, buildNotification(text));
        }
    }

    private Notification buildNotification(String text) {
        Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(this, CHANNEL_ID) : new Notification.Builder(this);
        return b.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle("Gravação")
                .setContentText(text)
                .setOngoing(true)
                .build();
    }
}

/*
 * Runs one of six jobs on a worker thread, chosen by the type code fixed at construction. The jobs
 * are: fetching and caching access rules for a device, opening the player for a chosen item (from
 * two different callers), recording a live stream into a storage-access document, caching a poster
 * image as WEBP, and checking saved login credentials before handing the result to the splash
 * screen. The four Object fields carry each job's inputs and are cast back to concrete types
 * inside the matching branch, so a constructor call and its type code must agree. Most branches
 * catch their own failures, and those holding a shared flag, lock entry or service state release
 * it in a finally block.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ServiceCompat;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveRecordingService;
import com.vellenix.tv.PlayerActivity;
import com.vellenix.tv.SplashActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;

public final class BackgroundTask3 implements Runnable {
    /**
     * Selects the branch in run; only values 0 to 5 are handled, and any other value makes run
     * return without doing anything.
     */
    public final int type;
    /**
     * Main input of most branches (MAC address, play URL, recording name, cache key), but the
     * splash activity for type 4.
     */
    public final Object value;
    /**
     * Usually the object that performs the work (context, activity, service, adapter); for type 4
     * it is the progress bar.
     */
    public final Object target;
    public final Object extra;
    public final Object payload;

    /**
     * Stores the arguments as given; each must have the runtime type its branch casts it to, or
     * run throws ClassCastException before any work starts.
     */
    public BackgroundTask3(Object target, String value, Object extra, Object payload, int type) {
        this.type = type;
        this.target = target;
        this.value = value;
        this.extra = extra;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                // Fetches the access rules for this device and caches them
                String mac = (String) this.value;
                // target supplies the package name, while extra is the separate context handed to
                // AccessRules.saveRules.
                Context context = (Context) this.target;
                SharedPreferences prefs = (SharedPreferences) this.payload;
                Context rulesContext = (Context) this.extra;
                try {
                    okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
                    form.add("mac", mac);
                    String packageName = context.getPackageName();
                    // The check is case-sensitive because ignoreCase is false, so only a package
                    // name containing lowercase "android" is reported as mobile; any other is
                    // reported as tv.
                    form.add("device_type", StringsKt.contains(packageName, "android", false) ? "mobile" : "tv");
                    okhttp3.FormBody formBody = form.build();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(ApiUrls.buildStreamUrl("get_access_rules.php"));
                    builder.method("POST", formBody);
                    okhttp3.Request request = builder.build();
                    // execute blocks the calling thread until the reply arrives, so this branch
                    // must not run on the main thread.
                    okhttp3.Response response = AccessRules.CACHE_POLICY.newCall(request).execute();
                    try {
                        okhttp3.ResponseBody body = response.body();
                        // A missing body becomes an empty string, which the blank check below
                        // treats like a failed reply.
                        String json = body != null ? body.string() : null;
                        if (json == null) {
                            json = "";
                        }
                        if (response.isSuccessful() && !StringsKt.isBlank(json)) {
                            // Only a successful, non-blank reply replaces the stored json and its
                            // fetch_at time. Otherwise the earlier cache stays, and if parsing
                            // yields null, cachedRules becomes null and nothing is saved.
                            prefs.edit().putString("json", json).putLong("fetch_at", System.currentTimeMillis()).apply();
                            AccessRules.cachedRules = AccessRules.parseRules(json);
                            ParentalRules rules = AccessRules.cachedRules;
                            if (rules != null) {
                                AccessRules.saveRules(rulesContext, rules);
                            }
                        }
                    } catch (Throwable t) {
                        // closeFinally closes the response, keeping t as the primary exception,
                        // and the rethrow is then swallowed by the outer catch.
                        CloseableKt.closeFinally(response, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (Exception ignored) {
                } finally {
                    // Reset on every exit, including swallowed failures, so the fetching flag
                    // never stays set after this task ends.
                    AccessRules.fetching = false;
                }
                return;
            }
            case 1: {
                // payload is the base item and extra an optional selected item whose fields take
                // precedence.
                HomeActivity activity = (HomeActivity) this.target;
                String urlReal = (String) this.value;
                MovieItem item = (MovieItem) this.payload;
                MovieItem selected = (MovieItem) this.extra;
                try {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("url", urlReal);
                    // Each field falls back on its own: selected {title null, logo L} with item
                    // {title T} gives title T and logo L.
                    String title = selected != null ? selected.title : null;
                    if (title == null) {
                        title = item.title;
                    }
                    intent.putExtra("title", title);
                    String logo = selected != null ? selected.logo : null;
                    if (logo == null) {
                        logo = item.logo;
                    }
                    intent.putExtra("logo", logo);
                    // The same logo value is sent as both the logo and the cover extra.
                    intent.putExtra("cover", logo);
                    // A failing startActivity is swallowed, so nothing opens and nothing is
                    // reported.
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
                return;
            }
            case 2: {
                // Records a live stream into a document inside the chosen tree
                LiveRecordingService service = (LiveRecordingService) this.target;
                String name = (String) this.value;
                String streamUrl = (String) this.extra;
                String treeUri = (String) this.payload;
                // Priority 10 is Android's background thread priority, so the copy loop yields to
                // foreground work.
                Process.setThreadPriority(10);
                // Identifies this recording both in the active-recording preferences and in the
                // saved entry.
                String recordingId = UUID.randomUUID().toString();
                Uri uri = null;
                InputStream input = null;
                OutputStream output = null;
                long bytesWritten = 0L;
                String fileName = null;
                try {
                    Uri tree = Uri.parse(treeUri);
                    // The new document is created directly in the root folder of the granted tree.
                    Uri folder = DocumentsContract.buildDocumentUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
                    fileName = LiveRecordingService.buildFileName(name);
                    uri = DocumentsContract.createDocument(service.getContentResolver(), folder, "video/mp2t", fileName);
                    if (uri == null) {
                        throw new IllegalStateException("Não foi possível criar o arquivo no Drive");
                    }
                    String uriString = uri.toString();
                    // Written before any bytes are copied and removed in the finally block, so
                    // these keys describe a recording only while this branch runs.
                    service.getSharedPreferences("recording_store", 0).edit().putString("active_id", recordingId).putString("active_name", name).putString("active_uri", uriString).putLong("active_started_at", System.currentTimeMillis()).apply();
                    service.updateNotification("Gravando ".concat(name));
                    // Mode "w" opens the new document for writing, and the stream is then wrapped
                    // in a 64 KiB buffer.
                    OutputStream fileStream = service.getContentResolver().openOutputStream(uri, "w");
                    if (fileStream == null) {
                        throw new IllegalStateException("Não foi possível abrir o arquivo no destino");
                    }
                    output = new BufferedOutputStream(fileStream, 65536);
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(streamUrl);
                    builder.header("User-Agent", "PLAYERAPP/1.0");
                    okhttp3.Request request = builder.build();
                    okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) service.httpClient.getValue();
                    okhttp3.Response response = client.newCall(request).execute();
                    // The loop checks this shared flag before each read and after a read timeout,
                    // so a stop takes effect only between reads.
                    AtomicBoolean stopRequested = service.stopRequested;
                    try {
                        if (!response.isSuccessful()) {
                            throw new IllegalStateException("Falha ${resp.code}");
                        }
                        okhttp3.ResponseBody body = response.body();
                        if (body == null) {
                            throw new IllegalStateException("Stream vazio");
                        }
                        // The body is read through a 32 KiB buffer into a 16 KiB chunk array.
                        input = new BufferedInputStream(body.source().inputStream(), 32768);
                        byte[] buffer = new byte[16384];
                        long lastFlush = 0L;
                        long lastStatus = 0L;
                        while (!stopRequested.get()) {
                            int read;
                            try {
                                read = input.read(buffer);
                            } catch (SocketTimeoutException timeout) {
                                // A read timeout only ends the recording once a stop was requested
                                if (stopRequested.get()) {
                                    break;
                                }
                                // A timeout with no stop pending counts as an empty read, so the
                                // loop returns to the stop check and keeps waiting instead of
                                // failing.
                                read = 0;
                            }
                            // A negative count means the server closed the stream; the entry is
                            // then marked "done" unless a stop was also requested.
                            if (read < 0) {
                                break;
                            }
                            if (read == 0) {
                                continue;
                            }
                            output.write(buffer, 0, read);
                            bytesWritten += read;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            // lastFlush and lastStatus start at 0, so the first chunk normally
                            // triggers both actions. After that, flushes run at most every 1.5 s:
                            // chunks at 10000, 10800 and 11600 ms flush only at 10000 and 11600.
                            if (elapsedRealtime - lastFlush >= 1500L) {
                                try {
                                    // Flush failures are ignored here; only a failing write or
                                    // read ends the loop with an exception.
                                    output.flush();
                                } catch (Exception ignored) {
                                }
                                lastFlush = elapsedRealtime;
                            }
                            // Notification updates run at most every 2 s and show the running
                            // size.
                            if (elapsedRealtime - lastStatus >= 2000L) {
                                service.updateNotification("Gravando " + name + " • " + LiveRecordingService.humanSize(bytesWritten));
                                lastStatus = elapsedRealtime;
                            }
                        }
                    } catch (Throwable t) {
                        // On any failure in the loop, the response is closed and the error is
                        // rethrown into the outer catch, which decides whether the file is kept.
                        CloseableKt.closeFinally(response, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(response, null);
                    // Pushes out the remaining buffered bytes before deciding whether to keep the
                    // file.
                    try {
                        output.flush();
                    } catch (Exception ignored) {
                    }
                    // The limit is inclusive: exactly 65,536 bytes written deletes the document,
                    // while 65,537 keeps it.
                    if (bytesWritten <= 65536L) {
                        // Recordings this small are not kept
                        try {
                            DocumentsContract.deleteDocument(service.getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    } else {
                        // Status is "stopped" when the stop flag ended the loop, and "done" when
                        // the stream ended by itself.
                        ApiUrls.addRecording(service, new RecordingEntry(System.currentTimeMillis(), bytesWritten, recordingId, name, fileName, uri.toString(), "video/mp2t", stopRequested.get() ? "stopped" : "done"));
                    }
                } catch (Exception e) {
                    // On failure, a file over 64 KiB stays in the folder and is listed as
                    // "stopped".
                    if (bytesWritten <= 65536L && uri != null) {
                        try {
                            DocumentsContract.deleteDocument(service.getContentResolver(), uri);
                        } catch (Exception ignored) {
                        }
                    } else if (uri != null) {
                        try {
                            ApiUrls.addRecording(service, new RecordingEntry(System.currentTimeMillis(), bytesWritten, recordingId, name, fileName, uri.toString(), "video/mp2t", "stopped"));
                        } catch (Exception ignored) {
                        }
                    }
                } finally {
                    // Closing the buffered output also closes the document stream it wraps.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception ignored) {
                        }
                    }
                    // The active-recording keys are removed on every exit, success or failure.
                    service.getSharedPreferences("recording_store", 0).edit().remove("active_id").remove("active_name").remove("active_uri").remove("active_started_at").apply();
                    // The service then releases its locks, drops its foreground notification and
                    // asks the system to stop it, so each run of this branch ends the service.
                    service.releaseLocks();
                    ServiceCompat.stopForeground(service, ServiceCompat.STOP_FOREGROUND_REMOVE);
                    service.stopSelf();
                }
                return;
            }
            case 3: {
                // Downloads a poster and stores it as WEBP in the cache
                ConcurrentHashMap locks = CacheFiles.pendingSaves;
                Activity activity = (Activity) this.target;
                String key = (String) this.value;
                String url = (String) this.extra;
                String lockKey = (String) this.payload;
                try {
                    File cacheFile = CacheFiles.getPosterFile(activity, key);
                    // A cached poster over 1400 bytes counts as present and is not downloaded
                    // again, while a smaller or empty file is replaced.
                    if (cacheFile.exists() && cacheFile.length() > 1400L) {
                        return;
                    }
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(url);
                    builder.get();
                    okhttp3.Request request = builder.build();
                    okhttp3.OkHttpClient client = (okhttp3.OkHttpClient) CacheFiles.httpClient.getValue();
                    // The status code is not checked; a body that is not an image is rejected when
                    // decoding returns null below.
                    okhttp3.ResponseBody body = client.newCall(request).execute().body();
                    if (body == null) {
                        return;
                    }
                    byte[] bytes = body.bytes();
                    if (bytes.length == 0) {
                        return;
                    }
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap == null) {
                        return;
                    }
                    // Written to a temporary file first, then moved over the cached one
                    File tempFile = new File(cacheFile.getAbsolutePath() + ".tmp");
                    try {
                        FileOutputStream stream = new FileOutputStream(tempFile);
                        try {
                            // Encodes the decoded bitmap as WEBP at quality 85, whatever format
                            // was downloaded.
                            bitmap.compress(Bitmap.CompressFormat.WEBP, 85, stream);
                            stream.flush();
                        } catch (Throwable t) {
                            CloseableKt.closeFinally(stream, t);
                            throw t;
                        }
                        CloseableKt.closeFinally(stream, null);
                        // A result of 1024 bytes or less counts as a failed encode, so a 900-byte
                        // file leaves the old cached poster in place.
                        if (tempFile.exists() && tempFile.length() > 1024L) {
                            try {
                                if (cacheFile.exists()) {
                                    // Any existing cached file is removed before the temporary one
                                    // is moved into its place.
                                    cacheFile.delete();
                                }
                            } catch (Exception ignored) {
                            }
                            tempFile.renameTo(cacheFile);
                            return;
                        }
                    } catch (Exception ignored) {
                    }
                    // Reached when encoding threw or produced too small a file, so the temporary
                    // file is removed.
                    tempFile.delete();
                } catch (Exception ignored) {
                } finally {
                    locks.remove(lockKey);
                }
                return;
            }
            case 4: {
                // Here value holds the activity, and target, extra and payload hold the views and
                // preferences, as the four-argument constructor sets them.
                SplashActivity activity = (SplashActivity) this.value;
                ProgressBar progressBar = (ProgressBar) this.target;
                TextView message = (TextView) this.extra;
                Credentials creds = SessionKt.loadCredentials(activity);
                ValidationResult result;
                // Without complete credentials no validation is attempted, and the result carries
                // only a message.
                if (!creds.hasCredentials()) {
                    result = new ValidationResult("Credenciais incompletas");
                } else {
                    result = SessionKt.validateLogin(creds.dns, creds.username, creds.password);
                    boolean valid = result.isAuthenticated;
                    boolean expired = result.isExpired;
                    // A valid, unexpired login saves the session again with the new expiration
                    // text, and an expired one clears it. An invalid but unexpired result leaves
                    // stored data untouched.
                    if (valid && !expired) {
                        SessionKt.saveSession(activity, creds.dns, creds.username, creds.password, creds.dnsListJson, creds.nome, creds.whatsapp, result.expirationText);
                    } else if (expired) {
                        SessionKt.clearSession(activity);
                    }
                }
                SharedPreferences prefs = (SharedPreferences) this.payload;
                // Views may only be changed on the main thread, so the result, preferences and
                // both views go to an ActivityTask2 with code 4 posted there.
                activity.runOnUiThread(new ActivityTask2(activity, result, prefs, progressBar, message, 4));
                return;
            }
            case 5: {
                MovieAdapter adapter = (MovieAdapter) this.target;
                // Same as type 1, except the adapter's activity starts the player.
                Activity activity = adapter.activity;
                String urlReal = (String) this.value;
                MovieItem item = (MovieItem) this.payload;
                MovieItem selected = (MovieItem) this.extra;
                try {
                    Intent intent = new Intent(activity, PlayerActivity.class);
                    intent.putExtra("url", urlReal);
                    String title = selected != null ? selected.title : null;
                    if (title == null) {
                        title = item.title;
                    }
                    intent.putExtra("title", title);
                    String logo = selected != null ? selected.logo : null;
                    if (logo == null) {
                        logo = item.logo;
                    }
                    intent.putExtra("logo", logo);
                    intent.putExtra("cover", logo);
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    /**
     * Sets type 4 and places each argument in the field that branch reads, with the activity in
     * value.
     */
    public BackgroundTask3(SplashActivity activity, SharedPreferences prefs, ProgressBar progressBar, TextView message) {
        this.type = 4;
        this.value = activity;
        this.payload = prefs;
        this.target = progressBar;
        this.extra = message;
    }

    /**
     * Sets type 0; prefs receives the fetched JSON and fetch time, and rulesContext is passed to
     * AccessRules.saveRules.
     */
    public BackgroundTask3(String mac, Context context, SharedPreferences prefs, Context rulesContext) {
        this.type = 0;
        this.value = mac;
        this.target = context;
        this.payload = prefs;
        this.extra = rulesContext;
    }
}

/*
 * Keeps a disk cache of poster images in a "poster_cache" folder under the app cache directory,
 * with one .webp file per caller key. The file name comes from the MD5 digest of the key.
 * findCachedPoster returns that file only when it exists and is larger than 1400 bytes, so tiny or
 * partial files count as misses. savePoster checks the URL and uses the shared pendingSaves map so
 * that only one save per key is queued. It then hands the download to BackgroundTask3 on the
 * secondary executor. The static block sets up both lazy executors and the map when the class
 * loads, before any method can use them.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;
import java.util.Locale;
import kotlin.text.StringsKt;
import kotlin.Lazy;
import app.io.AutoUpdateScheduler;

public abstract class CacheFiles {

    /**
     * Created on first getValue() through AutoUpdateScheduler, configured with
     * SourceKind.HTTP_CLIENT_MEDIUM.
     */
    public static final Lazy primaryExecutor;

    public static final Lazy secondaryExecutor;

    /**
     * Holds keys of the form "SAVE:" plus the cache key. putIfAbsent in savePoster lets only one
     * save per key be queued while its entry is present, and the same key string is passed on to
     * the download task.
     */
    public static final ConcurrentHashMap pendingSaves;

    // The client that downloads posters into this cache (BackgroundTask3).
    public static final kotlin.Lazy httpClient = kotlin.LazyKt.lazy(okhttp3.OkHttpClient::new);

    static {
        new Handler(Looper.getMainLooper());
        primaryExecutor = AutoUpdateScheduler.createLazyInitializer(SourceKind.HTTP_CLIENT_MEDIUM);
        secondaryExecutor = AutoUpdateScheduler.createLazyInitializer(SourceKind.FIXED_EXECUTOR);
        pendingSaves = new ConcurrentHashMap();
    }

    /**
     * Builds the cache path without touching the file itself, so findCachedPoster and the download
     * task resolve the same name for the same key. For a given key the name is stable across
     * calls.
     */
    public static File getPosterFile(Context context, String str) {
        String valueOf;
        File file = new File(context.getCacheDir(), "poster_cache");
        // Creates the folder on first use so that a later write into the returned path has a
        // parent directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = str.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            byte[] digest = messageDigest.digest(bytes);
            Intrinsics.checkNotNull(digest);
            // Joins the digest bytes with SourceKind.HEX_LOWER and no separator, prefix or
            // postfix. A limit of -1 means no truncation, so the "..." text is never appended.
            valueOf = ArraysKt.joinToString(digest, "", "", "", -1, "...", SourceKind.HEX_LOWER);
        } catch (Exception ignored) {
            // If hashing fails, the name falls back to the decimal hashCode of the key, which can
            // be negative, giving names such as "-12345.webp".
            valueOf = String.valueOf(str.hashCode());
        }
        return new File(file, valueOf + ".webp");
    }

    public static File findCachedPoster(Context context, String str) {
        File posterFile = null;
        Intrinsics.checkNotNullParameter(context, "ctx");
        Intrinsics.checkNotNullParameter(str, "key");
        try {
            File file = getPosterFile(context, str);
            // A file of 1400 bytes or less is treated as absent, so an empty or cut-off download
            // is never returned as a hit. Any exception also yields null.
            if (file.exists() && file.length() > 1400) {
                posterFile = file;
            }
        } catch (Exception ignored) {
        }
        return posterFile;
    }

    public static void savePoster(Activity activity, String str, String str2) {
        Intrinsics.checkNotNullParameter(activity, "ctx");
        Intrinsics.checkNotNullParameter(str, "url");
        Intrinsics.checkNotNullParameter(str2, "key");
        // The URL is trimmed before all checks. A blank result skips the save silently.
        String obj = StringsKt.trim((CharSequence) str).toString();
        String obj2 = StringsKt.trim((CharSequence) obj == null ? "" : obj).toString();
        if (!StringsKt.isBlank(obj2)) {
            String lowerCase = obj2.toLowerCase(Locale.getDefault());
            if (!lowerCase.equals("null") && (StringsKt.startsWith(lowerCase, "http://", false) || StringsKt.startsWith(lowerCase, "https://", false))) {
                String concat = "SAVE:".concat(str2);
                // putIfAbsent returns non-null when a save for this key is already registered, so
                // a repeat call returns without queueing a second download.
                if (pendingSaves.putIfAbsent(concat, Boolean.TRUE) != null) {
                    return;
                }
                // Creates the executor on the first call and reuses it afterwards.
                Object value = secondaryExecutor.getValue();
                Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
                ((ExecutorService) value).execute(new BackgroundTask3(activity, str2, obj, concat, 3));
            }
        }
    }
}

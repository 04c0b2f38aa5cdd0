/*
 * Keeps shelf items keyed by section name, both in memory and in the SharedPreferences file
 * "premium4_home_cache", stamped with the save time under "at". save merges new items into the
 * in-memory map, keeping the old ones only while they are under 30 minutes old, and then rewrites
 * the stored file. restore reloads the five known sections from storage when the stamp is still
 * fresh. State lives in static volatile fields, and the three instance methods synchronize on the
 * single instance, so callers go through that instance.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeCache {
    /**
     * Replaced wholesale by save and restore, so a reader of the volatile reference sees a fully
     * built map; clear empties the current map in place.
     */
    public static volatile LinkedHashMap entries = new LinkedHashMap<>();
    /**
     * Time of the last save, or the stamp loaded by restore, in epoch milliseconds; 0 means
     * nothing is cached.
     */
    public static volatile long cachedAt;
    public static final HomeCache instance = new HomeCache();

    /**
     * Returns null for input that fails StringsKt.isBlank or is not valid JSON. Missing fields default to
     * "", with mediaType "movie" and targetSection "movies".
     */
    public static TmdbShelfItem parseEntry(String value) {
        if (StringsKt.isBlank(value)) {
            return null;
        }
        // Any parse failure is swallowed, so one corrupt stored entry drops only that section.
        try {
            JSONObject json = new JSONObject(value);
            String title = json.optString("title", "");
            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
            String subtitle = json.optString("subtitle", "");
            Intrinsics.checkNotNullExpressionValue(subtitle, "optString(...)");
            String posterUrl = json.optString("posterUrl", "");
            Intrinsics.checkNotNullExpressionValue(posterUrl, "optString(...)");
            String backdropUrl = json.optString("backdropUrl", "");
            Intrinsics.checkNotNullExpressionValue(backdropUrl, "optString(...)");
            String overview = json.optString("overview", "");
            Intrinsics.checkNotNullExpressionValue(overview, "optString(...)");
            String mediaType = json.optString("mediaType", "movie");
            Intrinsics.checkNotNullExpressionValue(mediaType, "optString(...)");
            String targetSection = json.optString("targetSection", "movies");
            Intrinsics.checkNotNullExpressionValue(targetSection, "optString(...)");
            return new TmdbShelfItem(title, subtitle, posterUrl, backdropUrl, overview, mediaType, targetSection);
        } catch (Exception e) {
        }
        return null;
    }

    public static JSONObject toJson(TmdbShelfItem item) {
        // JSONObject.put declares the checked JSONException; any throwable is rethrown unchanged
        // through sneakyThrow.
        try {
            JSONObject json = new JSONObject().put("title", item.title).put("subtitle", item.subtitle).put("posterUrl", item.posterUrl)
                    .put("backdropUrl", item.backdropUrl).put("overview", item.overview).put("mediaType", item.mediaType).put("targetSection", item.targetSection);
            Intrinsics.checkNotNullExpressionValue(json, "put(...)");
            return json;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final synchronized void clear() {
        entries.clear();
        cachedAt = 0L;
    }

    public final synchronized void save(Context context, Map newEntries) {
        Intrinsics.checkNotNullParameter(context, "context");
        // An empty result returns early, leaving both the in-memory map and the stored copy as
        // they were.
        if (newEntries.isEmpty()) {
            return;
        }
        LinkedHashMap merged = new LinkedHashMap<>();
        long previousAt = cachedAt;
        // cached entries are kept for up to 30 minutes
        boolean fresh = false;
        if (previousAt > 0L) {
            long age = System.currentTimeMillis() - previousAt;
            // A negative age, from a clock set back, counts as stale. Example: saved 10 minutes
            // ago, the old entries are kept; saved 31 minutes ago, only newEntries survive.
            fresh = 0L <= age && age < 1800001L;
        }
        if (fresh) {
            merged.putAll(entries);
        }
        // New entries go in last, so for a key present in both maps the new item wins, while the
        // key keeps its position from the old map.
        merged.putAll(newEntries);
        entries = merged;
        // The stamp is reset to now even when old entries were merged, so kept entries start a new
        // 30-minute window.
        cachedAt = System.currentTimeMillis();
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences.Editor editor = context.getApplicationContext().getSharedPreferences("premium4_home_cache", 0)
                .edit().clear().putLong("at", cachedAt);
        // Keys not in entries are removed. restore reads just its five fixed keys.
        Iterator iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            editor.putString((String) entry.getKey(), toJson((TmdbShelfItem) entry.getValue()).toString());
        }
        // apply writes to disk asynchronously; the in-memory map is already updated at this point.
        editor.apply();
    }

    public final synchronized void restore(Activity activity) {
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("premium4_home_cache", 0);
        long savedAt = sharedPreferences.getLong("at", 0L);
        boolean fresh = false;
        if (savedAt > 0L) {
            long age = System.currentTimeMillis() - savedAt;
            fresh = 0L <= age && age < 1800001L;
        }
        // A stale or missing stamp clears only memory; the stored file stays until the next save
        // rewrites it.
        if (!fresh) {
            this.clear();
            return;
        }
        LinkedHashMap<String, TmdbShelfItem> linkedHashMap = new LinkedHashMap<String, TmdbShelfItem>();
        Iterator<String> iterator = ((List<String>) CollectionsKt.listOf(new String[]{"trending_movie", "trending_series", "releases", "kids",
                "novelas"})).iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A missing key becomes "", which parseEntry rejects, so that section is skipped.
            String stored = sharedPreferences.getString(key, null);
            if (stored == null) {
                stored = "";
            }
            TmdbShelfItem item = parseEntry(stored);
            if (item == null) continue;
            linkedHashMap.put(key, item);
        }
        // If no section parsed, the cache is cleared even though the stamp was fresh.
        if (linkedHashMap.isEmpty()) {
            this.clear();
            return;
        }
        entries = linkedHashMap;
        // The stored stamp is kept rather than the current time, so the 30-minute window still
        // counts from the original save.
        cachedAt = savedAt;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

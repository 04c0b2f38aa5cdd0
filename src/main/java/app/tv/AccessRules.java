/*
 * Filters series lists and live categories against parental rules held in one process-wide cache.
 * Both queries call getRules, which first runs refreshRules. That parses the JSON stored in the
 * "content_access_rules" preferences when no loaded rules are cached. It then queues a fetch on
 * the single-thread executor unless a fetch is flagged, the last fetch is under five minutes old
 * with loaded rules, or the device identity is blank. Every id and category key passes through
 * normalizeKey, so matching ignores case and surrounding spaces. Without loaded rules, both
 * queries let everything through.
 */
package app.tv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class AccessRules {
    /**
     * Built once in the static block, with 6-second connect, read and write timeouts and no retry
     * after a failed connection.
     */
    public static final okhttp3.OkHttpClient CACHE_POLICY;
    /**
     * One worker thread, so queued rule fetches run one after another.
     */
    public static final ExecutorService executor;
    public static volatile ParentalRules cachedRules;
    /**
     * Set just before a fetch is queued; while it stays true, refreshRules queues nothing.
     */
    public static volatile boolean fetching;

    /**
     * Keeps input order and drops an item when its normalized category is in
     * blockedSeriesCategories, or when its non-blank seriesId normalizes to an entry of
     * blockedSeriesIds. Example: with ids {"42"}, an item with seriesId " 42 " is dropped, while
     * one with a blank id is kept unless its category is blocked.
     */
    public static final List filterItems(Context context, List list) {
        Intrinsics.checkNotNullParameter(context, "context");
        ParentalRules rules = getRules(context);
        if (!rules.loaded) {
            return list;
        }
        Set set = rules.blockedSeriesIds;
        Set set2 = rules.blockedSeriesCategories;
        boolean z = rules.allowAllSeries;
        // allowAllSeries false with no blocked ids or categories denies all series, so the items
        // are never examined.
        if (!z && set.isEmpty() && set2.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        for (Object obj : list) {
            // Elements must be SeriesItem; anything else throws ClassCastException.
            SeriesItem seriesItem = (SeriesItem) obj;
            if ((!z && set.isEmpty() && set2.isEmpty()) || set2.contains(normalizeKey(seriesItem.category))) {
                continue;
            }
            String str = seriesItem.seriesId;
            if (!StringsKt.isBlank(str) && set.contains(normalizeKey(str))) {
                continue;
            }
            arrayList.add(obj);
        }
        return arrayList;
    }

    /**
     * The category lookup ignores blockedLiveIds, which only decides whether the deny-all case
     * applies. Example: allowAllLive true with blocked categories {"sports"} makes " Sports "
     * false and "news" true.
     */
    public static final boolean isCategoryAllowed(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "category");
        ParentalRules rules = getRules(context);
        if (!rules.loaded) {
            return true;
        }
        boolean z = rules.allowAllLive;
        Set set = rules.blockedLiveCategories;
        // allowAllLive false with both blocked sets empty denies every live category, as the
        // channel lists do. Otherwise, only the listed categories are denied.
        if (z || !set.isEmpty() || !rules.blockedLiveIds.isEmpty()) {
            return !set.contains(normalizeKey(str));
        }
        return false;
    }

    /**
     * Lowercases with Locale.US so keys match the same way whatever the device locale is. Null
     * gives "", and "  Kids " gives "kids".
     */
    public static final String normalizeKey(String str) {
        String str2;
        String trim;
        if (str != null && (trim = StringsKt.trim((CharSequence) str).toString()) != null) {
            str2 = trim;
        } else {
            str2 = null;
        }
        if (str2 == null) {
            str2 = "";
        }
        String lowerCase = str2.toLowerCase(Locale.US);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    /**
     * optString gives "" for a missing status, so an absent status counts as not "ok" (compared
     * ignoring case). That case yields ParentalRules(true) instead of the full parse.
     */
    public static final ParentalRules parseRules(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            if (!StringsKt.equals(jSONObject.optString("status"), "ok", true)) {
                return new ParentalRules(true);
            }
            // Missing allow_* flags default to true, and missing arrays give Collections.emptySet(). Any
            // exception in parsing ends in ContentAccessRules(false).
            return new ParentalRules(jSONObject.optBoolean("allow_all_movies", true), jSONObject.optBoolean("allow_all_series", true), jSONObject.optBoolean("allow_all_live", true), parseIdSet(jSONObject.optJSONArray("blocked_movie_ids")), parseIdSet(jSONObject.optJSONArray("blocked_series_ids")), parseIdSet(jSONObject.optJSONArray("blocked_live_ids")), parseIdSet(jSONObject.optJSONArray("blocked_movie_categories")), parseIdSet(jSONObject.optJSONArray("blocked_series_categories")), parseIdSet(jSONObject.optJSONArray("blocked_live_categories")), true);
        } catch (Exception unused) {
            return new ParentalRules(false);
        }
    }

    /**
     * A null array gives an immutable empty set. Entries are normalized, blank ones are dropped
     * and duplicates merge in first-seen order, so [" A ", "a", "", 5] gives {"a", "5"}.
     */
    public static final Set parseIdSet(JSONArray jSONArray) {
        if (jSONArray == null) {
            return Collections.emptySet();
        }
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            String normalizeKey = normalizeKey(jSONArray.optString(i, ""));
            if (!StringsKt.isBlank(normalizeKey)) {
                linkedHashSet.add(normalizeKey);
            }
        }
        return linkedHashSet;
    }

    public static final void refreshRules(final Context context) {
        final Context applicationContext = context.getApplicationContext();
        final SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("content_access_rules", 0);
        String string = sharedPreferences.getString("json", "");
        if (string == null) {
            string = "";
        }
        ParentalRules rules = cachedRules;
        // The stored copy only fills a cache that is null or not loaded; loaded rules are never
        // replaced from disk here.
        if ((rules == null || !rules.loaded) && !StringsKt.isBlank(string)) {
            cachedRules = parseRules(string);
        }
        if (fetching) {
            return;
        }
        // loaded rules younger than five minutes are not fetched again
        if (System.currentTimeMillis() - sharedPreferences.getLong("fetch_at", 0L) < 300000L) {
            ParentalRules rules2 = cachedRules;
            if (rules2 != null && rules2.loaded) {
                return;
            }
        }
        // A blank identity means no fetch, and the flag stays false.
        final String buildRulesUrl = com.vellenix.tv.DeviceIdentity.normalizedMac(applicationContext);
        if (StringsKt.isBlank(buildRulesUrl)) {
            return;
        }
        // Set before queuing so that a call arriving meanwhile returns at the check above.
        fetching = true;
        executor.execute(new BackgroundTask3(buildRulesUrl, context, sharedPreferences, applicationContext));
    }

    /**
     * Copies only the category sets and the three allow flags into the "iptv" preferences; the id
     * sets are not written. apply() writes in the background.
     */
    public static final void saveRules(Context context, ParentalRules rules) {
        context.getSharedPreferences("iptv", 0).edit().putStringSet("blocked_movie_cats", rules.blockedMovieCategories).putStringSet("blocked_series_cats", rules.blockedSeriesCategories).putStringSet("blocked_live_cats", rules.blockedLiveCategories).putBoolean("allow_movies", rules.allowAllMovies).putBoolean("allow_series", rules.allowAllSeries).putBoolean("allow_live", rules.allowAllLive).apply();
    }

    /**
     * Runs refreshRules on every call and returns what is cached at that moment, so a fetch queued
     * by this call cannot change this result. With nothing cached it returns a new
     * ParentalRules(false).
     */
    public static final ParentalRules getRules(Context context) {
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        refreshRules(applicationContext);
        ParentalRules rules = cachedRules;
        return rules == null ? new ParentalRules(false) : rules;
    }

    static {
        okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(6L, timeUnit);
        builder.readTimeout(6L, timeUnit);
        builder.writeTimeout(6L, timeUnit);
        builder.retryOnConnectionFailure(false);
        CACHE_POLICY = builder.build();
        executor = Executors.newSingleThreadExecutor();
    }
}

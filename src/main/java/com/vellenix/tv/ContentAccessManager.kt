/*
 * Decides which movies, series and live channels may be shown, using block rules fetched for this
 * device. ensureLoaded fills the shared volatile cache from SharedPreferences. When that copy is
 * older than five minutes or not loaded, it posts the device MAC on a background thread and stores
 * the reply. Each filter and category check goes through rules(), which starts that load and reads
 * whatever is cached at that moment. Early calls may therefore see defaults and let everything
 * through. Rule lists and the values checked against them are both trimmed and lowercased by norm.
 */
package com.vellenix.tv

import android.content.Context
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object ContentAccessManager {

    private const val PREFS = "content_access_rules"
    private const val KEY_JSON = "json"
    private const val KEY_FETCH_AT = "fetch_at"
    /**
     * 300000 ms. A stored reply younger than this, with loaded rules, skips the network.
     */
    private const val TTL_MS = 5 * 60 * 1000L

    private val http = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .writeTimeout(6, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    /**
     * A single worker thread keeps the blocking HTTP call off the caller's thread and runs fetches
     * one at a time.
     */
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Set before a fetch is queued and cleared in its finally block, so calls made while a fetch
     * is in flight return early.
     */
    @Volatile private var loading = false
    /**
     * Stays null until a stored or fetched reply is parsed; rules() then falls back to Rules(),
     * whose loaded flag is false.
     */
    @Volatile private var cached: Rules? = null

    /**
     * The defaults allow everything with loaded false, so the filter methods return their input
     * unchanged until a reply has been parsed.
     */
    data class Rules(
        val allowAllMovies: Boolean = true,
        val allowAllSeries: Boolean = true,
        val allowAllLive: Boolean = true,
        val blockedMovieIds: Set<String> = emptySet(),
        val blockedSeriesIds: Set<String> = emptySet(),
        val blockedLiveIds: Set<String> = emptySet(),
        val blockedMovieCategories: Set<String> = emptySet(),
        val blockedSeriesCategories: Set<String> = emptySet(),
        val blockedLiveCategories: Set<String> = emptySet(),
        val loaded: Boolean = false
    )

    fun warm(context: Context) {
        ensureLoaded(context)
    }

    fun ensureLoaded(context: Context) {
        val appCtx = context.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        val saved = prefs.getString(KEY_JSON, "").orEmpty()
        // Once loaded rules are cached, later calls skip reparsing the stored JSON.
        if (cached == null || cached?.loaded != true) {
            if (saved.isNotBlank()) {
                cached = parse(saved)
            }
        }

        if (loading) return

        val now = System.currentTimeMillis()
        val lastFetch = prefs.getLong(KEY_FETCH_AT, 0L)
        // On first run lastFetch is 0, so now minus 0 is far above TTL_MS and a fetch follows.
        val isFresh = now - lastFetch < TTL_MS
        // A fresh timestamp alone does not skip the fetch. If the stored JSON failed to parse,
        // loaded is false and the request is retried.
        if (isFresh && cached?.loaded == true) return

        val mac = DeviceIdentity.normalizedMac(appCtx)
        // Without a MAC no request is sent, and the cached or default rules stay in use.
        if (mac.isBlank()) return

        loading = true
        io.execute {
            try {
                val body = FormBody.Builder()
                    .add("mac", mac)
                    .build()

                val req = Request.Builder()
                    .url(BaseUrl.Api.ACCESS_RULES)
                    .post(body)
                    .build()

                http.newCall(req).execute().use { resp ->
                    val raw = resp.body?.string().orEmpty()
                    // Only successful, non-blank replies replace storage. A reply whose status is
                    // not "ok" is still stored, and it parses into loaded allow-all rules.
                    if (resp.isSuccessful && raw.isNotBlank()) {
                        prefs.edit()
                            .putString(KEY_JSON, raw)
                            .putLong(KEY_FETCH_AT, System.currentTimeMillis())
                            .apply()
                        cached = parse(raw)
                    }
                }
            } catch (e: Exception) {
                // offline-safe: usa cache
            } finally {
                loading = false
            }
        }
    }

    fun filterMovies(context: Context, list: List<MovieItem>): List<MovieItem> {
        val r = rules(context)
        if (!r.loaded) return list
        // With allowAllMovies false and both block lists empty, every movie is dropped. If either
        // list has entries, the flag is not consulted and only listed ids or categories are
        // removed; for example, false plus ids ["12"] removes only id 12.
        if (!r.allowAllMovies && r.blockedMovieIds.isEmpty() && r.blockedMovieCategories.isEmpty()) return emptyList()
        return list.filter { isMovieAllowed(r, it) }
    }

    fun filterSeries(context: Context, list: List<SeriesItem>): List<SeriesItem> {
        val r = rules(context)
        if (!r.loaded) return list
        if (!r.allowAllSeries && r.blockedSeriesIds.isEmpty() && r.blockedSeriesCategories.isEmpty()) return emptyList()
        return list.filter { isSeriesAllowed(r, it) }
    }

    fun filterLive(context: Context, list: List<LiveItem>): List<LiveItem> {
        val r = rules(context)
        if (!r.loaded) return list
        if (!r.allowAllLive && r.blockedLiveIds.isEmpty() && r.blockedLiveCategories.isEmpty()) return emptyList()
        return list.filter { isLiveAllowed(r, it) }
    }

    fun isMovieCategoryAllowed(context: Context, category: String): Boolean {
        val r = rules(context)
        if (!r.loaded) return true
        if (!r.allowAllMovies && r.blockedMovieIds.isEmpty() && r.blockedMovieCategories.isEmpty()) return false
        // Checks the category set only; blocked ids play no part here.
        return !r.blockedMovieCategories.contains(norm(category))
    }

    fun isSeriesCategoryAllowed(context: Context, category: String): Boolean {
        val r = rules(context)
        if (!r.loaded) return true
        if (!r.allowAllSeries && r.blockedSeriesIds.isEmpty() && r.blockedSeriesCategories.isEmpty()) return false
        return !r.blockedSeriesCategories.contains(norm(category))
    }

    fun isLiveCategoryAllowed(context: Context, category: String): Boolean {
        val r = rules(context)
        if (!r.loaded) return true
        if (!r.allowAllLive && r.blockedLiveIds.isEmpty() && r.blockedLiveCategories.isEmpty()) return false
        return !r.blockedLiveCategories.contains(norm(category))
    }

    private fun isMovieAllowed(r: Rules, item: MovieItem): Boolean {
        if (!r.allowAllMovies && r.blockedMovieIds.isEmpty() && r.blockedMovieCategories.isEmpty()) return false
        if (r.blockedMovieCategories.contains(norm(item.category))) return false
        // A blank id cannot match, so such a movie is blocked only through its category.
        return item.movieId.isBlank() || !r.blockedMovieIds.contains(norm(item.movieId))
    }

    private fun isSeriesAllowed(r: Rules, item: SeriesItem): Boolean {
        if (!r.allowAllSeries && r.blockedSeriesIds.isEmpty() && r.blockedSeriesCategories.isEmpty()) return false
        if (r.blockedSeriesCategories.contains(norm(item.category))) return false
        return item.seriesId.isBlank() || !r.blockedSeriesIds.contains(norm(item.seriesId))
    }

    private fun isLiveAllowed(r: Rules, item: LiveItem): Boolean {
        if (!r.allowAllLive && r.blockedLiveIds.isEmpty() && r.blockedLiveCategories.isEmpty()) return false
        if (r.blockedLiveCategories.contains(norm(item.categoria))) return false

        // The id taken from the stream URL is checked first, then the channel name and the full
        // URL, all against the same blocked-id set.
        val fromUrl = extractLiveId(item)
        if (fromUrl.isNotBlank() && r.blockedLiveIds.contains(fromUrl)) return false

        // bloqueio por nome/url
        if (r.blockedLiveIds.contains(norm(item.nome))) return false
        if (r.blockedLiveIds.contains(norm(item.url))) return false

        return true
    }

    private fun extractLiveId(item: LiveItem): String {
        val raw = item.url.trim()
        if (raw.isBlank()) return ""
        val clean = raw.substringBefore('?').substringAfterLast('/').substringBefore('.')
        return norm(clean)
    }

    private fun rules(context: Context): Rules {
        // Every call may start a background fetch. The result is whatever is cached at this
        // moment, not what that fetch will return.
        ensureLoaded(context.applicationContext)
        return cached ?: Rules()
    }

    private fun parse(raw: String): Rules {
        return try {
            val j = JSONObject(raw)
            // A status other than "ok" gives loaded rules with all defaults, so every filter
            // passes everything through.
            if (!j.optString("status").equals("ok", ignoreCase = true)) return Rules(loaded = true)
            Rules(
                allowAllMovies = j.optBoolean("allow_all_movies", true),
                allowAllSeries = j.optBoolean("allow_all_series", true),
                allowAllLive = j.optBoolean("allow_all_live", true),
                blockedMovieIds = setOfStrings(j.optJSONArray("blocked_movie_ids")),
                blockedSeriesIds = setOfStrings(j.optJSONArray("blocked_series_ids")),
                blockedLiveIds = setOfStrings(j.optJSONArray("blocked_live_ids")),
                blockedMovieCategories = setOfStrings(j.optJSONArray("blocked_movie_categories")),
                blockedSeriesCategories = setOfStrings(j.optJSONArray("blocked_series_categories")),
                blockedLiveCategories = setOfStrings(j.optJSONArray("blocked_live_categories")),
                loaded = true
            )
        } catch (e: Exception) {
            // Malformed JSON gives unloaded defaults. The filters then pass everything, and
            // ensureLoaded keeps refetching because loaded stays false.
            Rules()
        }
    }

    private fun setOfStrings(arr: JSONArray?): Set<String> {
        if (arr == null) return emptySet()
        val out = LinkedHashSet<String>()
        for (i in 0 until arr.length()) {
            // Entries are normalized before insertion, so duplicates that differ only in case or
            // spacing collapse into one. Blank entries are skipped.
            val v = norm(arr.optString(i, ""))
            if (v.isNotBlank()) out.add(v)
        }
        return out
    }

    /**
     * Locale.US keeps lowercasing the same on every device locale, for example where "I" would
     * otherwise not lowercase to "i".
     */
    private fun norm(v: String?): String = v?.trim().orEmpty().lowercase(Locale.US)
}

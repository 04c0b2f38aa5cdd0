/*
 * Keeps the Home screen's last theme, top movie and series lists, recently added movies and a raw
 * games JSON string in one private SharedPreferences file. Each entry is paired with a timestamp
 * key. Every save stamps its entry with the current time, and every load first checks that stamp
 * against a 30-minute window, returning null or an empty list when the entry is missing, expired
 * or dated in the future. Lists are stored as JSON arrays of plain fields and rebuilt on load,
 * dropping records that lack required text. restoreToMemory reads the fresh entries back and hands
 * them to HomeWarmCache and HomeMemoryCache.
 */
package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences

import org.json.JSONArray
import org.json.JSONObject

/**
 * Cache em disco para a Home (tema, TOP, recentes, jogos) com TTL.
 */
object HomeDiskCache {
    private const val PREF = "home_disk_cache"
    /**
     * 30 × 60 × 1000 = 1,800,000 milliseconds.
     */
    private const val TTL_MS = 30 * 60 * 1000L

    /**
     * Each payload key has a matching _AT key holding the epoch milliseconds of its last save, and
     * both are written in the same editor batch.
     */
    private const val KEY_THEME = "theme"
    private const val KEY_THEME_AT = "theme_at"

    private const val KEY_MOVIES = "top_movies"
    private const val KEY_MOVIES_AT = "top_movies_at"

    private const val KEY_SERIES = "top_series"
    private const val KEY_SERIES_AT = "top_series_at"

    private const val KEY_RECENT_ADDED = "recent_added"
    private const val KEY_RECENT_ADDED_AT = "recent_added_at"

    private const val KEY_GAMES = "games"
    private const val KEY_GAMES_AT = "games_at"

    /**
     * Going through applicationContext keeps the lookup from depending on whichever Activity was
     * passed in.
     */
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREF, Context.MODE_PRIVATE)

    /**
     * A stamp of 0 or less means never saved, because every load reads with a 0L default. The age
     * must fall between 0 and TTL_MS inclusive, so a clock moved back after saving counts as
     * stale. Example: saved at 1,000,000 and now 2,500,000 gives age 1,500,000, which is fresh; at
     * now 2,900,000 the age is 1,900,000, which is stale.
     */
    private fun isFresh(at: Long): Boolean {
        if (at <= 0L) return false
        val age = System.currentTimeMillis() - at
        return age in 0..TTL_MS
    }

    fun saveTheme(context: Context, theme: String?) {
        // A null or whitespace-only theme returns early, so it never replaces a good cached value;
        // the stored value is trimmed.
        val safe = theme?.trim().orEmpty()
        if (safe.isBlank()) return
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following load sees the new value.
        prefs(context).edit()
            .putString(KEY_THEME, safe)
            .putLong(KEY_THEME_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadTheme(context: Context): String? {
        val p = prefs(context)
        if (!isFresh(p.getLong(KEY_THEME_AT, 0L))) return null
        // A stale stamp or blank stored value both yield null, so callers only need one check.
        return p.getString(KEY_THEME, null)?.takeIf { it.isNotBlank() }
    }

    fun saveTopMovies(context: Context, list: List<MovieItem>) {
        // An empty list leaves the previous entry and its timestamp untouched, so it neither wipes
        // the cache nor extends its life.
        if (list.isEmpty()) return
        val arr = JSONArray()
        // Only the first 10 items are kept. A null rating is written as JSONObject.NULL so loading
        // can tell "no rating" from a number.
        for (it in list.take(10)) {
            arr.put(
                JSONObject()
                    .put("nome", it.nome)
                    .put("logo", it.logo)
                    .put("url", it.url)
                    .put("category", it.category)
                    .put("movieId", it.movieId)
                    .put("tmdbRating", it.tmdb_rating?.toDouble() ?: JSONObject.NULL)
            )
        }
        prefs(context).edit()
            .putString(KEY_MOVIES, arr.toString())
            .putLong(KEY_MOVIES_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadTopMovies(context: Context): List<MovieItem> {
        val p = prefs(context)
        if (!isFresh(p.getLong(KEY_MOVIES_AT, 0L))) return emptyList()
        val raw = p.getString(KEY_MOVIES, null).orEmpty()
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<MovieItem>()
            // Elements that are not objects are skipped, and missing fields fall back to empty
            // strings.
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    MovieItem(
                        nome = o.optString("nome", ""),
                        logo = o.optString("logo", ""),
                        url = o.optString("url", ""),
                        category = o.optString("category", ""),
                        movieId = o.optString("movieId", ""),
                        tmdb_rating = if (o.isNull("tmdbRating")) null else o.optDouble("tmdbRating").toFloat()
                    )
                )
            }
            // Records without a name or url are dropped, so the result can be shorter than what
            // was saved. Any parse failure yields an empty list instead of throwing.
            out.filter { it.nome.isNotBlank() && it.url.isNotBlank() }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveTopSeries(context: Context, list: List<SeriesItem>) {
        if (list.isEmpty()) return
        val arr = JSONArray()
        // Series mirror the movie format, also capped at 10, but have no url field.
        for (it in list.take(10)) {
            arr.put(
                JSONObject()
                    .put("nome", it.nome)
                    .put("logo", it.logo)
                    .put("category", it.category)
                    .put("seriesId", it.seriesId)
                    .put("tmdbRating", it.tmdb_rating?.toDouble() ?: JSONObject.NULL)
            )
        }
        prefs(context).edit()
            .putString(KEY_SERIES, arr.toString())
            .putLong(KEY_SERIES_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadTopSeries(context: Context): List<SeriesItem> {
        val p = prefs(context)
        if (!isFresh(p.getLong(KEY_SERIES_AT, 0L))) return emptyList()
        val raw = p.getString(KEY_SERIES, null).orEmpty()
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<SeriesItem>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    SeriesItem(
                        nome = o.optString("nome", ""),
                        logo = o.optString("logo", ""),
                        category = o.optString("category", ""),
                        seriesId = o.optString("seriesId", ""),
                        tmdb_rating = if (o.isNull("tmdbRating")) null else o.optDouble("tmdbRating").toFloat()
                    )
                )
            }
            // Only a non-blank name is required here, since series carry no url.
            out.filter { it.nome.isNotBlank() }
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveRecentAddedMovies(context: Context, list: List<MovieItem>) {
        if (list.isEmpty()) return
        val arr = JSONArray()
        // Recently added movies keep up to 18 items, using the same fields as the top list.
        for (it in list.take(18)) {
            arr.put(
                JSONObject()
                    .put("nome", it.nome)
                    .put("logo", it.logo)
                    .put("url", it.url)
                    .put("category", it.category)
                    .put("movieId", it.movieId)
                    .put("tmdbRating", it.tmdb_rating?.toDouble() ?: JSONObject.NULL)
            )
        }
        prefs(context).edit()
            .putString(KEY_RECENT_ADDED, arr.toString())
            .putLong(KEY_RECENT_ADDED_AT, System.currentTimeMillis())
            .apply()
    }

    fun loadRecentAddedMovies(context: Context): List<MovieItem> {
        val p = prefs(context)
        if (!isFresh(p.getLong(KEY_RECENT_ADDED_AT, 0L))) return emptyList()
        val raw = p.getString(KEY_RECENT_ADDED, null).orEmpty()
        if (raw.isBlank()) return emptyList()
        return try {
            val arr = JSONArray(raw)
            val out = ArrayList<MovieItem>()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                out.add(
                    MovieItem(
                        nome = o.optString("nome", ""),
                        logo = o.optString("logo", ""),
                        url = o.optString("url", ""),
                        category = o.optString("category", ""),
                        movieId = o.optString("movieId", ""),
                        tmdb_rating = if (o.isNull("tmdbRating")) null else o.optDouble("tmdbRating").toFloat()
                    )
                )
            }
            // The same name-and-url filter as the top movies applies, so both movie lists come
            // back with the same guarantees.
            out.filter { it.nome.isNotBlank() && it.url.isNotBlank() }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Grava o JSON de jogos com TTL de 30 min. */
    fun saveGamesJson(context: Context, json: String) {
        // The games JSON is stored verbatim without parsing, and a blank string is ignored like an
        // empty list.
        if (json.isBlank()) return
        prefs(context).edit()
            .putString(KEY_GAMES, json)
            .putLong(KEY_GAMES_AT, System.currentTimeMillis())
            .apply()
    }

    /** Lê o JSON de jogos do disco se o TTL ainda for válido. */
    fun loadGamesJson(context: Context): String? {
        val p = prefs(context)
        // Past the TTL this returns null even though the old string may still be on disk.
        if (!isFresh(p.getLong(KEY_GAMES_AT, 0L))) return null
        return p.getString(KEY_GAMES, null)?.takeIf { it.isNotBlank() }
    }

    /** Preenche HomeMemoryCache e HomeWarmCache a partir do disco. */
    fun restoreToMemory(context: Context) {
        // Each block has its own try, so a failure restoring one entry does not stop the rest.
        // Empty or stale results are not pushed, which leaves whatever the memory caches already
        // hold.
        try {
            loadTheme(context)?.let { t ->
                HomeWarmCache.putTheme(t)
                // The same theme string is given to both putTheme and putThemeApi.
                HomeWarmCache.putThemeApi(t)
            }
        } catch (e: Exception) {}
        try {
            val movies = loadTopMovies(context)
            if (movies.isNotEmpty()) HomeMemoryCache.putTop10Movies(movies)
        } catch (e: Exception) {}
        try {
            val series = loadTopSeries(context)
            if (series.isNotEmpty()) HomeMemoryCache.putTop10Series(series)
        } catch (e: Exception) {}
        try {
            val recent = loadRecentAddedMovies(context)
            if (recent.isNotEmpty()) HomeMemoryCache.putRecentAddedMovies(recent)
        } catch (e: Exception) {}
    }
}

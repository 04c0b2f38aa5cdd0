/*
 * Fills a poster cache for series by searching TMDB in the background for names that have no
 * cached poster. prefetch checks at most the first 30 items against IPTVRepo and queues a lookup
 * for each miss on a three-thread pool. buscar cleans the name, takes the first search hit's
 * poster and saves its w342 URL under the original name. Failures are silently dropped, so that
 * name simply stays uncached.
 */
package com.vellenix.tv

import android.content.Context
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class TMDBPrefetchService(private val ctx: Context) {

    private val repo = IPTVRepo(ctx)
    private val executor = Executors.newFixedThreadPool(3)

    /**
     * Short timeouts keep each queued lookup from holding a pool thread for long.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(3, TimeUnit.SECONDS)
        .readTimeout(4, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .build()

    private val TMDB_KEY = "YOUR_TMDB_API_KEY"

    fun prefetch(series: List<SeriesItem>) {
        val list = series.take(30)

        for (serie in list) {
            val nome = serie.nome
            val cache = repo.getSeriesPoster(nome)
            // Names that already have a poster are skipped, so repeated calls only queue names
            // that are uncached at call time.
            if (!cache.isNullOrEmpty()) continue

            executor.execute { buscar(nome) }
        }
    }

    /**
     * Example: "Lost (2004) S01E02 1080p" is lowercased, loses "(2004)", "s01e02" and "1080p",
     * then has its spaces collapsed and trimmed, giving "lost".
     */
    private fun normalize(n: String): String {
        return n
            .lowercase(Locale.US)
            .replace(Regex("\\(.*?\\)|\\[.*?\\]"), "")
            .replace(Regex("s\\d+e\\d+|s\\d+|e\\d+"), "")
            .replace(Regex("temporada\\s*\\d+|season\\s*\\d+"), "")
            .replace(Regex("1080p|720p|4k|hdr|x264|x265|bluray|web-dl"), "")
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    private fun buscar(raw: String) {
        try {
            val query = URLEncoder.encode(normalize(raw), "UTF-8")

            val url =
                "https://api.themoviedb.org/3/search/tv?api_key=$TMDB_KEY&query=$query"

            val res = http.newCall(Request.Builder().url(url).build())
                .execute()
                .body?.string() ?: return

            val arr = JSONObject(res).optJSONArray("results") ?: return
            if (arr.length() == 0) return

            val poster = arr.getJSONObject(0).let { if (it.isNull("poster_path")) "" else it.optString("poster_path") }
            if (poster.isNullOrEmpty()) return

            val final = "https://image.tmdb.org/t/p/w342$poster"
            // Saved under raw rather than the normalized query, so prefetch's cache check on the
            // same name finds it.
            repo.saveSeriesPoster(raw, final)

        } catch (_: Exception) {}
    }
}

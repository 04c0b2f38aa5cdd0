/*
 * Rebuilds a local SQLite catalog from a downloaded M3U playlist, then looks up posters for
 * series. onHandleIntent reads lista.m3u from filesDir and wipes the live, movies, series and
 * episodes tables. It then streams the file line by line, pairing each #EXTINF line with the next
 * stream URL and sorting the entry as live, movie or series episode through detectType. Rows go
 * out as multi-row INSERT statements of up to 500 rows per table, while series metadata is
 * gathered in a map and written once after the scan. Progress and status are published through the
 * "iptv" SharedPreferences keys download_percent, download_phase, download_running and
 * cache_pronto.
 */
package com.vellenix.tv

import android.app.IntentService
import android.content.Intent
import java.io.File
import java.net.URLEncoder
import java.util.Locale
import java.util.regex.Pattern
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * IntentService runs onHandleIntent on a single worker thread, so the blocking file, database,
 * network and sleep calls below stay off the main thread.
 */
class M3UIndexService : IntentService("M3UIndexService") {

    /**
     * Each attribute pattern captures the quoted value up to the next double quote; an empty value
     * such as tvg-name="" does not match because of the + quantifier, so extract returns null and
     * the fallback applies.
     */
    private val rxName  = Pattern.compile("tvg-name=\"([^\"]+)")
    private val rxLogo  = Pattern.compile("tvg-logo=\"([^\"]+)")
    private val rxGroup = Pattern.compile("group-title=\"([^\"]+)")

    /**
     * rxSE1 matches forms like S02E05 in any case, and rxSE2 matches forms like 2x05 with a
     * lowercase x only; both cleanSerie and extractSE rely on them.
     */
    private val rxSE1 = Pattern.compile("S(\\d+)E(\\d+)", Pattern.CASE_INSENSITIVE)
    private val rxSE2 = Pattern.compile("(\\d+)x(\\d+)")

    private val TMDB_KEY = "YOUR_TMDB_API_KEY"
    private val http = OkHttpClient()

    override fun onHandleIntent(intent: Intent?) {
        // The ready flag is cleared and the running flag set before any work, so readers of these
        // prefs treat the cache as not ready while the tables are rebuilt.
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        prefs.edit()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", true)
            .putString("download_phase", "index")
            .apply()

        val file = File(filesDir, "lista.m3u")
        // A missing file or one under 1000 bytes counts as no usable playlist, and the run ends in
        // the same failure state as the catch block without touching the database.
        if (!file.exists() || file.length() < 1000) {
            getSharedPreferences("iptv", MODE_PRIVATE)
                .edit()
                .putBoolean("download_running", false)
                .putBoolean("cache_pronto", false)
                .putString("download_phase", "done")
                .putInt("download_percent", 0)
                .apply()
            return
        }

        // conta apenas as linhas de stream, usadas como base do progresso
        val totalLines = file.useLines { lines ->
            lines.count {
                // This uses the same prefix test as the main loop, but that loop counts only URLs
                // that follow an #EXTINF line, so processed may stay below this total;
                // coerceAtLeast(1) keeps the later division from being by zero.
                val t = it.trim()
                t.startsWith("http") || t.startsWith("rtmp") || t.startsWith("rtsp")
            }
        }.coerceAtLeast(1)
        var processed = 0
        // Progress resumes from the stored value, capped at 99, and a stored 100 from a finished
        // run starts again from 0. setPercent writes only when the value increases, so the stored
        // percent never goes down during a run.
        var lastPercent = prefs.getInt("download_percent", 0).let { if (it >= 100) 0 else it }.coerceIn(0, 99)
        fun setPercent(percent: Int) {
            // Clamping to 99 means only the final success write can store 100.
            val p = percent.coerceIn(0, 99)
            if (p > lastPercent) {
                lastPercent = p
                prefs.edit()
                    .putInt("download_percent", lastPercent)
                    .putString("download_phase", "index")
                    .apply()
            }
        }

        val db = IPTVDb(this).writableDatabase
        val batchSize = 500
        // Each builder starts with room for 1 shl 20 (1,048,576) chars, so a batch of up to 500
        // rows rarely needs to grow.
        val liveSql = StringBuilder(1 shl 20)
        val movieSql = StringBuilder(1 shl 20)
        val episodeSql = StringBuilder(1 shl 20)
        // Keys have the form "serieName|category", so one name in two categories gives two series
        // rows, and a later episode overwrites the logo of an earlier one with the same key.
        val seriesMetaMap = HashMap<String, SerieMeta>(20000)
        var liveCount = 0
        var movieCount = 0
        var episodeCount = 0

        // Doubles single quotes so values fit inside the '...' literals built below; for example
        // O'Neil becomes O''Neil.
        fun esc(s: String): String = s.replace("'", "''")

        // Each flush removes the trailing comma left by the last tuple, runs the statement, and
        // resets the builder and count so the next row writes the INSERT header again.
        fun flushLive() {
            if (liveCount <= 0) return
            liveSql.setLength(liveSql.length - 1)
            db.execSQL(liveSql.toString())
            liveSql.setLength(0)
            liveCount = 0
        }

        fun flushMovies() {
            if (movieCount <= 0) return
            movieSql.setLength(movieSql.length - 1)
            db.execSQL(movieSql.toString())
            movieSql.setLength(0)
            movieCount = 0
        }

        fun flushEpisodes() {
            if (episodeCount <= 0) return
            episodeSql.setLength(episodeSql.length - 1)
            db.execSQL(episodeSql.toString())
            episodeSql.setLength(0)
            episodeCount = 0
        }

        try {
            db.rawQuery("PRAGMA journal_mode=WAL", null).use { }
            db.rawQuery("PRAGMA synchronous=OFF", null).use { }
            db.rawQuery("PRAGMA temp_store=MEMORY", null).use { }
            db.rawQuery("PRAGMA cache_size=200000", null).use { }

            // The delete commits in its own transaction, so if the import below fails, the tables
            // are left empty rather than holding the previous catalog.
            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM live")
                db.execSQL("DELETE FROM movies")
                db.execSQL("DELETE FROM series")
                db.execSQL("DELETE FROM episodes")
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            setPercent(10)

            // All inserts from the scan and the series rows share one transaction, so an exception
            // rolls back every row and the catch block records failure.
            db.beginTransaction()
            try {
                // Holds the latest #EXTINF line until a stream URL consumes it.
                var info: String? = null

                file.forEachLine { raw ->
                    val l = raw.trim()
                    if (l.startsWith("#EXTINF")) {
                        info = l
                    } else if (l.startsWith("http") || l.startsWith("rtmp") || l.startsWith("rtsp")) {
                        // return@forEachLine skips only this line, so a URL with no pending
                        // #EXTINF adds no row and is not counted.
                        val extinf = info ?: return@forEachLine
                        processed++
                        val progress = ((processed.toFloat() / totalLines.toFloat()) * 70f).toInt() + 10
                        setPercent(progress)

                        // Without tvg-name, the name is the text after the last comma of the
                        // #EXTINF line.
                        val name = extract(rxName, extinf) ?: extinf.substringAfterLast(",")
                        val logo = extract(rxLogo, extinf) ?: ""
                        // A missing or blank group-title both become "Outros".
                        val cat = (extract(rxGroup, extinf) ?: "Outros").ifBlank { "Outros" }

                        val streamUrl = l
                        when (detectType(cat, streamUrl)) {
                            "series" -> {
                                // For example, the name "Show S01E03" gives serieName "Show" and
                                // se (1, 3).
                                val serieName = cleanSerie(name)
                                val se = extractSE(name)
                                seriesMetaMap["$serieName|$cat"] = SerieMeta(logo, cat)
                                if (episodeCount == 0) {
                                    episodeSql.append("INSERT INTO episodes(serie,season,episode,logo,url,category) VALUES")
                                }
                                episodeSql.append("('")
                                    .append(esc(serieName))
                                    .append("',")
                                    .append(se.first)
                                    .append(",")
                                    .append(se.second)
                                    .append(",'")
                                    .append(esc(logo))
                                    .append("','")
                                    .append(esc(streamUrl))
                                    .append("','")
                                    .append(esc(cat))
                                    .append("'),")
                                episodeCount++
                                if (episodeCount == batchSize) flushEpisodes()
                            }

                            "live" -> {
                                if (liveCount == 0) {
                                    liveSql.append("INSERT INTO live(name,logo,url,category,epg) VALUES")
                                }
                                liveSql.append("('")
                                    .append(esc(name))
                                    .append("','")
                                    .append(esc(logo))
                                    .append("','")
                                    .append(esc(streamUrl))
                                    .append("','")
                                    .append(esc(cat))
                                    .append("',''),")
                                liveCount++
                                if (liveCount == batchSize) flushLive()
                            }

                            "movie" -> {
                                if (movieCount == 0) {
                                    movieSql.append("INSERT INTO movies(name,logo,url,category) VALUES")
                                }
                                movieSql.append("('")
                                    .append(esc(name))
                                    .append("','")
                                    .append(esc(logo))
                                    .append("','")
                                    .append(esc(streamUrl))
                                    .append("','")
                                    .append(esc(cat))
                                    .append("'),")
                                movieCount++
                                if (movieCount == batchSize) flushMovies()
                            }
                        }

                        // Only a URL line clears info; blank lines and other # lines leave the
                        // pending #EXTINF for the next URL.
                        info = null
                    }
                }

                // These flushes write the partial batches left at the end of the scan.
                flushLive()
                flushMovies()
                flushEpisodes()

                setPercent(90)

                val seriesSql = StringBuilder(1 shl 20)
                var seriesCount = 0
                // Iteration follows HashMap order, not playlist order.
                for ((k, v) in seriesMetaMap) {
                    // The key ends with "|" plus v.cat, so the series name is the part before that
                    // suffix.
                    val s = k.removeSuffix("|" + v.cat)
                    val c = v.cat
                    if (seriesCount == 0) {
                        // INSERT OR IGNORE drops a row that would break a table constraint instead
                        // of aborting the whole batch.
                        seriesSql.append("INSERT OR IGNORE INTO series(serie,logo,category) VALUES")
                    }
                    seriesSql.append("('").append(esc(s)).append("','").append(esc(v.logo)).append("','").append(esc(c)).append("'),")
                    seriesCount++
                    if (seriesCount == batchSize) {
                        seriesSql.setLength(seriesSql.length - 1)
                        db.execSQL(seriesSql.toString())
                        seriesSql.setLength(0)
                        seriesCount = 0
                    }
                }
                if (seriesCount > 0) {
                    seriesSql.setLength(seriesSql.length - 1)
                    db.execSQL(seriesSql.toString())
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // The poster lookup runs after the catalog has committed and catches its own errors,
            // so it cannot turn the run into a failure, but cache_pronto becomes true only after
            // all its network calls finish.
            precacheSeriesPosters()

            getSharedPreferences("iptv", MODE_PRIVATE)
                .edit()
                .putInt("download_percent", 100)
                .putString("download_phase", "done")
                .putBoolean("cache_pronto", true)
                .putBoolean("download_running", false)
                .apply()
        } catch (e: Exception) {
            getSharedPreferences("iptv", MODE_PRIVATE)
                .edit()
                .putBoolean("cache_pronto", false)
                .putBoolean("download_running", false)
                .putString("download_phase", "done")
                .putInt("download_percent", 0)
                .apply()
        } finally {
            // Errors while closing are ignored so they cannot override the status already written.
            try { db.close() } catch (e: Exception) {}
        }
    }

    /**
     * Busca automaticamente posters para séries que ainda não têm capa.
     * Salva no banco.
     */
    private fun precacheSeriesPosters() {
        // Handles at most 50 series with a null or empty poster per run, storing the first search
        // result's poster URL, or the marker "__NO_POSTER__" when there are no results, no poster
        // path or any error; since the marker is not empty, those rows are not selected again.
        try {
            val repo = IPTVRepo(this)
            val db = com.vellenix.tv.IPTVDb(this).readableDatabase
            try {
            val cur = db.rawQuery(
                "SELECT serie FROM series WHERE poster IS NULL OR poster='' LIMIT 50",
                null
            )

            cur.use {
                while (it.moveToNext()) {
                    val serie = it.getString(0) ?: continue

                    try {
                        // URLEncoder form-encodes the name, turning spaces into '+' and non-ASCII
                        // letters into UTF-8 percent escapes.
                        val query = URLEncoder.encode(serie, "UTF-8")
                        val url = "https://api.themoviedb.org/3/search/tv?api_key=$TMDB_KEY&query=$query"

                        // A null body or a missing results array skips the series without writing
                        // anything, so it is selected again on a later run.
                        val resp = http.newCall(Request.Builder().url(url).build())
                            .execute().body?.string() ?: continue
                        val results = JSONObject(resp).optJSONArray("results") ?: continue

                        if (results.length() == 0) {
                            repo.saveSeriesPoster(serie, "__NO_POSTER__")
                            continue
                        }

                        val poster = results.getJSONObject(0).optString("poster_path")
                        if (poster.isNullOrEmpty()) {
                            repo.saveSeriesPoster(serie, "__NO_POSTER__")
                            continue
                        }

                        // Prefixes the relative poster_path with the w342 image size base.
                        val full = "https://image.tmdb.org/t/p/w342$poster"

                        // salva automaticamente
                        repo.saveSeriesPoster(serie, full)

                        // The 400 ms pause follows successful saves only, so 50 lookups add at
                        // most 20 s of sleep.
                        Thread.sleep(400)

                    } catch (e: Exception) {
                        repo.saveSeriesPoster(serie, "__NO_POSTER__")
                    }
                }
            }
            } finally {
                db.close()
            }
        } catch (e: Exception) {
            // falhas na busca de posters são ignoradas
        }
    }

    /**
     * Logo and category kept for each series key, taken from the last episode seen.
     */
    private data class SerieMeta(val logo: String, val cat: String)

    /**
     * Category wins over URL, so an .mp4 in the group "Séries Drama" becomes an episode. Otherwise
     * these four extensions mean movie, and everything else is live, including a URL with a query
     * string after the extension.
     */
    private fun detectType(cat: String, url: String): String {
        val g = cat.lowercase(Locale.US)
        if (g.contains("serie") || g.contains("series") || g.contains("série")) return "series"
        val u = url.lowercase(Locale.US)
        if (u.endsWith(".mp4") || u.endsWith(".mkv") || u.endsWith(".avi") || u.endsWith(".m4v")) return "movie"
        return "live"
    }

    /**
     * Returns capture group 1 of the first match only.
     */
    private fun extract(p: Pattern, text: String): String? {
        val m = p.matcher(text)
        return if (m.find()) m.group(1) else null
    }

    /**
     * For example, "Show S01E03 EP 3" loses "S01E03" and then "EP 3", leaving "Show" after trim;
     * inner double spaces are not collapsed, so "Show S01E03 Part" becomes "Show  Part".
     */
    private fun cleanSerie(n: String): String =
        n.replace(rxSE1.toRegex(), "")
            .replace(rxSE2.toRegex(), "")
            .replace("EP\\s*\\d+".toRegex(RegexOption.IGNORE_CASE), "")
            .trim()

    /**
     * "Show 2x07" gives (2, 7), and a name with neither pattern gives season 1, episode 1; a digit
     * run too long for Int throws NumberFormatException, which reaches the catch in onHandleIntent
     * and fails the whole import.
     */
    private fun extractSE(n: String): Pair<Int, Int> {
        val m1 = rxSE1.matcher(n)
        if (m1.find()) return m1.group(1).toInt() to m1.group(2).toInt()
        val m2 = rxSE2.matcher(n)
        if (m2.find()) return m2.group(1).toInt() to m2.group(2).toInt()
        return 1 to 1
    }
}

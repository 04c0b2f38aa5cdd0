package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

class IPTVRepo(private val appCtx: Context) {

    /**
     * Pairs a movie with its added timestamp so the list can be ordered newest first.
     */
    private data class Candidate(
        val addedAt: Long,
        val item: MovieItem
    )

    private val dbHelper: IPTVDb = IPTVDb(appCtx)
    private val prefsIptv: SharedPreferences = appCtx.getSharedPreferences("iptv", Context.MODE_PRIVATE)

    fun listContinueWatchingLivePaged(offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>(limit)
        val cur = db.rawQuery(
            """
            SELECT nome, logo, url, category
            FROM continue_watching
            WHERE tipo='live' AND nome<>'' AND url<>''
            ORDER BY last_watched DESC
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(limit.toString(), offset.toString())
        )
        cur.use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val cat = c.getString(3) ?: ""
                // The SQL only excludes empty strings, so whitespace-only or null columns are
                // dropped here.
                if (nome.isBlank() || url.isBlank()) continue
                out.add(
                    LiveItem(
                        name = nome,
                        logoUrl = logo.trim().ifBlank {
                            "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                        },
                        streamUrl = url,
                        epgChannelId = "",
                        category = cat
                    )
                )
            }
        }
        return out
    }

    fun countContinueWatchingLive(): Int {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(
            """
            SELECT COUNT(DISTINCT nome)
            FROM continue_watching
            WHERE tipo='live' AND nome<>'' AND url<>''
            """.trimIndent(),
            null
        )
        // Counts distinct names, so several rows for one channel name count once.
        cur.use { return if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    private fun count(db: SQLiteDatabase, table: String): Long {
        val cur = db.rawQuery("SELECT COUNT(1) FROM $table", null)
        cur.use {
            return if (it.moveToFirst()) it.getLong(0) else 0L
        }
    }

    fun getRecentAddedMovies(limit: Int = 18): List<MovieItem> {
        // The trailing slash is removed so the built movie path does not contain "//".
        val host = (prefsIptv.getString("host", "") ?: "").trim().trimEnd('/')
        val user = (prefsIptv.getString("user", "") ?: "").trim()
        val pass = (prefsIptv.getString("pass", "") ?: "").trim()
        // Without complete credentials the server is not contacted.
        if (host.isBlank() || user.isBlank() || pass.isBlank()) return recentMoviesFallback(limit)

        return try {
            val url = BaseUrl.xtream(
                host,
                "player_api.php",
                mapOf(
                    "username" to user,
                    "password" to pass,
                    "action" to "get_vod_streams"
                )
            )
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 20_000
                requestMethod = "GET"
                setRequestProperty("User-Agent", "IPTV/AndroidTV")
            }
            // The whole body is read and the reader closed before disconnecting.
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            conn.disconnect()

            val arr = JSONArray(body)
            val parsed = ArrayList<Candidate>(arr.length())
            val seen = HashSet<String>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                val name = obj.optAny("name", "stream_display_name", "title")
                val streamId = obj.optAny("stream_id", "id")
                if (name.isBlank() || streamId.isBlank()) continue

                val dedupe = normKey(name)
                // Only the first entry per normalized name is kept, in response order and before
                // the sort by addedAt, so a later duplicate is dropped even if it was added more
                // recently.
                if (!seen.add(dedupe)) continue

                val direct = obj.optAny("direct_source", "source", "stream_url", "url", "playlist_url")
                val ext = obj.optAny("container_extension", "containerExtension", "extension").ifBlank { "mp4" }
                val playUrl = if (direct.isNotBlank()) {
                    direct
                } else {
                    "$host/movie/$user/$pass/$streamId.$ext"
                }
                if (playUrl.isBlank()) continue

                val logo = obj.optAny("stream_icon", "cover", "poster", "logo")
                val category = obj.optAny("category_name", "category_id")
                // A missing or non-numeric value (such as a formatted date) becomes 0, so those
                // items sort last.
                val addedAt = obj.optAny("added", "added_at", "created_at", "release_date")
                    .toLongOrNull() ?: 0L

                parsed.add(
                    Candidate(
                        addedAt = addedAt,
                        item = MovieItem(
                            name = name,
                            logoUrl = logo,
                            streamUrl = playUrl,
                            category = category,
                            movieId = streamId
                        )
                    )
                )
            }

            // If no entry survives parsing, the locally stored movies are returned instead.
            parsed
                .sortedByDescending { it.addedAt }
                .take(limit)
                .map { it.item }
                .ifEmpty { recentMoviesFallback(limit) }
        } catch (e: Exception) {
            // Any network, HTTP or JSON failure falls back to the local database rather than
            // surfacing an error.
            recentMoviesFallback(limit)
        }
    }

    private fun recentMoviesFallback(limit: Int): List<MovieItem> {
        return try {
            listHomeMovieCandidates(limit)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Returns the first key whose value is neither blank nor the text "null", trimmed. Returns ""
     * when none qualifies.
     */
    private fun JSONObject.optAny(vararg keys: String): String {
        for (k in keys) {
            val v = optString(k, "").trim()
            if (v.isNotBlank() && !v.equals("null", ignoreCase = true)) return v
        }
        return ""
    }

    fun listHomeMovieCandidates(limit: Int = 120): List<MovieItem> {
        return try {
            ensureMovieIndexes()
            val db = dbHelper.readableDatabase
            val out = ArrayList<MovieItem>(limit)
            val seen = HashSet<String>()
            // Rows with a movie_id come first, then newest id. Duplicate names are skipped after
            // LIMIT, so fewer than limit items can return.
            val cur = db.rawQuery(
                """
                SELECT name, logo, url, category, movie_id
                FROM movies
                WHERE name<>'' AND url<>''
                ORDER BY CASE WHEN movie_id<>'' THEN 0 ELSE 1 END, id DESC
                LIMIT ?
                """.trimIndent(),
                arrayOf(limit.toString())
            )
            cur.use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: ""
                    val url = c.getString(2) ?: ""
                    if (name.isBlank() || url.isBlank()) continue
                    val key = normKey(name)
                    if (!seen.add(key)) continue
                    out.add(
                        MovieItem(
                            name = name,
                            logoUrl = c.getString(1) ?: "",
                            streamUrl = url,
                            category = c.getString(3) ?: "",
                            movieId = c.getString(4) ?: ""
                        )
                    )
                }
            }
            out
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Runs before every live and continue-watching query. IF NOT EXISTS makes repeats cheap, and
     * any failure is ignored so the read still proceeds without the indexes.
     */
    private fun ensureLiveIndexes() {
        try {
            val db = dbHelper.writableDatabase
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_category_name ON live(category, name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_url ON live(url)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_criado_em ON favorites(tipo, criado_em DESC)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_last_watched ON continue_watching(tipo, last_watched DESC)")
        } catch (e: Exception) {
        }
    }

    fun listHomeSeriesCandidates(limit: Int = 120): List<SeriesItem> {
        return try {
            val db = dbHelper.readableDatabase
            val out = ArrayList<SeriesItem>(limit)
            val seen = HashSet<String>()
            val cur = db.rawQuery(
                """
                SELECT serie, poster, category, series_id
                FROM series
                WHERE serie<>''
                ORDER BY CASE WHEN series_id<>'' THEN 0 ELSE 1 END, id DESC
                LIMIT ?
                """.trimIndent(),
                arrayOf(limit.toString())
            )
            // Names are deduplicated by normalized key, keeping the first row in query order.
            cur.use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: ""
                    if (name.isBlank()) continue
                    val key = normKey(name)
                    if (!seen.add(key)) continue
                    out.add(
                        SeriesItem(
                            name = name,
                            posterUrl = c.getString(1) ?: "",
                            category = c.getString(2) ?: "",
                            seriesId = c.getString(3) ?: ""
                        )
                    )
                }
            }
            out
        } catch (e: Exception) {
            emptyList()
        }
    }
}

/*
 * Rebuilds a local SQLite index of live channels, movies and series from JSON catalogs that were
 * cached earlier in files or in shared preferences, while running as a foreground service with a
 * progress notification. onStartCommand creates the notification channel, enters the foreground
 * and starts a background task that receives this service and the same preferences. rebuildIndex
 * reads the cached category and item JSON, maps category ids to names, empties the three tables
 * and then fills each one in batched transactions, updating the notification as it goes. The
 * helper functions pick the first non-blank value among alternative JSON keys and build playback
 * URLs, either from a direct source or from host, user, password and id. The notification starts
 * at 80% and each section has its own band: live from 82, movies from 88 and series from 94.
 */
package com.vellenix.tv

import android.app.NotificationChannel
import app.tv.DbHelper
import app.tv.MainThreadTask2

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteStatement
import android.os.Build
import android.os.IBinder
import android.util.Log

import androidx.core.app.NotificationCompat

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * The service is only ever started, never bound. All indexing state lives in local variables of
 * rebuildIndex, so the class itself keeps no fields.
 */
open class M3UIndexForegroundService : Service() {

    /**
     * Returning null means clients cannot bind to the service. It only runs through start
     * commands.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // These are the same preferences that rebuildIndex reads for host, user, pass and the
        // cache keys, and where it writes its debug counters.
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)

        // From Android O onward a notification must name an existing channel. So "m3u_index" has
        // to be created before startForeground posts the first notification on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel("m3u_index", "Atualização da lista", NotificationManager.IMPORTANCE_LOW)
            nm.createNotificationChannel(channel)
        }

        // The type "index" matches no branch in buildProgressNotification, so the first
        // notification shows the generic text at 80%.
        startForeground(911, buildProgressNotification(80, "index"))

        // Indexing runs on its own thread so the large JSON parsing and inserts stay off the main
        // thread. The task (MainThreadTask2 10) stores the outcome, then removes the notification
        // and stops the service. With START_NOT_STICKY, a killed service is not restarted to resume.
        Thread(MainThreadTask2(this, 10, prefs)).start()

        return START_NOT_STICKY
    }

    /**
     * Returns true when at least one of the three tables has rows after the rebuild. It opens and
     * closes its own database connection. An exception thrown while deleting or inserting is not
     * caught here, so it leaves this method.
     */
    fun rebuildIndex(prefs: SharedPreferences): Boolean {
        // Trailing slashes are trimmed from the host because the URL builders append "/live/..."
        // and "/movie/..." themselves. A host ending in "/" would otherwise produce a double
        // slash.
        val baseUrl = prefs.getString("host", "")?.trim()?.trimEnd('/') ?: ""
        val user = prefs.getString("user", "")?.trim() ?: ""
        val pass = prefs.getString("pass", "")?.trim() ?: ""

        // A readable regular file at the path stored under pathKey takes precedence. A blank path,
        // a missing file or a read error falls back to the inline JSON under legacyKey. When
        // neither exists the result is "", which parseItemArray turns into an empty array.
        fun readCache(pathKey: String, legacyKey: String): String {
            return try {
                val path = prefs.getString(pathKey, "")?.trim() ?: ""
                if (path.isNotBlank()) {
                    val file = File(path)
                    if (file.exists() && file.isFile) return file.readText(Charsets.UTF_8)
                }
                prefs.getString(legacyKey, "") ?: ""
            } catch (e: Exception) {
                Log.e("M3UIndexService", "Falha lendo cache em arquivo: $pathKey", e)
                prefs.getString(legacyKey, "") ?: ""
            }
        }

        // lê das chaves novas (file) e fallback das antigas (legacy)
        val liveCatJson = readCache("cache_live_cat_path", "cache_live_cat")
        val vodCatJson = readCache("cache_vod_cat_path", "cache_vod_cat")
        val seriesCatJson = readCache("cache_series_cat_path", "cache_series_cat")

        val liveJson = readCache("cache_live_path", "cache_live_json")
        val vodJson = readCache("cache_vod_path", "cache_vod_json")
        val seriesJson = readCache("cache_series_path", "cache_series_json")

        // Builds a map from category id to display name with an initial capacity of at least 16.
        // Entries without any id are dropped, and a repeated id keeps the last name seen. A
        // missing name becomes fallbackName.
        fun buildCategoryNames(catJson: String, fallbackName: String): HashMap<String, String> {
            val arr = parseItemArray(catJson)
            val map = HashMap<String, String>(if (arr.length() < 16) 16 else arr.length())
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue
                val id = firstNonBlank(
                    getJsonString("category_id", o),
                    getJsonString("id", o),
                    getJsonString("categoryId", o)
                )
                val name = firstNonBlank(
                    getJsonString("category_name", o),
                    getJsonString("name", o),
                    getJsonString("title", o),
                    fallbackName
                )
                if (id.isNotBlank()) map[id] = name
            }
            return map
        }

        // Each item is looked up in these maps by the result of extractCategoryId. On a miss, the
        // item's own category fields are used instead.
        val liveCategoryNameById = buildCategoryNames(liveCatJson, "Outros")
        val vodCategoryNameById = buildCategoryNames(vodCatJson, "Filmes")
        val seriesCategoryNameById = buildCategoryNames(seriesCatJson, "Séries")

        val dbHelper = DbHelper(this, "iptv_cache.db", null, 21)
        val db = dbHelper.writableDatabase

        // limpa tudo antes de indexar
        try {
            // All three tables are cleared in one transaction, before any catalog is parsed. If
            // every catalog then turns out empty, the tables stay empty and rebuildIndex returns
            // false.
            db.beginTransaction()
            db.delete("live", null, null)
            db.delete("movies", null, null)
            db.delete("series", null, null)
            db.setTransactionSuccessful()
        } finally {
            // If a delete throws, setTransactionSuccessful is skipped, so endTransaction rolls
            // back all three deletes. Only errors from endTransaction itself are swallowed here;
            // the delete's exception still leaves the method.
            try { db.endTransaction() } catch (_: Exception) {}
        }

        // Values are trimmed first, and a blank value is stored as SQL NULL rather than as an
        // empty string.
        fun bindSafe(stmt: SQLiteStatement, index: Int, value: String?) {
            val v = value?.trim().orEmpty()
            if (v.isBlank()) stmt.bindNull(index) else stmt.bindString(index, v)
        }

        // Returns 0 if the cursor has no row. The table name is put straight into the SQL, and it
        // is only called with the three fixed table names.
        fun countRows(table: String): Int {
            db.rawQuery("SELECT COUNT(1) FROM $table", null).use { c ->
                return if (c.moveToFirst()) c.getInt(0) else 0
            }
        }

        // The three sections share this variable. Each section compiles its own insert and closes
        // it in its finally block.
        var st: SQLiteStatement? = null
        var liveInserted = 0
        var vodInserted = 0
        var seriesInserted = 0

        // LIVE
        showProgress(82, "live")
        try {
            val arr = parseItemArray(liveJson)
            Log.d("M3UIndexService", "live size=${arr.length()}")

            st = db.compileStatement(
                """
                INSERT INTO live (name, logo, url, category)
                VALUES (?, ?, ?, ?)
                """.trimIndent()
            )

            var count = 0
            db.beginTransaction()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue

                // The "Canal $i" fallback is never blank, so displayName always has a value.
                val displayName = firstNonBlank(
                    getJsonString("name", o),
                    getJsonString("title", o),
                    getJsonString("stream_display_name", o),
                    getJsonString("stream_name", o),
                    "Canal $i"
                )

                // A blank streamId is allowed. In that case a URL can still come from a direct
                // source field in buildLiveStreamUrl.
                val streamId = firstNonBlank(
                    getJsonString("stream_id", o),
                    getJsonString("id", o),
                    getJsonString("streamId", o),
                    getJsonString("num", o)
                )

                val logo = firstNonBlank(
                    getJsonString("stream_icon", o),
                    getJsonString("cover", o),
                    getJsonString("logo", o),
                    getJsonString("icon", o),
                    getJsonString("stream_icon_url", o),
                    getJsonString("thumbnail", o)
                )

                val catId = extractCategoryId(o)
                // The category map lookup comes first, then the item's own name fields, then the
                // raw id, and "Outros" only when the id is blank too.
                val category = liveCategoryNameById[catId] ?: firstNonBlank(
                    getJsonString("category_name", o),
                    getJsonString("group", o),
                    getJsonString("group-title", o),
                    catId.ifBlank { "Outros" }
                )

                val playUrl = buildLiveStreamUrl(o, baseUrl, user, pass, streamId)

                // Because displayName always has a value, in practice this skips only items for
                // which no URL could be built.
                if (displayName.isBlank() || playUrl.isBlank()) {
                    Log.d(
                        "M3UIndexService",
                        "skip live idx=$i name=$displayName streamId=$streamId urlBlank=${playUrl.isBlank()}"
                    )
                    continue
                }

                // Each insert has its own try, so a row that fails is logged and skipped while the
                // loop and the open batch go on.
                try {
                    // Clears the previous row's values so that no earlier binding can leak into
                    // this row.
                    st.clearBindings()
                    bindSafe(st, 1, displayName)
                    bindSafe(st, 2, logo)
                    bindSafe(st, 3, playUrl)
                    bindSafe(st, 4, category)

                    st.executeInsert()
                    liveInserted++
                    count++
                } catch (e: Exception) {
                    Log.e("M3UIndexService", "insert live fail idx=$i name=$displayName", e)
                }

                // Commits after every 1000 successful inserts and opens a new transaction, which
                // keeps each transaction bounded. Skipped or failed rows do not advance count.
                if (count >= 1000) {
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    db.beginTransaction()
                    count = 0
                }

                // Progress is posted at i = 0 and every 1000 items. With 5000 items, i = 1000
                // gives 6000/5000 = 1, so 83%, and i = 4000 gives 4, so 86%. The value stays below
                // 88.
                if (i % 1000 == 0) {
                    val pct = (i * 6) / maxOf(1, arr.length())
                    showProgress(82 + pct, "live")
                }
            }
            // Marks the last partial batch for commit, which the finally block then ends. If an
            // exception escapes the loop, the open batch rolls back, while batches committed
            // earlier stay in the table.
            db.setTransactionSuccessful()
        } finally {
            // The inTransaction check avoids calling endTransaction when no transaction is open,
            // for example when compileStatement threw before beginTransaction.
            try { if (db.inTransaction()) db.endTransaction() } catch (_: Exception) {}
            try { st?.close() } catch (_: Exception) {}
            st = null
            // Drops the statement reference and asks for a collection before the next large array
            // is parsed. The JVM may ignore the request.
            System.gc()
        }

        // VOD
        showProgress(88, "vod")
        try {
            val arr = parseItemArray(vodJson)
            Log.d("M3UIndexService", "vod size=${arr.length()}")

            st = db.compileStatement(
                """
                INSERT INTO movies (name, logo, url, category, movie_id)
                VALUES (?, ?, ?, ?, ?)
                """.trimIndent()
            )

            var count = 0
            db.beginTransaction()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue

                // The same id is used to build the URL and is also stored in the movie_id column.
                val movieId = firstNonBlank(
                    getJsonString("stream_id", o),
                    getJsonString("id", o),
                    getJsonString("movie_id", o),
                    getJsonString("num", o)
                )

                // The "Filme $i" fallback means name is never blank.
                val name = firstNonBlank(
                    getJsonString("name", o),
                    getJsonString("title", o),
                    getJsonString("stream_name", o),
                    "Filme $i"
                )

                val poster = firstNonBlank(
                    getJsonString("stream_icon", o),
                    getJsonString("cover", o),
                    getJsonString("movie_image", o),
                    getJsonString("logo", o),
                    getJsonString("icon", o),
                    getJsonString("thumbnail", o)
                )

                val catId = extractCategoryId(o)
                // Same order as for live items, except the "group-title" field is not consulted
                // and the last fallback is "Filmes".
                val category = vodCategoryNameById[catId] ?: firstNonBlank(
                    getJsonString("category_name", o),
                    getJsonString("group", o),
                    catId.ifBlank { "Filmes" }
                )

                val url = buildMovieStreamUrl(o, baseUrl, user, pass, movieId)

                if (name.isBlank() || url.isBlank()) {
                    Log.d(
                        "M3UIndexService",
                        "skip vod idx=$i name=$name streamId=$movieId urlBlank=${url.isBlank()}"
                    )
                    continue
                }

                try {
                    st.clearBindings()
                    bindSafe(st, 1, name)
                    bindSafe(st, 2, poster)
                    bindSafe(st, 3, url)
                    bindSafe(st, 4, category)
                    bindSafe(st, 5, movieId)

                    st.executeInsert()
                    vodInserted++
                    count++
                } catch (e: Exception) {
                    Log.e("M3UIndexService", "insert vod fail idx=$i name=$name", e)
                }

                // Movies use the same batching as live channels: a commit after every 1000
                // successful inserts.
                if (count >= 1000) {
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    db.beginTransaction()
                    count = 0
                }

                if (i % 1000 == 0) {
                    // The percentage runs 88 + 0..5. For example, i = 3000 of 6000 gives
                    // 18000/6000 = 3, so 91%.
                    val pct = (i * 6) / maxOf(1, arr.length())
                    showProgress(88 + pct, "vod")
                }
            }
            db.setTransactionSuccessful()
        } finally {
            try { if (db.inTransaction()) db.endTransaction() } catch (_: Exception) {}
            try { st?.close() } catch (_: Exception) {}
            st = null
            System.gc()
        }

        // SERIES
        showProgress(94, "series")
        try {
            val arr = parseItemArray(seriesJson)
            Log.d("M3UIndexService", "series size=${arr.length()}")

            st = db.compileStatement(
                """
                INSERT INTO series (serie, logo, poster, category, series_id, plot, rating, year, tmdb_id)
                VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
                """.trimIndent()
            )

            var count = 0
            db.beginTransaction()
            for (i in 0 until arr.length()) {
                val o = arr.optJSONObject(i) ?: continue

                // The series id uses "series_id" first, and unlike live and movies it is required
                // for the row to be inserted.
                val seriesId = firstNonBlank(
                    getJsonString("series_id", o),
                    getJsonString("stream_id", o),
                    getJsonString("id", o),
                    getJsonString("num", o)
                )

                val name = firstNonBlank(
                    getJsonString("name", o),
                    getJsonString("title", o),
                    getJsonString("series_name", o),
                    "Série $i"
                )

                val cover = firstNonBlank(
                    getJsonString("cover", o),
                    getJsonString("stream_icon", o),
                    getJsonString("poster", o),
                    getJsonString("logo", o),
                    getJsonString("icon", o),
                    getJsonString("thumbnail", o)
                )

                val catId = extractCategoryId(o)
                val group = seriesCategoryNameById[catId] ?: firstNonBlank(
                    getJsonString("category_name", o),
                    getJsonString("group", o),
                    catId.ifBlank { "Séries" }
                )

                // No URL is built for series. Because the "Série $i" fallback is never blank, this
                // only skips items with no id.
                if (name.isBlank() || seriesId.isBlank()) {
                    Log.d(
                        "M3UIndexService",
                        "skip series idx=$i name=$name seriesId=$seriesId"
                    )
                    continue
                }

                try {
                    st.clearBindings()
                    bindSafe(st, 1, name)
                    bindSafe(st, 2, cover)
                    // The single cover value is written to both the logo and poster columns.
                    bindSafe(st, 3, cover)
                    bindSafe(st, 4, group)
                    bindSafe(st, 5, seriesId)
                    // The metadata columns plot, rating, year and tmdb_id are always NULL at this
                    // stage.
                    st.bindNull(6) // plot
                    st.bindNull(7) // rating
                    st.bindNull(8) // year
                    st.bindNull(9) // tmdb_id

                    st.executeInsert()
                    seriesInserted++
                    count++
                } catch (e: Exception) {
                    Log.e("M3UIndexService", "insert series fail idx=$i name=$name", e)
                }

                // Series are committed every 500 inserts instead of every 1000.
                if (count >= 500) {
                    db.setTransactionSuccessful()
                    db.endTransaction()
                    db.beginTransaction()
                    count = 0
                }

                if (i % 500 == 0) {
                    // With the factor 5, progress runs from 94 to at most 98. For example, i = 500
                    // of 1000 gives 2500/1000 = 2, so 96%.
                    val pct = (i * 5) / maxOf(1, arr.length())
                    showProgress(94 + pct, "series")
                }
            }
            db.setTransactionSuccessful()
        } finally {
            try { if (db.inTransaction()) db.endTransaction() } catch (_: Exception) {}
            try { st?.close() } catch (_: Exception) {}
        }

        // These count the rows actually stored, as opposed to the per-run counters above. Both
        // sets are written to preferences.
        val live = countRows("live")
        val vod = countRows("movies")
        val series = countRows("series")

        Log.d("M3UIndexService", "inserted live=$liveInserted vod=$vodInserted series=$seriesInserted")
        Log.d("M3UIndexService", "db count live=$live vod=$vod series=$series")

        try {
            // apply() writes in the background. Any failure here is ignored, so it cannot change
            // the result.
            prefs.edit()
                .putInt("debug_insert_live", liveInserted)
                .putInt("debug_insert_vod", vodInserted)
                .putInt("debug_insert_series", seriesInserted)
                .putInt("debug_db_live", live)
                .putInt("debug_db_vod", vod)
                .putInt("debug_db_series", series)
                .apply()
        } catch (_: Exception) {}

        // countRows depends on db, so the row counts have to be taken before this close.
        try { db.close() } catch (_: Exception) {}

        // For example, 0 live, 0 movies and 3 series still return true.
        return live > 0 || vod > 0 || series > 0
    }

    /**
     * Scalar id fields are checked first, in the listed order. Otherwise the first element of
     * "category_ids" is used, so [12, 7] gives "12". Numeric ids become strings through toString.
     */
    fun extractCategoryId(o: JSONObject): String {
        val direct = firstNonBlank(
            getJsonString("category_id", o),
            getJsonString("categoryId", o),
            getJsonString("genre_id", o),
            getJsonString("group_id", o)
        )
        if (direct.isNotBlank()) return direct

        return try {
            val arr = o.optJSONArray("category_ids")
            if (arr != null && arr.length() > 0) toTrimmedString(arr.opt(0)) else ""
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Nulls and whitespace-only values are skipped, and the first value is returned trimmed. When
     * no value qualifies the result is "".
     */
    fun firstNonBlank(vararg values: String?): String {
        for (value in values) {
            val clean = value?.trim().orEmpty()
            if (clean.isNotBlank()) return clean
        }
        return ""
    }

    /**
     * A direct source field is returned exactly as found. Otherwise host, user, pass and streamId
     * must all be non-blank, or the result is "" and the item is skipped.
     */
    fun buildLiveStreamUrl(
        o: JSONObject,
        baseUrl: String,
        user: String,
        pass: String,
        streamId: String
    ): String {
        val direct = firstNonBlank(
            getJsonString("direct_source", o),
            getJsonString("source", o),
            getJsonString("stream_url", o),
            getJsonString("url", o),
            getJsonString("playlist_url", o)
        )
        if (direct.isNotBlank()) return direct

        if (baseUrl.isBlank() || user.isBlank() || pass.isBlank() || streamId.isBlank()) return ""

        val lowerDirect = direct.lowercase(Locale.ROOT)
        val ext = firstNonBlank(
            getJsonString("container_extension", o),
            getJsonString("extension", o),
            getJsonString("ext", o)
        ).lowercase(Locale.ROOT)

        val finalExt = when {
            ext.isNotBlank() -> ext
            lowerDirect.contains(".m3u8") -> "m3u8"
            lowerDirect.contains(".ts") -> "ts"
            else -> "ts"
        }

        // Only the extension "m3u8" keeps an .m3u8 URL; any other or missing extension ends in
        // .ts. For example, stream 42 with "M3U8" becomes .../live/user/pass/42.m3u8.
        return if (finalExt == "m3u8") {
            "$baseUrl/live/$user/$pass/$streamId.m3u8"
        } else {
            "$baseUrl/live/$user/$pass/$streamId.ts"
        }
    }

    /**
     * Same direct-source and credential rules as buildLiveStreamUrl. The extension keeps the case
     * it was given and defaults to "mp4", so movie 7 without one becomes
     * .../movie/user/pass/7.mp4.
     */
    fun buildMovieStreamUrl(
        o: JSONObject,
        baseUrl: String,
        user: String,
        pass: String,
        movieId: String
    ): String {
        val direct = firstNonBlank(
            getJsonString("direct_source", o),
            getJsonString("source", o),
            getJsonString("stream_url", o),
            getJsonString("url", o),
            getJsonString("playlist_url", o)
        )
        if (direct.isNotBlank()) return direct

        if (baseUrl.isBlank() || user.isBlank() || pass.isBlank() || movieId.isBlank()) return ""

        val ext = firstNonBlank(
            getJsonString("container_extension", o),
            getJsonString("containerExtension", o),
            getJsonString("extension", o),
            "mp4"
        )

        return "$baseUrl/movie/$user/$pass/$movieId.$ext"
    }

    /**
     * The type selects the message text, and an unknown type gets the generic one. OnlyAlertOnce
     * keeps repeated updates silent, and ongoing stops the user from dismissing the notification
     * while work runs.
     */
    fun buildProgressNotification(progress: Int, type: String): Notification {
        val msg = when (type) {
            "live" -> "Indexando canais ao vivo... $progress%"
            "vod" -> "Indexando filmes... $progress%"
            "series" -> "Indexando séries... $progress%"
            else -> "Indexando $progress%"
        }
        val n = NotificationCompat.Builder(this, "m3u_index")
        n.setSmallIcon(android.R.drawable.stat_sys_download)
        n.setContentTitle("ACME PLAYER")
        n.setContentText(msg)
        n.setOnlyAlertOnce(true)
        n.setOngoing(true)
        return n.build()
    }

    /**
     * Posting under id 911 again replaces the foreground notification in place. Errors are
     * swallowed so that a notification failure can never stop indexing.
     */
    fun showProgress(progress: Int, type: String) {
        try {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(911, buildProgressNotification(progress, type))
        } catch (_: Exception) {
        }
    }

    companion object {
        const val INITIAL_STATE = 0
        // The id of the progress notification (911), also read by the index task.
        const val INITIAL_NOTIF_ID = 911

        /**
         * Returns "" for an absent key, a JSON null or any lookup error. Numbers and booleans are
         * converted by toString, so 42 becomes "42".
         */
        fun getJsonString(key: String, o: JSONObject): String {
            return try {
                if (o.has(key) && !o.isNull(key)) toTrimmedString(o.get(key)) else ""
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * Both branches trim. The String branch simply avoids a toString call.
         */
        fun toTrimmedString(value: Any?): String {
            if (value == null) return ""
            return if (value is String) value.trim() else value.toString().trim()
        }

        /**
         * Formats the time as yyyy-MM-dd in the device's default time zone, and returns "" if
         * formatting throws.
         */
        @JvmStatic
        fun formatDate(timeMillis: Long): String {
            return try {
                SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))
            } catch (_: Exception) {
                ""
            }
        }

        /**
         * Accepts either a bare array or an object that wraps the array under one of the listed
         * keys. Blank text, any other shape or invalid JSON yields an empty array, and invalid
         * JSON is also logged.
         */
        fun parseItemArray(json: String): JSONArray {
            if (json.isBlank()) return JSONArray()
            return try {
                val clean = json.trim()
                if (clean.startsWith("[")) {
                    JSONArray(clean)
                } else if (clean.startsWith("{")) {
                    val obj = JSONObject(clean)
                    // The keys are tried in order, so an object holding both "data" and "items"
                    // yields the "data" array. optJSONArray returns null for a key that is missing
                    // or is not an array, so such keys are skipped.
                    listOf(
                        "results",
                        "data",
                        "items",
                        "series",
                        "movies",
                        "streams",
                        "categories",
                        "records",
                        "channels",
                        "live_streams",
                        "vod_streams"
                    ).firstNotNullOfOrNull { key ->
                        obj.optJSONArray(key)
                    } ?: JSONArray()
                } else {
                    JSONArray()
                }
            } catch (e: Exception) {
                Log.e("M3UIndexService", "JSON inválido", e)
                JSONArray()
            }
        }
    }
}

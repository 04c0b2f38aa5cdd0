package com.vellenix.tv

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request

class IPTVRepo(
    private val appCtx: Context
) {

    private val dbHelper = IPTVDb(appCtx)

    private val prefsIptv: android.content.SharedPreferences =
        appCtx.getSharedPreferences("iptv_prefs", android.content.Context.MODE_PRIVATE)

    fun saveLiveCategoriesOrder(lista: List<String>) {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            // The delete and the inserts share one transaction, so the saved order is replaced as
            // a whole. If any insert throws, endTransaction runs without setTransactionSuccessful,
            // the work is rolled back and the previous order stays.
            db.execSQL("DELETE FROM live_categories_order")

            val stmt = db.compileStatement(
                "INSERT INTO live_categories_order(name, order_index) VALUES(?,?)"
            )

            lista.forEachIndexed { i, nome ->
                stmt.clearBindings()
                stmt.bindString(1, nome)
                // order_index is the 0-based position in the list, so ["News", "Sports"] stores
                // News=0 and Sports=1.
                stmt.bindLong(2, i.toLong())
                stmt.executeInsert()
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    fun saveSeriesCategoriesOrder(lista: List<String>) {
        val db = dbHelper.writableDatabase
        // The table is created here if absent, so the first save works even when it does not exist
        // yet.
        db.execSQL(
            """
        CREATE TABLE IF NOT EXISTS series_categories_order (
            nome TEXT PRIMARY KEY,
            posicao INTEGER
        )
    """.trimIndent()
        )

        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM series_categories_order")

            // nome is the primary key, so a duplicate name in the list makes its insert throw and
            // the whole save rolls back.
            lista.forEachIndexed { index, cat ->
                db.execSQL(
                    "INSERT INTO series_categories_order(nome,posicao) VALUES(?,?)",
                    arrayOf(cat, index)
                )
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Looks up the local table first, then falls back to the server's full series list. Any
     * exception, from network or JSON parsing, yields null.
     */
    fun getSeriesIdByName(name: String): String? = try {
        val db = dbHelper.readableDatabase
        val cached = db.rawQuery(
            "SELECT series_id FROM series WHERE serie=? LIMIT 1",
            arrayOf(name)
        ).use { c -> if (c.moveToFirst()) c.getString(0) ?: "" else "" }

        // A missing row and a blank series_id both count as not cached.
        if (cached.isNotBlank()) cached
        else {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            // No request is made unless host, user and pass are all set.
            if (host.isBlank() || user.isBlank() || pass.isBlank()) {
                null
            } else {
                val url = "$host/player_api.php?username=$user&password=$pass&action=get_series"
                val client = OkHttpClient()
                val req = Request.Builder().url(url).build()
                val res = client.newCall(req).execute()
                if (!res.isSuccessful) null
                else {
                    // A missing body parses as an empty array, so the method returns null.
                    val s = res.body?.string() ?: "[]"
                    val arr = org.json.JSONArray(s)
                    var seriesId: String? = null
                    // Matching is a case-insensitive substring test and the first entry in server
                    // order wins. For example, "lost" matches "Lost Girl" if that entry comes
                    // before "Lost".
                    val search = name.lowercase()
                    for (i in 0 until arr.length()) {
                        val o = arr.getJSONObject(i)
                        val n = o.optString("name", "").lowercase()
                        if (n.contains(search)) {
                            seriesId = o.optString("series_id", "")
                            break
                        }
                    }
                    if (seriesId.isNullOrBlank()) null
                    else {
                        // The found id is written to every row whose serie equals name exactly, so
                        // the next call is served locally. If no row has that name, nothing is
                        // updated but the id is still returned.
                        val cv = android.content.ContentValues()
                        cv.put("series_id", seriesId)
                        dbHelper.writableDatabase.update("series", cv, "serie=?", arrayOf(name))
                        seriesId
                    }
                }
            }
        }
    } catch (e: Exception) {
        null
    }

    fun getMovieById(movieId: String): MovieItem? {
        val db = dbHelper.readableDatabase
        return db.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE movie_id=? LIMIT 1",
            arrayOf(movieId)
        ).use { c ->
            if (c.moveToFirst()) MovieItem(
                c.getString(0) ?: "",
                c.getString(1) ?: "",
                c.getString(2) ?: "",
                c.getString(3) ?: "",
                c.getString(4) ?: ""
            ) else null
        }
    }

    fun getLiveChannelById(liveId: String): LiveItem? {
        val db = dbHelper.readableDatabase
        return db.rawQuery(
            "SELECT name, logo, url, epg, category FROM live WHERE live_id=? LIMIT 1",
            arrayOf(liveId)
        ).use { c ->
            if (c.moveToFirst()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val epg = c.getString(3) ?: ""
                val category = c.getString(4) ?: ""

                // Rows without a name or url are treated as not found.
                if (name.isNotBlank() && url.isNotBlank()) {
                    LiveItem(name, logo, url, epg, category)
                } else null
            } else null
        }
    }

    fun getSeriesById(seriesId: String): SeriesItem? {
        val db = dbHelper.readableDatabase
        return db.rawQuery(
            "SELECT serie, poster, category, series_id FROM series WHERE series_id=? LIMIT 1",
            arrayOf(seriesId)
        ).use { c ->
            if (c.moveToFirst()) SeriesItem(
                c.getString(0) ?: "",
                c.getString(1) ?: "",
                c.getString(2) ?: "",
                c.getString(3) ?: ""
            ) else null
        }
    }

    // Cache local de JSON de série (salvo em SharedPreferences)
    fun saveSeriesInfoCache(seriesId: String, json: String) {
        try {
            val sp = appCtx.getSharedPreferences("series_info_cache", Context.MODE_PRIVATE)
            sp.edit().putString(seriesId, json).apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Returns "" both when nothing is stored and when reading fails.
     */
    fun getSeriesInfoCache(seriesId: String): String {
        return try {
            val sp = appCtx.getSharedPreferences("series_info_cache", Context.MODE_PRIVATE)
            sp.getString(seriesId, "") ?: ""
        } catch (_: Exception) {
            ""
        }
    }

    fun saveMovieCategoriesOrder(lista: List<String>) {
        val db = dbHelper.writableDatabase
        db.execSQL(
            """
        CREATE TABLE IF NOT EXISTS movie_categories_order (
            nome TEXT PRIMARY KEY,
            posicao INTEGER
        )
    """.trimIndent()
        )

        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM movie_categories_order")

            lista.forEachIndexed { index, cat ->
                db.execSQL(
                    "INSERT INTO movie_categories_order(nome,posicao) VALUES(?,?)",
                    arrayOf(cat, index)
                )
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Reads only the local table and returns "" rather than null when the id is missing or blank.
     */
    fun getSeriesIdLocal(serie: String): String {
        val db = dbHelper.readableDatabase
        db.rawQuery(
            "SELECT series_id FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        ).use { c ->
            if (c.moveToFirst()) {
                val s = c.getString(0) ?: ""
                if (s.isNotBlank()) return s
            }
        }
        return ""
    }

    private fun ensureSeriesIndexes() {
        try {
            // All statements share one try, so if one fails (for example, a missing table) the
            // indexes after it are not created and the error is ignored.
            val db = dbHelper.writableDatabase

            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_series_category_name ON series(category, serie COLLATE NOCASE)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_series_name ON series(serie COLLATE NOCASE)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_series_series_id ON series(series_id)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)"
            )
            db.execSQL(
                "CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)"
            )
        } catch (_: Exception) {
        }
    }

    fun countSeriesByCategory(category: String): Int {
        ensureSeriesIndexes()

        val db = dbHelper.readableDatabase
        // Uses the same filter as listSeriesByCategoryPaged: rows with an empty name or id are
        // excluded.
        db.rawQuery(
            """
            SELECT COUNT(DISTINCT serie)
            FROM series
            WHERE category=? AND serie<>'' AND series_id<>''
            """.trimIndent(),
            arrayOf(category)
        ).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    fun listSeriesByCategoryPaged(
        category: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        ensureSeriesIndexes()

        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        // Grouping by name without regard to case merges duplicate rows into one item. MAX picks
        // one poster and one id per group. With pages of 20, page n uses offset 20*n.
        db.rawQuery(
            """
            SELECT
                serie,
                MAX(poster) as poster,
                category,
                MAX(series_id) as series_id
            FROM series
            WHERE category=? AND serie<>'' AND series_id<>''
            GROUP BY serie COLLATE NOCASE
            ORDER BY serie COLLATE NOCASE
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(category, limit.toString(), offset.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""

                // Also drops null and whitespace-only values, which the SQL filter lets through.
                if (serie.isNotBlank() && seriesId.isNotBlank()) {
                    out.add(
                        SeriesItem(
                            serie,
                            poster,
                            cat,
                            seriesId
                        )
                    )
                }
            }
        }

        return out
    }

    fun searchSeriesPaged(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        ensureSeriesIndexes()

        // The query is trimmed and wrapped, so "  lost " becomes "%lost%". An empty query matches
        // every series, and % or _ typed by the user act as wildcards.
        val q = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        db.rawQuery(
            """
            SELECT
                serie,
                MAX(poster) as poster,
                category,
                MAX(series_id) as series_id
            FROM series
            WHERE serie LIKE ? COLLATE NOCASE
              AND serie<>'' AND series_id<>''
            GROUP BY serie COLLATE NOCASE
            ORDER BY serie COLLATE NOCASE
            LIMIT ? OFFSET ?
            """.trimIndent(),
            arrayOf(q, limit.toString(), offset.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""

                if (serie.isNotBlank() && seriesId.isNotBlank()) {
                    out.add(
                        SeriesItem(
                            serie,
                            poster,
                            cat,
                            seriesId
                        )
                    )
                }
            }
        }

        return out
    }

    fun countSearchSeries(query: String): Int {
        ensureSeriesIndexes()

        val q = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        db.rawQuery(
            """
            SELECT COUNT(DISTINCT serie)
            FROM series
            WHERE serie LIKE ? COLLATE NOCASE
              AND serie<>'' AND series_id<>''
            """.trimIndent(),
            arrayOf(q)
        ).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    fun getSeriesCategoryCounts(): Map<String, Int> {
        ensureSeriesIndexes()

        val db = dbHelper.readableDatabase
        // LinkedHashMap keeps the SQL order, which is alphabetical by category without regard to
        // case.
        val out = LinkedHashMap<String, Int>()

        db.rawQuery(
            """
            SELECT category, COUNT(DISTINCT serie) as qtd
            FROM series
            WHERE category<>'' AND serie<>'' AND series_id<>''
            GROUP BY category
            ORDER BY category COLLATE NOCASE
            """.trimIndent(),
            null
        ).use { c ->
            while (c.moveToNext()) {
                val cat = c.getString(0) ?: ""
                val qtd = c.getInt(1)
                if (cat.isNotBlank()) {
                    out[cat] = qtd
                }
            }
        }

        return out
    }
}

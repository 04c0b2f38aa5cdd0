package com.vellenix.tv

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * Stores and reads the kids catalogue lists and the key/value caches held in the dbHelper
 * database. Every cache method swallows exceptions, so a failure shows up only as an empty string,
 * 0 or false.
 */
class IPTVRepo(private val dbHelper: IPTVDb) {

    // -------------------------
    // INFANTIS / KIDS MOVIES
    // -------------------------

        private fun ensureKidsIndexes() {
            try {
                val db = dbHelper.writableDatabase

                db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_category_name ON movies(category, name COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_name ON movies(name COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_movie_id ON movies(movie_id)")

                db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_category_name ON series(category, serie COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_name ON series(serie COLLATE NOCASE)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_series_id ON series(series_id)")
            } catch (_: Exception) {
            }
        }

        fun listKidsMovieCategories(): List<String> {
            ensureKidsIndexes()

            val db = dbHelper.readableDatabase
            val out = ArrayList<String>()

            db.rawQuery(
                """
                SELECT DISTINCT category
                FROM movies
                WHERE category<>''
                ORDER BY category COLLATE NOCASE
                """.trimIndent(),
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (cat.isBlank()) continue

                    val k = normKey(cat)

                    // These are substring checks on the normKey form of the category, so "kid"
                    // already matches "kids" and "famil" already matches "family". Any category
                    // containing one of these fragments is listed.
                    val isKids =
                        k.contains("infant") ||
                                k.contains("anima") ||
                                k.contains("famil") ||
                                k.contains("kids") ||
                                k.contains("kid") ||
                                k.contains("crianca") ||
                                k.contains("criancas") ||
                                k.contains("cartoon") ||
                                k.contains("desenho")

                    if (isKids) {
                        out.add(cat)
                    }
                }
            }

            // SELECT DISTINCT compares the raw text, and distinct() keeps the first occurrence, so
            // the NOCASE order from the query is preserved.
            return out.distinct()
        }
        fun listKidsSeriesCategories(): List<String> {
            ensureKidsIndexes()

            val db = dbHelper.readableDatabase
            val out = ArrayList<String>()

            db.rawQuery(
                """
                SELECT DISTINCT category
                FROM series
                WHERE category<>''
                ORDER BY category COLLATE NOCASE
                """.trimIndent(),
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (cat.isBlank()) continue

                    val k = normKey(cat)

                    val isKids =
                        k.contains("infant") ||
                                k.contains("anime") ||
                                k.contains("anima") ||
                                k.contains("cartoon") ||
                                k.contains("desenho") ||
                                k.contains("kids") ||
                                k.contains("kid") ||
                                k.contains("crianca") ||
                                k.contains("criancas") ||
                                k.contains("famil") ||
                                k.contains("family") ||
                                k.contains("infant") ||
                                k.contains("crunchyroll")

                    if (isKids) {
                        out.add(cat)
                    }
                }
            }

            return out.distinct()
        }

    private fun ensureKidsCacheTable() {
        try {
            val db = dbHelper.writableDatabase

            db.execSQL(
                """
            CREATE TABLE IF NOT EXISTS kids_home_cache (
                cache_key TEXT PRIMARY KEY,
                cache_json TEXT NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
            )

            db.execSQL(
                """
            CREATE INDEX IF NOT EXISTS idx_kids_home_cache_updated
            ON kids_home_cache(updated_at)
            """.trimIndent()
            )
        } catch (_: Exception) {
        }
    }

    fun saveKidsHomeCache(json: String) {
        try {
            ensureKidsCacheTable()

            val db = dbHelper.writableDatabase

            // There is only ever one row, under the fixed key "kids_home". CONFLICT_REPLACE
            // overwrites it on each save.
            val cv = ContentValues().apply {
                put("cache_key", "kids_home")
                put("cache_json", json)
                put("updated_at", System.currentTimeMillis())
            }

            db.insertWithOnConflict(
                "kids_home_cache",
                null,
                cv,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (_: Exception) {
        }
    }

    fun getKidsHomeCache(): String {
        return try {
            // Creating the table first means a read on a new database finds no row and returns ""
            // instead of failing.
            ensureKidsCacheTable()

            val db = dbHelper.readableDatabase

            db.rawQuery(
                """
            SELECT cache_json
            FROM kids_home_cache
            WHERE cache_key='kids_home'
            LIMIT 1
            """.trimIndent(),
                null
            ).use { c ->
                if (c.moveToFirst()) c.getString(0) ?: "" else ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    fun getKidsHomeCacheUpdatedAt(): Long {
        return try {
            ensureKidsCacheTable()

            val db = dbHelper.readableDatabase

            db.rawQuery(
                """
            SELECT updated_at
            FROM kids_home_cache
            WHERE cache_key='kids_home'
            LIMIT 1
            """.trimIndent(),
                null
            ).use { c ->
                if (c.moveToFirst()) c.getLong(0) else 0L
            }
        } catch (_: Exception) {
            0L
        }
    }

    fun isKidsHomeCacheFresh(maxHours: Int = 24): Boolean {
        return try {
            val updatedAt = getKidsHomeCacheUpdatedAt()
            // 0 means there is no row or the read failed, and either case counts as stale.
            if (updatedAt <= 0L) return false

            // With the default of 24 hours this is 24 * 3,600,000 = 86,400,000 ms. A stored time
            // ahead of the current clock gives a negative age and counts as fresh.
            val maxAge = maxHours.toLong() * 60L * 60L * 1000L
            System.currentTimeMillis() - updatedAt < maxAge
        } catch (_: Exception) {
            false
        }
    }

    fun clearKidsHomeCache() {
        try {
            ensureKidsCacheTable()

            dbHelper.writableDatabase.execSQL(
                """
            DELETE FROM kids_home_cache
            WHERE cache_key='kids_home'
            """.trimIndent()
            )
        } catch (_: Exception) {
        }
    }
    private fun ensureEpgHttpCacheTable() {
        try {
            val db = dbHelper.writableDatabase

            db.execSQL(
                """
            CREATE TABLE IF NOT EXISTS epg_http_cache (
                channel_key TEXT PRIMARY KEY,
                channel_name TEXT NOT NULL,
                epg_json TEXT NOT NULL,
                updated_at INTEGER NOT NULL
            )
            """.trimIndent()
            )

            db.execSQL(
                """
            CREATE INDEX IF NOT EXISTS idx_epg_http_cache_updated
            ON epg_http_cache(updated_at)
            """.trimIndent()
            )
        } catch (_: Exception) {
        }
    }

    fun saveEpgHttpCache(channelKey: String, channelName: String, json: String) {
        try {
            // A blank key or blank JSON is never stored, so a lookup never returns an empty
            // payload that was actually saved.
            if (channelKey.isBlank() || json.isBlank()) return

            ensureEpgHttpCacheTable()

            val db = dbHelper.writableDatabase

            val cv = ContentValues().apply {
                // Keys are trimmed both here and on lookup, so " abc " and "abc" refer to the same
                // row.
                put("channel_key", channelKey.trim())
                put("channel_name", channelName.trim())
                put("epg_json", json)
                put("updated_at", System.currentTimeMillis())
            }

            db.insertWithOnConflict(
                "epg_http_cache",
                null,
                cv,
                SQLiteDatabase.CONFLICT_REPLACE
            )
        } catch (_: Exception) {
        }
    }

    fun getEpgHttpCache(channelKey: String): String {
        return try {
            // An empty result can mean a blank key, no row, or a read failure; callers cannot tell
            // these apart.
            if (channelKey.isBlank()) return ""

            ensureEpgHttpCacheTable()

            val db = dbHelper.readableDatabase

            db.rawQuery(
                """
            SELECT epg_json
            FROM epg_http_cache
            WHERE channel_key=?
            LIMIT 1
            """.trimIndent(),
                arrayOf(channelKey.trim())
            ).use { c ->
                if (c.moveToFirst()) c.getString(0) ?: "" else ""
            }
        } catch (_: Exception) {
            ""
        }
    }

    fun getEpgHttpCacheUpdatedAt(channelKey: String): Long {
        return try {
            if (channelKey.isBlank()) return 0L

            ensureEpgHttpCacheTable()

            val db = dbHelper.readableDatabase

            db.rawQuery(
                """
            SELECT updated_at
            FROM epg_http_cache
            WHERE channel_key=?
            LIMIT 1
            """.trimIndent(),
                arrayOf(channelKey.trim())
            ).use { c ->
                if (c.moveToFirst()) c.getLong(0) else 0L
            }
        } catch (_: Exception) {
            0L
        }
    }

    fun isEpgHttpCacheFresh(channelKey: String, maxHours: Int = 24): Boolean {
        return try {
            val updatedAt = getEpgHttpCacheUpdatedAt(channelKey)
            // A missing channel, blank key or failed read all return 0 and count as stale.
            if (updatedAt <= 0L) return false

            val maxAgeMs = maxHours.toLong() * 60L * 60L * 1000L
            System.currentTimeMillis() - updatedAt < maxAgeMs
        } catch (_: Exception) {
            false
        }
    }

    fun clearOldEpgHttpCache(maxAgeHours: Int = 72) {
        try {
            ensureEpgHttpCacheTable()

            val db = dbHelper.writableDatabase
            // With the default of 72 hours, rows with updated_at more than 259,200,000 ms before
            // now are deleted.
            val minTime = System.currentTimeMillis() - (maxAgeHours.toLong() * 60L * 60L * 1000L)

            db.execSQL(
                """
            DELETE FROM epg_http_cache
            WHERE updated_at < ?
            """.trimIndent(),
                arrayOf(minTime)
            )
        } catch (_: Exception) {
        }
    }

        fun listKidsMoviesPaged(offset: Int, limit: Int): List<MovieItem> {
            ensureKidsIndexes()

            // The category scan runs again on every page request.
            val allCats = listKidsMovieCategories()
            if (allCats.isEmpty()) return emptyList()

            // One "?" bind placeholder per category
            val placeholders = allCats.joinToString(",") { "?" }
            // All arguments are strings because rawQuery only takes String[]. The category values
            // come first, then limit, then offset, matching the order of the "?" marks in the SQL
            // below.
            val args = ArrayList<String>()
            args.addAll(allCats)
            args.add(limit.toString())
            args.add(offset.toString())

            val db = dbHelper.readableDatabase
            // limit must not be negative, because an ArrayList with a negative initial capacity
            // throws.
            val out = ArrayList<MovieItem>(limit)

            // Rows are grouped by name regardless of case, so "Cars" and "cars" become one item.
            // Each MAX is taken on its own, so logo, url and movie_id in one result can come from
            // different rows with that name.
            db.rawQuery(
                """
        SELECT
            name,
            MAX(logo) as logo,
            MAX(url) as url,
            category,
            MAX(movie_id) as movie_id
        FROM movies
        WHERE category IN ($placeholders)
          AND name<>'' AND url<>''
        GROUP BY name COLLATE NOCASE
        ORDER BY name COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent(),
                args.toTypedArray()
            ).use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: ""
                    val logo = c.getString(1) ?: ""
                    val url = c.getString(2) ?: ""
                    val cat = c.getString(3) ?: ""
                    val movieId = c.getString(4) ?: ""

                    // name<>'' in the SQL still lets whitespace-only names through, so they are
                    // dropped here.
                    if (name.isNotBlank() && url.isNotBlank()) {
                        out.add(MovieItem(name, logo, url, cat, movieId))
                    }
                }
            }

            return out
        }

        fun countKidsMovies(): Int {
            ensureKidsIndexes()

            val allCats = listKidsMovieCategories()
            // If no category looks like a kids category, the count is 0 and no query is run.
            if (allCats.isEmpty()) return 0

            // One "?" bind placeholder per category
            val placeholders = allCats.joinToString(",") { "?" }
            val db = dbHelper.readableDatabase

            db.rawQuery(
                """
        SELECT COUNT(DISTINCT name)
        FROM movies
        WHERE category IN ($placeholders)
          AND name<>'' AND url<>''
        """.trimIndent(),
                allCats.toTypedArray()
            ).use { c ->
                return if (c.moveToFirst()) c.getInt(0) else 0
            }
        }

}

/*
 * Keeps the app's IPTV catalogue in the SQLite database opened through IPTVDb and answers each
 * screen's queries about it: live channels, movies, series, episodes, favorites,
 * continue-watching, EPG programmes, scheduled recordings, watched episodes, kids lists and small
 * JSON caches. Most methods open the helper's readable or writable database, run one parameterised
 * query, skip rows with a blank name or url, and dedupe titles by the accent- and
 * punctuation-folding key normKey. A few methods call the Xtream player_api.php endpoint using the
 * host, user and pass stored in the "iptv" SharedPreferences, which also hold the EPG update
 * timestamp. The index helpers that run before paged and counting queries are idempotent, so calls
 * can come in any order.
 */
package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.text.Normalizer
import java.util.Locale
import kotlin.concurrent.thread
import android.content.ContentValues
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import org.json.JSONObject
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Holds no catalogue in memory, so every call reads or writes the database and sees the latest
 * import. All methods except the FromApi and FromDb callback wrappers run synchronously on the
 * caller's thread, and the ones that do network I/O must be called off the main thread.
 */
class IPTVRepo(context: Context) {

    /**
     * The application context is kept so the repository can outlive the Activity or Service that
     * created it without holding a reference to that component.
     */
    private val appCtx = context.applicationContext
    /**
     * The helper is asked for readableDatabase or writableDatabase on each call, and the database
     * is never cached in a field.
     */
    private val dbHelper = IPTVDb(appCtx)
    /**
     * Holds the Xtream host, user and pass read by the remote methods, the series JSON under
     * cache_series_json, and the EPG timestamp epg_db_updated_at.
     */
    private val prefsIptv: SharedPreferences = appCtx.getSharedPreferences("iptv", Context.MODE_PRIVATE)
    /**
     * Used only by getSeriesIdByName; the other network calls use HttpURLConnection.
     */
    private val httpClient = OkHttpClient()

    /**
     * Returns true as soon as one of the five catalogue tables has a row, because the || chain
     * stops counting at the first non-empty table. Favorites and the other user tables are not
     * considered.
     */
    fun hasAnyData(): Boolean {
        val db = dbHelper.readableDatabase
        return (count(db, "live") > 0L || count(db, "movies") > 0L || count(db, "series") > 0L ||
                count(db, "episodes") > 0L || count(db, "epg") > 0L)
    }

    /**
     * The four count methods read the raw row count through COUNT(1), so a title stored in several
     * rows counts once per row. The per-category counters further down count distinct names
     * instead.
     */
    fun countLive(): Int {
        val db = dbHelper.readableDatabase
        return count(db, "live").toInt()
    }

    fun countMovies(): Int {
        val db = dbHelper.readableDatabase
        return count(db, "movies").toInt()
    }

    fun countSeries(): Int {
        val db = dbHelper.readableDatabase
        return count(db, "series").toInt()
    }

    fun countEpisodes(): Int {
        val db = dbHelper.readableDatabase
        return count(db, "episodes").toInt()
    }

    /**
     * Empties the catalogue tables and favorites in one transaction. If any delete throws,
     * endTransaction runs without setTransactionSuccessful and every delete is rolled back.
     * epg_agendamentos, continue_watching, jogos_cache and episodes_watched are left as they are;
     * apagarTudo and clearAllTables clear those too.
     */
    fun clearAll() {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            db.delete("live", null, null)
            db.delete("movies", null, null)
            db.delete("series", null, null)
            db.delete("episodes", null, null)
            db.delete("favorites", null, null)
            db.delete("epg", null, null)
            // Only marks the work as successful; the commit happens in endTransaction inside
            // finally.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Clears the same ten tables as clearAllTables in one all-or-nothing transaction. The category
     * order tables, kids_home_cache and epg_http_cache are not touched.
     */
    fun apagarTudo() {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            db.delete("live", null, null)
            db.delete("movies", null, null)
            db.delete("series", null, null)
            db.delete("episodes", null, null)
            db.delete("favorites", null, null)
            db.delete("epg", null, null)
            db.delete("epg_agendamentos", null, null)
            db.delete("continue_watching", null, null)
            db.delete("jogos_cache", null, null)
            db.delete("episodes_watched", null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }


    /**
     * Runs listLiveCategories on a new thread and passes the list to onDone on that same
     * background thread, so a UI caller must switch back to the main thread itself. Any exception
     * reaches onDone as an empty list instead of propagating.
     */
    fun listLiveCategoriesFromApi(onDone: (List<String>) -> Unit) {
        thread {
            val out = try { listLiveCategories() } catch (_: Exception) { emptyList() }
            onDone(out)
        }
    }

    /**
     * Same threading as listLiveCategoriesFromApi: listLiveByCategory runs on a new thread and
     * onDone is called there. A failure becomes an empty list, and a blank category returns every
     * channel.
     */
    fun listLiveByCategoryFromApi(category: String, onDone: (List<LiveItem>) -> Unit) {
        thread {
            val out = try { listLiveByCategory(category) } catch (_: Exception) { emptyList() }
            onDone(out)
        }
    }

    /**
     * Runs findLiveChannelByNameLike on a new thread. onDone receives null both when nothing
     * matches and when the lookup throws, so the callback cannot tell the two apart.
     */
    fun findLiveChannelByNameLikeFromApi(name: String, onDone: (LiveItem?) -> Unit) {
        thread {
            val out = try { findLiveChannelByNameLike(name) } catch (_: Exception) { null }
            onDone(out)
        }
    }

    /**
     * Background wrapper for getLiveChannelByName with the same contract: onDone runs on the
     * worker thread and receives null for a blank name, no match, or an error.
     */
    fun getLiveChannelByNameFromApi(name: String, onDone: (LiveItem?) -> Unit) {
        thread {
            val out = try { getLiveChannelByName(name) } catch (_: Exception) { null }
            onDone(out)
        }
    }

    /**
     * Creates the movie, favorites and continue-watching indexes if they are absent. IF NOT EXISTS
     * turns every call after the first into a cheap no-op, and failures are swallowed so a query
     * never fails only because an index could not be built.
     */
    private fun ensureMovieIndexes() {
        try {
            val db = dbHelper.writableDatabase
            // The composite (category, name NOCASE) index serves the category filter together with
            // the NOCASE grouping and ordering in the paged movie queries.
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_category_name ON movies(category, name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_name ON movies(name COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_movies_movie_id ON movies(movie_id)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_favorites_tipo_nome ON favorites(tipo, nome COLLATE NOCASE)")
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_continue_tipo_nome ON continue_watching(tipo, nome COLLATE NOCASE)")
        } catch (_: Exception) {
        }
    }

    /**
     * Conta títulos (nome distinto) dentro de uma categoria.
     */
    fun countMoviesByCategory(category: String): Int {
        // Rows with an empty name or url are excluded, the same filter that
        // listMoviesByCategoryPaged applies.
        ensureMovieIndexes()
        val db = dbHelper.readableDatabase
        val sql = """
            SELECT COUNT(DISTINCT name)
            FROM movies
            WHERE category=? AND name<>'' AND url<>''
        """.trimIndent()
        // Returning from inside use still closes the cursor. An aggregate always yields one row,
        // so the fallback 0 is reached only if moveToFirst fails.
        db.rawQuery(sql, arrayOf(category)).use {
            if (it.moveToFirst()) return it.getInt(0)
        }
        return 0
    }

    /**
     * Groups categories case-insensitively, so 'News' and 'NEWS' give one entry in whichever
     * spelling SQLite returns for the group. The Kotlin trim runs after SQL, so a stored ' News'
     * comes back as 'News'.
     */
    fun listLiveCategories(): List<String> {
        // Ensures the live indexes first so the GROUP BY and ORDER BY over category can use
        // idx_live_category_name.
        ensureLiveIndexes()
        val out = ArrayList<String>(128)
        val db = dbHelper.readableDatabase

        val sql = """
            SELECT category
            FROM live
            WHERE category IS NOT NULL
              AND TRIM(category) <> ''
            GROUP BY category COLLATE NOCASE
            ORDER BY category COLLATE NOCASE
        """.trimIndent()

        db.rawQuery(sql, null).use { c ->
            while (c.moveToNext()) {
                val cat = c.getString(0)?.trim().orEmpty()
                if (cat.isNotBlank()) out.add(cat)
            }
        }
        return out
    }

    /**
     * Leitura de categorias com DISTINCT, sem GROUP BY.
     */
    fun listLiveCategoriesFast(): List<String> {
        // DISTINCT compares with the default binary collation, so 'News' and 'NEWS' come back as
        // two entries. ORDER BY still sorts them case-insensitively, next to each other.
        ensureLiveIndexes()
        val out = ArrayList<String>(128)
        val db = dbHelper.readableDatabase

        val sql = """
            SELECT DISTINCT category
            FROM live
            WHERE category IS NOT NULL
              AND TRIM(category) <> ''
            ORDER BY category COLLATE NOCASE
        """.trimIndent()

        db.rawQuery(sql, null).use { c ->
            while (c.moveToNext()) {
                val cat = c.getString(0)?.trim().orEmpty()
                if (cat.isNotBlank()) out.add(cat)
            }
        }
        return out
    }

    /**
     * A blank category selects every channel; otherwise category must match exactly, including
     * case and surrounding spaces. Results are not deduplicated, so a channel stored in several
     * rows appears once per row.
     */
    fun listLiveByCategory(category: String): List<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()
        val sql = if (category.isBlank()) {
            "SELECT name, logo, url, epg, category FROM live ORDER BY name COLLATE NOCASE"
        } else {
            "SELECT name, logo, url, epg, category FROM live WHERE category=? ORDER BY name COLLATE NOCASE"
        }
        val args: Array<String>? = if (category.isBlank()) null else arrayOf(category)
        db.rawQuery(sql, args).use {
            while (it.moveToNext()) {
                val name = it.getString(0) ?: ""
                val logoRaw = (it.getString(1) ?: "").trim()
                // A channel without a logo gets an android.resource URI made of the package name
                // and the ic_channel_default resource id, so image loaders always receive a
                // non-empty source for these items.
                val logoFinal =
                        if (logoRaw.isNotBlank()) logoRaw
                        else "android.resource://" + appCtx.packageName + "/" + com.vellenix.tv.R.drawable.ic_channel_default

                val url = it.getString(2) ?: ""
                val epg = it.getString(3) ?: ""

                // Rows without a name or a url are dropped, since nothing can be shown or played
                // for them.
                if (name.isNotBlank() && url.isNotBlank()) {
                    out.add(
                        LiveItem(
                            nome = name,
                            logo = logoFinal,
                            url = url,
                            epg = epg,
                            categoria = it.getString(4) ?: ""
                        )
                    )
                }
            }
        }
        return out
    }

    /**
     * Gives callers the helper's readable database so they can run their own SQL against the same
     * tables.
     */
    fun getReadableDatabase(): SQLiteDatabase {
        return dbHelper.readableDatabase
    }

    /**
     * Gives callers the helper's writable database for their own writes to the same tables.
     */
    fun getWritableDatabase(): SQLiteDatabase {
        return dbHelper.writableDatabase
    }

    /**
     * Matches the trimmed query anywhere in the channel name, case-insensitively for ASCII letters
     * through NOCASE. An empty query becomes '%%' and matches every named channel. LIMIT 1200
     * applies before the Kotlin dedupe, so fewer than 1200 items can come back even when more
     * channels match.
     */
    fun searchLive(query: String): List<LiveItem> {
        val like = "%${query.trim()}%"
        val args = arrayOf(like)

        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()
        val seen = HashSet<String>()

        val sql = """
            SELECT name, logo, url, epg
            FROM live
            WHERE name LIKE ? COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT 1200
        """.trimIndent()

        db.rawQuery(sql, args).use {
            while (it.moveToNext()) {
                val name = it.getString(0) ?: ""
                val url = it.getString(2) ?: ""
                if (name.isNotBlank() && url.isNotBlank()) {
                    // dedupe por nome
                    val key = normKey(name)
                    // normKey folds case, accents and punctuation, so 'Globo HD' and 'GLOBO-HD'
                    // share the key 'globo hd'. Only the first of them in NOCASE name order is
                    // kept.
                    if (seen.add(key)) {
                        out.add(
                            LiveItem(
                                nome = name,
                                logo = it.getString(1) ?: "",
                                url = url,
                                epg = it.getString(3) ?: ""
                            )
                        )
                    }
                }
            }
        }

        return out
    }

    /**
     * Salva o EPG de um canal específico
     */
    fun saveChannelEPG(channelName: String, epg: String) {
        val db = dbHelper.writableDatabase
        // Updates every row with exactly this name. Names that differ only in case are not
        // touched, and an unknown name changes nothing.
        db.execSQL("UPDATE live SET epg=? WHERE name=?", arrayOf(epg, channelName))
    }

    /**
     * Recupera o EPG de um canal
     */
    fun getChannelEPG(channelName: String): String {
        val db = dbHelper.readableDatabase
        // Returns the epg value of the first row found for the exact name. The result is an empty
        // string when there is no row or when the column is null.
        db.rawQuery("SELECT epg FROM live WHERE name=?", arrayOf(channelName)).use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }

    /**
     * Lista as categorias de filmes na ordem salva em movie_categories_order.
     * Fallback: lista categorias distintas da tabela movies.
     */
    fun listMovieCategories(): List<String> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<String>()

        // 1) Ordem do usuário (se a tabela existir)
        try {
            // The order table is read first. If it does not exist, the query throws, the exception
            // is swallowed, and the method falls through to the distinct movie categories.
            db.rawQuery(
                "SELECT nome\n" +
                "FROM movie_categories_order\n" +
                "ORDER BY posicao ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val nm = c.getString(0) ?: ""
                    if (nm.isNotEmpty()) out.add(nm)
                }
            }
            // An order table that exists but is empty also falls through, so a saved order takes
            // effect only after saveMovieCategoriesOrder has stored at least one name. The
            // fallback query has no ORDER BY, so its order is whatever SQLite returns.
            if (out.isNotEmpty()) return out
        } catch (_: Exception) {}

        // 2) Fallback
        return queryList("SELECT DISTINCT category FROM movies")
            .filter { it.isNotEmpty() }
    }



    // =======================
    // FILMES
    // =======================
    fun listMoviesByCategory(category: String): List<MovieItem> {
        // Loads every movie of the exact category in NOCASE name order and keeps the first row per
        // normKey, so 'Ação' and 'Acao' collapse into one entry. Rows without a name or url are
        // skipped before the key is computed.
        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem>()
        val seen = HashSet<String>()

        db.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE category=? ORDER BY name COLLATE NOCASE",
            arrayOf(category)
        ).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val cat = c.getString(3) ?: ""
                val movieId = c.getString(4) ?: ""
                if (name.isBlank() || url.isBlank()) continue

                val key = normKey(name)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(MovieItem(nome = name, logo = logo, url = url, category = cat, movieId = movieId))
            }
        }
        return out
    }

    /**
     * Works like searchLive: the trimmed query is wrapped as %q%, an empty query matches every
     * movie, and LIMIT 1200 is applied before the normKey dedupe, so the list can be shorter than
     * 1200.
     */
    fun searchMovies(query: String): List<MovieItem> {
        val q = query.trim()

        val args = arrayOf("%$q%")
        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem>()
        val seen = HashSet<String>()

        db.rawQuery("""
SELECT name, logo, url, category, movie_id
FROM movies
WHERE name LIKE ? COLLATE NOCASE
ORDER BY name COLLATE NOCASE
LIMIT 1200
        """.trimIndent(), args).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val cat = c.getString(3) ?: ""
                val movieId = c.getString(4) ?: ""
                if (name.isBlank() || url.isBlank()) continue

                val key = normKey(name)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(MovieItem(nome = name, logo = logo, url = url, category = cat, movieId = movieId))
            }
        }
        return out
    }

    // =======================
    // SÉRIES
    // =======================
    fun listSeriesCategories(): List<String> {
        // Returns the saved order from series_categories_order when that table exists and has
        // rows. Otherwise it returns the distinct series categories without empty strings, in the
        // order SQLite returns them, because that fallback query has no ORDER BY.
        val db = dbHelper.readableDatabase
        val out = ArrayList<String>()
        try {
            db.rawQuery(
                "SELECT nome FROM series_categories_order ORDER BY posicao ASC",
                null
            ).use { c ->
                while (c.moveToNext()) {
                    val cat = c.getString(0) ?: ""
                    if (cat.isNotEmpty()) out.add(cat)
                }
            }
            if (out.isNotEmpty()) return out
        } catch (_: Exception) {
            // fallback abaixo
        }

        return queryList("SELECT DISTINCT category FROM series")
            .filter { it.isNotEmpty() }
    }

    /**
     * A series needs a series_id to be opened, so rows without one are skipped along with blank
     * names. The first row per normKey in NOCASE order wins.
     */
    fun listSeriesByCategory(category: String): List<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
        val seen = HashSet<String>()

        db.rawQuery(
            "SELECT serie, poster, category, series_id FROM series WHERE category=? ORDER BY serie COLLATE NOCASE",
            arrayOf(category)
        ).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""
                if (serie.isBlank() || seriesId.isBlank()) continue

                val key = normKey(serie)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(SeriesItem(nome = serie, logo = poster, category = cat, seriesId = seriesId))
            }
        }
        return out
    }

    /**
     * Searches the serie column with the same %q% pattern, 1200-row cap and normKey dedupe as
     * searchMovies. Rows without a series_id are dropped.
     */
    fun searchSeries(query: String): List<SeriesItem> {
        val q = query.trim()

        val args = arrayOf("%$q%")
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
        val seen = HashSet<String>()

        db.rawQuery("""
SELECT serie, poster, category, series_id
FROM series
WHERE serie LIKE ? COLLATE NOCASE
ORDER BY serie COLLATE NOCASE
LIMIT 1200
        """.trimIndent(), args).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""
                if (serie.isBlank() || seriesId.isBlank()) continue

                val key = normKey(serie)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(SeriesItem(nome = serie, logo = poster, category = cat, seriesId = seriesId))
            }
        }
        return out
    }

    /**
     * Matches the exact serie text and returns each season once, in ascending order.
     */
    fun listSeasonsForSerie(serie: String): List<Int> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<Int>()
        db.rawQuery(
            "SELECT DISTINCT season FROM episodes WHERE serie=? ORDER BY season ASC",
            arrayOf(serie)
        ).use { c ->
            while (c.moveToNext()) out.add(c.getInt(0))
        }
        return out
    }

    // info da série direto do DB (null se não houver ou em erro)
    fun getSeriesInfoFromDb(serie: String): SeriesInfoFull? {
        // Any exception is turned into null, and so is an unknown series. rating is read as text
        // and parsed, so '4.5' gives 4.5f while an empty or non-numeric value gives 0f.
        return try {
            val db = dbHelper.readableDatabase

            db.rawQuery("""
SELECT 
    serie,
    poster,
    category,
    plot,
    rating,
    backdrop
FROM series
WHERE serie = ?
LIMIT 1
""".trimIndent(), arrayOf(serie)).use { c ->

                if (!c.moveToFirst()) return@use null

                SeriesInfoFull(
                    nome = c.getString(0) ?: "",
                    poster = c.getString(1) ?: "",
                    categoria = c.getString(2) ?: "",
                    plot = c.getString(3) ?: "",
                    rating = c.getString(4)?.toFloatOrNull() ?: 0f,
                    backdrop = c.getString(5) ?: ""
                )
            }

        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the episodes of one season in episode order, skipping rows without a url. title is
     * selected but is not passed into EpisodeItem.
     */
    fun listEpisodes(serie: String, season: Int): List<EpisodeItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<EpisodeItem>()
        db.rawQuery(
            "SELECT season, episode, url, logo, title FROM episodes WHERE serie=? AND season=? ORDER BY episode ASC",
            arrayOf(serie, season.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val s = c.getInt(0)
                val e = c.getInt(1)
                val url = c.getString(2) ?: ""
                val logo = c.getString(3) ?: ""
                if (url.isBlank()) continue
                out.add(EpisodeItem(season = s, episode = e, url = url, logo = logo))
            }
        }
        return out
    }

    // todas as temporadas
    fun listEpisodesAllBySerie(serie: String): List<EpisodeItem> {
        // Returns the same rows as listEpisodes for every season at once, ordered by season and
        // then episode, so callers can group consecutive items by season without sorting.
        val db = dbHelper.readableDatabase
        val out = ArrayList<EpisodeItem>()

        db.rawQuery("""
SELECT season, episode, url, logo, title
FROM episodes
WHERE serie=?
ORDER BY season ASC, episode ASC
        """.trimIndent(), arrayOf(serie)).use { c ->
            while (c.moveToNext()) {
                val season = c.getInt(0)
                val episode = c.getInt(1)
                val url = c.getString(2) ?: ""
                val logo = c.getString(3) ?: ""
                if (url.isBlank()) continue
                out.add(EpisodeItem(season = season, episode = episode, url = url, logo = logo))
            }
        }

        return out
    }

    // fallback por normalização (nome da série ou título do episódio)
    fun listEpisodesAllBySerieNorm(serie: String): List<EpisodeItem> {
        // Reads the whole episodes table and filters in Kotlin, because the match uses normKey,
        // which SQL cannot compute. The cost therefore grows with the total episode count, not
        // with the size of this series.
        val db = dbHelper.readableDatabase
        val out = ArrayList<EpisodeItem>()
        val serieNorm = normKey(serie)

        db.rawQuery("""
SELECT season, episode, url, logo, title, serie
FROM episodes
ORDER BY season ASC, episode ASC
        """.trimIndent(), null).use { c ->
            while (c.moveToNext()) {
                val season = c.getInt(0)
                val episode = c.getInt(1)
                val url = c.getString(2) ?: ""
                val logo = c.getString(3) ?: ""
                val title = c.getString(4) ?: ""
                val serieDb = c.getString(5) ?: ""

                if (url.isBlank()) continue

                val kSerie = normKey(serieDb)
                val kTitle = normKey(title)

                // The series key matches as a substring of either the stored serie key or the
                // episode title key. For example, 'Lupin' gives 'lupin', which matches a row whose
                // serie is 'Lupin (2021)' (key 'lupin 2021'). A blank key matches every episode.
                val match = if (serieNorm.isBlank()) true else (kSerie.contains(serieNorm) || kTitle.contains(serieNorm))
                if (match) out.add(EpisodeItem(season = season, episode = episode, url = url, logo = logo))
            }
        }

        return out
    }

    // =======================
    // FAVORITOS
    // =======================
    fun isFavorite(type: String, url: String): Boolean {
        // Favorites are identified by the pair (tipo, url), not by name, so one title saved with
        // two urls counts as two favorites.
        val db = dbHelper.readableDatabase
        db.rawQuery(
            "SELECT 1 FROM favorites WHERE tipo=? AND url=? LIMIT 1",
            arrayOf(type, url)
        ).use { c -> return c.moveToFirst() }
    }

    /**
     * Returns the new state: false after removing, true after inserting. The DELETE removes every
     * row for the (tipo, url) pair, so duplicates left by earlier inserts are cleared together.
     */
    fun toggleFavorite(type: String, name: String, logo: String, url: String, category: String): Boolean {
        val db = dbHelper.writableDatabase

        val cur = db.rawQuery("SELECT id FROM favorites WHERE tipo=? AND url=? LIMIT 1", arrayOf(type, url))
        val exists = cur.moveToFirst()
        // The cursor is closed before the write, so no read cursor stays open during the DELETE or
        // INSERT.
        cur.close()

        return if (exists) {
            db.execSQL("DELETE FROM favorites WHERE tipo=? AND url=?", arrayOf(type, url))
            false
        } else {
            val cv = ContentValues().apply {
                put("tipo", type)
                put("nome", name)
                put("logo", logo)
                put("url", url)
                put("category", category)
                // criado_em holds epoch milliseconds; listFavoriteMovies and listFavoriteLivePage
                // sort on it to show the newest favorites first.
                put("criado_em", System.currentTimeMillis())
            }
            db.insert("favorites", null, cv)
            true
        }
    }

    /**
     * Reads only tipo='series' rows, in NOCASE name order. No url is read, so each SeriesItem
     * carries only name, logo and category, and the dedupe keeps the first row per normKey.
     */
    fun listFavoriteSeries(): List<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>()
        val seen = HashSet<String>()

        db.rawQuery(
            "SELECT nome, logo, category FROM favorites WHERE tipo='series' ORDER BY nome COLLATE NOCASE",
            null
        ).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0) ?: ""
                val key = normKey(nome)
                if (seen.contains(key)) continue
                seen.add(key)

                val logo = c.getString(1) ?: ""
                val category = c.getString(2) ?: ""

                out.add(SeriesItem(nome = nome, logo = logo, category = category))
            }
        }
        return out
    }


    /**
     * Local categories decide what is shown, and the panel's list decides only the order. Example:
     * local ['Kids', 'News', 'Sports'] and remote ['sports', 'NEWS', 'Movies'] give ['Sports',
     * 'News', 'Kids']. Matched entries follow the remote order but keep the local spelling,
     * 'Movies' is dropped because it has no local channels, and 'Kids' is appended after them.
     */
    fun listLiveCategoriesSmart(): List<String> {
        val dbList = try { listLiveCategoriesFast() } catch (e: Exception) { emptyList() }
        if (dbList.isEmpty()) {
            // This is the network fallback when the database has no categories yet. It blocks for
            // up to the connection timeouts, so the method must not run on the main thread.
            return try { listLiveCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        }

        val remoteList = try { listLiveCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        // If the remote call fails or returns nothing, the local alphabetical order is kept
        // unchanged.
        if (remoteList.isEmpty()) return dbList

        // Maps each order key to its local spelling. A later local entry with the same key
        // replaces the earlier spelling in this map.
        val dbByKey = linkedMapOf<String, String>()
        dbList.forEach { category ->
            val clean = category.trim()
            if (clean.isNotBlank()) dbByKey[normalizeCategoryOrderKey(clean)] = clean
        }

        val ordered = mutableListOf<String>()
        val used = hashSetOf<String>()

        remoteList.forEach { remoteCategory ->
            val key = normalizeCategoryOrderKey(remoteCategory)
            val dbCategory = dbByKey[key] ?: return@forEach
            if (used.add(key)) ordered += dbCategory
        }

        // Appends, in local order, the local categories the panel did not list. The used set
        // ensures that a key already placed by the remote pass is not added a second time.
        dbList.forEach { category ->
            val clean = category.trim()
            if (clean.isBlank()) return@forEach
            val key = normalizeCategoryOrderKey(clean)
            if (used.add(key)) ordered += clean
        }

        return ordered
    }

    /**
     * Calls get_live_categories with the stored credentials and keeps the panel's order, taking
     * category_name or, when that is blank, name. Entries whose order key repeats are dropped. If
     * any credential is missing, no request is made and the list is empty.
     */
    fun listLiveCategoriesRemoteOrdered(): List<String> {
        val ordered = mutableListOf<String>()
        try {
            val host = prefsIptv.getString("host", "")?.trim().orEmpty()
            val user = prefsIptv.getString("user", "")?.trim().orEmpty()
            val pass = prefsIptv.getString("pass", "")?.trim().orEmpty()
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            // Trailing slashes are removed so that the host joins cleanly with the endpoint path.
            val base = host.trimEnd('/')
            val url = URL(BaseUrl.xtream(base, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_live_categories")))
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                // Four-second connect and read timeouts limit how long the category screens wait
                // on a slow panel.
                connectTimeout = 4000
                readTimeout = 4000
                useCaches = false
                doInput = true
            }
            conn.inputStream.bufferedReader().use { reader ->
                val body = reader.readText()
                if (body.isBlank()) return emptyList()

                // The body must be a JSON array. An object or an HTML error page throws here, and
                // the catch returns the list collected so far.
                val arr = JSONArray(body)
                val used = hashSetOf<String>()
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val category = obj.optString("category_name").ifBlank { obj.optString("name") }
                        .trim()
                    if (category.isBlank()) continue
                    val key = normalizeCategoryOrderKey(category)
                    if (used.add(key)) ordered += category
                }
            }
        } catch (e: Exception) {
            // On failure, keep whatever categories were collected so far
        }
        return ordered
    }

    /**
     * The local list comes from listSeriesCategories, which may already be the saved user order.
     * The merge still moves matched entries into the panel's order, so a user order survives only
     * for categories the panel does not return. Novela categories are not moved.
     */
    fun listSeriesCategoriesSmart(): List<String> {
        val dbList = try { listSeriesCategories() } catch (e: Exception) { emptyList() }
        if (dbList.isEmpty()) {
            return try { listSeriesCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        }

        val remoteList = try { listSeriesCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        return mergeCategoriesPreservingRemoteOrder(dbList, remoteList, sendNovelasToEnd = false)
    }

    /**
     * Series counterpart of listLiveCategoriesRemoteOrdered using action get_series_categories;
     * parsing, dedupe and failure handling are the same.
     */
    fun listSeriesCategoriesRemoteOrdered(): List<String> {
        val ordered = mutableListOf<String>()
        try {
            val host = prefsIptv.getString("host", "")?.trim().orEmpty()
            val user = prefsIptv.getString("user", "")?.trim().orEmpty()
            val pass = prefsIptv.getString("pass", "")?.trim().orEmpty()
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val base = host.trimEnd('/')
            val url = URL(BaseUrl.xtream(base, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_series_categories")))
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = "GET"
                connectTimeout = 4000
                readTimeout = 4000
                useCaches = false
                doInput = true
            }
            conn.inputStream.bufferedReader().use { reader ->
                val body = reader.readText()
                if (body.isBlank()) return emptyList()

                val arr = JSONArray(body)
                val used = hashSetOf<String>()
                for (i in 0 until arr.length()) {
                    val obj = arr.optJSONObject(i) ?: continue
                    val category = obj.optString("category_name").ifBlank { obj.optString("name") }
                        .trim()
                    if (category.isBlank()) continue
                    val key = normalizeCategoryOrderKey(category)
                    if (used.add(key)) ordered += category
                }
            }
        } catch (e: Exception) {
            // On failure, keep whatever categories were collected so far
        }
        return ordered
    }

    /**
     * Returns an empty list when dbList holds only blank names, even if the remote list is not
     * empty. A remote name enters the result only when a local category has the same order key,
     * and it keeps the local spelling.
     */
    private fun mergeCategoriesPreservingRemoteOrder(
        dbList: List<String>,
        remoteList: List<String>,
        sendNovelasToEnd: Boolean = false
    ): List<String> {
        val dbByKey = linkedMapOf<String, String>()
        dbList.forEach { category ->
            val clean = category.trim()
            if (clean.isNotBlank()) dbByKey[normalizeCategoryOrderKey(clean)] = clean
        }
        if (dbByKey.isEmpty()) return emptyList()

        val ordered = mutableListOf<String>()
        val used = hashSetOf<String>()

        remoteList.forEach { remoteCategory ->
            val key = normalizeCategoryOrderKey(remoteCategory)
            val dbCategory = dbByKey[key] ?: return@forEach
            if (used.add(key)) ordered += dbCategory
        }

        dbList.forEach { category ->
            val clean = category.trim()
            if (clean.isBlank()) return@forEach
            val key = normalizeCategoryOrderKey(clean)
            if (used.add(key)) ordered += clean
        }

        // With sendNovelasToEnd set, categories containing 'novela' keep their relative order but
        // move after all the others. For example, ['Novelas', 'Drama', 'Novelas Turcas',
        // 'Comedia'] becomes ['Drama', 'Comedia', 'Novelas', 'Novelas Turcas'].
        if (!sendNovelasToEnd) return ordered

        return buildList(ordered.size) {
            val novelas = mutableListOf<String>()
            ordered.forEach { category ->
                if (isNovelaCategory(category)) {
                    novelas += category
                } else {
                    add(category)
                }
            }
            addAll(novelas)
        }
    }

    /**
     * Case-insensitive substring test on the trimmed value; null gives false.
     */
    private fun isNovelaCategory(value: String?): Boolean {
        return value?.trim()?.lowercase(Locale.ROOT)?.contains("novela") == true
    }

    /**
     * normKey and the adult filter live in the companion so that code without an IPTVRepo instance
     * can apply the same rules through normalizeName and isAdultCategoryName.
     */
    companion object {
    /**
     * Builds the comparison key used by every dedupe in this class. It lowercases, decomposes with
     * NFD, drops combining marks, turns anything outside a-z, 0-9 and space into a space, then
     * collapses and trims spaces. Example: 'Ação & Aventura!' becomes 'acao aventura'. Letters
     * that NFD cannot split into ASCII plus marks become spaces.
     */
    private fun normKey(s: String): String {
        return try {
            val lower = s.trim().lowercase(Locale.getDefault())
            val nfd = Normalizer.normalize(lower, Normalizer.Form.NFD)
            nfd.replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
                .replace(Regex("[^a-z0-9 ]"), " ")
                .replace(Regex("\\s+"), " ")
                .trim()
        } catch (_: Exception) {
            // The fallback only trims and lowercases, so accents and punctuation stay in the key.
            s.trim().lowercase(Locale.getDefault())
        }
    }

    /** The same key for callers without a repository (ContentRepository.normalizeName). */
    @JvmStatic
    fun normalizeName(s: String): String = normKey(s)

    /**
     * Substring test against a fixed list of terms after trimming, lowercasing, decoding '&amp;'
     * and collapsing spaces. For example, 'Adultos  +18' cleans to 'adultos +18', which contains
     * 'adult'. Null or blank input is never blocked.
     */
    @JvmStatic
    fun isAdultCategoryName(value: String?): Boolean {
        val clean = value
            ?.trim()
            ?.lowercase(Locale.ROOT)
            ?.replace("&amp;", "&")
            ?.replace(Regex("\\s+"), " ")
            .orEmpty()
        if (clean.isBlank()) return false

        val blockedTerms = listOf(
            "adult",
            "adulto",
            "adultos",
            "18",
            "18+",
            "+18",
            "porn",
            "porno",
            "pornografia",
            "sexy",
            "xxx",
            "hentai",
            "erotico",
            "erotica",
            "hot"
        )
        return blockedTerms.any { clean.contains(it) }
    }
    }

    /**
     * Key used to pair remote and local category names. It lowercases, decodes '&amp;', turns the
     * separators | - _ / into spaces and collapses runs of spaces. Example: 'Filmes | Ação_HD'
     * becomes 'filmes ação hd'. Unlike normKey it keeps accents, so 'Ação' and 'Acao' stay
     * different keys.
     */
    private fun normalizeCategoryOrderKey(value: String?): String {
        return value
            .orEmpty()
            .trim()
            .lowercase(Locale.ROOT)
            .replace("&amp;", "&")
            .replace("|", " ")
            .replace("-", " ")
            .replace("_", " ")
            .replace("/", " ")
            .replace(Regex("\\s+"), " ")
    }

    /**
     * Returns at most the first 500 live favorites, newest first, through listFavoriteLivePage.
     */
    fun listFavoriteLive(): List<LiveItem> {
        return listFavoriteLivePage(0, 500)
    }

    /**
     * Lists movie favorites newest first by criado_em, keeping the first row per normKey, so a
     * title favorited again under a new url shows that newer entry. Each MovieItem is built
     * positionally as name, logo, url, category, with no movie id.
     */
    fun listFavoriteMovies(): List<MovieItem> {
        val db = dbHelper.readableDatabase
        val list = mutableListOf<MovieItem>()
        val seen = HashSet<String>()

        db.rawQuery(
            "SELECT nome, logo, url, category FROM favorites WHERE tipo='movie' ORDER BY criado_em DESC",
            null
        ).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0).orEmpty()
                val url = c.getString(2).orEmpty()
                if (nome.isBlank() || url.isBlank()) continue
                val key = normKey(nome)
                if (key in seen) continue
                seen += key
                val logo = c.getString(1).orEmpty()
                val category = c.getString(3).orEmpty()
                list.add(MovieItem(nome, logo, url, category))
            }
        }

        return list
    }

    /**
     * Returns channel names from the epg table exactly as stored, one per distinct spelling,
     * sorted case-insensitively.
     */
    fun listEPGChannels(): List<String> {
        return queryList("SELECT DISTINCT channel_name FROM epg ORDER BY channel_name COLLATE NOCASE")
    }


    /**
     * Returns the programmes of one exact channel name in start order, with the start_time and
     * end_time values stored by replaceEpgForChannel or preloadEpgFromCacheFile.
     */
    fun listEPGByChannel(channelName: String): List<EPGItem> {
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(
            "SELECT title, start_time, end_time, description FROM epg WHERE channel_name=? ORDER BY start_time ASC",
            arrayOf(channelName)
        )
        return cur.use {
            val out = ArrayList<EPGItem>()
            while (it.moveToNext()) {
                out.add(EPGItem(it.getString(0) ?: "", it.getLong(1), it.getLong(2), it.getString(3) ?: ""))
            }
            out
        }
    }

    /**
     * Returns programmes from all channels whose title contains the trimmed query, earliest first,
     * capped at 500. EPGItem carries no channel name, so callers cannot tell which channel a hit
     * belongs to.
     */
    fun searchEPG(query: String): List<EPGItem> {
        val like = "%" + query.trim() + "%"
        val db = dbHelper.readableDatabase
        // COLLATE NOCASE torna a busca insensível a maiúsculas/minúsculas sem afetar acentos.
        val cur = db.rawQuery(
            "SELECT title, start_time, end_time, description FROM epg " +
                "WHERE title LIKE ? COLLATE NOCASE ORDER BY start_time ASC LIMIT 500",
            arrayOf(like)
        )
        return cur.use {
            val out = ArrayList<EPGItem>()
            while (it.moveToNext()) {
                out.add(EPGItem(it.getString(0) ?: "", it.getLong(1), it.getLong(2), it.getString(3) ?: ""))
            }
            out
        }
    }

    /**
     * A single insert with no validation and no transaction of its own. replaceEpgForChannel calls
     * it inside its transaction after filtering out invalid times.
     */
    fun insertEPGData(channelName: String, startTime: Long, endTime: Long, title: String, description: String) {
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("channel_name", channelName)
            put("start_time", startTime)
            put("end_time", endTime)
            put("title", title)
            put("description", description)
        }
        db.insert("epg", null, cv)
    }

    /**
     * Also builds idx_live_name, which ensureLiveIndexes creates too; IF NOT EXISTS makes the
     * second attempt a no-op.
     */
    private fun ensureEpgIndexes() {
        try {
            val db = dbHelper.writableDatabase
            // índice para acelerar reconstrução/consultas do EPG e também buscas por canal
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_epg_channel_time ON epg(channel_name, start_time, end_time)")
            // índice para aceleração de likes por nome em live (live names são buscados via LIKE)
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_live_name ON live(name COLLATE NOCASE)")
        } catch (_: Exception) {
        }
    }

    /**
     * 0 means the epg table has never been marked as updated, and isEpgDbFresh treats that as
     * stale.
     */
    fun getEpgDbUpdatedAt(): Long {
        return try {
            prefsIptv.getLong("epg_db_updated_at", 0L)
        } catch (_: Exception) {
            0L
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk asynchronously;
     * errors are ignored.
     */
    fun markEpgDbUpdatedNow() {
        try {
            prefsIptv.edit().putLong("epg_db_updated_at", System.currentTimeMillis()).apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Fresh means a timestamp exists, the epg table has at least one row, and the timestamp is
     * younger than maxHours. Example: maxHours 24 gives 24 × 3,600,000 = 86,400,000 ms, so a mark
     * made 25 hours ago is stale. Any exception reports stale.
     */
    fun isEpgDbFresh(maxHours: Int = 24): Boolean {
        return try {
            val ts = getEpgDbUpdatedAt()
            if (ts <= 0L) return false
            val db = dbHelper.readableDatabase
            val c = count(db, "epg")
            if (c <= 0L) return false
            val ageMs = System.currentTimeMillis() - ts
            val maxMs = maxHours.toLong() * 60L * 60L * 1000L
            ageMs < maxMs
        } catch (_: Exception) {
            false
        }
    }

    fun replaceEpgForChannel(channelName: String, items: List<EPGItem>) {
        // Empty items or a blank name return before anything is deleted, so an empty fetch never
        // wipes a channel's schedule.
        if (channelName.isBlank() || items.isEmpty()) return
        // índice melhora reconstrução e acesso por faixa de tempo
        ensureEpgIndexes()
        val db = dbHelper.writableDatabase
        // The delete and the inserts share one transaction, so a failure part way through restores
        // the previous schedule of this channel.
        db.beginTransaction()
        try {
            db.delete("epg", "channel_name=?", arrayOf(channelName))
            // Drops programmes with a non-positive start or an end that is not after the start,
            // then inserts the rest in start order.
            items
                .asSequence()
                .filter { it.startTime > 0L && it.endTime > it.startTime }
                .sortedBy { it.startTime }
                .forEach { p ->
                insertEPGData(channelName, p.startTime, p.endTime, p.title, p.description)
            }
            db.setTransactionSuccessful()
            // The shared epg_db_updated_at timestamp is also set by this single-channel refresh,
            // so isEpgDbFresh reports fresh afterwards.
            markEpgDbUpdatedNow()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Hidrata a tabela epg com dados do cache JSON do EPGCacheService. Varre os canais em ordem e
     * respeita o limite de entradas por canal. Marca timestamp de atualização quando inseriu.
     */
    fun preloadEpgFromCacheFile(maxProgramsPerChannel: Int = 36): Int {
        ensureEpgIndexes()

        // The cache file is found through EPGCacheService. If it does not exist, nothing changes
        // and 0 is returned.
        val file = EPGCacheService.epgCacheFile(appCtx)
        if (!file.exists()) return 0

        return try {
            // Expects an object with a 'channels' array of {id, name} and a
            // 'programmes_by_channel' object keyed by channel id, each value an array of {title,
            // startTime, endTime}. Missing parts become empty, and unreadable or unparsable JSON
            // goes to the outer catch and returns 0 before the table is touched.
            val root = JSONObject(file.readText())
            val channels = root.optJSONArray("channels") ?: JSONArray()
            val byChannel = root.optJSONObject("programmes_by_channel") ?: JSONObject()

            val db = dbHelper.writableDatabase
            var inserted = 0

            // The wipe and the reload share one transaction. If anything inside throws,
            // endTransaction rolls back, the old EPG remains, and the outer catch returns 0.
            db.beginTransaction()
            try {
                // Apaga todo o EPG antes de recarregar a partir do cache.
                db.delete("epg", null, null)

                for (i in 0 until channels.length()) {
                    val ch = channels.optJSONObject(i) ?: continue
                    val cid = ch.optString("id", "").trim()
                    val cname = ch.optString("name", "").trim()
                    // Channels without both an id and a name are skipped. Rows are stored under
                    // the display name, which is the value listEPGByChannel and getEPGAtual query
                    // by.
                    if (cid.isBlank() || cname.isBlank()) continue

                    val arr = byChannel.optJSONArray(cid) ?: continue
                    var countForChannel = 0

                    for (j in 0 until arr.length()) {
                        // Only programmes that are actually inserted count toward the cap. With
                        // the default of 36, a channel whose first two entries have invalid times
                        // still gets up to 36 valid ones, taken in file order.
                        if (countForChannel >= maxProgramsPerChannel) break
                        val o = arr.optJSONObject(j) ?: continue
                        val title = o.optString("title", "").trim()
                        val st = o.optLong("startTime", 0L)
                        val et = o.optLong("endTime", 0L)
                        if (st <= 0L || et <= st) continue

                        val cv = ContentValues().apply {
                            put("channel_name", cname)
                            put("start_time", st)
                            put("end_time", et)
                            put("title", title)
                            put("description", "")
                        }
                        db.insert("epg", null, cv)
                        inserted++
                        countForChannel++
                    }
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }

            // Freshness is marked only when something was inserted. An empty cache still clears
            // the table inside the committed transaction but leaves the old timestamp.
            if (inserted > 0) markEpgDbUpdatedNow()
            inserted
        } catch (_: Exception) {
            0
        }
    }

    /** @return o EPGItem do programa atual ou null sem dados. */
    fun getEPGAtual(channelName: String): EPGItem? {
        val db = dbHelper.readableDatabase
        val agoraLocal = System.currentTimeMillis()
        val offset = TimeZone.getDefault().getOffset(agoraLocal)
        // Adds the default time zone's current offset to System.currentTimeMillis() and compares
        // that value with start_time and end_time. For example, with an offset of -3 hours the
        // compared value is 10,800,000 ms below the raw clock.
        val agoraUTC = agoraLocal + offset

        // Escolhe o mais recente que já começou e ainda não terminou.
        val cur = db.rawQuery(
            "SELECT title, start_time, end_time, description\n" +
                "FROM epg\n" +
                "WHERE channel_name = ?\n" +
                "AND start_time <= ?\n" +
                "AND end_time > ?\n" +
                "ORDER BY start_time DESC\n" +
                "LIMIT 1",
            arrayOf(channelName, agoraUTC.toString(), agoraUTC.toString())
        )

        // Returns the programme with the latest start among those running at that value, so
        // overlapping entries resolve to the newer one. Returns null when nothing covers it.
        return cur.use {
            if (it.moveToFirst()) {
                EPGItem(it.getString(0) ?: "", it.getLong(1), it.getLong(2), it.getString(3) ?: "")
            } else {
                null
            }
        }
    }

    /**
     * Returns column 0 of every row of a query without parameters, turning nulls into empty
     * strings; callers filter out the blanks.
     */
    private fun queryList(sql: String): List<String> {
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(sql, null)
        return cur.use {
            val out = ArrayList<String>()
            while (it.moveToNext()) {
                out.add(it.getString(0) ?: "")
            }
            out
        }
    }

    /**
     * Takes the first movie whose name contains the trimmed title. Without ORDER BY, the row
     * picked among several matches is whatever SQLite yields first, and if that row is blank the
     * result is null without trying the next one.
     */
    fun getMovieByNameLike(title: String): MovieItem? {
        val like = "%" + title.trim() + "%"
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(
            "SELECT name, logo, url, category, movie_id FROM movies WHERE name LIKE ? COLLATE NOCASE LIMIT 1",
            arrayOf(like)
        )
        return cur.use {
            if (!it.moveToFirst()) return@use null
            val name = it.getString(0) ?: ""
            val logo = it.getString(1) ?: ""
            val url = it.getString(2) ?: ""
            val cat = it.getString(3) ?: ""
            val movieId = it.getString(4) ?: ""
            if (name.isBlank() || url.isBlank()) return@use null
            MovieItem(name, logo, url, cat, movieId)
        }
    }

    /**
     * Returns the first channel whose name contains the trimmed text. There is no ordering and no
     * blank check on name or url.
     */
    fun findLiveChannelByNameLike(name: String): LiveItem? {
        val like = "%" + name.trim() + "%"
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(
            "SELECT name, logo, url, epg FROM live WHERE name LIKE ? COLLATE NOCASE LIMIT 1",
            arrayOf(like)
        )
        return cur.use {
            if (!it.moveToFirst()) return@use null
            LiveItem(it.getString(0) ?: "", it.getString(1) ?: "", it.getString(2) ?: "", it.getString(3) ?: "")
        }
    }

    /**
     * Works in two passes: first an exact case-insensitive name, then the shortest name containing
     * the text. Example: for 'ESPN' with no exact row, 'ESPN 2 HD' (9 characters) is chosen over
     * 'ESPN Brasil' (11).
     */
    fun getLiveChannelByName(name: String): LiveItem? {
        val nm = name.trim()
        if (nm.isBlank()) return null

        val db = dbHelper.readableDatabase

        // 1) tentativa de match exato (sem diferenciar maiúsculas)
        db.rawQuery(
            "SELECT name, logo, url, epg FROM live WHERE name = ? COLLATE NOCASE LIMIT 1",
            arrayOf(nm)
        ).use { cur ->
            if (cur.moveToFirst()) {
                return LiveItem(
                    cur.getString(0) ?: "",
                    cur.getString(1) ?: "",
                    cur.getString(2) ?: "",
                    cur.getString(3) ?: ""
                )
            }
        }

        // 2) fallback: match com LIKE por nome contido, preferindo o nome mais curto
        val like = "%" + nm + "%"
        db.rawQuery(
            "SELECT name, logo, url, epg FROM live WHERE name LIKE ? COLLATE NOCASE ORDER BY LENGTH(name) ASC LIMIT 1",
            arrayOf(like)
        ).use { cur ->
            if (!cur.moveToFirst()) return null
            return LiveItem(
                cur.getString(0) ?: "",
                cur.getString(1) ?: "",
                cur.getString(2) ?: "",
                cur.getString(3) ?: ""
            )
        }
    }

    /**
     * Looks up the row keyed by today's date formatted as yyyy-MM-dd in UTC, so the cached JSON
     * stops matching at UTC midnight, not local midnight.
     */
    fun getCachedJogosHoje(): String? {
        val tz = TimeZone.getTimeZone("UTC")
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }
        val today = df.format(Date())
        val db = dbHelper.readableDatabase
        db.rawQuery("SELECT json FROM jogos_cache WHERE data=? LIMIT 1", arrayOf(today)).use { cur ->
            if (cur.moveToFirst()) return cur.getString(0)
            return null
        }
    }



    /**
     * Deletes every cached day before inserting today's row, so after each save the table holds a
     * single date. The key is computed the same way as in getCachedJogosHoje.
     */
    fun saveJogosHoje(json: String){
        val tz = TimeZone.getTimeZone("UTC")
        val fmt = SimpleDateFormat("yyyy-MM-dd",Locale.US).apply{ timeZone=tz }
        val hoje = fmt.format(Date())

        val db = dbHelper.writableDatabase
        db.execSQL("DELETE FROM jogos_cache")

        val cv= ContentValues().apply{
            put("data",hoje)
            put("json",json)
            put("atualizado_em",System.currentTimeMillis())
        }
        db.insert("jogos_cache",null,cv)
    }

    /**
     * Matches the uppercased provider anywhere in the uppercased category, so 'netflix' finds
     * 'Filmes | NETFLIX'. SQLite's UPPER changes only ASCII letters. Movies come first, then
     * series as MovieItem cards with empty logo and url. One seen set covers both passes, so a
     * series whose normKey equals an already listed movie title is left out.
     */
    fun listByStreaming(provider:String):List<MovieItem>{
        val db = dbHelper.readableDatabase
        val out = mutableListOf<MovieItem>()
        val like = "%${provider.uppercase(Locale.US)}%"
        val seen = mutableSetOf<String>()

        // 1) Filmes por streaming
        db.rawQuery(
            "SELECT name, logo, url, category FROM movies WHERE UPPER(category) LIKE ? ORDER BY name COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val name = cur.getString(0) ?: ""
                val url  = cur.getString(2) ?: ""
                if (name.isNotBlank() && url.isNotBlank()) {
                    val key = normKey(name)
                    if (!seen.contains(key)) {
                        seen.add(key)
                        out.add(
                            MovieItem(
                                nome = name,

                                logo = cur.getString(1) ?: "",
                                url = url,
                                category = cur.getString(3) ?: ""
                            )
                        )
                    }
                }
            }
        }

        // 2) SÉRIES por streaming (cards)
        // usamos a categoria original da série
        db.rawQuery(
            "SELECT serie, category FROM series WHERE UPPER(category) LIKE ? ORDER BY serie COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val serie = cur.getString(0) ?: ""
                val cat   = cur.getString(1) ?: ""
                if (serie.isNotBlank()) {
                    val key = normKey(serie)
                    if (!seen.contains(key)) {
                        seen.add(key)
                        out.add(
                            MovieItem(
                                nome     = serie,
                                logo     = "",
                                url      = "",         // série não tem URL próprio
                                category = cat
                            )
                        )
                    }
                }
            }
        }

        return out
    }

    /**
     * Uses the same provider match as listByStreaming, but series come back as SeriesItem, and
     * movies and series are deduped in separate sets, so a film and a series with the same title
     * both appear. Callers must check each element's type.
     */
    fun listByStreamingUnified(provider: String): List<Any> {
        // Retorna misturado: MovieItem e SeriesItem
        val db = dbHelper.readableDatabase
        val out = mutableListOf<Any>()
        val like = "%${provider.uppercase(Locale.US)}%"
        val seenMovies = mutableSetOf<String>()
        val seenSeries = mutableSetOf<String>()

        // 1) Filmes “puros” do streaming
        db.rawQuery(
            "SELECT name, logo, url, category FROM movies WHERE UPPER(category) LIKE ? ORDER BY name COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val name = cur.getString(0) ?: ""
                val url  = cur.getString(2) ?: ""
                if (name.isNotBlank() && url.isNotBlank()) {
                    val key = normKey(name)
                    if (!seenMovies.contains(key)) {
                        seenMovies.add(key)
                        out.add(
                            MovieItem(
                                nome     = name,
                                logo     = cur.getString(1) ?: "",
                                url      = url,
                                category = cur.getString(3) ?: ""
                            )
                        )
                    }
                }
            }
        }

        // 2) Séries do streaming → card da série
        db.rawQuery(
            "SELECT serie, category FROM series WHERE UPPER(category) LIKE ? ORDER BY serie COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val serie = cur.getString(0) ?: ""
                val cat   = cur.getString(1) ?: ""
                if (serie.isNotBlank()) {
                    // dedupe por nome normalizado
                    val key = normKey(serie)
                    if (!seenSeries.contains(key)) {
                        seenSeries.add(key)
                        // Cria um SeriesItem mínimo para o grid
                        out.add(SeriesItem(nome = serie, logo = "", category = cat))
                    }
                }
            }
        }

        return out
    }

    /**
     * Series-only version of the provider match, deduped by normKey. The items carry no poster and
     * no series id.
     */
    fun listSeriesByStreaming(provider: String): List<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = mutableListOf<SeriesItem>()
        val like = "%${provider.uppercase(Locale.US)}%"

        // dedupe por chave forte
        val seen = mutableSetOf<String>()

        db.rawQuery(
            "SELECT serie, category " +
                    "FROM series WHERE UPPER(category) LIKE ? ORDER BY serie COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val serieName = cur.getString(0) ?: ""
                val category  = cur.getString(1) ?: ""
                if (serieName.isBlank()) continue

                val key = normKey(serieName)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(
                    SeriesItem(
                        nome = serieName,
                        logo = "",
                        category = category
                    )
                )
            }
        }
        return out
    }

    // ---------- Continue Watching (adicionar/remover/listar) ----------

    fun saveContinueWatching(
        tipo: String,       // ex.: "movie" ou "series"
        nome: String,
        logo: String,
        url: String,
        category: String,
        position: Long
    ) {
        // Stores the position and stamps last_watched with the current time, so the entry sorts
        // first in every continue-watching list. CONFLICT_REPLACE drops any row that collides on a
        // unique constraint of continue_watching and inserts this one in its place.
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("tipo", tipo)
            put("nome", nome)
            put("logo", logo)
            put("url", url)
            put("category", category)
            put("position", position)
            put("last_watched", System.currentTimeMillis())
        }
        db.insertWithOnConflict("continue_watching", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Deletes by the same (tipo, url) pair that favorites use; the saved position goes with the
     * row.
     */
    fun removeContinueWatching(tipo: String, url: String) {
        val db = dbHelper.writableDatabase
        db.execSQL("DELETE FROM continue_watching WHERE tipo=? AND url=?", arrayOf(tipo, url))
    }

    /** Só FILMES sendo assistidos */
    fun listContinueWatchingMovies(): List<MovieItem> {
        // Lists movies most recently watched first. For a title stored under several urls, the
        // first row per normKey, which is the last one watched, is kept.
        val db = dbHelper.readableDatabase
        val out = mutableListOf<MovieItem>()
        val seen = mutableSetOf<String>()
        db.rawQuery(
            """
        SELECT nome, logo, url, category
        FROM continue_watching
        WHERE tipo='movie'
        ORDER BY last_watched DESC
        """.trimIndent(),
            null
        ).use { cur ->
            while (cur.moveToNext()) {
                val name = cur.getString(0) ?: ""
                val url  = cur.getString(2) ?: ""
                val cat  = cur.getString(3) ?: ""
                if (name.isNotBlank() && url.isNotBlank()) {
                    val k = normKey(name)
                    if (!seen.contains(k)) {
                        seen.add(k)
                        out.add(
                            MovieItem(
                                nome     = name,
                                logo     = cur.getString(1) ?: "",  // coluna logo
                                url      = url,
                                category = cat
                            )
                        )
                    }
                }
            }
        }
        return out
    }

    /**
     * Series rows need no url here; they are listed newest first, one per normKey.
     */
    fun listContinueWatchingSeries(): List<SeriesItem> {
        val db = dbHelper.readableDatabase
        val out = mutableListOf<SeriesItem>()
        val seen = mutableSetOf<String>()

        // Só séries em andamento
        db.rawQuery(
            """
        SELECT nome, logo, category
        FROM continue_watching
        WHERE tipo='series'
        ORDER BY last_watched DESC
        """.trimIndent(),
            null
        ).use { cur ->
            while (cur.moveToNext()) {
                val nome = cur.getString(0) ?: ""
                val cat  = cur.getString(2) ?: ""
                if (nome.isNotBlank()) {
                    // dedupe por nome normalizado
                    val k = normKey(nome)
                    if (seen.contains(k)) continue
                    seen.add(k)
                    val logo = cur.getString(1) ?: ""
                    out.add(SeriesItem(nome = nome, logo = logo, category = cat))
                }
            }
        }
        return out
    }

    /**
     * Inspects only the first LIKE match. If that row has a blank name or series_id, the method
     * returns null without looking at later rows.
     */
    fun getSeriesByNameLike(title: String): SeriesItem? {
        val db = dbHelper.readableDatabase
        db.rawQuery(
            "SELECT serie, poster, category, series_id FROM series WHERE serie LIKE ? COLLATE NOCASE LIMIT 1",
            arrayOf("%${title.trim()}%")
        ).use { c ->
            if (c.moveToFirst()) {
                val nome = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val cat  = c.getString(2) ?: ""
                val sid  = c.getString(3) ?: ""
                if (nome.isNotBlank() && sid.isNotBlank()) {
                    return com.vellenix.tv.SeriesItem(nome = nome, logo = logo, category = cat, seriesId = sid)
                }
            }
        }
        return null
    }

    /**
     * Returns the distinct stored series names exactly as spelled, in no particular order.
     */
    fun getAllSeriesNames(): List<String> {
        val list = mutableListOf<String>()
        val c = dbHelper.readableDatabase.rawQuery("SELECT DISTINCT serie FROM series", null)
        while (c.moveToNext()) list.add(c.getString(0))
        c.close()
        return list
    }

    /**
     * Returns the distinct stored movie names exactly as spelled, in no particular order.
     */
    fun getAllMovieNames(): List<String> {
        val list = mutableListOf<String>()
        val c = dbHelper.readableDatabase.rawQuery("SELECT DISTINCT name FROM movies", null)
        while (c.moveToNext()) list.add(c.getString(0))
        c.close()
        return list
    }

    /**
     * Runs one LIKE query per requested name and keeps its first hit, so the output follows the
     * order of names. Names that hit the same channel, or channels that share a normKey, appear
     * only once.
     */
    fun listLiveByNames(names: List<String>): List<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = mutableListOf<LiveItem>()
        val seen = mutableSetOf<String>()

        for (name in names) {
            db.rawQuery(
                "SELECT name, logo, url, epg FROM live WHERE name LIKE ? COLLATE NOCASE LIMIT 1",
                arrayOf("%$name%")
            ).use { c ->
                if (c.moveToFirst()) {
                    val nome = c.getString(0) ?: ""
                    val url  = c.getString(2) ?: ""
                    if (nome.isNotBlank() && url.isNotBlank()) {
                        val key = normKey(nome)
                        if (!seen.contains(key)) {
                            seen.add(key)
                            out.add(
                                LiveItem(
                                    nome = nome,
                                    logo = c.getString(1) ?: "",
                                    url  = url,
                                    epg  = c.getString(3) ?: ""
                                )
                            )
                        }
                    }
                }
            }
        }
        return out
    }

    fun salvarAgendamentoEPG(
        canalNome: String,
        canalLogo: String,
        canalUrl: String,
        titulo: String,
        inicio: Long,
        fim: Long
    ) {
        // Any schedule with the same channel url and start is deleted first, so saving one
        // programme twice leaves a single row whose title, end and logo come from the latest call.
        // The status starts as AGENDADO.
        val db = dbHelper.writableDatabase

        // Evita duplicar o mesmo programa do mesmo horário para o mesmo canal
        db.execSQL(
            "DELETE FROM epg_agendamentos WHERE canal_url=? AND epg_start=?",
            arrayOf(canalUrl, inicio)
        )

        val cv = ContentValues().apply {
            put("canal_nome", canalNome)
            put("canal_logo", canalLogo)
            put("canal_url",  canalUrl)
            put("epg_title",  titulo)
            put("epg_start",  inicio)
            put("epg_end",    fim)
            put("status",     "AGENDADO")
            put("criado_em",  System.currentTimeMillis())
        }
        db.insert("epg_agendamentos", null, cv)
    }



    // ====== EPG ======

        fun listarAgendamentosEPG(): List<EPGAgendamento> {
            // Returns only AGENDADO schedules whose end has not passed, earliest start first.
            // Executed or finished ones are excluded even before limparAgendamentosVencidos
            // deletes them.
            val db = dbHelper.readableDatabase
            val lista = ArrayList<EPGAgendamento>()
            val agora = System.currentTimeMillis()

            val c = db.rawQuery(
                "SELECT id, canal_nome, canal_logo, canal_url, epg_title, epg_start, epg_end, status " +
                        "FROM epg_agendamentos " +
                        "WHERE epg_end >= ? AND status='AGENDADO' " +
                        "ORDER BY epg_start ASC",
                arrayOf(agora.toString())
            )

            c.use {
                while (it.moveToNext()) {
                    lista.add(
                        EPGAgendamento(
                            id = it.getLong(0),
                            canalNome = it.getString(1) ?: "",
                            canalLogo = it.getString(2) ?: "",
                            canalUrl = it.getString(3) ?: "",
                            titulo = it.getString(4) ?: "",
                            inicio = it.getLong(5),
                            fim = it.getLong(6),
                            status = it.getString(7) ?: ""
                        )
                    )
                }
            }
            return lista
        }

        /**
         * Deletes one schedule by row id; an unknown id changes nothing.
         */
        fun apagarAgendamentoEPG(id: Long) {
            val db = dbHelper.writableDatabase
            db.execSQL("DELETE FROM epg_agendamentos WHERE id=?", arrayOf(id))
        }

        /**
         * Setting status to EXECUTADO removes the schedule from listarAgendamentosEPG. The row
         * itself stays until limparAgendamentosVencidos deletes it after its end.
         */
        fun marcarAgendamentoExecutado(id: Long) {
            val db = dbHelper.writableDatabase
            db.execSQL("UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?", arrayOf(id))
        }
    
    /**
     * Runs listLiveByCategory on a new thread, like listLiveByCategoryFromApi. onDone runs on that
     * thread and receives an empty list on error.
     */
    fun listLiveByCategoryFromDb(category: String, onDone: (List<LiveItem>) -> Unit) {
        thread {
            val list = try { listLiveByCategory(category) } catch (_: Exception) { emptyList() }
            onDone(list)
        }
    }

    /**
     * Runs listLiveCategories on a new thread with the same callback and error contract as
     * listLiveCategoriesFromApi.
     */
    fun listLiveCategoriesFromDb(onDone: (List<String>) -> Unit) {
        thread {
            val list = try { listLiveCategories() } catch (_: Exception) { emptyList() }
            onDone(list)
        }
    }

    /**
     * ORDER BY RANDOM() shuffles the whole table before LIMIT, and the dedupe runs afterwards, so
     * the result can hold fewer than limit series. Any error returns an empty list.
     */
    fun listRandomSeries(limit: Int = 50): List<SeriesItem> {
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<SeriesItem>(limit)
            val seen = HashSet<String>()

            val c = db.rawQuery(
                "SELECT serie, poster, category " +
                "FROM series " +
                "ORDER BY RANDOM() " +
                "LIMIT ?",
                arrayOf(limit.toString())
            )

            c.use {
                while (it.moveToNext()) {
                    val nome = it.getString(0) ?: ""
                    if (nome.isBlank()) continue
                    val poster = it.getString(1) ?: ""
                    val cat = it.getString(2) ?: ""
                    val key = normKey(nome)
                    if (!seen.contains(key)) {
                        seen.add(key)
                        list.add(SeriesItem(nome = nome, logo = poster, category = cat))
                    }
                }
            }

            list
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Samples movies the same way as listRandomSeries. Rows without a url are also dropped, which
     * can shorten the list further.
     */
    fun listRandomMovies(limit: Int = 50): List<MovieItem> {
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<MovieItem>(limit)
            val seen = HashSet<String>()

            val c = db.rawQuery(
                "SELECT name, logo, url, category, movie_id " +
                "FROM movies " +
                "ORDER BY RANDOM() " +
                "LIMIT ?",
                arrayOf(limit.toString())
            )

            c.use {
                while (it.moveToNext()) {
                    val nome = it.getString(0) ?: ""
                    val url = it.getString(2) ?: ""
                    if (nome.isBlank() || url.isBlank()) continue

                    val logo = it.getString(1) ?: ""
                    val cat = it.getString(3) ?: ""
                    val movieId = it.getString(4) ?: ""

                    val key = normKey(nome)
                    if (!seen.contains(key)) {
                        seen.add(key)
                        list.add(
                            MovieItem(
                                nome = nome,
                                logo = logo,
                                url = url,
                                category = cat,
                                movieId = movieId
                            )
                        )
                    }
                }
            }

            list
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * Listagem paginada por categoria (Movies).
     * - Filtra categoria na SQL
     * - Dedupe por nome (NOCASE)
     * - ORDER BY name COLLATE NOCASE
     */
    fun listMoviesByCategoryPaged(
        category: String,
        offset: Int,
        limit: Int
    ): List<MovieItem> {
        ensureMovieIndexes()
        val db = dbHelper.readableDatabase
        val list = ArrayList<MovieItem>(limit)

        // Groups case variants of a title into one row, for example 'Matrix' and 'MATRIX'. Each
        // MAX picks its column's largest value independently, so the logo, url and movie_id of a
        // grouped title can come from different stored rows. For page n of size limit, pass offset
        // n × limit; page 2 of size 40 is offset 80.
        val c = db.rawQuery(
            "SELECT " +
            "name, " +
            "MAX(logo) as logo, " +
            "MAX(url) as url, " +
            "category, " +
            "MAX(movie_id) as movie_id " +
            "FROM movies " +
            "WHERE category=? AND name<>'' AND url<>'' " +
            "GROUP BY name COLLATE NOCASE " +
            "ORDER BY name COLLATE NOCASE " +
            "LIMIT ? OFFSET ?",
            arrayOf(category, limit.toString(), offset.toString())
        )

        c.use {
            while (it.moveToNext()) {
                val nome = it.getString(0) ?: ""
                val logo = it.getString(1) ?: ""
                val url = it.getString(2) ?: ""
                val cat = it.getString(3) ?: ""
                val movieId = it.getString(4) ?: ""
                if (nome.isBlank() || url.isBlank()) continue
                list.add(MovieItem(nome, logo, url, cat, movieId))
            }
        }

        return list
    }

    /**
     * Busca paginada.
     * - Termo na SQL
     * - Dedupe por nome (NOCASE)
     * - ORDER BY name COLLATE NOCASE
     */
    fun searchMoviesPaged(
        query: String,
        offset: Int,
        limit: Int
    ): List<MovieItem> {
        // Uses the same grouping and MAX selection as listMoviesByCategoryPaged, across all
        // categories. category is not aggregated, so SQLite decides which stored row's category is
        // returned for a grouped title.
        ensureMovieIndexes()
        val q = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        val list = ArrayList<MovieItem>(limit)

        val c = db.rawQuery(
            "SELECT " +
            "name, " +
            "MAX(logo) as logo, " +
            "MAX(url) as url, " +
            "category, " +
            "MAX(movie_id) as movie_id " +
            "FROM movies " +
            "WHERE name LIKE ? COLLATE NOCASE " +
            "  AND name<>'' AND url<>'' " +
            "GROUP BY name COLLATE NOCASE " +
            "ORDER BY name COLLATE NOCASE " +
            "LIMIT ? OFFSET ?",
            arrayOf(q, limit.toString(), offset.toString())
        )

        c.use {
            while (it.moveToNext()) {
                val nome = it.getString(0) ?: ""
                val logo = it.getString(1) ?: ""
                val url = it.getString(2) ?: ""
                val cat = it.getString(3) ?: ""
                val movieId = it.getString(4) ?: ""
                if (nome.isBlank() || url.isBlank()) continue
                list.add(MovieItem(nome, logo, url, cat, movieId))
            }
        }

        return list
    }

    fun countSearchMovies(query: String): Int {
        ensureMovieIndexes()
        val q = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        // Groups by name with NOCASE, as searchMoviesPaged does, so case variants of one title
        // count once here.
        val c = db.rawQuery(
            "SELECT COUNT(*) FROM (SELECT 1 " +
            "FROM movies " +
            "WHERE name LIKE ? COLLATE NOCASE " +
            "  AND name<>'' AND url<>'' " +
            "GROUP BY name COLLATE NOCASE)",
            arrayOf(q)
        )

        // Wrapping the grouped query in COUNT(*) counts the groups, which is the total number of
        // rows searchMoviesPaged can page through.
        return c.use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    /**
     * Maps each category to its distinct-name count, in NOCASE category order, which the
     * LinkedHashMap keeps for the caller. GROUP BY compares categories with binary collation, so
     * case variants get separate entries.
     */
    fun getMovieCategoryCounts(): Map<String, Int> {
        ensureMovieIndexes()
        val db = dbHelper.readableDatabase
        val out = LinkedHashMap<String, Int>()

        val c = db.rawQuery(
            "SELECT category, COUNT(DISTINCT name) as qtd " +
            "FROM movies " +
            "WHERE category<>'' AND name<>'' AND url<>'' " +
            "GROUP BY category " +
            "ORDER BY category COLLATE NOCASE",
            null
        )

        c.use {
            while (it.moveToNext()) {
                val cat = it.getString(0) ?: ""
                val qtd = it.getInt(1)
                if (cat.isBlank()) continue
                out[cat] = qtd
            }
        }

        return out
    }
    
        /**
         * Deletes every schedule whose end has passed, whatever its status, so executed and
         * pending entries are purged alike.
         */
        fun limparAgendamentosVencidos() {
            val db = dbHelper.writableDatabase
            val agora = System.currentTimeMillis()

            db.execSQL(
                "DELETE FROM epg_agendamentos WHERE epg_end < ?",
                arrayOf(agora)
            )
        }

    /**
     * Exact-name lookup that returns the first poster found or an empty string; getSeriesPoster
     * runs the same query.
     */
    fun getSeriesPosterByName(serie: String): String {
        val db = dbHelper.readableDatabase
        val c = db.rawQuery("SELECT poster FROM series WHERE serie=? LIMIT 1", arrayOf(serie))
        c.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }

    
    /**
     * Writes poster on every movies row whose name equals title exactly. getMoviePoster and
     * getMoviePostersBatch read this column, not logo.
     */
    fun saveMoviePoster(title: String, poster: String) {
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("poster", poster)
        }
        db.update("movies", cv, "name=?", arrayOf(title))
    }

    /**
     * Reads the poster column for an exact name; an empty string means nothing is stored.
     */
    fun getMoviePoster(title: String): String {
        val db = dbHelper.readableDatabase
        val c = db.rawQuery(
            "SELECT poster FROM movies WHERE name=? LIMIT 1",
            arrayOf(title)
        )
        c.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }


    /**
     * Updates every series row with this exact serie. poster is the column that the series lists
     * expose as logo.
     */
    fun saveSeriesPoster(serie: String, poster: String) {
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("poster", poster)
        }
        db.update("series", cv, "serie=?", arrayOf(serie))
    }

    fun getSeriesPoster(serie: String): String {
        val db = dbHelper.readableDatabase
        val c = db.rawQuery(
            "SELECT poster FROM series WHERE serie=? LIMIT 1",
            arrayOf(serie)
        )
        c.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }
    
    // ---- EPISÓDIOS ASSISTIDOS ----
    
    private fun ensureEpisodesWatchedTable() {
        // Runs on every watched-episode call so the table and its index exist before use; both
        // statements are no-ops once created. UNIQUE(serie, season, episode) lets
        // markEpisodeWatched replace an existing mark instead of adding another.
        val db = dbHelper.writableDatabase
        
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS episodes_watched (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                serie TEXT NOT NULL,
                season INTEGER NOT NULL,
                episode INTEGER NOT NULL,
                watched_at INTEGER NOT NULL DEFAULT 0,
                UNIQUE(serie, season, episode)
            )
            """.trimIndent()
        )
        
        db.execSQL(
            "CREATE INDEX IF NOT EXISTS idx_epswatched_serie ON episodes_watched(serie)"
        )
    }
    
    fun isEpisodeWatched(serie: String, season: Int, episode: Int): Boolean {
        ensureEpisodesWatchedTable()
        val s = serie.trim()
        // The name is trimmed, and seasons or episodes below 1 answer false without a query,
        // mirroring the input markEpisodeWatched refuses to store.
        if (s.isBlank() || season <= 0 || episode <= 0) return false
        
        val db = dbHelper.readableDatabase
        val c = db.rawQuery(
            """SELECT 1
               FROM episodes_watched
               WHERE serie=? AND season=? AND episode=?
               LIMIT 1""",
            arrayOf(s, season.toString(), episode.toString())
        )
        
        return c.use { it.moveToFirst() }
    }

    /**
     * Marca episódio como assistido (grava no banco SQLite).
     * NÃO mexe em UI. Não troca tela.
     */
    fun markEpisodeWatched(serie: String, season: Int, episode: Int) {
        ensureEpisodesWatchedTable()

        val serieKey = serie.trim()
        if (serieKey.isBlank()) return
        if (season <= 0 || episode <= 0) return

        // A conflict on the unique triple replaces the old mark, which in effect only refreshes
        // watched_at.
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("serie", serieKey)
            put("season", season)
            put("episode", episode)
            put("watched_at", System.currentTimeMillis())
        }

        // REPLACE em caso de conflito
        db.insertWithOnConflict("episodes_watched", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Desmarca episódio como assistido (remove do SQLite).
     */
    fun unmarkEpisodeWatched(serie: String, season: Int, episode: Int) {
        ensureEpisodesWatchedTable()

        // Applies the same trimming and range checks as markEpisodeWatched, so it deletes exactly
        // the row that call would have written.
        val serieKey = serie.trim()
        if (serieKey.isBlank()) return
        if (season <= 0 || episode <= 0) return

        val db = dbHelper.writableDatabase
        db.execSQL(
            "DELETE FROM episodes_watched WHERE serie=? AND season=? AND episode=?",
            arrayOf(serieKey, season.toString(), episode.toString())
        )
    }

    /**
     * Remove todos os "assistidos" de uma série (NÃO mexe no continuar assistindo).
     */
    fun clearWatchedForSerie(serie: String) {
        ensureEpisodesWatchedTable()
        val db = dbHelper.writableDatabase
        // Matches serie exactly as passed, without the trim the other watched-episode methods
        // apply, so callers should pass the trimmed name stored by markEpisodeWatched.
        db.execSQL("DELETE FROM episodes_watched WHERE serie=?", arrayOf(serie))
    }

    // =========================
    // EXTRAS
    // =========================

    // Related movies (match simples por palavras-chave do título) — nunca quebra
    fun getRelatedMovies(title: String, limit: Int = 24): List<MovieItem> {
        // Sempre lê do banco local (tabela movies).
        return getRelatedMoviesFromDb(title, limit)
    }

    private fun getRelatedMoviesFromDb(title: String, limit: Int = 24): List<MovieItem> {
        return try {
            val t = title.trim()
            if (t.isBlank()) return emptyList()

            val db = dbHelper.readableDatabase
            val out = ArrayList<MovieItem>()
            val seen = HashSet<String>()

            // Builds up to four keywords from the title: it lowercases, replaces anything outside
            // a-z, 0-9 and space with a space, and keeps distinct words of at least four
            // characters. Example: 'Velozes e Furiosos 7' gives ['velozes', 'furiosos']. Accented
            // letters become spaces, so 'Ação' splits into 'a' and 'o', both too short.
            val tokens = t.lowercase(Locale.getDefault())
                .replace(Regex("[^a-z0-9 ]"), " ")
                .split(" ")
                .map { it.trim() }
                .filter { it.length >= 4 }
                .distinct()
                .take(4)

            if (tokens.isEmpty()) return emptyList()

            // 1 query com OR para todos os tokens
            val likeClauses = tokens.joinToString(" OR ") { "name LIKE ? COLLATE NOCASE" }
            val likeArgs    = tokens.map { "%$it%" }.toTypedArray()
            val sql = """
        SELECT name, logo, url, category, movie_id
        FROM movies
        WHERE ($likeClauses)
        ORDER BY RANDOM()
        LIMIT $limit
        """.trimIndent()
            // Rows arrive in random order, so repeated calls give different related lists. The
            // movie with the source title matches its own keywords and can be in the result.
            db.rawQuery(sql, likeArgs).use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: continue
                    val logo = c.getString(1) ?: ""
                    val url = c.getString(2) ?: continue
                    val category = c.getString(3) ?: ""
                    val movieId = c.getString(4) ?: ""
                    if (name.isBlank() || url.isBlank()) continue
                    val key = normKey(name)
                    if (seen.contains(key)) continue
                    seen.add(key)
                    out.add(MovieItem(nome = name, logo = logo, url = url, category = category, movieId = movieId))
                }
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }


    // Lista categorias VOD do Xtream
    fun listMovieCategoriesFromXtream(): List<String> {
        // Returns the panel's VOD category names in panel order. getString throws on an entry
        // without category_name, which ends the loop and keeps the names collected up to that
        // entry. A network or parse error returns whatever was collected, often nothing.
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_vod_categories"))
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            conn.connectTimeout = 4000
            conn.readTimeout = 4000
            val text = try {
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

    /**
     * Same as listMovieCategoriesFromXtream with action get_series_categories, but no timeouts are
     * set, so the connection's default timeouts apply.
     */
    fun listSeriesCategoriesFromXtream(): List<String> {
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_series_categories"))
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            val text = try {
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

    /**
     * Same as listSeriesCategoriesFromXtream with action get_live_categories, also with the
     * connection's default timeouts.
     */
    fun listLiveCategoriesFromXtream(): List<String> {
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_live_categories"))
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            val text = try {
                conn.inputStream.bufferedReader().use { it.readText() }
            } finally {
                conn.disconnect()
            }

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

    /**
     * Walks the channels whose name contains the trimmed name and returns the url of the first one
     * whose name also contains HD, FHD or SD in any case. Without ORDER BY, SQLite decides which
     * qualifying row comes first. Returns null when none qualifies.
     */
    fun getChannelUrlByNameAndQuality(name: String): String? {
        val db = dbHelper.readableDatabase
        db.rawQuery(
            """
        SELECT name, url
        FROM live
        WHERE name LIKE ? COLLATE NOCASE
        """.trimIndent(),
            arrayOf("%${name.trim()}%")
        ).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: ""
                val u = c.getString(1) ?: ""
                if (n.contains("HD", true) || n.contains("FHD", true) || n.contains("SD", true)) {
                    return u
                }
            }
        }
        return null
    }

    /**
     * Delegates to the grouped, newest-first page query with offset 0.
     */
    fun listContinueWatchingLive(limit: Int = 80): List<LiveItem> =
        listContinueWatchingLivePage(0, limit)

    /**
     * Returns every playable channel in alphabetical order, without dedupe and without the
     * default-logo fallback used by the category lists.
     */
    fun listAllLiveChannels(): List<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()

        db.rawQuery(
            "SELECT name, logo, url, epg, category FROM live ORDER BY name COLLATE NOCASE",
            null
        ).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url  = c.getString(2) ?: ""
                val epg  = c.getString(3) ?: ""
                val cat  = c.getString(4) ?: ""
                if (name.isBlank() || url.isBlank()) continue
                out.add(LiveItem(nome = name, logo = logo, url = url, epg = epg, categoria = cat))
            }
        }

        return out
    }

    // ── Retorna um lote de (name, poster) ──────────
    fun getMoviePostersBatch(offset: Int, limit: Int = 15): List<Pair<String, String>> {
        val db  = dbHelper.readableDatabase
        val out = ArrayList<Pair<String, String>>(limit)
        db.rawQuery(
            "SELECT name, poster\nFROM movies\nWHERE poster IS NOT NULL AND poster <> ''\nORDER BY name COLLATE NOCASE\nLIMIT ? OFFSET ?",
            arrayOf(limit.toString(), offset.toString())
        ).use { c ->
            while (c.moveToNext()) {
                val n = c.getString(0) ?: continue
                val p = c.getString(1) ?: continue
                if (n.isBlank() || p.isBlank()) continue
                out.add(Pair(n, p))
            }
        }
        return out
    }

    // ── Retorna informações completas de uma série (do cache JSON + banco local) ──
    fun getSeriesFullInfo(serie: String): SeriesInfoFull? {
        // Combines the database row with the entry in the cache_series_json preference whose name
        // equals the database name, ignoring case: plot, rating_5based, the first backdrop_path
        // and, when the database poster is blank, cover. An unknown series still yields an item
        // with empty fields; only an exception yields null.
        return try {
            var nome     = ""
            var poster   = ""
            var category = ""
            val db = dbHelper.readableDatabase
            db.rawQuery(
                "SELECT serie, poster, category FROM series WHERE serie=? LIMIT 1",
                arrayOf(serie)
            ).use { if (it.moveToFirst()) {
                nome     = it.getString(0) ?: ""
                poster   = it.getString(1) ?: ""
                category = it.getString(2) ?: ""
            }}

            // Tenta complementar com dados do cache JSON (plot, rating, banner)
            var plot   = ""
            var rating = 0f
            var banner = ""
            // The whole cached series JSON is parsed on every call and scanned linearly up to the
            // first name match.
            val json = prefsIptv.getString("cache_series_json", "[]") ?: "[]"
            val arr  = org.json.JSONArray(json)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                if (!o.optString("name", "").equals(nome, ignoreCase = true)) continue
                plot   = o.optString("plot", "")
                rating = o.optDouble("rating_5based", 0.0).toFloat()
                val bd = o.optJSONArray("backdrop_path")
                if (bd != null && bd.length() > 0) banner = bd.optString(0, "")
                if (poster.isBlank()) poster = o.optString("cover", "")
                break
            }

            SeriesInfoFull(nome, poster, category, plot, rating, banner)
        } catch (_: Exception) {
            null
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // CLEAR ALL TABLES
    // ══════════════════════════════════════════════════════════════════════════
    fun clearAllTables() {
        // Runs the same ten deletes as apagarTudo, in one transaction.
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            db.delete("live", null, null)
            db.delete("movies", null, null)
            db.delete("series", null, null)
            db.delete("episodes", null, null)
            db.delete("favorites", null, null)
            db.delete("epg", null, null)
            db.delete("epg_agendamentos", null, null)
            db.delete("continue_watching", null, null)
            db.delete("jogos_cache", null, null)
            db.delete("episodes_watched", null, null)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }




    /**
     * Rewrites the saved live order: all rows are deleted and reinserted with order_index 0, 1, 2,
     * … in list order inside one transaction, so a failure keeps the previous order. The compiled
     * statement is rebound for each name.
     */
    fun saveLiveCategoriesOrder(lista: List<String>) {
        val db = dbHelper.writableDatabase
        db.beginTransaction()
        try {
            db.execSQL("DELETE FROM live_categories_order")

            val stmt = db.compileStatement(
                "INSERT INTO live_categories_order(name, order_index) VALUES(?,?)"
            )

            lista.forEachIndexed { i, nome ->
                stmt.clearBindings()
                stmt.bindString(1, nome)
                stmt.bindLong(2, i.toLong())
                stmt.executeInsert()
            }

            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Creates the order table when needed, then replaces its contents with posicao 0 to n-1 in
     * list order. nome is the primary key, so a name repeated in lista throws, endTransaction
     * rolls back, and the previous order stays.
     */
    fun saveSeriesCategoriesOrder(lista: List<String>) {
        val db = dbHelper.writableDatabase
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
     * Looks at the local series row first. Only when that is blank does it download the whole
     * get_series list, take the first entry whose lowercased name contains the lowercased name,
     * and write the id back into the local rows with that serie. The call blocks on the network,
     * so run it off the main thread. Missing credentials, no match or any failure give null.
     */
    fun getSeriesIdByName(name: String): String? = try {
        val db = dbHelper.readableDatabase
        val cached = db.rawQuery(
            "SELECT series_id FROM series WHERE serie=? LIMIT 1",
            arrayOf(name)
        ).use { c -> if (c.moveToFirst()) c.getString(0) ?: "" else "" }

        if (cached.isNotBlank()) cached
        else {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) {
                null
            } else {
                val url = BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_series"))
                val req = Request.Builder().url(url).build()
                val res = httpClient.newCall(req).execute()
                // A response that is not successful is closed explicitly and treated as not found.
                if (!res.isSuccessful) { res.close(); null }
                else {
                    val s = res.body?.string() ?: "[]"
                    val arr = org.json.JSONArray(s)
                    var seriesId: String? = null
                    // Matching is by substring, so 'Lost' also matches 'Lost Girl'; the first
                    // entry in the panel's order wins.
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

    /**
     * Looks up an exact movie_id. Unlike the list methods, it returns the row even when its name
     * or url is blank.
     */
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

    /**
     * Looks up an exact live_id and returns null both for no row and for a row without a name or
     * url.
     */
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

                if (name.isNotBlank() && url.isNotBlank()) {
                    LiveItem(name, logo, url, epg, category)
                } else null
            } else null
        }
    }

    /**
     * Looks up an exact series_id and builds SeriesItem positionally as name, poster, category,
     * id.
     */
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
        // Keeps raw series JSON in a separate 'series_info_cache' preferences file keyed by series
        // id. apply() writes asynchronously, and errors are ignored.
        try {
            val sp = appCtx.getSharedPreferences("series_info_cache", Context.MODE_PRIVATE)
            sp.edit().putString(seriesId, json).apply()
        } catch (_: Exception) {
        }
    }

    /**
     * An empty string means nothing is cached or the read failed.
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
     * Local-only counterpart of getSeriesIdByName: it never touches the network and returns an
     * empty string instead of null.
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

    /**
     * Series counterpart of ensureMovieIndexes. The favorites and continue-watching indexes share
     * their names with those in ensureMovieIndexes and ensureLiveIndexes, so whichever helper runs
     * first creates them.
     */
    private fun ensureSeriesIndexes() {
        try {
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

    /**
     * Counts distinct serie values in the category that have a series_id, the same filter
     * listSeriesByCategoryPaged uses.
     */
    fun countSeriesByCategory(category: String): Int {
        ensureSeriesIndexes()

        val db = dbHelper.readableDatabase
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

    /**
     * As with movies, titles are grouped NOCASE, and poster and series_id are independent MAX
     * values, so for a title stored twice the pair can come from different rows. Rows without a
     * series_id are excluded.
     */
    fun listSeriesByCategoryPaged(
        category: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        ensureSeriesIndexes()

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

    /**
     * Search version of the grouped series page. Pass offset = page × limit and stop when a page
     * returns fewer than limit rows.
     */
    fun searchSeriesPaged(
        query: String,
        offset: Int,
        limit: Int
    ): List<SeriesItem> {
        ensureSeriesIndexes()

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

    /**
     * Counts distinct matching series names for the search pager; COUNT(DISTINCT serie) compares
     * names with binary collation.
     */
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

    /**
     * Maps each category to its series count, excluding series without an id, in NOCASE category
     * order.
     */
    fun getSeriesCategoryCounts(): Map<String, Int> {
        ensureSeriesIndexes()

        val db = dbHelper.readableDatabase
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

/**
 * Stores and reads the kids catalogue lists and the key/value caches held in the dbHelper
 * database. Every cache method swallows exceptions, so a failure shows up only as an empty string,
 * 0 or false.
 */
    // -------------------------
    // INFANTIS / KIDS MOVIES
    // -------------------------

        private fun ensureKidsIndexes() {
            // Builds the movie and series indexes under the same names that ensureMovieIndexes and
            // ensureSeriesIndexes use, so whichever helper runs first creates them and the others
            // do nothing.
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

        /**
         * Picks kids categories by keyword on the normKey of each distinct category. For example,
         * 'Filmes Infantis' gives 'filmes infantis', which contains 'infant', and 'Animação' gives
         * 'animacao', which contains 'anima'. The selection is recomputed on every call, including
         * each kids paged and count call.
         */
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

            // distinct() keeps the first occurrence, so the NOCASE order from SQL is preserved.
            return out.distinct()
        }
        /**
         * Series version of the keyword test, with a longer list that also accepts 'anime',
         * 'family' and 'crunchyroll'.
         */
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

    /**
     * kids_home_cache holds one JSON document per cache_key. The methods below use only the key
     * 'kids_home', so a single row is in use.
     */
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

    /**
     * CONFLICT_REPLACE on the cache_key primary key overwrites the previous document and its
     * updated_at; errors are ignored.
     */
    fun saveKidsHomeCache(json: String) {
        try {
            ensureKidsCacheTable()

            val db = dbHelper.writableDatabase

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

    /**
     * An empty string covers both an empty cache and a read failure.
     */
    fun getKidsHomeCache(): String {
        return try {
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

    /**
     * Returns 0 when nothing was saved or on error; isKidsHomeCacheFresh treats 0 as stale.
     */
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

    /**
     * Example: with maxHours 6 the limit is 6 × 3,600,000 = 21,600,000 ms, so a document saved 7
     * hours ago is stale.
     */
    fun isKidsHomeCacheFresh(maxHours: Int = 24): Boolean {
        return try {
            val updatedAt = getKidsHomeCacheUpdatedAt()
            if (updatedAt <= 0L) return false

            val maxAge = maxHours.toLong() * 60L * 60L * 1000L
            System.currentTimeMillis() - updatedAt < maxAge
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Removes only the kids_home entry and swallows errors.
     */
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
    /**
     * Stores one JSON document per trimmed channel_key, with updated_at indexed for
     * clearOldEpgHttpCache.
     */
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

    /**
     * Blank keys and blank JSON are ignored, so an empty response never overwrites a cached
     * schedule. The key is trimmed here and in every reader, so ' abc ' and 'abc' refer to the
     * same row.
     */
    fun saveEpgHttpCache(channelKey: String, channelName: String, json: String) {
        try {
            if (channelKey.isBlank() || json.isBlank()) return

            ensureEpgHttpCacheTable()

            val db = dbHelper.writableDatabase

            val cv = ContentValues().apply {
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

    /**
     * Returns the cached JSON for the trimmed key, or an empty string for a blank key, no entry,
     * or an error.
     */
    fun getEpgHttpCache(channelKey: String): String {
        return try {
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

    /**
     * Age test on the per-channel updated_at; a missing entry reads as 0 and is stale.
     */
    fun isEpgHttpCacheFresh(channelKey: String, maxHours: Int = 24): Boolean {
        return try {
            val updatedAt = getEpgHttpCacheUpdatedAt(channelKey)
            if (updatedAt <= 0L) return false

            val maxAgeMs = maxHours.toLong() * 60L * 60L * 1000L
            System.currentTimeMillis() - updatedAt < maxAgeMs
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Deletes entries last written more than maxAgeHours ago; the default 72 hours is 259,200,000
     * ms before now.
     */
    fun clearOldEpgHttpCache(maxAgeHours: Int = 72) {
        try {
            ensureEpgHttpCacheTable()

            val db = dbHelper.writableDatabase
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

        /**
         * Restricts the grouped movie page to the kids categories found at call time. The bind
         * arguments follow the placeholder order: every category, then limit, then offset.
         */
        fun listKidsMoviesPaged(offset: Int, limit: Int): List<MovieItem> {
            ensureKidsIndexes()

            val allCats = listKidsMovieCategories()
            if (allCats.isEmpty()) return emptyList()

            // One "?" bind placeholder per category
            val placeholders = allCats.joinToString(",") { "?" }
            val args = ArrayList<String>()
            args.addAll(allCats)
            args.add(limit.toString())
            args.add(offset.toString())

            val db = dbHelper.readableDatabase
            val out = ArrayList<MovieItem>(limit)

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

                    if (name.isNotBlank() && url.isNotBlank()) {
                        out.add(MovieItem(name, logo, url, cat, movieId))
                    }
                }
            }

            return out
        }

        /**
         * Counts distinct names across the categories listKidsMoviesPaged uses. With no kids
         * categories it returns 0 without a query.
         */
        fun countKidsMovies(): Int {
            ensureKidsIndexes()

            val allCats = listKidsMovieCategories()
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



    /**
     * Series version of listKidsMoviesPaged. args is sized for the categories plus limit and
     * offset, in that bind order.
     */
    fun listKidsSeriesPaged(offset: Int, limit: Int): List<SeriesItem> {
        ensureKidsIndexes()
        val cats = listKidsSeriesCategories()
        if (cats.isEmpty()) return emptyList()

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 2)
        args.addAll(cats)
        args.add(limit.toString())
        args.add(offset.toString())

        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        val sql = """
        SELECT
            serie,
            MAX(poster) as poster,
            category,
            MAX(series_id) as series_id
        FROM series
        WHERE category IN ($placeholders)
          AND serie<>'' AND series_id<>''
        GROUP BY serie COLLATE NOCASE
        ORDER BY serie COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""
                if (serie.isNotBlank() && seriesId.isNotBlank()) {
                    out.add(SeriesItem(serie, poster, cat, seriesId))
                }
            }
        }

        return out
    }

    /**
     * Counts distinct series with an id across the kids series categories; returns 0 without a
     * query when there are none.
     */
    fun countKidsSeries(): Int {
        ensureKidsIndexes()
        val cats = listKidsSeriesCategories()
        if (cats.isEmpty()) return 0

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val db = dbHelper.readableDatabase
        val sql = """
        SELECT COUNT(DISTINCT serie)
        FROM series
        WHERE category IN ($placeholders)
          AND serie<>'' AND series_id<>''
        """.trimIndent()

        db.rawQuery(sql, cats.toTypedArray()).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * Bind order follows the SQL: the IN list, then the LIKE pattern, then limit and offset.
     * Changing the order of clauses in the query requires reordering args.
     */
    fun searchKidsMoviesPaged(query: String, offset: Int, limit: Int): List<MovieItem> {
        ensureKidsIndexes()
        val cats = listKidsMovieCategories()
        if (cats.isEmpty()) return emptyList()

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 3)
        args.addAll(cats)
        args.add("%${query.trim()}%")
        args.add(limit.toString())
        args.add(offset.toString())

        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem>(limit)

        val sql = """
        SELECT
            name,
            MAX(logo) as logo,
            MAX(url) as url,
            category,
            MAX(movie_id) as movie_id
        FROM movies
        WHERE category IN ($placeholders)
          AND name LIKE ? COLLATE NOCASE
          AND name<>'' AND url<>''
        GROUP BY name COLLATE NOCASE
        ORDER BY name COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val cat = c.getString(3) ?: ""
                val movieId = c.getString(4) ?: ""
                if (name.isNotBlank() && url.isNotBlank()) {
                    out.add(MovieItem(name, logo, url, cat, movieId))
                }
            }
        }

        return out
    }

    /**
     * Count for searchKidsMoviesPaged, using the same category list and pattern in the same bind
     * order.
     */
    fun countSearchKidsMovies(query: String): Int {
        ensureKidsIndexes()
        val cats = listKidsMovieCategories()
        if (cats.isEmpty()) return 0

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 1)
        args.addAll(cats)
        args.add("%${query.trim()}%")

        val db = dbHelper.readableDatabase
        val sql = """
        SELECT COUNT(DISTINCT name)
        FROM movies
        WHERE category IN ($placeholders)
          AND name LIKE ? COLLATE NOCASE
          AND name<>'' AND url<>''
        """.trimIndent()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * Series search within the kids categories, with the same argument order as
     * searchKidsMoviesPaged.
     */
    fun searchKidsSeriesPaged(query: String, offset: Int, limit: Int): List<SeriesItem> {
        ensureKidsIndexes()
        val cats = listKidsSeriesCategories()
        if (cats.isEmpty()) return emptyList()

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 3)
        args.addAll(cats)
        args.add("%${query.trim()}%")
        args.add(limit.toString())
        args.add(offset.toString())

        val db = dbHelper.readableDatabase
        val out = ArrayList<SeriesItem>(limit)

        val sql = """
        SELECT
            serie,
            MAX(poster) as poster,
            category,
            MAX(series_id) as series_id
        FROM series
        WHERE category IN ($placeholders)
          AND serie LIKE ? COLLATE NOCASE
          AND serie<>'' AND series_id<>''
        GROUP BY serie COLLATE NOCASE
        ORDER BY serie COLLATE NOCASE
        LIMIT ? OFFSET ?
        """.trimIndent()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val serie = c.getString(0) ?: ""
                val poster = c.getString(1) ?: ""
                val cat = c.getString(2) ?: ""
                val seriesId = c.getString(3) ?: ""
                if (serie.isNotBlank() && seriesId.isNotBlank()) {
                    out.add(SeriesItem(serie, poster, cat, seriesId))
                }
            }
        }

        return out
    }

    /**
     * Count for searchKidsSeriesPaged, using the same categories and pattern.
     */
    fun countSearchKidsSeries(query: String): Int {
        ensureKidsIndexes()
        val cats = listKidsSeriesCategories()
        if (cats.isEmpty()) return 0

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 1)
        args.addAll(cats)
        args.add("%${query.trim()}%")

        val db = dbHelper.readableDatabase
        val sql = """
        SELECT COUNT(DISTINCT serie)
        FROM series
        WHERE category IN ($placeholders)
          AND serie LIKE ? COLLATE NOCASE
          AND serie<>'' AND series_id<>''
        """.trimIndent()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            return if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * Loads all kids movies in pages of 300 until a page is empty or short, then counts titles per
     * franchise key in first-seen order. Example: 650 titles arrive as 300, 300 and 50, and the
     * short third page ends the loop. A page that throws is treated as empty and also stops the
     * loop.
     */
    fun getKidsMovieFranchiseCounts(): Map<String, Int> {
        val all = ArrayList<MovieItem>()
        val limit = 300
        var offset = 0

        while (true) {
            val page = try {
                listKidsMoviesPaged(offset, limit)
            } catch (_: Exception) {
                emptyList()
            }

            if (page.isEmpty()) break
            all.addAll(page)
            if (page.size < limit) break
            offset += page.size
        }

        val out = LinkedHashMap<String, Int>()
        for (m in all) {
            // A blank name reaches extractKidsFranchise as an empty string and is counted under
            // 'Outros'.
            val fr = extractKidsFranchise(m.nome ?: "")
            out[fr] = (out[fr] ?: 0) + 1
        }

        return out
    }

    /**
     * Series counterpart of getKidsMovieFranchiseCounts with the same 300-item paging and stop
     * rules.
     */
    fun getKidsSeriesFranchiseCounts(): Map<String, Int> {
        val all = ArrayList<SeriesItem>()
        val limit = 300
        var offset = 0

        while (true) {
            val page = try {
                listKidsSeriesPaged(offset, limit)
            } catch (_: Exception) {
                emptyList()
            }

            if (page.isEmpty()) break
            all.addAll(page)
            if (page.size < limit) break
            offset += page.size
        }

        val out = LinkedHashMap<String, Int>()
        for (m in all) {
            val fr = extractKidsFranchise(m.nome ?: "")
            out[fr] = (out[fr] ?: 0) + 1
        }

        return out
    }

    // Strips accents, tags, years and quality markers, then builds a franchise key from the first words.
    private fun extractKidsFranchise(nomeOriginal: String): String {
        try {
            var n = nomeOriginal.trim()

            n = Normalizer.normalize(n, Normalizer.Form.NFD)
                .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")

            // Bracketed and parenthesised parts are removed before years and quality tags, so
            // '(2019)' and '[HD]' disappear whole.
            n = n.replace("\\[[^\\]]*]".toRegex(), " ")
            n = n.replace("\\([^)]*\\)".toRegex(), " ")
            // Standalone years from 1900 to 2099 and common quality or audio tags are removed as
            // separate words.
            n = n.replace("\\b(19\\d{2}|20\\d{2})\\b".toRegex(), " ")
            n = n.replace(
                "(?i)\\b(4k|8k|uhd|fhd|full\\s*hd|fullhd|hd|sd|1080p|720p|480p|dublado|legendado|dual|audio|web-dl|bluray|brrip|webrip)\\b".toRegex(),
                " "
            )
            // Dots, underscores and hyphens become spaces, for example 'Peppa.Pig-T1' turns into
            // 'Peppa Pig T1'.
            n = n.replace("[._\\-]+".toRegex(), " ")
            n = n.replace("\\s+".toRegex(), " ").trim()

            if (n.isBlank()) return "Outros"

            val tokens = n.split(" ").filter { it.isNotBlank() }
            if (tokens.isEmpty()) return "Outros"

            // Portuguese articles and prepositions are skipped when picking the franchise word,
            // but the special cases below still look at the full token list.
            val stop = setOf("o", "a", "os", "as", "um", "uma", "de", "da", "do", "das", "dos", "e", "em", "no", "na", "nos", "nas", "para", "com")
            val meaningful = tokens.filter { it.lowercase(Locale.getDefault()) !in stop }
            if (meaningful.isEmpty()) {
                // When every word is a stop word, the key is the first word with its first letter
                // uppercased, such as 'O'.
                return tokens.first().replaceFirstChar { it.uppercase() }
            }

            var fr = meaningful[0]
            val second = meaningful.getOrNull(1) ?: ""

            // Examples: 'Turma da Monica Jovem' gives 'Turma da Monica', later title-cased to
            // 'Turma Da Monica'. 'Toy Story 4' has the three-letter first word 'Toy' and gives
            // 'Toy Story'. 'Frozen 2' keeps just 'Frozen'.
            when {
                fr.equals("turma", true) && tokens.getOrNull(1).equals("da", true) && tokens.size >= 3 ->
                    fr = tokens.take(3).joinToString(" ")

                fr.equals("dragon", true) && second.equals("ball", true) ->
                    fr = "Dragon Ball"

                fr.equals("peppa", true) && second.equals("pig", true) ->
                    fr = "Peppa Pig"

                fr.equals("patrulha", true) && second.equals("canina", true) ->
                    fr = "Patrulha Canina"

                fr.equals("my", true) && second.equals("little", true) && tokens.size >= 3 ->
                    fr = tokens.take(3).joinToString(" ")

                second.isNotBlank() && fr.length <= 3 ->
                    fr = listOf(fr, second).joinToString(" ")
            }

            // Title-cases each word by uppercasing only a lowercase first character, so 'da'
            // becomes 'Da' while 'WALL' stays 'WALL'.
            return fr.trim()
                .split(" ")
                .joinToString(" ") { word ->
                    word.replaceFirstChar {
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }
                }
        } catch (_: Exception) {
            return "Outros"
        }
    }


    /**
     * Builds one grouped query whose filters depend on which inputs are non-blank. args must be
     * appended in the placeholders' order: category, then the LIKE pattern, then limit and offset.
     * Example: category 'News' with a blank query binds ['News', limit, offset].
     */
    fun loadLivePage(category: String?, query: String?, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        val out = ArrayList<LiveItem>(limit)
        val db = dbHelper.readableDatabase

        val hasCategory = !category.isNullOrBlank()
        val hasQuery = !query.isNullOrBlank()

        val sql = buildString {
            append("""
            SELECT
                name,
                MAX(logo) AS logo,
                MAX(url) AS url,
                MAX(category) AS category
            FROM live
            WHERE TRIM(name) <> ''
              AND TRIM(url) <> ''
            """.trimIndent())

            if (hasCategory) {
                // The category is bound trimmed, so ' News ' finds rows stored as 'News'.
                append(" AND category = ?")
            }

            if (hasQuery) {
                append(" AND name LIKE ? COLLATE NOCASE")
            }

            append(" GROUP BY name COLLATE NOCASE")
            append(" ORDER BY name COLLATE NOCASE")
            append(" LIMIT ? OFFSET ?")
        }

        val args = ArrayList<String>(4)

        if (hasCategory) {
            args += category!!.trim()
        }

        if (hasQuery) {
            args += "%" + query!!.trim() + "%"
        }

        args += limit.toString()
        args += offset.toString()

        db.rawQuery(sql, args.toTypedArray()).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0)?.trim().orEmpty()
                var logo = c.getString(1)?.trim().orEmpty()
                val url = c.getString(2)?.trim().orEmpty()
                val categoria = c.getString(3)?.trim().orEmpty()

                if (nome.isBlank() || url.isBlank()) {
                    continue
                }

                if (logo.isBlank()) {
                    logo = "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                }

                // epg is not selected here, so each item carries an empty epg; callers that need
                // it can read it with getChannelEPG.
                out.add(
                    LiveItem(
                        nome = nome,
                        logo = logo,
                        url = url,
                        epg = "",
                        categoria = categoria
                    )
                )
            }
        }

        return out
    }

    /**
     * Groups live favorites by name case-insensitively and orders the groups by their newest
     * criado_em, so favoriting a channel again moves it to the top. logo and url are independent
     * MAX values within a group.
     */
    fun listFavoriteLivePage(offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        val out = ArrayList<LiveItem>(limit)
        val db = dbHelper.readableDatabase

        val sql = """
        SELECT
            nome,
            MAX(logo) AS logo,
            MAX(url) AS url,
            MAX(category) AS category
        FROM favorites
        WHERE tipo = 'live'
          AND TRIM(nome) <> ''
          AND TRIM(url) <> ''
        GROUP BY nome COLLATE NOCASE
        ORDER BY MAX(criado_em) DESC, nome COLLATE NOCASE
        LIMIT ? OFFSET ?
    """.trimIndent()

        db.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0)?.trim().orEmpty()
                var logo = c.getString(1)?.trim().orEmpty()
                val url = c.getString(2)?.trim().orEmpty()
                val categoria = c.getString(3)?.trim().orEmpty()

                if (nome.isBlank() || url.isBlank()) {
                    continue
                }

                if (logo.isBlank()) {
                    logo = "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                }

                out.add(
                    LiveItem(
                        nome = nome,
                        logo = logo,
                        url = url,
                        epg = "",
                        categoria = categoria
                    )
                )
            }
        }

        return out
        }

    /**
     * Uses the same grouping as listFavoriteLivePage but orders by the newest last_watched per
     * name.
     */
    fun listContinueWatchingLivePage(offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        val out = ArrayList<LiveItem>(limit)
        val db = dbHelper.readableDatabase

        val sql = """
        SELECT
            nome,
            MAX(logo) AS logo,
            MAX(url) AS url,
            MAX(category) AS category
        FROM continue_watching
        WHERE tipo = 'live'
          AND TRIM(nome) <> ''
          AND TRIM(url) <> ''
        GROUP BY nome COLLATE NOCASE
        ORDER BY MAX(last_watched) DESC, nome COLLATE NOCASE
        LIMIT ? OFFSET ?
    """.trimIndent()

        db.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0)?.trim().orEmpty()
                var logo = c.getString(1)?.trim().orEmpty()
                val url = c.getString(2)?.trim().orEmpty()
                val categoria = c.getString(3)?.trim().orEmpty()

                if (nome.isBlank() || url.isBlank()) {
                    continue
                }

                if (logo.isBlank()) {
                    logo = "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                }

                out.add(
                    LiveItem(
                        nome = nome,
                        logo = logo,
                        url = url,
                        epg = "",
                        categoria = categoria
                    )
                )
            }
        }

        return out
    }

    /**
     * Counts distinct channel names in the exact category. TRIM excludes names or urls made only
     * of spaces.
     */
    fun countLiveByCategory(category: String): Int {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase

        val sql = """
        SELECT COUNT(DISTINCT name)
        FROM live
        WHERE category = ?
          AND TRIM(name) <> ''
          AND TRIM(url) <> ''
    """.trimIndent()

        return db.rawQuery(sql, arrayOf(category)).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * A blank category pages across all channels, with category aggregated by MAX; otherwise the
     * category is matched exactly. The logo falls back to the default channel drawable URI when it
     * is blank after trim.
     */
    fun listLiveByCategoryPaged(category: String, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>(limit)

        val sql: String
        val args: Array<String>

        if (category.isBlank()) {
            sql = """
            SELECT
                name,
                MAX(logo) as logo,
                MAX(url) as url,
                MAX(epg) as epg,
                MAX(category) as category
            FROM live
            WHERE name<>'' AND url<>''
            GROUP BY name COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()
            args = arrayOf(limit.toString(), offset.toString())
        } else {
            sql = """
            SELECT
                name,
                MAX(logo) as logo,
                MAX(url) as url,
                MAX(epg) as epg,
                category
            FROM live
            WHERE category=? AND name<>'' AND url<>''
            GROUP BY name COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()
            args = arrayOf(category, limit.toString(), offset.toString())
        }

        db.rawQuery(sql, args).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val epg = c.getString(3) ?: ""
                val cat = c.getString(4) ?: ""

                if (name.isNotBlank() && url.isNotBlank()) {
                    var safeLogo = logo.trim()
                    if (safeLogo.isBlank()) {
                        safeLogo = "android.resource://" + appCtx.packageName + "/" + R.drawable.ic_channel_default
                    }

                    out.add(
                        LiveItem(
                            nome = name,
                            logo = safeLogo,
                            url = url,
                            epg = epg,
                            categoria = cat
                        )
                    )
                }
            }
        }

        return out
    }

    /**
     * Returns a grouped alphabetical page of channels whose name contains the trimmed query;
     * countSearchLive gives the matching total.
     */
    fun searchLivePaged(query: String, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        val like = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>(limit)

        val sql = """
            SELECT
                name,
                MAX(logo) as logo,
                MAX(url) as url,
                MAX(epg) as epg,
                MAX(category) as category
            FROM live
            WHERE name LIKE ? COLLATE NOCASE
              AND name<>'' AND url<>''
            GROUP BY name COLLATE NOCASE
            ORDER BY name COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()

        val args = arrayOf(like, limit.toString(), offset.toString())

        db.rawQuery(sql, args).use { c ->
            while (c.moveToNext()) {
                val name = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val epg = c.getString(3) ?: ""
                val cat = c.getString(4) ?: ""

                if (name.isNotBlank() && url.isNotBlank()) {
                    var safeLogo = logo.trim()
                    if (safeLogo.isBlank()) {
                        safeLogo = "android.resource://" + appCtx.packageName + "/" + R.drawable.ic_channel_default
                    }

                    out.add(
                        LiveItem(
                            nome = name,
                            logo = safeLogo,
                            url = url,
                            epg = epg,
                            categoria = cat
                        )
                    )
                }
            }
        }

        return out
    }

    /**
     * Counts distinct channel names containing the trimmed query, excluding names or urls made
     * only of spaces.
     */
    fun countSearchLive(query: String): Int {
        ensureLiveIndexes()

        val db = dbHelper.readableDatabase
        val sql = """
        SELECT COUNT(DISTINCT name)
        FROM live
        WHERE name LIKE ? COLLATE NOCASE
          AND TRIM(name) <> ''
          AND TRIM(url) <> ''
    """.trimIndent()

        return db.rawQuery(sql, arrayOf("%${query.trim()}%")).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    /**
     * Maps each exact category to its channel count, in case-insensitive order, skipping empty
     * categories.
     */
    fun getLiveCategoryCounts(): Map<String, Int> {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        val out = LinkedHashMap<String, Int>()

        val sql = """
            SELECT category, COUNT(DISTINCT name) as qtd
            FROM live
            WHERE category<>'' AND name<>'' AND url<>''
            GROUP BY category
            ORDER BY category COLLATE NOCASE
        """.trimIndent()

        db.rawQuery(sql, null).use { c ->
            while (c.moveToNext()) {
                val cat = c.getString(0) ?: ""
                val qtd = c.getInt(1)
                if (cat.isNotBlank()) out[cat] = qtd
            }
        }

        return out
    }

    /**
     * Ordered alphabetically and not grouped, unlike listFavoriteLivePage, so a channel favorited
     * under two urls appears twice.
     */
    fun listFavoriteLivePaged(offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>(limit)

        val sql = """
            SELECT nome, logo, url, category
            FROM favorites
            WHERE tipo='live' AND nome<>'' AND url<>''
            ORDER BY nome COLLATE NOCASE
            LIMIT ? OFFSET ?
        """.trimIndent()

        db.rawQuery(sql, arrayOf(limit.toString(), offset.toString())).use { c ->
            while (c.moveToNext()) {
                val nome = c.getString(0) ?: ""
                val logo = c.getString(1) ?: ""
                val url = c.getString(2) ?: ""
                val cat = c.getString(3) ?: ""

                if (nome.isNotBlank() && url.isNotBlank()) {
                    var safeLogo = logo.trim()
                    if (safeLogo.isBlank()) {
                        safeLogo = "android.resource://" + appCtx.packageName + "/" + R.drawable.ic_channel_default
                    }

                    out.add(
                        LiveItem(
                            nome = nome,
                            logo = safeLogo,
                            url = url,
                            epg = "",
                            categoria = cat
                        )
                    )
                }
            }
        }

        return out
    }

    /**
     * Counts distinct nome values among live favorites, comparing names with binary collation.
     */
    fun countFavoriteLive(): Int {
        ensureLiveIndexes()

        val db = dbHelper.readableDatabase
        val sql = """
        SELECT COUNT(DISTINCT nome)
        FROM favorites
        WHERE tipo='live' AND nome<>'' AND url<>''
    """.trimIndent()

        return db.rawQuery(sql, null).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
    }


    /**
     * Pairs a parsed movie with its added timestamp so getRecentAddedMovies can sort newest first
     * before dropping the timestamp.
     */
    private data class Candidate(
        val addedAt: Long,
        val item: MovieItem
    )


    /**
     * Ungrouped, newest-first page of watched live channels; a blank logo is replaced by the
     * default drawable URI.
     */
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
                if (nome.isBlank() || url.isBlank()) continue
                out.add(
                    LiveItem(
                        nome = nome,
                        logo = logo.trim().ifBlank {
                            "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                        },
                        url = url,
                        epg = "",
                        categoria = cat
                    )
                )
            }
        }
        return out
    }

    /**
     * Counts distinct nome values of live continue-watching rows with a non-empty name and url.
     */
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
        cur.use { return if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    /**
     * table is written into the SQL text because table names cannot be bound as parameters; every
     * caller in this class passes a fixed literal.
     */
    private fun count(db: SQLiteDatabase, table: String): Long {
        val cur = db.rawQuery("SELECT COUNT(1) FROM $table", null)
        cur.use {
            return if (it.moveToFirst()) it.getLong(0) else 0L
        }
    }

    /**
     * Downloads the full get_vod_streams list, builds one MovieItem per title and returns the
     * limit newest by the numeric added field. Missing credentials, an empty result or any error
     * fall back to local candidates from listHomeMovieCandidates. The call blocks for up to the 15
     * s connect and 20 s read timeouts.
     */
    fun getRecentAddedMovies(limit: Int = 18): List<MovieItem> {
        val host = (prefsIptv.getString("host", "") ?: "").trim().trimEnd('/')
        val user = (prefsIptv.getString("user", "") ?: "").trim()
        val pass = (prefsIptv.getString("pass", "") ?: "").trim()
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
            val body = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            conn.disconnect()

            val arr = JSONArray(body)
            val parsed = ArrayList<Candidate>(arr.length())
            val seen = HashSet<String>()
            for (i in 0 until arr.length()) {
                val obj = arr.optJSONObject(i) ?: continue
                // optAny takes the first non-blank value among alternative keys, so panels that
                // name fields differently still parse.
                val name = obj.optAny("name", "stream_display_name", "title")
                val streamId = obj.optAny("stream_id", "id")
                if (name.isBlank() || streamId.isBlank()) continue

                val dedupe = normKey(name)
                // Titles are deduped by normKey before sorting, so the first occurrence in the
                // panel's list is kept even if a later duplicate is newer.
                if (!seen.add(dedupe)) continue

                val direct = obj.optAny("direct_source", "source", "stream_url", "url", "playlist_url")
                val ext = obj.optAny("container_extension", "containerExtension", "extension").ifBlank { "mp4" }
                // A direct source url is used when present. Otherwise the standard movie path is
                // built, so stream 123 with extension mkv gives host/movie/user/pass/123.mkv, and
                // mp4 is used when no extension is given.
                val playUrl = if (direct.isNotBlank()) {
                    direct
                } else {
                    "$host/movie/$user/$pass/$streamId.$ext"
                }
                if (playUrl.isBlank()) continue

                val logo = obj.optAny("stream_icon", "cover", "poster", "logo")
                val category = obj.optAny("category_name", "category_id")
                // added must be an integer string. A non-numeric value fails toLongOrNull, becomes
                // 0 and sorts last.
                val addedAt = obj.optAny("added", "added_at", "created_at", "release_date")
                    .toLongOrNull() ?: 0L

                parsed.add(
                    Candidate(
                        addedAt = addedAt,
                        item = MovieItem(
                            nome = name,
                            logo = logo,
                            url = playUrl,
                            category = category,
                            movieId = streamId
                        )
                    )
                )
            }

            parsed
                .sortedByDescending { it.addedAt }
                .take(limit)
                .map { it.item }
                .ifEmpty { recentMoviesFallback(limit) }
        } catch (e: Exception) {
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
     * Treats the literal string 'null', which org.json's optString returns for JSON null values,
     * as missing.
     */
    private fun JSONObject.optAny(vararg keys: String): String {
        for (k in keys) {
            val v = optString(k, "").trim()
            if (v.isNotBlank() && !v.equals("null", ignoreCase = true)) return v
        }
        return ""
    }

    /**
     * Prefers movies with a movie_id, then the highest id. LIMIT applies before the normKey
     * dedupe, so fewer than limit items can be returned; any error gives an empty list.
     */
    fun listHomeMovieCandidates(limit: Int = 120): List<MovieItem> {
        return try {
            ensureMovieIndexes()
            val db = dbHelper.readableDatabase
            val out = ArrayList<MovieItem>(limit)
            val seen = HashSet<String>()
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
                            nome = name,
                            logo = c.getString(1) ?: "",
                            url = url,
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
     * Adds the DESC indexes on criado_em and last_watched that the newest-first favorites and
     * continue-watching pages sort by. Failures are ignored, as in the other index helpers.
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

    /**
     * Series counterpart of listHomeMovieCandidates: rows with a series_id come first, then the
     * highest id, and the normKey dedupe runs after the LIMIT.
     */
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
            cur.use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: ""
                    if (name.isBlank()) continue
                    val key = normKey(name)
                    if (!seen.add(key)) continue
                    out.add(
                        SeriesItem(
                            nome = name,
                            logo = c.getString(1) ?: "",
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

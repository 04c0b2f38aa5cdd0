package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.text.Normalizer
import java.util.Locale
import kotlin.concurrent.thread

class IPTVRepo(context: Context) {

    private val appCtx = context.applicationContext
    private val dbHelper = IPTVDb(appCtx)
    private val prefsIptv: SharedPreferences = appCtx.getSharedPreferences("iptv", Context.MODE_PRIVATE)

    fun hasAnyData(): Boolean {
        val db = dbHelper.readableDatabase
        // Short-circuits at the first non-empty table. Favorites are not checked.
        return (count(db, "live") > 0L || count(db, "movies") > 0L || count(db, "series") > 0L ||
                count(db, "episodes") > 0L || count(db, "epg") > 0L)
    }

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
     * Runs in one transaction, so either every table is emptied or none is. Schedules,
     * continue-watching, jogos_cache and watched episodes are kept; apagarTudo also clears those.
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
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Builds a comparison key: lowercase, strip accents via NFD, turn anything outside a-z, 0-9
     * and space into a space, then collapse spaces. For example "  Ação-HD! " becomes "acao hd".
     * If normalisation throws, only the trimmed lowercase text is returned.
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
            s.trim().lowercase(Locale.getDefault())
        }
    }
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


    fun listLiveCategoriesFromApi(onDone: (List<String>) -> Unit) {
        // onDone runs on the worker thread, not the main thread. An exception becomes an empty
        // list, so a failure looks the same as "no categories".
        thread {
            val out = try { listLiveCategories() } catch (_: Exception) { emptyList() }
            onDone(out)
        }
    }

    fun listLiveByCategoryFromApi(category: String, onDone: (List<LiveItem>) -> Unit) {
        thread {
            val out = try { listLiveByCategory(category) } catch (_: Exception) { emptyList() }
            onDone(out)
        }
    }

    fun findLiveChannelByNameLikeFromApi(name: String, onDone: (LiveItem?) -> Unit) {
        thread {
            val out = try { findLiveChannelByNameLike(name) } catch (_: Exception) { null }
            onDone(out)
        }
    }

    fun getLiveChannelByNameFromApi(name: String, onDone: (LiveItem?) -> Unit) {
        thread {
            val out = try { getLiveChannelByName(name) } catch (_: Exception) { null }
            onDone(out)
        }
    }

    private fun ensureMovieIndexes() {
        // IF NOT EXISTS makes repeat calls cheap and harmless. Errors are ignored so that a
        // missing table never stops the caller.
        try {
            val db = dbHelper.writableDatabase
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
        ensureMovieIndexes()
        val db = dbHelper.readableDatabase
        val sql = """
            SELECT COUNT(DISTINCT name)
            FROM movies
            WHERE category=? AND name<>'' AND url<>''
        """.trimIndent()
        db.rawQuery(sql, arrayOf(category)).use {
            if (it.moveToFirst()) return it.getInt(0)
        }
        return 0
    }

    fun listLiveCategories(): List<String> {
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

    fun listLiveByCategory(category: String): List<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>()
        // A blank category lists every channel. Otherwise the match is exact and case-sensitive.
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
                val logoFinal =
                        if (logoRaw.isNotBlank()) logoRaw
                        else "android.resource://" + appCtx.packageName + "/" + com.vellenix.tv.R.drawable.ic_channel_default

                val url = it.getString(2) ?: ""
                val epg = it.getString(3) ?: ""

                if (name.isNotBlank() && url.isNotBlank()) {
                    out.add(
                        LiveItem(
                            name = name,
                            logo = logoFinal,
                            url = url,
                            epg = epg,
                            category = it.getString(4) ?: ""
                        )
                    )
                }
            }
        }
        return out
    }

    fun getReadableDatabase(): SQLiteDatabase {
        return dbHelper.readableDatabase
    }

    fun getWritableDatabase(): SQLiteDatabase {
        return dbHelper.writableDatabase
    }

    fun searchLive(query: String): List<LiveItem> {
        // The query is not escaped, so % and _ typed by the user act as wildcards. A blank query
        // matches every channel, up to the limit.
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
                    // LIMIT 1200 applies before this dedupe, so fewer rows can come back. Keys go
                    // through normKey, so "Canal Ação HD" and "canal acao hd!" collapse to one
                    // entry. Names with no Latin letter or digit all map to the same empty key, so
                    // only the first of them is kept.
                    if (seen.add(key)) {
                        out.add(
                            LiveItem(
                                name = name,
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
        // Updates every row with exactly this name. When no row matches, nothing changes.
        db.execSQL("UPDATE live SET epg=? WHERE name=?", arrayOf(epg, channelName))
    }

    /**
     * Recupera o EPG de um canal
     */
    fun getChannelEPG(channelName: String): String {
        val db = dbHelper.readableDatabase
        db.rawQuery("SELECT epg FROM live WHERE name=?", arrayOf(channelName)).use {
            // If several rows share the name, the first one returned wins. Returns "" when there
            // is no row or the value is NULL.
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
            // An empty order table falls through to the fallback, as does a missing table, through
            // the caught exception.
            if (out.isNotEmpty()) return out
        } catch (_: Exception) {}

        // 2) Fallback
        return queryList("SELECT DISTINCT category FROM movies")
            .filter { it.isNotEmpty() }
    }

}

package com.vellenix.tv

import android.content.ContentValues
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import java.util.Locale

class IPTVRepo(
    private val dbHelper: IPTVDb,
    private val prefsIptv: SharedPreferences
) {

    /**
     * Marca episódio como assistido (grava no banco SQLite).
     * NÃO mexe em UI. Não troca tela.
     */
    fun markEpisodeWatched(serie: String, season: Int, episode: Int) {
        // Runs before the input checks, so the table is created even for rejected input.
        ensureEpisodesWatchedTable()

        val serieKey = serie.trim()
        if (serieKey.isBlank()) return
        // Season and episode are 1-based. Zero or negative values are ignored silently.
        if (season <= 0 || episode <= 0) return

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
        // The name is used exactly as given here, without the trim applied by mark/unmark.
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

    /**
     * Related titles are found by keyword overlap on the movie name, and results come back in
     * random order.
     */
    private fun getRelatedMoviesFromDb(title: String, limit: Int = 24): List<MovieItem> {
        return try {
            val t = title.trim()
            if (t.isBlank()) return emptyList()

            val db = dbHelper.readableDatabase
            val out = ArrayList<MovieItem>()
            val seen = HashSet<String>()

            // Lowercases with the device locale, then turns every character outside a-z, 0-9 and
            // space into a space. Accented words therefore split into fragments. Only words of 4+
            // characters count, at most 4 distinct ones. Example: "Toy Story 4" gives only
            // ["story"].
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
            // limit is interpolated directly into the SQL, while the LIKE patterns go through
            // bound arguments.
            val sql = """
        SELECT name, logo, url, category, movie_id
        FROM movies
        WHERE ($likeClauses)
        ORDER BY RANDOM()
        LIMIT $limit
        """.trimIndent()
            db.rawQuery(sql, likeArgs).use { c ->
                while (c.moveToNext()) {
                    val name = c.getString(0) ?: continue
                    val logo = c.getString(1) ?: ""
                    val url = c.getString(2) ?: continue
                    val category = c.getString(3) ?: ""
                    val movieId = c.getString(4) ?: ""
                    if (name.isBlank() || url.isBlank()) continue
                    // LIMIT is applied before this de-duplication, so the result can hold fewer
                    // than limit items. With ORDER BY RANDOM(), which duplicate survives varies
                    // between calls.
                    val key = normKey(name)
                    if (seen.contains(key)) continue
                    seen.add(key)
                    out.add(MovieItem(name = name, logo = logo, url = url, category = category, movieId = movieId))
                }
            }
            out
        } catch (_: Exception) {
            emptyList()
        }
    }


    // Lista categorias VOD do Xtream
    fun listMovieCategoriesFromXtream(): List<String> {
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            // Missing credentials return an empty list. Later failures (network, JSON, an item
            // without category_name) are swallowed, and the names collected before the failure are
            // returned.
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                "$host/player_api.php?username=$user&password=$pass&action=get_vod_categories"
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            val text = conn.inputStream.bufferedReader().readText()

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

    fun listSeriesCategoriesFromXtream(): List<String> {
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                "$host/player_api.php?username=$user&password=$pass&action=get_series_categories"
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            val text = conn.inputStream.bufferedReader().readText()

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

    fun listLiveCategoriesFromXtream(): List<String> {
        val lista = ArrayList<String>()
        try {
            val host = prefsIptv.getString("host", "") ?: ""
            val user = prefsIptv.getString("user", "") ?: ""
            val pass = prefsIptv.getString("pass", "") ?: ""
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val url = java.net.URL(
                "$host/player_api.php?username=$user&password=$pass&action=get_live_categories"
            )
            val conn = url.openConnection() as java.net.HttpURLConnection
            conn.requestMethod = "GET"
            val text = conn.inputStream.bufferedReader().readText()

            val arr = org.json.JSONArray(text)
            for (i in 0 until arr.length()) {
                lista.add(arr.getJSONObject(i).getString("category_name"))
            }
        } catch (_: Exception) {
        }
        return lista
    }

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
                // Returns the URL of the first matching row whose name carries an HD/FHD/SD tag,
                // ignoring case. The query has no ORDER BY, so the row order is whatever SQLite
                // returns. Returns null when no matching name has a tag.
                if (n.contains("HD", true) || n.contains("FHD", true) || n.contains("SD", true)) {
                    return u
                }
            }
        }
        return null
    }

    /**
     * The first page of continue-watching, starting at offset 0.
     */
    fun listContinueWatchingLive(limit: Int = 80): List<LiveItem> =
        listContinueWatchingLivePage(0, limit)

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
                // Channels without a name or URL are skipped, so the list can be shorter than the
                // table.
                if (name.isBlank() || url.isBlank()) continue
                out.add(LiveItem(name = name, logo = logo, url = url, epg = epg, category = cat))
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
            // A missing cache falls back to "[]", leaving plot, rating and banner at their
            // defaults.
            val json = prefsIptv.getString("cache_series_json", "[]") ?: "[]"
            val arr  = org.json.JSONArray(json)
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // The cache entry is matched by name, ignoring case, against the name read from
                // the database. Only the first match is used.
                if (!o.optString("name", "").equals(nome, ignoreCase = true)) continue
                plot   = o.optString("plot", "")
                // Missing rating_5based gives 0.
                rating = o.optDouble("rating_5based", 0.0).toFloat()
                val bd = o.optJSONArray("backdrop_path")
                // Only the first backdrop becomes the banner.
                if (bd != null && bd.length() > 0) banner = bd.optString(0, "")
                // The cache cover is used only when the database has no poster.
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
        val db = dbHelper.writableDatabase
        // All deletes commit together or not at all. If any delete throws, endTransaction rolls
        // back and the exception reaches the caller.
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

}

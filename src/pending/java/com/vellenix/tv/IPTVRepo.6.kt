package com.vellenix.tv

import android.content.ContentValues
import android.content.Context
import kotlin.concurrent.thread

class IPTVRepo(context: Context) {

    private val dbHelper = IPTVDb(context)

    // ====== EPG ======

        fun listarAgendamentosEPG(): List<EPGAgendamento> {
            val db = dbHelper.readableDatabase
            val lista = ArrayList<EPGAgendamento>()
            val agora = System.currentTimeMillis()

            // Only schedules still in the future or running (epg_end not yet past) and still
            // AGENDADO are returned, earliest start first.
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
                            epgTitle = it.getString(4) ?: "",
                            epgStart = it.getLong(5),
                            epgEnd = it.getLong(6),
                            status = it.getString(7) ?: ""
                        )
                    )
                }
            }
            return lista
        }

        fun apagarAgendamentoEPG(id: Long) {
            val db = dbHelper.writableDatabase
            // Deleting an id that does not exist is a silent no-op.
            db.execSQL("DELETE FROM epg_agendamentos WHERE id=?", arrayOf(id))
        }

        fun marcarAgendamentoExecutado(id: Long) {
            val db = dbHelper.writableDatabase
            db.execSQL("UPDATE epg_agendamentos SET status='EXECUTADO' WHERE id=?", arrayOf(id))
        }
    
    fun listLiveByCategoryFromDb(category: String, onDone: (List<LiveItem>) -> Unit) {
        thread {
            // Any failure becomes an empty list. onDone runs on the new background thread, not on
            // the caller's thread.
            val list = try { listLiveByCategory(category) } catch (_: Exception) { emptyList() }
            onDone(list)
        }
    }

    fun listLiveCategoriesFromDb(onDone: (List<String>) -> Unit) {
        thread {
            val list = try { listLiveCategories() } catch (_: Exception) { emptyList() }
            onDone(list)
        }
    }

    fun listRandomSeries(limit: Int = 50): List<SeriesItem> {
        return try {
            val db = dbHelper.readableDatabase
            val list = ArrayList<SeriesItem>(limit)
            // Duplicates are removed after LIMIT, so the result can be shorter than limit.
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
                        list.add(SeriesItem(nome = nome, poster = poster, category = cat))
                    }
                }
            }

            list
        } catch (_: Exception) {
            emptyList()
        }
    }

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
                    // A movie without a name or url is skipped, so it never reaches the dedupe
                    // set.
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
        // GROUP BY name COLLATE NOCASE merges case variants ("Alien", "ALIEN") into one row. Each
        // MAX() is taken separately, so logo, url and movie_id may come from different rows of the
        // same group.
        ensureMovieIndexes()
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
                // Names of only spaces pass the SQL name<>'' test but are dropped here, so a page
                // can hold fewer than limit items even when more pages follow.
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
        ensureMovieIndexes()
        // An empty or all-space query becomes "%%" and matches every name. Any % or _ typed by the
        // user acts as a LIKE wildcard.
        val q = "%${query.trim()}%"
        val db = dbHelper.readableDatabase
        val list = ArrayList<MovieItem>(limit)

        // The bare category column is taken from one row of each group, so merged case variants
        // from different categories report only one of them.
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
        // COUNT(DISTINCT name) uses the default case-sensitive comparison, while searchMoviesPaged
        // groups with NOCASE. Case variants of one title count more than once here.
        val c = db.rawQuery(
            "SELECT COUNT(DISTINCT name) " +
            "FROM movies " +
            "WHERE name LIKE ? COLLATE NOCASE " +
            "  AND name<>'' AND url<>''",
            arrayOf(q)
        )

        return c.use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
    }

    fun getMovieCategoryCounts(): Map<String, Int> {
        ensureMovieIndexes()
        val db = dbHelper.readableDatabase
        // LinkedHashMap keeps the SQL order, so callers iterate categories alphabetically without
        // regard to case.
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
    
        fun limparAgendamentosVencidos() {
            val db = dbHelper.writableDatabase
            val agora = System.currentTimeMillis()

            // Removes every expired schedule whatever its status, including ones marked EXECUTADO.
            db.execSQL(
                "DELETE FROM epg_agendamentos WHERE epg_end < ?",
                arrayOf(agora)
            )
        }

    fun getSeriesPosterByName(serie: String): String {
        val db = dbHelper.readableDatabase
        val c = db.rawQuery("SELECT poster FROM series WHERE serie=? LIMIT 1", arrayOf(serie))
        c.use {
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }

    
    fun saveMoviePoster(title: String, poster: String) {
        val db = dbHelper.writableDatabase
        val cv = ContentValues().apply {
            put("poster", poster)
        }
        // Updates every row with exactly this name, matched case-sensitively. Nothing is inserted
        // when no row matches.
        db.update("movies", cv, "name=?", arrayOf(title))
    }

    fun getMoviePoster(title: String): String {
        val db = dbHelper.readableDatabase
        val c = db.rawQuery(
            "SELECT poster FROM movies WHERE name=? LIMIT 1",
            arrayOf(title)
        )
        c.use {
            // Returns "" both when no row matches and when the stored poster is NULL.
            if (it.moveToFirst()) return it.getString(0) ?: ""
        }
        return ""
    }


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
        // The table is created before the input checks, so even invalid input ensures it exists.
        ensureEpisodesWatchedTable()
        // Lookup uses the trimmed name, so matches depend on the stored serie also being trimmed.
        val s = serie.trim()
        // Seasons and episodes start at 1; zero or negative values are never treated as watched.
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
}

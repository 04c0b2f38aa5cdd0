package com.vellenix.tv

import android.content.ContentValues
import android.content.Context

/**
 * Lookups match the stored series name exactly, except listEpisodesAllBySerieNorm, which matches
 * by normKey substring.
 */
class IPTVRepo(ctx: Context) {

    /**
     * The application context lets the repo outlive a screen without holding on to that screen's
     * Activity.
     */
    private val dbHelper = IPTVDb(ctx.applicationContext)

    // =======================
    // FILMES
    // =======================
    fun listMoviesByCategory(category: String): List<MovieItem> {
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
                // Rows without a name or url are skipped, so the list can be shorter than the row
                // count.
                if (name.isBlank() || url.isBlank()) continue

                // Rows come sorted by name, so among names with the same normKey the first in that
                // order is kept and later ones are dropped.
                val key = normKey(name)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(MovieItem(name = name, logo = logo, url = url, category = cat, movieId = movieId))
            }
        }
        return out
    }

    fun searchMovies(query: String): List<MovieItem> {
        // An empty or all-space query becomes "%%", which matches every non-null name up to the
        // limit.
        val q = query.trim()

        val args = arrayOf("%$q%")
        val db = dbHelper.readableDatabase
        val out = ArrayList<MovieItem>()
        val seen = HashSet<String>()

        // LIMIT applies before de-duplication, so fewer than 1200 items can come back even when
        // more rows match.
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

                out.add(MovieItem(name = name, logo = logo, url = url, category = cat, movieId = movieId))
            }
        }
        return out
    }

    // =======================
    // SÉRIES
    // =======================
    fun listSeriesCategories(): List<String> {
        val db = dbHelper.readableDatabase
        val out = ArrayList<String>()
        // Any failure on the ordered table, such as the table being absent, is swallowed and falls
        // through to the plain list.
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
            // An empty ordered table also falls back, so categories are never lost just because no
            // order was saved.
            if (out.isNotEmpty()) return out
        } catch (_: Exception) {
            // fallback abaixo
        }

        // This path has no ORDER BY, so the order is whatever SQLite returns.
        return queryList("SELECT DISTINCT category FROM series")
            .filter { it.isNotEmpty() }
    }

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
                // Series rows need both a name and an id, because the id is what later lookups
                // use.
                if (serie.isBlank() || seriesId.isBlank()) continue

                val key = normKey(serie)
                if (seen.contains(key)) continue
                seen.add(key)

                out.add(SeriesItem(name = serie, logo = poster, category = cat, seriesId = seriesId))
            }
        }
        return out
    }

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

                out.add(SeriesItem(name = serie, logo = poster, category = cat, seriesId = seriesId))
            }
        }
        return out
    }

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
        // Both a missing row and any database error return null, so callers cannot tell them
        // apart.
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
                    name = c.getString(0) ?: "",
                    poster = c.getString(1) ?: "",
                    category = c.getString(2) ?: "",
                    plot = c.getString(3) ?: "",
                    rating = c.getString(4)?.toFloatOrNull() ?: 0f,
                    backdrop = c.getString(5) ?: ""
                )
            }

        } catch (_: Exception) {
            null
        }
    }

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
        val db = dbHelper.readableDatabase
        val out = ArrayList<EpisodeItem>()
        // With a blank key every episode in the table is returned, because the match below is then
        // always true.
        val serieNorm = normKey(serie)

        // This reads the whole episodes table and filters in memory, so its cost grows with all
        // episodes, not one series.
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

                // A hit in either the stored series name or the episode title counts, so short
                // keys can pull in other series.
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
        val db = dbHelper.readableDatabase
        db.rawQuery(
            "SELECT 1 FROM favorites WHERE tipo=? AND url=? LIMIT 1",
            arrayOf(type, url)
        ).use { c -> return c.moveToFirst() }
    }

    /**
     * A favorite is identified by type and url only; name, logo and category are stored on insert
     * but never compared. Returns the new state: true if added, false if removed.
     */
    fun toggleFavorite(type: String, name: String, logo: String, url: String, category: String): Boolean {
        val db = dbHelper.writableDatabase

        val cur = db.rawQuery("SELECT id FROM favorites WHERE tipo=? AND url=? LIMIT 1", arrayOf(type, url))
        val exists = cur.moveToFirst()
        cur.close()

        return if (exists) {
            // Removes every row with this type and url, not just the one found.
            db.execSQL("DELETE FROM favorites WHERE tipo=? AND url=?", arrayOf(type, url))
            false
        } else {
            val cv = ContentValues().apply {
                put("tipo", type)
                put("nome", name)
                put("logo", logo)
                put("url", url)
                put("category", category)
                // Creation time is stored as epoch milliseconds.
                put("criado_em", System.currentTimeMillis())
            }
            db.insert("favorites", null, cv)
            true
        }
    }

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
                // Unlike the other lists, blank names are not skipped; they share one key, so at
                // most one blank entry appears.
                val key = normKey(nome)
                if (seen.contains(key)) continue
                seen.add(key)

                val logo = c.getString(1) ?: ""
                val category = c.getString(2) ?: ""

                out.add(SeriesItem(name = nome, logo = logo, category = category))
            }
        }
        return out
    }

}

package com.vellenix.tv

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class IPTVRepo(private val ctx: Context) {

    private val dbHelper = IPTVDb(ctx)

    /**
     * Keeps only the latest payload: every row is deleted before the insert, so the table holds at
     * most one row.
     */
    fun saveJogosHoje(json: String){
        // The stored day is the UTC calendar date, which can differ from the device's local date
        // near midnight.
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

    fun listByStreaming(provider:String):List<MovieItem>{
        val db = dbHelper.readableDatabase
        val out = mutableListOf<MovieItem>()
        // An empty provider gives "%%", which matches every row. Any % or _ in the provider acts
        // as a LIKE wildcard.
        val like = "%${provider.uppercase(Locale.US)}%"
        // One set is shared by movies and series, so a series whose normalized name matches a
        // movie already added is dropped. Movies run first and win.
        val seen = mutableSetOf<String>()

        // 1) Filmes por streaming
        db.rawQuery(
            "SELECT name, logo, url, category FROM movies WHERE UPPER(category) LIKE ? ORDER BY name COLLATE NOCASE",
            arrayOf(like)
        ).use { cur ->
            while (cur.moveToNext()) {
                val name = cur.getString(0) ?: ""
                val url  = cur.getString(2) ?: ""
                // Movies without a URL are skipped because they cannot be played.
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
                // Series cards get an empty logo and URL here, so callers must resolve the series
                // before playback.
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
     * Callers must check each element's type. All movies come before all series.
     */
    fun listByStreamingUnified(provider: String): List<Any> {
        // Retorna misturado: MovieItem e SeriesItem
        val db = dbHelper.readableDatabase
        val out = mutableListOf<Any>()
        val like = "%${provider.uppercase(Locale.US)}%"
        // Separate sets let a movie and a series with the same normalized name both appear, unlike
        // listByStreaming.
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

                // Rows come sorted by name, so the first spelling that reaches a normalized key
                // keeps its category.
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
        // On a unique-key conflict the existing row is replaced, which also refreshes position and
        // last_watched.
        db.insertWithOnConflict("continue_watching", null, cv, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun removeContinueWatching(tipo: String, url: String) {
        val db = dbHelper.writableDatabase
        // Matches on type and URL, not on name.
        db.execSQL("DELETE FROM continue_watching WHERE tipo=? AND url=?", arrayOf(tipo, url))
    }

    /** Só FILMES sendo assistidos */
    fun listContinueWatchingMovies(): List<MovieItem> {
        val db = dbHelper.readableDatabase
        val out = mutableListOf<MovieItem>()
        val seen = mutableSetOf<String>()
        // Newest first, so deduping by normalized name keeps the most recently watched entry for
        // each title.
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
     * Like the movie list, this is ordered newest first and the first row per normalized name
     * wins. URL is not read because the card only needs name, logo and category.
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
     * Substring match on the trimmed title. A blank title matches any row. With LIMIT 1 and no
     * ORDER BY, the row returned among several matches is not defined. Returns null if there is no
     * match or the name or series_id is blank.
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
     * DISTINCT removes exact duplicates only. Names that differ in case or spacing are all
     * returned.
     */
    fun getAllSeriesNames(): List<String> {
        val list = mutableListOf<String>()
        val c = dbHelper.readableDatabase.rawQuery("SELECT DISTINCT serie FROM series", null)
        while (c.moveToNext()) list.add(c.getString(0))
        c.close()
        return list
    }

    fun getAllMovieNames(): List<String> {
        val list = mutableListOf<String>()
        val c = dbHelper.readableDatabase.rawQuery("SELECT DISTINCT name FROM movies", null)
        while (c.moveToNext()) list.add(c.getString(0))
        c.close()
        return list
    }

    /**
     * Runs one query per name, so the output keeps the order of names. Names with no match are
     * skipped. Two names that hit the same channel produce one item, deduped by normalized name.
     */
    fun listLiveByNames(names: List<String>): List<LiveItem> {
        val db = dbHelper.readableDatabase
        val out = mutableListOf<LiveItem>()
        val seen = mutableSetOf<String>()

        for (name in names) {
            // Each name is wrapped in %...%, so a short name can match a longer channel name
            // first.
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

}

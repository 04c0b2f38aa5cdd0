package com.vellenix.tv

import android.content.Context
import java.text.Normalizer
import java.util.Locale

class IPTVRepo(private val context: Context) {

    private val dbHelper = IPTVDb(context)

    fun listKidsSeriesPaged(offset: Int, limit: Int): List<SeriesItem> {
        ensureKidsIndexes()
        val cats = listKidsSeriesCategories()
        if (cats.isEmpty()) return emptyList()

        val placeholders = cats.joinToString(",") { _ -> "?" }
        // Argument order must follow placeholder order: every category, then LIMIT, then OFFSET.
        val args = ArrayList<String>(cats.size + 2)
        args.addAll(cats)
        args.add(limit.toString())
        args.add(offset.toString())

        val db = dbHelper.readableDatabase
        // Pre-sizing with limit throws if limit is negative.
        val out = ArrayList<SeriesItem>(limit)

        // Grouping by name with NOCASE merges case variants into one row. Each MAX picks its value
        // independently, so poster and series_id may come from different rows of the same group.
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
                // Whitespace-only names pass the SQL "<>''" test and are dropped here, so a page
                // can hold fewer than limit items even when more rows follow.
                if (serie.isNotBlank() && seriesId.isNotBlank()) {
                    out.add(SeriesItem(serie, poster, cat, seriesId))
                }
            }
        }

        return out
    }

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

    fun searchKidsMoviesPaged(query: String, offset: Int, limit: Int): List<MovieItem> {
        ensureKidsIndexes()
        val cats = listKidsMovieCategories()
        if (cats.isEmpty()) return emptyList()

        val placeholders = cats.joinToString(",") { _ -> "?" }
        val args = ArrayList<String>(cats.size + 3)
        args.addAll(cats)
        // A blank query becomes "%%", which matches every non-empty name. Any % or _ typed by the
        // user also acts as a wildcard.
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

    fun getKidsMovieFranchiseCounts(): Map<String, Int> {
        val all = ArrayList<MovieItem>()
        val limit = 300
        var offset = 0

        // Pages of 300 are fetched until one comes back empty or short. A page that throws counts
        // as empty, so the totals cover only the pages read before it.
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

        // LinkedHashMap keeps franchises in first-seen order, which follows the query's name
        // ordering.
        val out = LinkedHashMap<String, Int>()
        for (m in all) {
            val fr = extractKidsFranchise(m.nome ?: "")
            out[fr] = (out[fr] ?: 0) + 1
        }

        return out
    }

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

            // Brackets and parentheses are removed whole before separators are split, so tags like
            // "[HD]" or "(Dublado)" leave no stray words.
            n = n.replace("\\[[^\\]]*]".toRegex(), " ")
            n = n.replace("\\([^)]*\\)".toRegex(), " ")
            n = n.replace("\\b(19\\d{2}|20\\d{2})\\b".toRegex(), " ")
            // This runs before the hyphen split so that "web-dl" is still one match.
            n = n.replace(
                "(?i)\\b(4k|8k|uhd|fhd|full\\s*hd|fullhd|hd|sd|1080p|720p|480p|dublado|legendado|dual|audio|web-dl|bluray|brrip|webrip)\\b".toRegex(),
                " "
            )
            n = n.replace("[._\\-]+".toRegex(), " ")
            n = n.replace("\\s+".toRegex(), " ").trim()

            if (n.isBlank()) return "Outros"

            val tokens = n.split(" ").filter { it.isNotBlank() }
            if (tokens.isEmpty()) return "Outros"

            // Only the franchise pick skips these words. The all-stop-words case falls back to the
            // first raw token.
            val stop = setOf("o", "a", "os", "as", "um", "uma", "de", "da", "do", "das", "dos", "e", "em", "no", "na", "nos", "nas", "para", "com")
            val meaningful = tokens.filter { it.lowercase(Locale.getDefault()) !in stop }
            if (meaningful.isEmpty()) {
                return tokens.first().replaceFirstChar { it.uppercase() }
            }

            // Example: "O Rei Leão 2019 Dublado" becomes "O Rei Leao". The meaningful words are
            // Rei and Leao, and since "Rei" is three letters or fewer, the result is "Rei Leao".
            var fr = meaningful[0]
            val second = meaningful.getOrNull(1) ?: ""

            when {
                // This checks raw tokens because "da" is a stop word. "Turma da Monica" keeps
                // three words and is title-cased to "Turma Da Monica".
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

                // Short leading words such as "Rei" get too generic as keys alone, so the second
                // meaningful word is appended.
                second.isNotBlank() && fr.length <= 3 ->
                    fr = listOf(fr, second).joinToString(" ")
            }

            return fr.trim()
                .split(" ")
                .joinToString(" ") { word ->
                    word.replaceFirstChar {
                        // Titlecasing uses the device locale, so in some locales the result
                        // differs (for example, Turkish "i").
                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                    }
                }
        } catch (_: Exception) {
            // Any failure files the title under the catch-all "Outros" key, the same key used for
            // blank names.
            return "Outros"
        }
    }
}

package com.vellenix.tv

import android.content.Context

class IPTVRepo(context: Context, private val dbHelper: IPTVDb) {

    /**
     * Only the application context is kept, so a repository that outlives a screen does not hold
     * on to an Activity.
     */
    private val appCtx = context.applicationContext

    /**
     * Returns one page of live channels, with case-insensitive duplicate names merged into one
     * item. A null or blank category or query means that filter is not applied.
     */
    fun loadLivePage(category: String?, query: String?, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        // limit must not be negative: the ArrayList constructor throws before any query runs.
        val out = ArrayList<LiveItem>(limit)
        val db = dbHelper.readableDatabase

        val hasCategory = !category.isNullOrBlank()
        val hasQuery = !query.isNullOrBlank()

        // Each column gets its own MAX, so within a merged group the logo, url and category may
        // come from different rows. Rows with a NULL name or url are dropped, because TRIM(NULL)
        // <> '' is NULL rather than true.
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
                append(" AND category = ?")
            }

            if (hasQuery) {
                // Substring match. For example, the query " news " is bound as "%news%". Any % or
                // _ typed by the user still acts as a wildcard.
                append(" AND name LIKE ? COLLATE NOCASE")
            }

            append(" GROUP BY name COLLATE NOCASE")
            append(" ORDER BY name COLLATE NOCASE")
            append(" LIMIT ? OFFSET ?")
        }

        // Arguments must be added in the same order as the placeholders: category, query, limit,
        // then offset.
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

                // Applies the same check again after the Kotlin trim, which also covers a NULL
                // coming back from the cursor.
                if (nome.isBlank() || url.isBlank()) {
                    continue
                }

                if (logo.isBlank()) {
                    logo = "android.resource://${appCtx.packageName}/${R.drawable.ic_channel_default}"
                }

                out.add(
                    LiveItem(
                        name = nome,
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
     * Favourites are merged by case-insensitive name. The group with the most recent criado_em
     * comes first, and ties are ordered by name.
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
                        name = nome,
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
     * Same shape as the favourites page, but ordered by the latest last_watched in each name
     * group.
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
                        name = nome,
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

        // COUNT returns one row even when nothing matches, so the 0 fallback only applies if the
        // cursor is empty.
        return db.rawQuery(sql, arrayOf(category)).use { c ->
            if (c.moveToFirst()) c.getInt(0) else 0
        }
    }

    fun listLiveByCategoryPaged(category: String, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        val out = ArrayList<LiveItem>(limit)

        val sql: String
        val args: Array<String>

        // A blank category lists every category. These filters compare without TRIM, so
        // whitespace-only names or urls get through SQL and are removed by the isNotBlank check
        // below.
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
                // Unlike loadLivePage, name and url are passed on untrimmed; only the logo is
                // trimmed.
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
                            name = name,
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

    fun searchLivePaged(query: String, offset: Int, limit: Int): List<LiveItem> {
        ensureLiveIndexes()

        // A blank query becomes "%%", which matches every non-empty name.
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
                            name = name,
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

    fun getLiveCategoryCounts(): Map<String, Int> {
        ensureLiveIndexes()
        val db = dbHelper.readableDatabase
        // LinkedHashMap keeps the case-insensitive alphabetical order of the SQL. GROUP BY
        // category is case-sensitive, so "News" and "news" become separate keys.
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
     * No grouping here, so duplicate favourites with the same name each produce an item. Items are
     * ordered only by name, not by when they were added.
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
                            name = nome,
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
     * Counts distinct nome values among live favourites that have a non-empty nome and url.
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

}

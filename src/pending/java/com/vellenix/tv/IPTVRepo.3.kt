package com.vellenix.tv

import android.content.SharedPreferences
import org.json.JSONArray
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

class IPTVRepo(private val dbHelper: IPTVDb, private val prefsIptv: SharedPreferences) {

    fun listLiveCategoriesSmart(): List<String> {
        val dbList = try { listLiveCategoriesFast() } catch (e: Exception) { emptyList() }
        if (dbList.isEmpty()) {
            return try { listLiveCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        }

        val remoteList = try { listLiveCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        if (remoteList.isEmpty()) return dbList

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

        dbList.forEach { category ->
            val clean = category.trim()
            if (clean.isBlank()) return@forEach
            val key = normalizeCategoryOrderKey(clean)
            if (used.add(key)) ordered += clean
        }

        return ordered
    }

    fun listLiveCategoriesRemoteOrdered(): List<String> {
        val ordered = mutableListOf<String>()
        try {
            val host = prefsIptv.getString("host", "")?.trim().orEmpty()
            val user = prefsIptv.getString("user", "")?.trim().orEmpty()
            val pass = prefsIptv.getString("pass", "")?.trim().orEmpty()
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val base = host.trimEnd(*charArrayOf())
            val url = URL("$base/player_api.php?username=$user&password=$pass&action=get_live_categories")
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

    fun listSeriesCategoriesSmart(): List<String> {
        val dbList = try { listSeriesCategories() } catch (e: Exception) { emptyList() }
        if (dbList.isEmpty()) {
            return try { listSeriesCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        }

        val remoteList = try { listSeriesCategoriesRemoteOrdered() } catch (e: Exception) { emptyList() }
        return mergeCategoriesPreservingRemoteOrder(dbList, remoteList, sendNovelasToEnd = false)
    }

    fun listSeriesCategoriesRemoteOrdered(): List<String> {
        val ordered = mutableListOf<String>()
        try {
            val host = prefsIptv.getString("host", "")?.trim().orEmpty()
            val user = prefsIptv.getString("user", "")?.trim().orEmpty()
            val pass = prefsIptv.getString("pass", "")?.trim().orEmpty()
            if (host.isBlank() || user.isBlank() || pass.isBlank()) return emptyList()

            val base = host.trimEnd(*charArrayOf())
            val url = URL("$base/player_api.php?username=$user&password=$pass&action=get_series_categories")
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

    private fun isNovelaCategory(value: String?): Boolean {
        return value?.trim()?.lowercase(Locale.ROOT)?.contains("novela") == true
    }

    fun isAdultCategoryName(value: String?): Boolean {
        val clean = value
            ?.trim()
            ?.lowercase(Locale.ROOT)
            ?.replace("", "&")
            ?.replace(Regex(""), " ")
            ?.replace(Regex(""), " ")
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
            "",
            "sexy",
            "xxx",
            "hentai",
            "erotico",
            "erotica",
            "hot"
        )
        return blockedTerms.any { clean.contains(it) }
    }

    private fun normalizeCategoryOrderKey(value: String?): String {
        return value
            .orEmpty()
            .trim()
            .lowercase(Locale.ROOT)
            .replace("", "&")
            .replace("|", " ")
            .replace("-", " ")
            .replace("_", " ")
            .replace("/", " ")
            .replace(Regex(""), " ")
    }

    fun listFavoriteLive(): List<LiveItem> {
        return listFavoriteLivePage(0, 500)
    }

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

    fun listEPGChannels(): List<String> {
        return queryList("SELECT DISTINCT channel_name FROM epg ORDER BY channel_name COLLATE NOCASE")
    }

}

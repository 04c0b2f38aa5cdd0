package com.vellenix.tv

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject

class IPTVRepo(context: Context) {
    private val appCtx: Context = context.applicationContext

    private val prefsIptv: SharedPreferences =
        appCtx.getSharedPreferences("iptv_prefs", Context.MODE_PRIVATE)

    private val dbHelper = IPTVDb(context)

    fun listEPGByChannel(channelName: String): List<EPGItem> {
        val db = dbHelper.readableDatabase
        val cur = db.rawQuery(
            "SELECT title, start_time, end_time, description FROM epg WHERE channel_name=? ORDER BY start_time ASC",
            arrayOf(channelName)
        )
        return cur.use {
            val out = ArrayList<EPGItem>()
            while (it.moveToNext()) {
                // Null title or description become "", while the times are read as stored.
                out.add(EPGItem(it.getString(0) ?: "", it.getLong(1), it.getLong(2), it.getString(3) ?: ""))
            }
            out
        }
    }

    fun searchEPG(query: String): List<EPGItem> {
        // An empty query matches every title, capped at 500 rows. A % or _ in the query acts as a
        // wildcard.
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
     * Both statements are idempotent, so this can run on every rebuild. Errors are swallowed, and
     * if the second statement fails the first index still exists.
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

    fun getEpgDbUpdatedAt(): Long {
        return try {
            prefsIptv.getLong("epg_db_updated_at", 0L)
        } catch (_: Exception) {
            0L
        }
    }

    fun markEpgDbUpdatedNow() {
        try {
            prefsIptv.edit().putLong("epg_db_updated_at", System.currentTimeMillis()).apply()
        } catch (_: Exception) {
        }
    }

    fun isEpgDbFresh(maxHours: Int = 24): Boolean {
        return try {
            val ts = getEpgDbUpdatedAt()
            // Returns false if the timestamp was never marked, if the table is empty, or on any
            // error.
            if (ts <= 0L) return false
            val db = dbHelper.readableDatabase
            val c = count(db, "epg")
            if (c <= 0L) return false
            val ageMs = System.currentTimeMillis() - ts
            // The default of 24 hours gives 86,400,000 ms. A timestamp in the future gives a
            // negative age and counts as fresh.
            val maxMs = maxHours.toLong() * 60L * 60L * 1000L
            ageMs < maxMs
        } catch (_: Exception) {
            false
        }
    }

    fun replaceEpgForChannel(channelName: String, items: List<EPGItem>) {
        if (channelName.isBlank() || items.isEmpty()) return
        // índice melhora reconstrução e acesso por faixa de tempo
        ensureEpgIndexes()
        val db = dbHelper.writableDatabase
        // The blank-name or empty-list early return above leaves the channel's existing rows in
        // place. Here the delete and re-insert are atomic, so a failure keeps the old programmes.
        db.beginTransaction()
        try {
            db.delete("epg", "channel_name=?", arrayOf(channelName))
            // Entries with a non-positive start or with an end not after the start are dropped.
            // The rest are inserted in start order.
            items
                .asSequence()
                .filter { it.startTime > 0L && it.endTime > it.startTime }
                .sortedBy { it.startTime }
                .forEach { p ->
                insertEPGData(channelName, p.startTime, p.endTime, p.title, p.description)
            }
            db.setTransactionSuccessful()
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

        val file = EPGCacheService.epgCacheFile(appCtx)
        if (!file.exists()) return 0

        return try {
            val root = JSONObject(file.readText())
            val channels = root.optJSONArray("channels") ?: JSONArray()
            val byChannel = root.optJSONObject("programmes_by_channel") ?: JSONObject()

            val db = dbHelper.writableDatabase
            var inserted = 0

            // File reading and JSON parsing finish before this point, so a missing or malformed
            // cache returns 0 and leaves the table untouched. The delete and all inserts commit
            // together or roll back together.
            db.beginTransaction()
            try {
                // Apaga todo o EPG antes de recarregar a partir do cache.
                db.delete("epg", null, null)

                for (i in 0 until channels.length()) {
                    val ch = channels.optJSONObject(i) ?: continue
                    val cid = ch.optString("id", "").trim()
                    val cname = ch.optString("name", "").trim()
                    if (cid.isBlank() || cname.isBlank()) continue

                    // Programmes are looked up by channel id but stored under the channel name.
                    val arr = byChannel.optJSONArray(cid) ?: continue
                    var countForChannel = 0

                    for (j in 0 until arr.length()) {
                        // The cap counts only rows actually inserted. With a cap of 0 the table is
                        // still cleared but nothing is inserted and the timestamp is not marked.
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
        // The query compares against the current time shifted by the default zone offset: at UTC-3
        // the offset is -10,800,000 ms, so the compared instant is three hours earlier than
        // System.currentTimeMillis().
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

        return cur.use {
            if (it.moveToFirst()) {
                EPGItem(it.getString(0) ?: "", it.getLong(1), it.getLong(2), it.getString(3) ?: "")
            } else {
                null
            }
        }
    }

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

    fun getMovieByNameLike(title: String): MovieItem? {
        // An empty title matches any row.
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
            // Only the first LIKE match is checked, so a first row with a blank name or url gives
            // null even if later rows would match.
            if (name.isBlank() || url.isBlank()) return@use null
            MovieItem(name, logo, url, cat, movieId)
        }
    }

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

    fun getLiveChannelByName(name: String): LiveItem? {
        val nm = name.trim()
        // A blank name returns null here. In findLiveChannelByNameLike, by contrast, an empty name
        // matches any row.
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

    fun getCachedJogosHoje(): String? {
        val tz = TimeZone.getTimeZone("UTC")
        // The key is the UTC calendar date with ASCII digits, so at 22:00 in UTC-3 it is already
        // the next day.
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = tz }
        val today = df.format(Date())
        val db = dbHelper.readableDatabase
        db.rawQuery("SELECT json FROM jogos_cache WHERE data=? LIMIT 1", arrayOf(today)).use { cur ->
            if (cur.moveToFirst()) return cur.getString(0)
            return null
        }
    }

}

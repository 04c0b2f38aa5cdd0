package com.vellenix.tv

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import androidx.core.app.ServiceCompat
import app.io.AutoUpdateScheduler
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The catalogue download, started with the saved panel (extras saved_dns/user/pass, else prefs
 * "iptv" host/user/pass). It downloads the categories, live streams, movies and series from the
 * panel's player_api into files named in the prefs (cache_*_path), indexes them into the database
 * (rebuildIndex), then loads each series' episodes (get_series_info) into the episodes table and the
 * guide (xmltv.php) into the guide cache file and the epg table.
 * Progress and the outcome go to the "iptv" prefs the splash and the header read: download_running,
 * download_phase, download_percent, cache_pronto, download_error, download_just_finished.
 */
class M3UCacheService : M3UIndexForegroundService() {

    @JvmField
    val running = AtomicBoolean(false)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(NotificationChannel("m3u_index", "Atualização da lista", NotificationManager.IMPORTANCE_LOW))
        }
        startForeground(911, buildProgressNotification(0, "download"))
        // One job at a time: a start while a download runs is ignored, and the running job stops
        // the service when it ends.
        if (!running.compareAndSet(false, true)) {
            return START_NOT_STICKY
        }
        thread(name = "M3UCacheService") {
            try {
                runCacheJob(intent)
            } finally {
                running.set(false)
                stopForegroundService()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    fun stopForegroundService() {
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
    }

    fun runCacheJob(intent: Intent?) {
        val prefs = getSharedPreferences("iptv", MODE_PRIVATE)
        val host = (intent?.getStringExtra("saved_dns")?.takeIf { it.isNotBlank() } ?: prefs.getString("host", "") ?: "").trim().trimEnd('/')
        val user = (intent?.getStringExtra("saved_user")?.takeIf { it.isNotBlank() } ?: prefs.getString("user", "") ?: "").trim()
        val pass = (intent?.getStringExtra("saved_pass")?.takeIf { it.isNotBlank() } ?: prefs.getString("pass", "") ?: "").trim()
        prefs.edit().putBoolean("download_running", true).putBoolean("cache_pronto", false)
            .putBoolean("download_just_finished", false).putString("download_error", "").apply()

        val client = OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build()
        val dir = File(filesDir, "cache")
        try {
            // (phase, percent when done, player_api action, file, prefs key of its path)
            val lists = listOf(
                arrayOf("download_live_cat", "5", "get_live_categories", "live_cat.json", "cache_live_cat_path"),
                arrayOf("download_vod_cat", "10", "get_vod_categories", "vod_cat.json", "cache_vod_cat_path"),
                arrayOf("download_series_cat", "15", "get_series_categories", "series_cat.json", "cache_series_cat_path"),
                arrayOf("download_live", "35", "get_live_streams", "live.json", "cache_live_path"),
                arrayOf("download_vod", "60", "get_vod_streams", "vod.json", "cache_vod_path"),
                arrayOf("download_series", "75", "get_series", "series.json", "cache_series_path")
            )
            var percent = 1
            for ((phase, done, action, name, key) in lists.map { it.toList() }) {
                setState(prefs, phase, percent)
                val file = File(dir, name)
                download(client, BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to action)), file)
                prefs.edit().putString(key, file.absolutePath).apply()
                percent = done.toInt()
            }
        } catch (e: Exception) {
            // The download stopped: the database keeps what it had.
            finish(prefs, false, "download_exception")
            return
        }

        setState(prefs, "index", 80)
        val indexed = try {
            rebuildIndex(prefs)
        } catch (e: Exception) {
            finish(prefs, false, "index_exception")
            return
        } catch (e: OutOfMemoryError) {
            finish(prefs, false, "index_oom")
            return
        }
        if (indexed) {
            loadEpisodes(client, host, user, pass)
            setState(prefs, "download_epg", 98)
            loadGuide(client, host, user, pass)
        }
        finish(prefs, indexed, if (indexed) "" else "index_failed")
    }

    /** Each series' episodes from the panel's get_series_info (as SeriesInfoLoader reads it), into the episodes table. */
    private fun loadEpisodes(client: OkHttpClient, host: String, user: String, pass: String) {
        try {
            IPTVDb(this).writableDatabase.use { db ->
                db.delete("episodes", null, null)
                val series = db.rawQuery("SELECT serie, series_id, logo, category FROM series", null).use { c ->
                    generateSequence { if (c.moveToNext()) List(4) { c.getString(it) ?: "" } else null }.toList()
                }
                val file = File(filesDir, "cache/series_info.json")
                for ((name, id, logo, category) in series) {
                    // A series whose info fails or is malformed is skipped; the others still load.
                    val seasons = try {
                        download(client, BaseUrl.xtream(host, "player_api.php", mapOf("username" to user, "password" to pass, "action" to "get_series_info", "series_id" to id)), file)
                        JSONObject(file.readText()).optJSONObject("episodes")
                    } catch (_: Exception) { null } ?: continue
                    for (key in seasons.keys()) {
                        val arr = seasons.optJSONArray(key) ?: continue
                        for (i in 0 until arr.length()) {
                            val e = arr.getJSONObject(i)
                            db.execSQL("INSERT INTO episodes(serie,season,episode,logo,url,category,title) VALUES(?,?,?,?,?,?,?)", arrayOf(name,
                                e.optInt("season", key.toIntOrNull() ?: 0), e.optInt("episode_num"), logo,
                                "$host/series/$user/$pass/${e.optString("id")}.${e.optString("container_extension", "mp4")}", category, e.optString("title")))
                        }
                    }
                }
            }
        } catch (_: Exception) {
            // Episodes that fail to load leave the rest of the catalogue usable.
        }
    }

    /** The panel's XMLTV guide, parsed into the guide cache file, then into the epg table. */
    private fun loadGuide(client: OkHttpClient, host: String, user: String, pass: String) {
        try {
            val xml = File(filesDir, "epg.xml")
            download(client, BaseUrl.xtream(host, "xmltv.php", mapOf("username" to user, "password" to pass)), xml)
            val parsed = EPGXmltvParser.parse(xml.readText())
            val cache = EPGCacheService.epgCacheFile(this)
            cache.parentFile?.mkdirs()
            cache.writeText(JSONObject().put("generated_at", System.currentTimeMillis()).put("source", "xmltv")
                .put("channels", parsed.channels).put("programmes_by_channel", parsed.programmesByChannel).toString())
            IPTVRepo(this).preloadEpgFromCacheFile()
        } catch (_: Exception) {
            // A missing guide leaves the catalogue usable.
        }
    }

    private fun download(client: OkHttpClient, url: String, file: File) {
        val request = Request.Builder().url(url).header("User-Agent", "IPTV/AndroidTV").build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            file.parentFile?.mkdirs()
            val body = response.body ?: throw IOException("empty body")
            body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        }
    }

    private fun setState(prefs: SharedPreferences, phase: String, percent: Int) {
        prefs.edit().putString("download_phase", phase).putInt("download_percent", percent).apply()
        showProgress(percent, "download")
    }

    private fun finish(prefs: SharedPreferences, ok: Boolean, error: String) {
        val edit = prefs.edit().putBoolean("cache_pronto", ok).putBoolean("download_running", false)
            .putBoolean("download_just_finished", ok).putString("download_phase", "done")
            .putInt("download_percent", if (ok) 100 else 0).putString("download_error", error)
        if (ok) {
            val now = System.currentTimeMillis()
            edit.putLong("last_auto_update_success", now).putString("last_auto_update_day", formatDate(now))
        }
        edit.commit()
        if (ok) HomeAutoUpdateManager.markSuccess(this) else HomeAutoUpdateManager.markFailed(this)
        // The due flag and the next alarm, a day after this success, as the index's own outcome sets them.
        if (ok) AutoUpdateScheduler.clearDbAutoUpdateDue(this) else AutoUpdateScheduler.markDbAutoUpdateDue(this)
    }

    companion object {
        const val defaultCount = 0
    }
}

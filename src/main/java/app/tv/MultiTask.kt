/*
 * Runs one of several jobs chosen by the integer kind, and implements Function0 so it can be
 * passed wherever a no-argument function is expected. Kinds 0, 2, 3 and 4 do blocking work
 * (database access, synchronous HTTP calls, file listing) and return Unit. Kinds 2, 3 and 4 report
 * back only through runOnUiThread or a handler post. Kind 1 returns a Boolean, kinds 6 and 8 hand
 * the payload back as an iterator or a list, and every other kind runs the payload as a callback
 * that returns a list. Each branch casts payload, so kind and payload type must match.
 */
package app.tv

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import app.io.AutoUpdateScheduler
import com.vellenix.tv.EPGAgendamento
import com.vellenix.tv.EPGScheduler
import com.vellenix.tv.LoginActivity
import com.vellenix.tv.RecordingsActivity
import com.vellenix.tv.SeriesPlayerActivity

import kotlin.jvm.functions.Function0
import java.io.File
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import javax.net.ssl.SSLPeerUnverifiedException
import org.json.JSONObject

class MultiTask(
    val kind: Int,
    val payload: Any?
) : Function0<Any?> {

    /**
     * Kind 9 has no branch of its own, so invoke reaches the else branch and runs the wrapped
     * callback.
     */
    constructor(cb: Function0<*>) : this(9, cb)

    // The flag only marks the one-argument form; kind and payload are kept the same way.
    constructor(kind: Int, payload: Any?, oneArg: Boolean) : this(kind, payload)

    override fun invoke(): Any? {
        when (kind) {
            0 -> { // drop expired EPG schedules, then hand each upcoming one on
                val ctx = payload as Context
                // Expired rows are deleted first, so getScheduledRecordings only returns entries
                // that have not ended yet.
                try {
                    val repo = IptvRepository(ctx)
                    val db = repo.database.writableDatabase
                    db.execSQL(
                        "DELETE FROM epg_agendamentos WHERE epg_end < ?",
                        arrayOf(System.currentTimeMillis())
                    )
                    val futuros = repo.getScheduledRecordings()
                    val toReschedule = ArrayList<EpgSchedule>()
                    // Only entries whose start time is still in the future pass, so a programme
                    // already running is not rescheduled.
                    for (a in futuros) {
                        if (a.startTime > System.currentTimeMillis()) {
                            toReschedule.add(a)
                        }
                    }
                    // Each entry is re-registered separately, so one failing entry doesn't stop
                    // the rest.
                    for (agendamento in toReschedule) {
                        try {
                            EPGScheduler.schedule(ctx, EPGAgendamento(agendamento.scheduleId, agendamento.channelName, agendamento.channelLogo, agendamento.channelUrl, agendamento.title, agendamento.startTime, agendamento.endTime, agendamento.status))
                        } catch (e: Exception) {
                            // ignore
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
            1 -> { // true on low-RAM devices or a small memory class
                val ca = payload as ChannelAdapter2
                // Starts as true, so any failure in the memory query reports the device as slow.
                // Example: a device that is not low-RAM with a memory class of 256 gives false,
                // while a memory class of exactly 192 still gives true.
                var servidorLento = true
                try {
                    val am = ca.getContext().getApplicationContext()
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    if (!am.isLowRamDevice() && am.getMemoryClass() > 192) {
                        servidorLento = false
                    }
                } catch (e: Exception) {
                    // ignore
                }
                return servidorLento
            }
            2 -> { // load the login configuration for this device's MAC
                val act = payload as LoginActivity
                try {
                    val url = "${ApiUrls.buildStreamUrl("auth.php")}&action=config&mac=${act.macAddress}"
                    val reqBuilder = okhttp3.Request.Builder()
                    reqBuilder.url(url)
                    reqBuilder.get()
                    val request = reqBuilder.build()
                    val call = act.httpClient.newCall(request)
                    // execute blocks until the response arrives. The body is read inside the inner
                    // try, so the response is closed on both paths; a read failure is attached
                    // through closeWithSuppressed and rethrown into the outer catch.
                    val response = call.execute()
                    try {
                        val body = response.body
                        val bodyStr = if (body != null) body.string() else ""
                        if (response.isSuccessful) {
                            if (!bodyStr.isBlank()) {
                                val json = JSONObject(bodyStr)
                                // Only a status of "ok" sets loginType and notifies the UI. A
                                // failed request, a blank body or any other status ends with no UI
                                // call.
                                if (json.optString("status") == "ok") {
                                    val mode = json.optString("active_login_mode", "normal")
                                    act.loginType = mode
                                    val registered = json.optBoolean("mac_registered", false)
                                    var message = json.optString("mac_message")
                                    // A blank server message is replaced by a default text chosen
                                    // from mac_registered.
                                    if (message.isBlank()) {
                                        message = if (registered) "MAC já cadastrado." else "MAC ainda não cadastrado."
                                    }
                                    act.runOnUiThread(ActivityTask(act, registered, message))
                                }
                            }
                        }
                    } catch (t: Throwable) {
                        AutoUpdateScheduler.closeWithSuppressed(response, t)
                        throw t
                    }
                    AutoUpdateScheduler.closeWithSuppressed(response, null)
                } catch (e: Exception) {
                    // Any network error, parse error or rethrown read error reaches the UI as
                    // LoginUiTask with 11 instead of propagating.
                    act.runOnUiThread(LoginUiTask(act, 11))
                }
            }
            3 -> { // list Google Drive and local recordings
                val items = ArrayList<RowItem>()
                // Timestamps are shown as day/month/year with 24-hour time.
                val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale("pt", "BR"))
                val act = payload as RecordingsActivity
                // loadRecordings is called outside any try, so a failure there leaves invoke and
                // no list is posted.
                val recs = ApiUrls.loadRecordings(act)
                val sortedRecs = (recs as List<RecordingEntry>).sortedWith(PositionComparator(18))
                for (rec in sortedRecs) {
                    // An entry with a blank file name shows its channel name instead. These rows
                    // carry a uri and no path, while the local rows below carry a path and no uri.
                    val name = if (rec.fileName.isBlank()) rec.channelName else rec.fileName
                    val dateStr = sdf.format(Date(rec.createdAt))
                    val sizeStr = RecordingsActivity.formatSize(act, rec.sizeBytes)
                    val subtitle = "Google Drive • $dateStr • $sizeStr"
                    items.add(RowItem(name, subtitle, null, rec.uri, 4))
                }
                try {
                    // The folder is created when missing. A null result from listFiles becomes an
                    // empty array.
                    val dir = File(act.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Recordings")
                    if (!dir.exists()) {
                        dir.mkdirs()
                    }
                    val files = dir.listFiles() ?: emptyArray()
                    val fileList = ArrayList<File>()
                    for (f in files) {
                        // Only regular files larger than 64 bytes are listed.
                        if (f.isFile && f.length() > 64) {
                            fileList.add(f)
                        }
                    }
                    val sortedFiles = fileList.sortedWith(PositionComparator(19))
                    for (f in sortedFiles) {
                        val name = f.name
                        val dateStr = sdf.format(Date(f.lastModified()))
                        val sizeStr = RecordingsActivity.formatSize(act, f.length())
                        val subtitle = "Local • $dateStr • $sizeStr"
                        val path = f.absolutePath
                        items.add(RowItem(name, subtitle, path, null, 8))
                    }
                } catch (e: Exception) {
                    // ignore
                }
                // Remote rows come first, then local ones. The list is posted even when the local
                // scan failed, in which case it holds only remote rows.
                act.handler.post(MainThreadTask2(act, 27, items))
            }
            4 -> { // look up the series artwork on TMDb
                val act = payload as SeriesPlayerActivity
                // Stays null unless the first result has an image path; null is still posted, so
                // the activity gets a callback either way.
                var posterUrl: String? = null
                val nome = act.serieName
                try {
                    val encoded = URLEncoder.encode(nome.trim(), "UTF-8")
                    val buscaUrl =
                        "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&query=$encoded&language=pt-BR"
                    val reqBuilder = okhttp3.Request.Builder()
                    reqBuilder.url(buscaUrl)
                    reqBuilder.get()
                    val request = reqBuilder.build()
                    val call = act.httpClient.newCall(request)
                    val response = call.execute()
                    val body = response.body
                    val bodyStr = if (body != null) body.string() else ""
                    // The response is closed as soon as its body has been read, before any
                    // parsing.
                    response.close()
                    if (!bodyStr.isBlank()) {
                        val json = JSONObject(bodyStr)
                        val results = json.optJSONArray("results")
                        if (results != null && results.length() > 0) {
                            val first = results.optJSONObject(0)
                            if (first != null) {
                                var poster = first.optString("poster_path", "")
                                val backdrop = first.optString("backdrop_path", "")
                                var img: String? = null
                                // The poster path wins over the backdrop. Example: poster_path
                                // "/p.jpg" gives a w500 image URL ending in "/p.jpg", and an empty
                                // poster with backdrop "/b.jpg" gives one ending in "/b.jpg".
                                if (poster.length > 0) {
                                    img = poster
                                } else if (backdrop.length > 0) {
                                    img = backdrop
                                }
                                if (img != null && img.length != 0) {
                                    posterUrl = "https://image.tmdb.org/t/p/w500$img"
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // ignore
                }
                act.mainHandler.post(DispatchRunnable(posterUrl, 0, act))
            }
            6 -> {
                return (payload as Iterable<*>).iterator()
            }
            8 -> {
                return payload as List<Any?>
            }
            else -> { // run the wrapped callback; empty list when the SSL peer is unverified
                // Only SSLPeerUnverifiedException becomes an empty list. Other exceptions, and a
                // callback result that is not a List, propagate to the caller.
                return try {
                    val cb = payload as Function0<*>
                    cb.invoke() as List<*>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
        }
        // Reached by kinds 0, 2, 3 and 4, which return nothing useful here.
        return Unit
    }

}

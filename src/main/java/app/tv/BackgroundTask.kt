/*
 * Runs one of several jobs chosen by the integer type, with value and flag carrying that job's
 * inputs. The no-argument invoke handles type 0 (account lookup), type 1 (image download), type 3
 * (related rows), type 4 (recording delete) and, in its else branch, the series metadata search.
 * The two-argument invoke instead adds an EpgBindTarget to a list. Results return to the UI
 * through runOnUiThread, ImageLoader.mainHandler or an activity's handler. Most failures are
 * swallowed silently; the series search is the only branch that posts an error task.
 */
package app.tv

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.DocumentsContract
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vellenix.tv.ConfigActivity
import com.vellenix.tv.MovieDetailsActivity
import com.vellenix.tv.RecordingsActivity
import com.vellenix.tv.SeriesDetailsActivity
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

/**
 * The constructor is private, so the public constructors fix the type and the arity passed to
 * Lambda, and that arity matches which invoke overload the task is meant for.
 */
class BackgroundTask private constructor(
    val value: Any?,
    val type: Int,
    val flag: Any?,
    arity: Int
) : Lambda<Any?>(arity), Function0<Any?>, Function2<Any?, Any?, Any?> {

    constructor(value: Any?, type: Int, flag: Any?) : this(value, type, flag, 0)
    /**
     * Type 2 with arity 2 is meant for the two-argument invoke, which reads value as the TextView
     * and flag as the ProgressBar.
     */
    constructor(textView: TextView, progressBar: ProgressBar) : this(textView, 2, progressBar, 2)
    /**
     * The query goes into value and the activity into flag; type 5 has no case of its own, so it
     * runs the else branch of the no-argument invoke.
     */
    constructor(activity: SeriesDetailsActivity, query: String) : this(query, 5, activity, 0)

    /**
     * The branches that use the network call blocking APIs (OkHttp execute and HttpURLConnection),
     * and Android rejects network access on the main thread, so this overload must run on a worker
     * thread.
     */
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                val activity = flag as ConfigActivity
                try {
                    // In type 0, value is the MAC string and flag is the ConfigActivity that
                    // receives the result.
                    val mac = value as String
                    // Form body with the "mac" field, form-encoded
                    val body = okhttp3.FormBody.Builder().add("mac", mac).build()
                    val builder = okhttp3.Request.Builder()
                    builder.url(ApiUrls.buildStreamUrl("get_usuario.php"))
                    builder.method("POST", body)
                    val request = builder.build()
                    // The client is taken from the activity's lazy holder; execute blocks until
                    // the server replies.
                    val response = (activity.lazy.value as okhttp3.OkHttpClient).newCall(request).execute()
                    // A missing body becomes an empty string, so the isBlank check below skips
                    // JSON parsing.
                    val responseStr = response.body?.string() ?: ""
                    response.close()
                    if (!responseStr.isBlank()) {
                        val json = JSONObject(responseStr)
                        // The date is shown only when status equals "ok"; a missing "vencimento"
                        // shows "-", and the trimmed text reaches the UI through MainThreadTask2
                        // mode 3.
                        if (json.optString("status") == "ok") {
                            val date = json.optString("vencimento", "-")
                            val formatted = date.trim()
                            activity.runOnUiThread(MainThreadTask2(activity, 3, formatted))
                        }
                    }
                } catch (e: Exception) {}
                return Unit
            }
            1 -> {
                try {
                    // In type 1, value is the image URL and flag is the ImageView that receives
                    // the bitmap.
                    val conn = URL(value as String).openConnection() as HttpURLConnection
                    conn.connectTimeout = 8000
                    conn.readTimeout = 8000
                    conn.doInput = true
                    // Turning off caches and sending these three headers makes every load fetch
                    // the image again instead of reusing a cached copy.
                    conn.useCaches = false
                    conn.setRequestProperty("Cache-Control", "no-cache, no-store, must-revalidate")
                    conn.setRequestProperty("Pragma", "no-cache")
                    conn.setRequestProperty("Expires", "0")
                    conn.connect()
                    val input = conn.inputStream
                    val bitmap: Bitmap = try {
                        BitmapFactory.decodeStream(input)
                    } finally {
                        input.close()
                        conn.disconnect()
                    }
                    // The bitmap is posted to ImageLoader.mainHandler, because a view may only be
                    // changed on the main thread.
                    ImageLoader.mainHandler.post(MainThreadTask2(flag as ImageView, 6, bitmap))
                } catch (e: Exception) {}
                return Unit
            }
            3 -> {
                val activity = value as MovieDetailsActivity
                val container = activity.relacionadosContainer
                // Related items are rendered only into an empty container, so running this again
                // does not add the rows twice.
                if (container.childCount == 0) {
                    activity.renderRelated(flag as ArrayList<*>)
                }
                return Unit
            }
            4 -> {
                val recording = value as RowItem
                val uri = recording.uri
                val activity = flag as RecordingsActivity
                var success = false
                // A blank uri means the recording is a plain file at filePath; otherwise uri names
                // a storage-framework document.
                if (uri.isBlank()) {
                    val path = recording.filePath
                    if (!path.isBlank()) {
                        try { success = File(path).delete() } catch (e: Exception) {}
                    }
                } else {
                    val docUri = Uri.parse(uri)
                    try {
                        success = DocumentsContract.deleteDocument(
                            activity.contentResolver, docUri)
                    } catch (e: Exception) {}
                    // The saved recordings entry is removed only after a document delete succeeds;
                    // the plain-file branch does not call removeRecordings.
                    if (success) {
                        ApiUrls.removeRecordings(activity, uri)
                    }
                }
                // The result is posted in every case, and success stays false when both uri and
                // filePath are blank or the delete threw.
                activity.handler.post(UiUpdate3(2, activity, success))
                return Unit
            }
            else -> {
                val activity = flag as SeriesDetailsActivity
                try {
                    val query = value as String
                    // The cleaned title is URL-encoded, so "Dark Matter" is sent as "Dark+Matter".
                    val encoded = URLEncoder.encode(SeriesDetailsActivity.cleanTitle(activity, query), "UTF-8")
                    val url = "https://api.themoviedb.org/3/search/tv?api_key=${activity.apiKey}&language=pt-BR&query=$encoded"
                    val client = activity.httpClient
                    val builder = okhttp3.Request.Builder()
                    builder.url(url)
                    val request = builder.build()
                    val response = client.newCall(request).execute()
                    // A non-2xx reply or an empty results array posts nothing; otherwise only the
                    // first match is used.
                    if (response.isSuccessful) {
                        val body = response.body?.string() ?: ""
                        val results = JSONObject(body).optJSONArray("results")
                        if (results != null && results.length() != 0) {
                            val first = results.getJSONObject(0)
                            val overview = first.optString("overview", "")
                            val backdrop = first.optString("backdrop_path", "")
                            // vote_average defaults to 0.0 and the string fields default to empty
                            // text when the first result lacks them.
                            val voteAverage = first.optDouble("vote_average", 0.0)
                            val originalLanguage = first.optString("original_language", "")
                            activity.handler.post(SeriesMetaUpdater(activity, overview, voteAverage, originalLanguage, backdrop))
                        }
                    }
                    response.close()
                } catch (e: Exception) {
                    // Any exception during the search, including a parse error, posts
                    // SeriesDetailsTask mode 1 to the activity.
                    activity.handler.post(SeriesDetailsTask(activity, 1))
                }
                return Unit
            }
        }
    }

    /**
     * Adds an EpgBindTarget built from the stored TextView and ProgressBar to the list passed as
     * o, creates a new list when o is null, and returns that list.
     */
    override fun invoke(s: Any?, o: Any?): Any? {
        val query = s as String
        val tasks = (o as MutableList<Any?>?) ?: ArrayList<Any?>()
        tasks.add(EpgBindTarget(value as TextView, flag as ProgressBar))
        return tasks
    }
}

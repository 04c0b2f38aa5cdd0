/*
 * Bundles several small UI and network actions into one Runnable: run() picks the action by the
 * integer code and casts the untyped target to the type that action needs. Most casts sit outside
 * their try blocks, so a target of the wrong type makes run() throw ClassCastException. Unknown
 * codes do nothing.
 */
package app.tv

import android.os.PowerManager
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import okhttp3.FormBody
import okhttp3.Request
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.StreamingBrowseActivity
import com.vellenix.tv.TelaDescansoActivity

/** Runnable whose work is selected by [kind] and applied to [target]. */
class NotifyRunnable(
    val kind: Int,
    val target: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val checkBox = target as CheckBox
                try {
                    checkBox.requestFocus()
                } catch (_: Exception) { }
            }
            // This is the only cast that accepts null, so a null target is ignored.
            1 -> (target as ImageView?)?.visibility = View.GONE
            2 -> (target as View).requestFocus()
            3 -> (target as ChannelAdapter2).apply {
                // The flag is cleared before notifying, so it stays reset even if
                // notifyDataSetChanged throws.
                refreshPending = false
                try { notifyDataSetChanged() } catch (_: Exception) { }
            }
            4 -> (target as Premium4UnifiedActivity).styleViews()
            5 -> (target as FormBody).also {
                try {
                    val builder = Request.Builder()
                    builder.url(ApiUrls.buildStreamUrl("heartbeat.php"))
                    builder.method("POST", it)
                    val req = builder.build()
                    // execute() blocks until the server answers, so code 5 must run off the main
                    // thread; use closes the unread response.
                    PlaybackController.httpClient.newCall(req).execute().use { }
                } catch (_: Exception) { }
            }
            6 -> (target as StreamingBrowseActivity).categoryList.requestFocus()
            7 -> (target as TelaDescansoActivity).let { act ->
                if (act.active) {
                    try {
                        // Flag 1 is PowerManager.PARTIAL_WAKE_LOCK; it is acquired with a 2000 ms
                        // timeout and then released at once.
                        val wl = (act.getSystemService("power") as PowerManager)
                            .newWakeLock(1, "tvapp:descanso")
                        wl.acquire(2000L); wl.release()
                    } catch (_: Exception) { }
                }
            }
            else -> Unit
        }
    }
}

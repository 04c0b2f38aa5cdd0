/*
 * Polls a server, keyed by the device MAC address, for a pending message and shows it as a dialog
 * that closes itself after a countdown. checkAndShow throttles checks and refuses to overlap them,
 * posts the MAC on a single background thread, parses the JSON reply and hands the result to the
 * main thread for showPremiumDialog. When the countdown finishes, the dialog stores the message
 * token in shared preferences so the same message is skipped later, then reports it back through
 * ackMessage on the same background thread. Network and parse errors are swallowed, so the only
 * visible effect of a failure is that nothing appears.
 */
package com.vellenix.tv

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

object RemoteMessageManager {

    /**
     * One preferences file holds both the token of the last fully shown message and the time of
     * the last check.
     */
    private const val PREFS = "remote_message_mac"
    private const val KEY_LAST_TOKEN = "last_message_token"
    private const val KEY_LAST_CHECK_AT = "last_check_at"
    /**
     * Minimum gap between server checks: a call 5 s after the previous one (5 000 < 12 000 ms)
     * returns without a request.
     */
    private const val MIN_CHECK_INTERVAL_MS = 12_000L

    /**
     * One worker thread runs both checks and acknowledgements, so these requests execute one at a
     * time in submission order.
     */
    private val io = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())
    /**
     * Short timeouts and no retry keep a dead server from holding the single worker thread for
     * long.
     */
    private val http = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .writeTimeout(6, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    /**
     * Set on the calling thread before the request is queued and cleared in the worker's finally
     * block, so a second call while one is pending returns early.
     */
    @Volatile
    private var inFlight = false

    /**
     * Returns at once when a check is pending, the interval has not passed, or no MAC is
     * available; the check time is stored before the request, so a failed request still counts
     * toward the throttle.
     */
    fun checkAndShow(activity: Activity) {
        if (inFlight) return
        val prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        if (now - prefs.getLong(KEY_LAST_CHECK_AT, 0L) < MIN_CHECK_INTERVAL_MS) return

        val mac = DeviceIdentity.normalizedMac(activity)
        if (mac.isBlank()) return

        inFlight = true
        prefs.edit().putLong(KEY_LAST_CHECK_AT, now).apply()

        io.execute {
            try {
                val form = FormBody.Builder()
                    .add("mac", mac)
                    .build()

                val req = Request.Builder()
                    .url(BaseUrl.Api.GET_MAC_MESSAGE)
                    .post(form)
                    .build()

                http.newCall(req).execute().use { res ->
                    val raw = res.body?.string().orEmpty()
                    // An error status or empty body ends the check with nothing shown; the finally
                    // block still clears inFlight.
                    if (!res.isSuccessful || raw.isBlank()) return@execute

                    val json = JSONObject(raw)
                    if (!json.optBoolean("show_message", false)) return@execute

                    val messageId = json.optString("message_id", "").trim()
                    if (messageId.isBlank()) return@execute

                    // Falls back to the message id when no token is sent, so a reply with
                    // message_id 42 and no token is remembered as 42.
                    val token = json.optString("message_token", "").trim().ifBlank { messageId }
                    val lastToken = prefs.getString(KEY_LAST_TOKEN, "")
                    // A token equal to the one saved after the last completed countdown means this
                    // message was already shown in full.
                    if (lastToken == token) return@execute

                    val title = json.optString("title", "Mensagem do servidor").trim().ifBlank { "Mensagem do servidor" }
                    val message = json.optString("message", "").trim()
                    if (message.isBlank()) return@execute

                    // Prefers auto_close_seconds, then tempo, then 5, and clamps to 1..30, so 0
                    // becomes 1 and 90 becomes 30.
                    val seconds = json.optInt("auto_close_seconds", json.optInt("tempo", 5))
                        .coerceIn(1, 30)

                    main.post {
                        // The activity may have finished during the request; the message is then
                        // dropped here and, having no saved token, can be fetched again on a later
                        // check.
                        if (!activity.isFinishing && !activity.isDestroyed) {
                            showPremiumDialog(
                                activity = activity,
                                mac = mac,
                                messageId = messageId,
                                messageToken = token,
                                titleText = title,
                                message = message,
                                seconds = seconds
                            )
                        }
                    }
                }
            } catch (_: Exception) {
                // Silencioso.
            } finally {
                inFlight = false
            }
        }
    }

    /**
     * Builds the dialog in code with a title, body, progress bar and two countdown labels, then
     * drives it with a 100 ms tick loop on the main looper.
     */
    private fun showPremiumDialog(
        activity: Activity,
        mac: String,
        messageId: String,
        messageToken: String,
        titleText: String,
        message: String,
        seconds: Int
    ) {
        val prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE)
        val accent = AppAccentManager.getAccentColor(activity)

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so the back key does not close it and the countdown drives the close.
        dialog.setCancelable(false)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(activity, 30), dp(activity, 24), dp(activity, 30), dp(activity, 22))
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dp(activity, 26).toFloat()
                setColor(Color.parseColor("#F0141820"))
                setStroke(dp(activity, 2), accent)
            }
        }

        val title = TextView(activity).apply {
            text = titleText
            setTextColor(Color.WHITE)
            textSize = 23f
            setTypeface(typeface, Typeface.BOLD)
        }

        val body = TextView(activity).apply {
            text = message
            setTextColor(Color.parseColor("#F2FFFFFF"))
            textSize = 18f
            setLineSpacing(0f, 1.16f)
        }

        val countdown = TextView(activity).apply {
            setTextColor(Color.parseColor("#B8FFFFFF"))
            textSize = 14f
        }

        val progress = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
            // Progress is kept in milliseconds, so 5 seconds gives a range of 0..5000 that the
            // tick counts down from full.
            max = seconds * 1000
            progress = max
            progressTintList = ColorStateList.valueOf(accent)
            progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#33FFFFFF"))
            progressDrawable = activity.getDrawable(R.drawable.progress_epg_accent)
            minimumHeight = dp(activity, 6)
        }

        val timer = TextView(activity).apply {
            setTextColor(accent)
            textSize = 16f
            gravity = Gravity.END
            setTypeface(typeface, Typeface.BOLD)
        }

        root.addView(title)
        root.addView(body, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(activity, 14) })
        root.addView(progress, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(activity, 6)
        ).apply { topMargin = dp(activity, 18) })
        root.addView(countdown, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(activity, 12) })
        root.addView(timer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(activity, 6) })

        dialog.setContentView(root)
        dialog.show()

        val closeHandler = Handler(Looper.getMainLooper())
        val startedAt = System.currentTimeMillis()
        // Remaining time comes from wall-clock elapsed time rather than a tick count, so a late
        // tick does not stretch the countdown.
        val totalMs = seconds * 1000L

        val tick = object : Runnable {
            override fun run() {
                val elapsed = (System.currentTimeMillis() - startedAt).coerceAtLeast(0L)
                val remainingMs = (totalMs - elapsed).coerceAtLeast(0L)
                // Rounds up so the label reaches 0s only at the very end: 4 300 ms remaining reads
                // as 5s, 800 ms as 1s.
                val remainingSec = ceil(remainingMs / 1000.0).toInt().coerceAtLeast(0)
                countdown.text = "Esta mensagem fecha sozinha em ${remainingSec}s"
                timer.text = "${remainingSec}s"
                progress.progress = remainingMs.toInt().coerceAtLeast(0)

                if (remainingMs <= 0L) {
                    // The token is saved only when the full countdown has run, so a dialog that
                    // goes away earlier leaves the message eligible to be shown again.
                    prefs.edit().putString(KEY_LAST_TOKEN, messageToken).apply()
                    ackMessage(mac, messageId, messageToken)
                    try { dialog.dismiss() } catch (_: Exception) {}
                    return
                }

                // Re-posts itself every 100 ms until the time runs out.
                closeHandler.postDelayed(this, 100L)
            }
        }

        // Removing all callbacks stops the tick loop whenever the dialog goes away, so no further
        // updates touch a dismissed dialog.
        dialog.setOnDismissListener {
            closeHandler.removeCallbacksAndMessages(null)
        }

        closeHandler.post(tick)
    }

    /**
     * Tells the server the message was seen; the response is closed unread and failures are
     * ignored, so if this fails the local token is the only record.
     */
    private fun ackMessage(mac: String, messageId: String, messageToken: String) {
        io.execute {
            try {
                val form = FormBody.Builder()
                    .add("mac", mac)
                    .add("message_id", messageId)
                    .add("message_token", messageToken)
                    .build()

                val req = Request.Builder()
                    .url(BaseUrl.Api.ACK_MAC_MESSAGE)
                    .post(form)
                    .build()

                http.newCall(req).execute().close()
            } catch (_: Exception) {
                // Silencioso.
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels, truncating: 30 dp at density 1.5 gives 45 px.
     */
    private fun dp(context: Context, value: Int): Int {
        return (value * context.resources.displayMetrics.density).toInt()
    }
}

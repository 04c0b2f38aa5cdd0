/*
 * Keeps one wake-up alarm that broadcasts to EpgNodeCacheReceiver about 24 hours after the last
 * successful cache update, and decides when EPGCacheService is started. The state lives in the
 * "iptv" preferences: the last success time, a pending-due flag and the time the alarm was last
 * set for. triggerIfDue, onUpdateFinished and markDue each end by calling ensureScheduled, so the
 * alarm follows the newest success time.
 */
package com.vellenix.tv

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Agenda por alarme a atualizacao diaria do cache de EPG no Node, sem depender do app estar aberto.
 */
object EpgNodeCacheScheduler {
    private const val PREFS = "iptv"
    private const val KEY_LAST_SUCCESS = "epg_node_cache_last_success"
    private const val KEY_PENDING_DUE = "epg_node_cache_due"
    private const val KEY_SCHEDULED_AT = "epg_node_cache_alarm_at"
    private const val INTERVAL_MS = 24L * 60L * 60L * 1000L

    fun ensureScheduled(context: Context) {
        val appCtx = context.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val lastSuccess = prefs.getLong(KEY_LAST_SUCCESS, 0L)
        val baseTime = if (lastSuccess > 0L) lastSuccess else now
        // The alarm is due 24 hours after the last success, or 24 hours from now if none was
        // recorded, but never sooner than 15 minutes ahead. A success 30 hours ago gives a time 6
        // hours in the past, which becomes now plus 15 minutes.
        val triggerAt = (baseTime + INTERVAL_MS).coerceAtLeast(now + 15L * 60L * 1000L)
        val scheduledAt = prefs.getLong(KEY_SCHEDULED_AT, 0L)
        // An alarm recorded within 5 minutes of the new time is kept, so repeated calls do not
        // re-arm it.
        if (scheduledAt > 0L && kotlin.math.abs(scheduledAt - triggerAt) <= 5L * 60L * 1000L) return

        val am = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val pi = pendingIntent(appCtx)
        // The old alarm is cancelled first. An exact wake-up is tried, and if that throws, an
        // inexact alarm is set instead.
        try { am.cancel(pi) } catch (_: Exception) {}
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pi)
            }
        } catch (_: Exception) {
            try { am.set(AlarmManager.RTC_WAKEUP, triggerAt, pi) } catch (_: Exception) {}
        }
        prefs.edit().putLong(KEY_SCHEDULED_AT, triggerAt).apply()
    }

    /** Inicia a atualizacao quando o evento de 24h esta vencido ou pendente; com markOnly apenas marca como pendente. */
    fun triggerIfDue(context: Context, markOnly: Boolean = false): Boolean {
        val appCtx = context.applicationContext
        val prefs = appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val running = prefs.getBoolean("epg_download_running", false)
        val now = System.currentTimeMillis()
        val lastSuccess = prefs.getLong(KEY_LAST_SUCCESS, 0L)
        // The update is due when a run was marked pending, when no success was ever recorded, or
        // when 24 hours have passed since the last one. A download already flagged as running
        // holds the start back.
        val due = prefs.getBoolean(KEY_PENDING_DUE, false) || (lastSuccess <= 0L) || (now - lastSuccess >= INTERVAL_MS)

        if (due && !running) {
            if (markOnly) {
                prefs.edit().putBoolean(KEY_PENDING_DUE, true).apply()
                ensureScheduled(appCtx)
                return false
            }
            try {
                // The pending flag is cleared before the service starts and set again if
                // startService throws, so a failed start is retried on a later call. True is
                // returned only when the service was started.
                prefs.edit().putBoolean(KEY_PENDING_DUE, false).apply()
                val intent = Intent(appCtx, EPGCacheService::class.java).putExtra("force", true)
                appCtx.startService(intent)
                ensureScheduled(appCtx)
                return true
            } catch (_: Exception) {
                prefs.edit().putBoolean(KEY_PENDING_DUE, true).apply()
                ensureScheduled(appCtx)
            }
            return false
        } else {
            ensureScheduled(appCtx)
            return false
        }
    }

    /**
     * Recording now as the last success moves the computed alarm time to 24 hours from now.
     * ensureScheduled re-arms the alarm if that time differs from the stored one by more than 5
     * minutes.
     */
    fun onUpdateFinished(context: Context) {
        val appCtx = context.applicationContext
        appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_PENDING_DUE, false)
            .putLong(KEY_LAST_SUCCESS, System.currentTimeMillis())
            .apply()
        ensureScheduled(appCtx)
    }

    /**
     * This only sets the pending flag. The next triggerIfDue call without markOnly then starts the
     * update even within 24 hours, unless a download is running.
     */
    fun markDue(context: Context) {
        val appCtx = context.applicationContext
        appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_PENDING_DUE, true)
            .apply()
        ensureScheduled(appCtx)
    }

    /** Cancels the pending alarm and forgets its time, so the next ensureScheduled arms it again. */
    fun cancelAlarm(context: Context) {
        val appCtx = context.applicationContext
        val am = appCtx.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        try { am?.cancel(pendingIntent(appCtx)) } catch (_: Exception) {}
        appCtx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_SCHEDULED_AT).apply()
    }

    /**
     * Cancelling matches the armed alarm because every call builds the same action, receiver and
     * request code.
     */
    private fun pendingIntent(context: Context): PendingIntent {
        val immutable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val intent = Intent(context, EpgNodeCacheReceiver::class.java).setAction("com.vellenix.tv.EPG_NODE_CACHE_UPDATE")
        return PendingIntent.getBroadcast(context, 24041, intent, PendingIntent.FLAG_UPDATE_CURRENT or immutable)
    }
}

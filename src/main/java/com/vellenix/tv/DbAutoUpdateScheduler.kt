/*
 * Keeps a daily database update on track through the "iptv" preferences and an alarm that
 * broadcasts to DbAutoUpdateReceiver. ensureScheduled derives the next due time from the last
 * success and re-arms the alarm only when it drifts from the stored time. triggerIfDue checks
 * credentials, the due flag, elapsed time and any running download, then either just marks the
 * update due or starts M3UCacheService. Every public method ends by calling ensureScheduled.
 */
package com.vellenix.tv

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

object DbAutoUpdateScheduler {
    private const val PREFS = "iptv"
    private const val KEY_LAST_SUCCESS = "last_auto_update_success"
    private const val KEY_DUE = "db_auto_update_due"
    private const val KEY_SCHEDULED_AT = "db_auto_update_alarm_at"
    private const val INTERVAL_MS = 24L * 60L * 60L * 1000L

    fun ensureScheduled(context: Context) {
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        val last = prefs.getLong(KEY_LAST_SUCCESS, 0L)
        val base = if (last > 0L) last else now
        // The next run is 24 hours after the last success, or 24 hours from now if there is none,
        // but never sooner than 15 minutes. A success 30 hours ago gives now plus 15 minutes.
        val due = (base + INTERVAL_MS).coerceAtLeast(now + 15L * 60L * 1000L)
        val savedDue = prefs.getLong(KEY_SCHEDULED_AT, 0L)
        // Re-arms only when the stored time differs by more than five minutes either way; a stored
        // 0 always differs, so the first call schedules.
        if (savedDue > due + 5L * 60L * 1000L || due > savedDue + 5L * 60L * 1000L) {
            val alarm = app.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
            val pending = pendingIntent(app)
            try {
                alarm.cancel(pending)
            } catch (_: Exception) {
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, due, pending)
                } else {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, due, pending)
                }
            } catch (_: Exception) {
                // If the exact alarm throws, falls back to an inexact alarm.
                try {
                    alarm.set(AlarmManager.RTC_WAKEUP, due, pending)
                } catch (_: Exception) {
                }
            }
            prefs.edit().putLong(KEY_SCHEDULED_AT, due).apply()
        }
    }

    /**
     * Só inicia a atualização quando há host, usuário e senha salvos.
     */
    fun triggerIfDue(context: Context, markOnly: Boolean = false): Boolean {
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val host = prefs.getString("host", "")?.trim().orEmpty()
        val user = prefs.getString("user", "")?.trim().orEmpty()
        val pass = prefs.getString("pass", "")?.trim().orEmpty()
        // Without credentials no update starts, but the alarm is still kept.
        if (host.isBlank() || user.isBlank() || pass.isBlank()) {
            ensureScheduled(app)
            return false
        }

        val now = System.currentTimeMillis()
        val last = prefs.getLong(KEY_LAST_SUCCESS, 0L)
        val running = prefs.getBoolean("download_running", false)
        // Due if flagged, if there was never a success, or if 24 hours have passed; a success 25
        // hours ago is due.
        val due = prefs.getBoolean(KEY_DUE, false) || last <= 0L || now - last >= INTERVAL_MS
        // A running download defers the update without touching the flag, so a flag that is
        // already set survives.
        if (!due || running) {
            ensureScheduled(app)
            return false
        }

        // Only records the pending update; a later call without markOnly starts it.
        if (markOnly) {
            prefs.edit().putBoolean(KEY_DUE, true).apply()
            ensureScheduled(app)
            return false
        }

        return try {
            // The flag is cleared before starting so the next check will not start the update
            // again; it is restored below if startService throws.
            prefs.edit().putBoolean(KEY_DUE, false).apply()
            app.startService(Intent(app, M3UCacheService::class.java))
            ensureScheduled(app)
            true
        } catch (_: Exception) {
            prefs.edit().putBoolean(KEY_DUE, true).apply()
            ensureScheduled(app)
            false
        }
    }

    fun onUpdateFinished(context: Context) {
        val app = context.applicationContext
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putBoolean(KEY_DUE, false).apply()
        ensureScheduled(app)
    }

    fun markDue(context: Context) {
        val app = context.applicationContext
        app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_DUE, true).apply()
        ensureScheduled(app)
    }

    private fun pendingIntent(context: Context): PendingIntent {
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0
        }
        val intent = Intent(context, DbAutoUpdateReceiver::class.java).apply {
            action = "com.vellenix.tv.DB_AUTO_UPDATE"
        }
        // The fixed request code and action make cancel and each new alarm address the same
        // PendingIntent, which is updated in place.
        return PendingIntent.getBroadcast(context, 24031, intent, flags)
    }
}

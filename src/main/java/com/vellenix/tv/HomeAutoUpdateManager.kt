package com.vellenix.tv

import android.content.Context
import android.content.Intent

/**
 * Atualização automática da Home a cada 24 horas.
 *
 * Fluxo:
 * 1) Verificar se passaram 24h desde a última atualização automática;
 * 2) Se sim, marcar como "atualização em andamento" e iniciar M3UCacheService.
 */
object HomeAutoUpdateManager {
    private const val PREFS_NAME = "iptv"
    private const val KEY_LAST_AUTO_HOME_UPDATE_AT = "last_auto_home_update_at"
    private const val KEY_AUTO_HOME_UPDATE_RUNNING = "auto_home_update_running"
    private const val KEY_AUTO_HOME_UPDATE_STARTED_AT = "auto_home_update_started_at"

    /**
     * 24 h = 86,400,000 ms.
     */
    private const val INTERVAL_24H_MS = 24L * 60L * 60L * 1000L
    /**
     * 2 h = 7,200,000 ms; a run marked for longer than this is treated as abandoned.
     */
    private const val RUNNING_TIMEOUT_MS = 2L * 60L * 60L * 1000L

    /**
     * Returns true only when it started an update; false if one is running, the interval has not
     * passed, or anything throws.
     */
    fun checkAndStartIfNeeded(context: Context): Boolean {
        return try {
            val appCtx = context.applicationContext
            val p = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

            val now = System.currentTimeMillis()
            val last = p.getLong(KEY_LAST_AUTO_HOME_UPDATE_AT, 0L)
            val running = p.getBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
            val runningStartedAt = p.getLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, 0L)

            // Se ficou marcado como rodando sem início registrado ou por muito tempo, limpar a marca.
            val runningExpired = running && (runningStartedAt <= 0L || (now - runningStartedAt) > RUNNING_TIMEOUT_MS)
            if (runningExpired) {
                p.edit()
                    .putBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
                    .putLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, 0L)
                    .apply()
            }

            // Re-read after the cleanup, because apply() updates the in-memory preferences at
            // once.
            val runningNow = p.getBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
            if (runningNow) return false

            // A stored 0 means no successful run yet, so it runs. Example: 86,399,999 ms since the
            // last run skips; 86,400,000 runs.
            val shouldRun = last <= 0L || (now - last) >= INTERVAL_24H_MS
            if (!shouldRun) return false

            startBackgroundUpdate(appCtx)
            true
        } catch (_: Exception) {
            false
        }
    }

    fun startBackgroundUpdate(context: Context) {
        try {
            val appCtx = context.applicationContext
            val p = appCtx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()

            // Sets the generic download flags too, so the header's sync checker tracks this run.
            p.edit()
                .putBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, true)
                .putLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, now)
                .putBoolean("cache_pronto", false)
                .putBoolean("download_running", true)
                .putBoolean("download_just_finished", false)
                .putInt("download_percent", 0)
                .putString("download_phase", "download")
                .apply()

            val intent = Intent(appCtx, M3UCacheService::class.java)
            appCtx.startService(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Only success advances the 24 h clock.
     */
    fun markSuccess(context: Context) {
        try {
            val p = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val now = System.currentTimeMillis()
            p.edit()
                .putLong(KEY_LAST_AUTO_HOME_UPDATE_AT, now)
                .putBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
                .putLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, 0L)
                .apply()
        } catch (_: Exception) {
        }
    }

    /**
     * The last-run time is left unchanged, so the next check can start again straight away.
     */
    fun markFailed(context: Context) {
        try {
            val p = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            p.edit()
                .putBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
                .putLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, 0L)
                .apply()
        } catch (_: Exception) {
        }
    }

    fun isRunning(context: Context): Boolean {
        return try {
            context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
        } catch (_: Exception) {
            false
        }
    }

    fun getLastRunAt(context: Context): Long {
        return try {
            context.applicationContext
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_LAST_AUTO_HOME_UPDATE_AT, 0L)
        } catch (_: Exception) {
            0L
        }
    }

    fun forceReset(context: Context) {
        try {
            val p = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            p.edit()
                .putBoolean(KEY_AUTO_HOME_UPDATE_RUNNING, false)
                .putLong(KEY_AUTO_HOME_UPDATE_STARTED_AT, 0L)
                .apply()
        } catch (_: Exception) {
        }
    }
}

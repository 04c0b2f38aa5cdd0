/*
 * Deletes all rows from a fixed set of tables in the app's SQLite database when the service
 * receives an intent. IntentService runs this on a worker thread, and the intent's contents are
 * not used. Any failure is logged, not rethrown.
 */
package com.vellenix.tv

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log

class ClearAndCacheService : IntentService("ClearAndCacheService") {
    override fun onHandleIntent(intent: Intent?) {
        val context = applicationContext
        limparBanco(context)
    }

    private fun limparBanco(context: Context) {
        try {
            val db = IPTVDb(context).writableDatabase
            db.beginTransaction()
            try {
                val tablesToClear = listOf("live", "movies", "series", "episodes", "favorites", "continue_watching", "epg", "jogos_cache", "epg_agendamentos", "episodes_watched")

                for (t in tablesToClear) {
                    db.execSQL("DELETE FROM $t")
                }
                // Success is marked only after the loop, so if any DELETE throws, endTransaction
                // rolls back the earlier deletes.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
            }
        } catch (e: Exception) {
            Log.e("ClearAndCacheService", "Failed to clear database tables", e)

        }
    }
}

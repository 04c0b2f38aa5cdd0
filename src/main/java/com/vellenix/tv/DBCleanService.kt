/*
 * Wipes the cached catalogue. It sets the "iptv" preferences to the clean phase, empties the
 * content tables in one transaction, and deletes cached files and the contents of cacheDir. It
 * then clears all preferences and marks the phase done at 100 percent. Clearing also removes the
 * saved host, user and pass, so DbAutoUpdateScheduler.triggerIfDue will not start updates until
 * they are saved again.
 */
package com.vellenix.tv

import android.app.IntentService
import android.content.Context
import android.content.Intent
import java.io.File

class DBCleanService : IntentService("DBCleanService") {
    override fun onHandleIntent(intent: Intent?) {
        val prefs = getSharedPreferences("iptv", Context.MODE_PRIVATE)

        // Written first so readers see the clean phase and no ready cache while the wipe runs.
        prefs.edit()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", false)
            .putString("download_phase", "clean")
            .putInt("download_percent", 0)
            .apply()

        val db = IPTVDb(this).writableDatabase
        try {
            // Run through rawQuery with each cursor closed at once; these settings favour speed
            // over durability for the bulk delete.
            db.rawQuery("PRAGMA journal_mode=WAL", null).use { }
            db.rawQuery("PRAGMA synchronous=OFF", null).use { }
            db.rawQuery("PRAGMA temp_store=MEMORY", null).use { }
            db.rawQuery("PRAGMA locking_mode=EXCLUSIVE", null).use { }

            db.beginTransaction()
            try {
                db.execSQL("DELETE FROM live")
                db.execSQL("DELETE FROM movies")
                db.execSQL("DELETE FROM series")
                db.execSQL("DELETE FROM episodes")
                // Guarded on its own so a failing epg delete still lets the other deletes commit.
                try { db.execSQL("DELETE FROM epg") } catch (_: Exception) { }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            try { db.execSQL("PRAGMA optimize") } catch (_: Exception) { }
        } catch (_: Exception) {
        } finally {
            try { db.close() } catch (_: Exception) { }
        }

        limparArquivos()

        // 🔥 Limpa tudo
        prefs.edit().clear()
            .putBoolean("cache_pronto", false)
            .putBoolean("download_running", false)
            .putString("download_phase", "done")
            .putInt("download_percent", 100)
            .apply()
    }

    private fun limparArquivos() {
        // arquivo principal extraído
        try { File(filesDir, "lista.m3u").delete() } catch (_: Exception) { }
        try { File(filesDir, "lista_tmp.m3u").delete() } catch (_: Exception) { }

        // Remove caches, EPG e metadados
        filesDir.listFiles()?.forEach {
            // Matches only plain files whose names end in .json or .cache, or contain epg or meta
            // in any case, such as EPG_Data.xml.
            if (it.isFile && (it.name.endsWith(".json") || it.name.endsWith(".cache") || it.name.contains("epg", true) || it.name.contains("meta", true))) {
                try { it.delete() } catch (_: Exception) { }
            }
        }

        // temporários
        limparDir(cacheDir)
    }

    /**
     * Works depth first, so each subdirectory is empty before its own delete; the directory passed
     * in is kept.
     */
    private fun limparDir(dir: File?) {
        if (dir == null || !dir.exists()) return
        dir.listFiles()?.forEach {
            if (it.isDirectory) limparDir(it)
            try { it.delete() } catch (_: Exception) { }
        }
    }
}

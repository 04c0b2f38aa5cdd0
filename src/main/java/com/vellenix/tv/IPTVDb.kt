package com.vellenix.tv

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.tv.DbHelper

/**
 * The catalogue database IPTVRepo reads and writes: the same file, version and tables as DbHelper's
 * mode 0 (iptv_cache.db, version 21), whose onCreate and onUpgrade it runs. onOpen adds the few
 * columns IPTVRepo reads that those tables lack, also to a file DbHelper created first.
 */
class IPTVDb(context: Context) : SQLiteOpenHelper(context, "iptv_cache.db", null, 21) {

    private val schema = DbHelper(context, 0)

    override fun onCreate(db: SQLiteDatabase) = schema.onCreate(db)

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) =
        schema.onUpgrade(db, oldVersion, newVersion)

    override fun onOpen(db: SQLiteDatabase) {
        if (db.isReadOnly) return
        addColumn(db, "movies", "poster", "TEXT DEFAULT ''")
        addColumn(db, "live", "live_id", "TEXT DEFAULT ''")
        addColumn(db, "episodes", "title", "TEXT DEFAULT ''")
        addColumn(db, "episodes_watched", "watched_at", "INTEGER DEFAULT 0")
    }

    private fun addColumn(db: SQLiteDatabase, table: String, column: String, type: String) {
        val present = db.rawQuery("PRAGMA table_info($table)", null).use { c ->
            var found = false
            while (!found && c.moveToNext()) found = c.getString(1) == column
            found
        }
        if (!present) db.execSQL("ALTER TABLE $table ADD COLUMN $column $type")
    }
}

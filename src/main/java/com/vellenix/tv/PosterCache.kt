/*
 * Stores poster URLs by name in a SQLite table created on construction; lookups return null for
 * names never saved.
 */
package com.vellenix.tv

import android.content.Context

class PosterCache(context: Context) {
    private val db = context.openOrCreateDatabase("posters.db", 0, null)
    init {
        db.execSQL("CREATE TABLE IF NOT EXISTS posters (name TEXT PRIMARY KEY, url TEXT)")
    }
    fun get(name: String): String? {
        val c = db.rawQuery("SELECT url FROM posters WHERE name=?", arrayOf(name))
        return if (c.moveToFirst()) { val u = c.getString(0); c.close(); u } else { c.close(); null }
    }
    fun save(name: String, url: String) {
        // OR REPLACE overwrites the URL when the name, the primary key, already exists.
        db.execSQL("INSERT OR REPLACE INTO posters VALUES(?,?)", arrayOf(name, url))
    }
}

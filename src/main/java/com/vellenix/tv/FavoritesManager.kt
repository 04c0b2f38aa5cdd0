/*
 * Keeps favorite names as one JSON array string in private shared preferences; each call rereads
 * and parses the whole array, and toggle rewrites it in full.
 */
package com.vellenix.tv

import android.content.Context
import org.json.JSONArray

object FavoritesManager {

    private const val PREF = "favorites"
    private const val KEY = "movie"

    fun getAll(context: Context): List<String> {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // A missing key falls back to an empty array, which yields an empty list.
        val arr = JSONArray(prefs.getString(KEY, "[]") ?: "[]")
        return MutableList(arr.length()) { i -> arr.getString(i) }
    }

    fun isFavorite(context: Context, name: String): Boolean =
        getAll(context).contains(name)

    fun toggle(context: Context, name: String) {
        val list = getAll(context).toMutableList()
        // A name is added only when absent, so toggle never creates duplicates.
        if (list.contains(name)) list.remove(name) else list.add(name)
        val arr = JSONArray(); list.forEach { arr.put(it) }
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(KEY, arr.toString()).apply()
    }
}

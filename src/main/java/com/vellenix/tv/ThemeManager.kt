/*
 * Stores and reads the home screen theme name in a private SharedPreferences file, returning
 * "classic" when none has been saved.
 */
package com.vellenix.tv

import android.content.Context

object ThemeManager {

    private const val PREF = "thefull_theme"
    private const val KEY = "home_theme"

    fun getHomeTheme(ctx: Context): String {
        val p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        return p.getString(KEY, "classic") ?: "classic"
    }

    fun setHomeTheme(ctx: Context, theme: String) {
        val p = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        p.edit().putString(KEY, theme).apply()
    }
}

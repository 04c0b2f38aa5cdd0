/*
 * Stores a token string and a premium flag in the app-wide private "iptv" preferences; setters
 * save with apply(), which writes to disk asynchronously.
 */
package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences

object Settings {
    fun prefs(ctx: Context): SharedPreferences = ctx.applicationContext
        .getSharedPreferences("iptv", Context.MODE_PRIVATE)

    /**
     * A missing token yields an empty string, never null.
     */
    fun getToken(ctx: Context): String =
        prefs(ctx).getString("token", "") ?: ""

    fun setToken(ctx: Context, token: String) {
        prefs(ctx).edit().putString("token", token).apply()
    }

    fun isPremium(ctx: Context): Boolean =
        prefs(ctx).getBoolean("premium", false)

    fun setPremium(ctx: Context, value: Boolean) {
        prefs(ctx).edit().putBoolean("premium", value).apply()
    }
}

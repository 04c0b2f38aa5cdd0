/*
 * Keeps two theme names in memory, one set through putTheme and one through putThemeApi, each
 * accepted only if it normalizes to one of five known names and valid for 10 minutes after being
 * set. Writes and clears are synchronized; reads return a value only while it is non-blank and
 * fresh.
 */
package com.vellenix.tv

/**
 * Cache leve de apoio para tema/layout da home.
 */
object HomeWarmCache {
    private const val THEME_TTL_MS = 10 * 60 * 1000L
    private const val THEME_API_TTL_MS = 10 * 60 * 1000L

    @Volatile
    var theme: String? = null
        private set

    @Volatile
    var themeApi: String? = null
        private set

    @Volatile
    var themeAt: Long = 0L
        private set

    @Volatile
    var themeApiAt: Long = 0L
        private set

    private fun now(): Long = System.currentTimeMillis()

    /**
     * Timestamp 0 or later than now is stale; an age up to 600,000 ms is fresh.
     */
    private fun isFresh(at: Long, ttl: Long): Boolean {
        if (at <= 0L) return false
        val age = now() - at
        return age in 0..ttl
    }

    /**
     * Trims and lowercases before matching, so " Premium_2 " becomes "premium_2"; anything outside
     * the five names gives null.
     */
    private fun normalizeTheme(value: String?): String? = when (value?.trim()?.lowercase()) {
        "premium" -> "premium"
        "premium_2" -> "premium_2"
        "premium_3" -> "premium_3"
        "web" -> "web"
        "classic" -> "classic"
        else -> null
    }

    /**
     * An unknown or null value clears the stored theme and zeroes its timestamp, so it never
     * counts as fresh.
     */
    @Synchronized
    fun putTheme(value: String?) {
        val safe = normalizeTheme(value)
        theme = safe
        themeAt = if (!safe.isNullOrBlank()) now() else 0L
    }

    @Synchronized
    fun putThemeApi(value: String?) {
        val safe = normalizeTheme(value)
        themeApi = safe
        themeApiAt = if (!safe.isNullOrBlank()) now() else 0L
    }

    fun hasFreshTheme(): Boolean = !theme.isNullOrBlank() && isFresh(themeAt, THEME_TTL_MS)
    fun hasFreshThemeApi(): Boolean = !themeApi.isNullOrBlank() && isFresh(themeApiAt, THEME_API_TTL_MS)

    fun getThemeOrNull(): String? = if (hasFreshTheme()) theme else null
    fun getThemeApiOrNull(): String? = if (hasFreshThemeApi()) themeApi else null

    @Synchronized
    fun clearExpired() {
        if (!hasFreshTheme()) {
            theme = null
            themeAt = 0L
        }
        if (!hasFreshThemeApi()) {
            themeApi = null
            themeApiAt = 0L
        }
    }

    @Synchronized
    fun clear() {
        theme = null
        themeAt = 0L
        themeApi = null
        themeApiAt = 0L
    }
}

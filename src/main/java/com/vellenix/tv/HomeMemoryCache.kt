/*
 * Holds four home-screen lists in process memory, each with a put timestamp and a loaded-once
 * flag, capped in size and valid for 30 minutes. Writers go through the synchronized put methods,
 * which cap and copy the list and stamp the time, or reset the slot when given null or an empty
 * list. Readers use the hasFresh and getOrNull methods, which return data only while a slot is
 * non-empty and its age is within its TTL; reading never removes anything. clearExpired drops
 * stale lists without touching the loaded-once flags, trimForLowRam shortens lists further, and
 * clear resets every field.
 */
package com.vellenix.tv

/**
 * RAM-only cache limitada para a home principal.
 *
 * - NÃO persistir em disco
 */
object HomeMemoryCache {
    /**
     * Each slot stays fresh for 30 minutes, that is 1,800,000 ms after its put.
     */
    private const val MEM_TTL_TOP10_MOVIES_MS = 30 * 60 * 1000L
    private const val MEM_TTL_TOP10_SERIES_MS = 30 * 60 * 1000L
    private const val MEM_TTL_JOGOS_PREMIUM2_MS = 30 * 60 * 1000L
    private const val MEM_TTL_RECENT_ADDED_MS = 30 * 60 * 1000L

    /**
     * Caps applied by the put methods through sanitizeList; a 25-item input to putJogosPremium2
     * keeps only its first 18.
     */
    private const val MAX_TOP10_MOVIES = 10
    private const val MAX_TOP10_SERIES = 10
    private const val MAX_JOGOS_PREMIUM2 = 18
    private const val MAX_RECENT_ADDED = 18

    /**
     * Caps used by trimForLowRam; the two top-10 values equal their normal caps, so only the games
     * and recently added lists shrink, from up to 18 items to 8.
     */
    private const val LOW_RAM_TOP10_MOVIES = 10
    private const val LOW_RAM_TOP10_SERIES = 10
    private const val LOW_RAM_JOGOS_PREMIUM2 = 8
    private const val LOW_RAM_RECENT_ADDED = 8

    @Volatile
    var top10Movies: List<MovieItem>? = null
        private set
    @Volatile
    var top10Series: List<SeriesItem>? = null
        private set
    @Volatile
    var jogosPremium2: List<SportGameItem>? = null
        private set
    @Volatile
    var recentAddedMovies: List<MovieItem>? = null
        private set

    /**
     * Put time in epoch milliseconds; 0 means empty or cleared and makes isFresh return false.
     */
    @Volatile
    var top10MoviesAt: Long = 0L
        private set
    @Volatile
    var top10SeriesAt: Long = 0L
        private set
    @Volatile
    var jogosPremium2At: Long = 0L
        private set
    @Volatile
    var recentAddedMoviesAt: Long = 0L
        private set

    /**
     * Set to true only by a put that stored a non-empty list; an empty put and clear set it back
     * to false, while clearExpired leaves it unchanged.
     */
    @Volatile
    var top10MoviesLoadedOnce: Boolean = false
        private set
    @Volatile
    var top10SeriesLoadedOnce: Boolean = false
        private set
    @Volatile
    var jogosPremium2LoadedOnce: Boolean = false
        private set
    @Volatile
    var recentAddedMoviesLoadedOnce: Boolean = false
        private set

    private fun now(): Long = System.currentTimeMillis()

    /**
     * A timestamp later than now gives a negative age and counts as stale; with the 30-minute TTL,
     * an age of 1,800,000 ms is still fresh and 1,800,001 is not.
     */
    private fun isFresh(at: Long, ttl: Long): Boolean {
        if (at <= 0L) return false
        val age = now() - at
        return age in 0..ttl
    }

    /**
     * Null and empty both become null, so callers see a single empty state; otherwise the first
     * maxSize items go into a new ArrayList.
     */
    private fun <T> sanitizeList(list: List<T>?, maxSize: Int): List<T>? {
        if (list == null || list.isEmpty()) return null
        return ArrayList(list.take(maxSize))
    }

    /**
     * Timestamp and flag follow the sanitized result, so an empty list clears the slot instead of
     * storing a fresh empty value.
     */
    @Synchronized
    fun putTop10Movies(list: List<MovieItem>?) {
        val safe = sanitizeList(list, MAX_TOP10_MOVIES)
        top10Movies = safe
        top10MoviesAt = if (!safe.isNullOrEmpty()) now() else 0L
        top10MoviesLoadedOnce = !safe.isNullOrEmpty()
    }

    @Synchronized
    fun putTop10Series(list: List<SeriesItem>?) {
        val safe = sanitizeList(list, MAX_TOP10_SERIES)
        top10Series = safe
        top10SeriesAt = if (!safe.isNullOrEmpty()) now() else 0L
        top10SeriesLoadedOnce = !safe.isNullOrEmpty()
    }

    @Synchronized
    fun putJogosPremium2(list: List<SportGameItem>?) {
        val safe = sanitizeList(list, MAX_JOGOS_PREMIUM2)
        jogosPremium2 = safe
        jogosPremium2At = if (!safe.isNullOrEmpty()) now() else 0L
        jogosPremium2LoadedOnce = !safe.isNullOrEmpty()
    }

    @Synchronized
    fun putRecentAddedMovies(list: List<MovieItem>?) {
        val safe = sanitizeList(list, MAX_RECENT_ADDED)
        recentAddedMovies = safe
        recentAddedMoviesAt = if (!safe.isNullOrEmpty()) now() else 0L
        recentAddedMoviesLoadedOnce = !safe.isNullOrEmpty()
    }

    /**
     * Each requires both a non-empty list and a timestamp within the TTL, reading the volatile
     * fields without taking the lock.
     */
    fun hasFreshTop10Movies(): Boolean = !top10Movies.isNullOrEmpty() && isFresh(top10MoviesAt, MEM_TTL_TOP10_MOVIES_MS)
    fun hasFreshTop10Series(): Boolean = !top10Series.isNullOrEmpty() && isFresh(top10SeriesAt, MEM_TTL_TOP10_SERIES_MS)
    fun hasFreshJogosPremium2(): Boolean = !jogosPremium2.isNullOrEmpty() && isFresh(jogosPremium2At, MEM_TTL_JOGOS_PREMIUM2_MS)
    fun hasFreshRecentAddedMovies(): Boolean = !recentAddedMovies.isNullOrEmpty() && isFresh(recentAddedMoviesAt, MEM_TTL_RECENT_ADDED_MS)

    /**
     * True if at least one of the four slots is currently fresh.
     */
    fun hasAnyWarmData(): Boolean {
        return hasFreshTop10Movies() ||
            hasFreshTop10Series() ||
            hasFreshJogosPremium2() ||
            hasFreshRecentAddedMovies()
    }

    /**
     * Return the stored list only while it is fresh, else null, without clearing the stale slot.
     */
    fun getTop10MoviesOrNull(): List<MovieItem>? = if (hasFreshTop10Movies()) top10Movies else null
    fun getTop10SeriesOrNull(): List<SeriesItem>? = if (hasFreshTop10Series()) top10Series else null
    fun getJogosPremium2OrNull(): List<SportGameItem>? = if (hasFreshJogosPremium2()) jogosPremium2 else null
    fun getRecentAddedMoviesOrNull(): List<MovieItem>? = if (hasFreshRecentAddedMovies()) recentAddedMovies else null

    /**
     * Expired or empty slots are set to null with timestamp 0; fresh ones keep their data and
     * original timestamp.
     */
    @Synchronized
    fun clearExpired() {
        if (!hasFreshTop10Movies()) {
            top10Movies = null
            top10MoviesAt = 0L
        }
        if (!hasFreshTop10Series()) {
            top10Series = null
            top10SeriesAt = 0L
        }
        if (!hasFreshJogosPremium2()) {
            jogosPremium2 = null
            jogosPremium2At = 0L
        }
        if (!hasFreshRecentAddedMovies()) {
            recentAddedMovies = null
            recentAddedMoviesAt = 0L
        }
    }

    /**
     * Timestamps are left unchanged, so trimmed lists stay fresh only until their original TTL
     * ends.
     */
    @Synchronized
    fun trimForLowRam() {
        top10Movies = top10Movies?.take(LOW_RAM_TOP10_MOVIES)?.let { ArrayList(it) }
        top10Series = top10Series?.take(LOW_RAM_TOP10_SERIES)?.let { ArrayList(it) }
        jogosPremium2 = jogosPremium2?.take(LOW_RAM_JOGOS_PREMIUM2)?.let { ArrayList(it) }
        recentAddedMovies = recentAddedMovies?.take(LOW_RAM_RECENT_ADDED)?.let { ArrayList(it) }
    }

    @Synchronized
    fun clear() {
        top10Movies = null
        top10Series = null
        jogosPremium2 = null
        recentAddedMovies = null
        top10MoviesAt = 0L
        top10SeriesAt = 0L
        jogosPremium2At = 0L
        recentAddedMoviesAt = 0L
        top10MoviesLoadedOnce = false
        top10SeriesLoadedOnce = false
        jogosPremium2LoadedOnce = false
        recentAddedMoviesLoadedOnce = false
    }
}

/*
 * Keeps at most one ExoPlayer warmed up for a single URL, so a later screen can take it already
 * buffered instead of building its own. preload builds and prepares the player under the object's
 * lock and replaces whatever was warmed for a different URL. A listener then marks the player
 * ready, or tears it down on error. hasWarmUrl and isReady let callers poll state without locking.
 * takePlayerIfMatches hands the player over and clears every field, so the store no longer owns or
 * releases it, while release and errors both reset through releaseLocked.
 */
package com.vellenix.tv

import android.content.Context
import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

object PreloadedPlayerStore {

    /**
     * The owned player, published only after prepare() returns without throwing, so it stays null
     * while setup is still running.
     */
    @Volatile
    private var warmedPlayer: ExoPlayer? = null

    /**
     * URL being warmed or held; cleared on every reset, which hasWarmUrl treats as nothing warmed.
     */
    @Volatile
    private var warmedUrl: String = ""

    @Volatile
    private var warmedPosition: Long = 0L

    /**
     * True from the start of preload until the player reports STATE_READY or the store resets; it
     * lets a repeated preload for the same URL return early.
     */
    @Volatile
    private var isPreparing: Boolean = false

    /**
     * Set by the listener once the player reaches STATE_READY; isReady requires it.
     */
    @Volatile
    private var warmedReady: Boolean = false

    fun preload(
        context: Context,
        url: String,
        startPositionMs: Long = 0L,
        playWhenReady: Boolean = false
    ) {
        // Blank URLs are ignored and leave any current warmed player untouched.
        if (url.isBlank()) return

        synchronized(this) {
            // A repeat call for the URL already being prepared or already held is a no-op, so
            // callers can invoke preload repeatedly without restarting buffering.
            if (isPreparing && warmedUrl == url) return
            if (warmedPlayer != null && warmedUrl == url) return

            // A player for a different URL is released first, so only one warmed player exists at
            // a time.
            releaseLocked()

            isPreparing = true
            warmedReady = false
            warmedUrl = url
            warmedPosition = startPositionMs

            val appContext = context.applicationContext

            // Thresholds in ms: keep at least 700 and at most 12000 buffered, and start playback
            // after 250, or after 500 following a rebuffer, favouring a fast start over a deep
            // buffer.
            val loadControl = DefaultLoadControl.Builder()
                .setBufferDurationsMs(
                    700,
                    12000,
                    250,
                    500
                )
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()

            // Pins the highest supported video bitrate instead of adapting upward, and disables
            // text tracks so no subtitle track is selected.
            val trackSelector = DefaultTrackSelector(appContext).apply {
                setParameters(
                    buildUponParameters()
                        .setMaxVideoBitrate(Int.MAX_VALUE)
                        .setForceHighestSupportedBitrate(true)
                        .setAllowVideoMixedMimeTypeAdaptiveness(true)
                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                )
            }

            val userAgent =
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"

            // Every HTTP request carries the fixed browser-style user agent and headers below and
            // follows redirects between http and https. It gives up after 12 s trying to connect
            // or 16 s without data.
            val httpFactory = DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setAllowCrossProtocolRedirects(true)
                .setConnectTimeoutMs(12000)
                .setReadTimeoutMs(16000)
                .setDefaultRequestProperties(
                    mapOf(
                        "User-Agent" to userAgent,
                        "Accept" to "*/*",
                        "Accept-Language" to "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7",
                        "Connection" to "keep-alive",
                        "Origin" to "https://www.google.com",
                        "Referer" to "https://www.google.com/",
                        "Cache-Control" to "no-cache",
                        "Pragma" to "no-cache"
                    )
                )

            // DefaultDataSource still serves non-HTTP schemes such as file or content URIs and
            // delegates HTTP(S) to httpFactory.
            val dataSourceFactory = DefaultDataSource.Factory(appContext, httpFactory)

            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

            val player = ExoPlayer.Builder(appContext)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()

            player.addListener(
                object : Player.Listener {
                    override fun onPlaybackStateChanged(state: Int) {
                        // The listener stays attached after the player is replaced, released or
                        // handed out, so events from any player the store no longer owns are
                        // ignored.
                        if (warmedPlayer != player) return

                        if (state == Player.STATE_READY) {
                            warmedReady = true
                            isPreparing = false
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // Locks before the ownership check so an error cannot reset state while
                        // preload or takePlayerIfMatches is running.
                        synchronized(this@PreloadedPlayerStore) {
                            if (warmedPlayer != player) return

                            releaseLocked()
                        }
                    }
                }
            )

            val mediaItem = MediaItem.Builder()
                .setUri(Uri.parse(url))
                .build()

            try {
                // Passing true resets the position, so the seekTo below is the only start offset.
                player.setMediaItem(mediaItem, true)

                if (startPositionMs > 0L) {
                    player.seekTo(startPositionMs)
                }

                try {
                    player.playWhenReady = playWhenReady
                    player.prepare()
                    // Published only after prepare() succeeds, so a failing setup never leaves a
                    // half-built player visible to takers.
                    warmedPlayer = player
                } catch (_: Exception) {
                    try {
                        player.release()
                    } catch (_: Exception) {
                    }

                    // Clears the URL and preparing flag so a later preload for this URL can retry.
                    releaseLocked()
                }
            } catch (_: Exception) {
                try {
                    player.release()
                } catch (_: Exception) {
                }

                releaseLocked()
            }
        }
    }

    fun hasWarmUrl(url: String): Boolean {
        // Also true while preparation is still in progress and no player exists yet; isReady is
        // the check that requires a buffered player.
        return warmedUrl.isNotBlank() && warmedUrl == url
    }

    fun isReady(url: String): Boolean {
        // Reads the volatile fields without the lock, so the answer can be stale by the time
        // takePlayerIfMatches runs.
        return warmedUrl == url &&
                warmedReady &&
                warmedPlayer != null
    }

    /**
     * Transfers ownership to the caller, who must release the returned player; returns null on a
     * URL mismatch or while no player has been published yet.
     */
    fun takePlayerIfMatches(url: String): ExoPlayer? {
        synchronized(this) {
            if (warmedUrl != url) return null

            val player = warmedPlayer ?: return null

            // Fields are cleared without calling release, because the caller now owns this player.
            warmedPlayer = null
            warmedUrl = ""
            warmedReady = false
            warmedPosition = 0L
            isPreparing = false

            return player
        }
    }

    fun release() {
        synchronized(this) {
            releaseLocked()
        }
    }

    /**
     * Caller must hold the object's lock. Release errors are swallowed so the fields are always
     * reset.
     */
    private fun releaseLocked() {
        try {
            warmedPlayer?.release()
        } catch (_: Exception) {
        }

        warmedPlayer = null
        warmedUrl = ""
        warmedReady = false
        warmedPosition = 0L
        isPreparing = false
    }
}

/*
 * Keeps at most one ExoPlayer prepared ahead of time for a single URL, so playback can start from
 * a player that is already buffering. preload builds and prepares a paused player and stores it
 * with its URL. takePlayerIfMatches hands that player over and forgets it, and release disposes of
 * it. Every method is synchronized on the object, so the player and URL fields always change
 * together.
 */
package com.vellenix.tv

import android.content.Context
import android.net.Uri

import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

object PlayerWarmupManager {
  @Volatile private var warmedUrl: String? = null
  @Volatile private var warmedPlayer: ExoPlayer? = null

  @Synchronized
  fun preload(context: Context, url: String, startPositionMs: Long = 0L, subtitlesEnabled: Boolean = false) {
    if (url.isBlank()) return
    // Preloading the same URL again keeps the existing player, while any other URL releases it
    // first.
    if (warmedPlayer != null && warmedUrl == url) return

    release()

    val appContext = context.applicationContext
    // Sets a 0.7 s minimum and 6 s maximum buffer, and starts playback after 250 ms, or 500 ms
    // after a rebuffer, which favours a fast start over a deep buffer.
    val loadControl = DefaultLoadControl.Builder()
      .setBufferDurationsMs(700, 6000, 250, 500)
      .setPrioritizeTimeOverSizeThresholds(true)
      .build()

    val trackSelector = DefaultTrackSelector(appContext).apply {
      setParameters(
        buildUponParameters()
          .setMaxVideoBitrate(Int.MAX_VALUE)
          .setForceHighestSupportedBitrate(true)
          .setAllowVideoMixedMimeTypeAdaptiveness(true)
          .setPreferredTextLanguage("pt")
          .setSelectUndeterminedTextLanguage(false)
          .setIgnoredTextSelectionFlags(0)
          .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled)
          .build()
      )
    }

    val ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
    val httpFactory = DefaultHttpDataSource.Factory()
      .setUserAgent(ua)
      .setAllowCrossProtocolRedirects(true)
      .setConnectTimeoutMs(12_000)
      .setReadTimeoutMs(16_000)
      .setDefaultRequestProperties(mapOf(
        "User-Agent" to ua,
        "Accept" to "*/*",
        "Accept-Language" to "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7",
        "Connection" to "keep-alive",
        "Origin" to "https://www.google.com",
        "Referer" to "https://www.google.com/",
        "Cache-Control" to "no-cache",
        "Pragma" to "no-cache"
      ))

    val dataSourceFactory = DefaultDataSource.Factory(appContext, httpFactory)
    val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

    val player = ExoPlayer.Builder(appContext)
      .setTrackSelector(trackSelector)
      .setLoadControl(loadControl)
      .setMediaSourceFactory(mediaSourceFactory)
      .build()

    val mediaItem = MediaItem.Builder().setUri(Uri.parse(url)).build()
    // Passing true resets the position, so the optional seek that follows sets the start point
    // before prepare.
    player.setMediaItem(mediaItem, true)
    if (startPositionMs > 0) {
      try { player.seekTo(startPositionMs) } catch (_: Exception) {}
    }
    player.prepare()
    // The player prepares and buffers without playing, and whoever takes it decides when to start.
    player.playWhenReady = false

    warmedPlayer = player
    warmedUrl = url
  }

  @Synchronized
  fun takePlayerIfMatches(url: String): ExoPlayer? {
    // On a match the caller takes ownership and must release the player. Clearing the fields stops
    // a later release() from disposing of it.
    if (warmedUrl != url) return null
    val player = warmedPlayer
    warmedPlayer = null
    warmedUrl = null
    return player
  }

  @Synchronized
  fun hasWarmUrl(url: String): Boolean = warmedPlayer != null && warmedUrl == url

  @Synchronized
  fun release() {
    try { warmedPlayer?.release() } catch (_: Exception) {}
    warmedPlayer = null
    warmedUrl = null
  }
}

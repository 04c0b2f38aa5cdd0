/*
 * Plays live channels through one process-wide ExoPlayer, while a second "warm" player pre-buffers
 * a neighbouring playlist entry so that stepping to it can swap players instead of loading from
 * scratch. playEntry is the central path: it records the channel, either swaps in the warm player
 * or loads the URL into the active one, rebinds the attached PlayerView, queues the next warm
 * preparation, starts an EPG lookup and sends a heartbeat. A listener installed only on the active
 * player drives the loading callback, retries after errors and re-triggers the warm, EPG and
 * heartbeat work. Two generation counters let late loading timeouts and EPG results be ignored,
 * EPG lookups run one at a time on a background thread, and heartbeats repeat every ten seconds
 * from the main looper. release() clears all of this, and the next getActivePlayer or attachToView
 * builds fresh players.
 */
package com.vellenix.tv

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object SharedPlayerManager {

    /**
     * Receives the loading indicator changes; the reasons passed in this object are "buffering",
     * "switch" and "reconnect", and every show is followed by a 4.5 s failsafe hide unless a newer
     * play request starts first.
     */
    interface UiCallback {
        fun onShowLoading(reason: String = "buffering")
        fun onHideLoading()
    }

    /**
     * Only url is needed to play; entries whose trimmed url is blank are ignored by playEntry and
     * skipped by warm preparation.
     */
    data class ChannelEntry(
        val url: String,
        val name: String = "",
        val logo: String = "",
        val category: String = ""
    )

    /**
     * Times are epoch milliseconds after extractTime normalizes them, and fetchEpgFromApi keeps
     * only items with startTime > 0 and endTime > startTime.
     */
    data class EPGItem(
        val title: String?,
        val startTime: Long,
        val endTime: Long
    )

    /**
     * The all-default value means no lookup result yet; fetchedAt is the wall-clock time taken
     * just before the lookup's request was made.
     */
    data class EpgNowState(
        val channelName: String = "",
        val title: String = "",
        val timeText: String = "",
        val startTime: Long = 0L,
        val endTime: Long = 0L,
        val fetchedAt: Long = 0L
    )

    /**
     * Volatile because refreshEpgNowAsync assigns it from the EPG executor thread while other
     * threads read it.
     */
    @Volatile
    var currentEpgNow: EpgNowState = EpgNowState()
        private set

    /**
     * Built lazily by getActivePlayer and exchanged with warmPlayer by swapWarmToActive; only the
     * player held here carries activeListener.
     */
    private var activePlayer: ExoPlayer? = null
    /**
     * Built lazily on the main handler by prepareWarmForNeighbors with smaller buffers and shorter
     * HTTP timeouts, and kept prepared with playWhenReady off.
     */
    private var warmPlayer: ExoPlayer? = null

    private var attachedView: PlayerView? = null
    private var uiCallback: UiCallback? = null

    /**
     * Carries warm preparations, error retries and loading failsafes; release() removes everything
     * queued on it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Incremented by each playEntry and by release(); a loading failsafe only acts if the value it
     * captured is still current.
     */
    private val playGeneration = AtomicInteger(0)
    /**
     * Incremented by each EPG request, so only the newest lookup may write currentEpgNow.
     */
    private val epgGeneration = AtomicInteger(0)

    private var playlist: List<ChannelEntry> = emptyList()
    /**
     * -1 when nothing from the playlist is playing; playEntry with its default index of -1 sets it
     * to -1, which disables hasNext, hasPrevious and warm preparation.
     */
    var currentIndex = -1
        private set
    /**
     * Playlist index that warmPlayer has loaded, or -1 when none, after a swap, or after a failed
     * preparation; playEntry takes the warm path only when the requested index equals this.
     */
    private var warmedIndex = -1
    /**
     * Application context saved by every public entry point, used by background paths when no view
     * is attached.
     */
    private var appContext: Context? = null

    /**
     * A later refreshEpgNowAsync run can overwrite the state set here.
     */
    fun setCurrentEpgNow(state: EpgNowState) {
        currentEpgNow = state
    }

    var currentUrl: String = ""
        private set

    var currentName: String = ""
        private set

    var currentLogo: String = ""
        private set

    var currentCategory: String = ""
        private set

    fun setUiCallback(callback: UiCallback?) {
        uiCallback = callback
    }

    /**
     * Does not start playback; it only stores the list and queues warm preparation, which needs a
     * context saved by an earlier entry point and otherwise does nothing.
     */
    fun setPlaylist(list: List<ChannelEntry>, index: Int) {
        playlist = list
        // Clamps the index: with 3 entries an index of 7 becomes 2, and with an empty list any
        // index becomes -1.
        currentIndex = index.coerceIn(-1, if (list.isEmpty()) -1 else list.lastIndex)
        prepareWarmForNeighbors(getAppContextSafe())
    }

    /**
     * With 3 entries this is true only for currentIndex 0 or 1, and false for -1.
     */
    fun hasNext(): Boolean = playlist.isNotEmpty() && currentIndex in 0 until playlist.lastIndex

    fun hasPrevious(): Boolean = playlist.isNotEmpty() && currentIndex > 0

    fun moveNext(context: Context): Boolean {
        if (!hasNext()) return false
        playIndex(context, currentIndex + 1)
        return true
    }

    fun movePrevious(context: Context): Boolean {
        if (!hasPrevious()) return false
        playIndex(context, currentIndex - 1)
        return true
    }

    /**
     * Also records the application context; the first call builds the active player with
     * activeListener already installed.
     */
    fun getActivePlayer(context: Context): ExoPlayer {
        appContext = context.applicationContext
        if (activePlayer == null) {
            activePlayer = buildPlayer(context.applicationContext, isWarm = false)
        }
        return activePlayer!!
    }

    /**
     * A null view only records the context. When the view already shows the active player,
     * playback is resumed and the heartbeat loop restarted; otherwise the previous view is
     * unbound, the new one locked and bound. playEntry and swapWarmToActive call this with the
     * current attachedView so that a new or swapped player gets bound to it.
     */
    fun attachToView(context: Context, view: PlayerView?) {
        appContext = context.applicationContext
        if (view == null) return

        val exo = getActivePlayer(context)

        if (attachedView === view && view.player === exo) {
            ensurePlayback(exo)
            startHeartbeatLoop()
            return
        }

        // Unbinds the previously attached view so it no longer holds the player once the new view
        // takes it.
        runCatching { attachedView?.player = null }

        attachedView = view

        runCatching { view.player = null }
        lockPlayerViewUi(view)
        view.keepScreenOn = true
        // Keeps the last rendered frame visible while the player is reset between media items.
        view.setKeepContentOnPlayerReset(true)
        view.player = exo

        view.requestLayout()
        view.invalidate()

        runCatching { view.hideController() }

        ensurePlayback(exo)
        startHeartbeatLoop()
        sendHeartbeat()
    }

    /**
     * Always clears the given view's player, but forgets attachedView only when it is the tracked
     * view, so detaching an older view keeps the current binding; playback and heartbeats
     * continue.
     */
    fun detachFromView(view: PlayerView?) {
        if (view == null) return

        runCatching {
            if (attachedView === view) {
                view.player = null
                attachedView = null
            } else {
                view.player = null
            }
        }
    }

    /**
     * Unlike release(), the players, playlist and channel fields are kept; stop() leaves the
     * player idle with its media items still set.
     */
    fun stopAndDetach() {
        stopHeartbeatLoop()
        sendHeartbeatStopped()
        runCatching {
            activePlayer?.playWhenReady = false
            activePlayer?.pause()
            activePlayer?.stop()
        }
        runCatching { attachedView?.player = null }
        attachedView = null
    }

    /**
     * A null or blank argument is never a match, even while currentUrl is empty; both sides are
     * trimmed before comparing.
     */
    fun isCurrentUrl(url: String?): Boolean {
        return !url.isNullOrBlank() && currentUrl.trim() == url.trim()
    }

    /**
     * The failsafe captures the current play generation, so it is ignored if another playEntry
     * starts within 4.5 s.
     */
    fun showLoading(reason: String = "buffering") {
        uiCallback?.onShowLoading(reason)
        scheduleLoadingFailsafe(playGeneration.get())
    }

    fun hideLoading() {
        uiCallback?.onHideLoading()
    }

    /**
     * The generation is bumped before anything else so failsafes pending from earlier switches no
     * longer hide the indicator for this one. The default index of -1 marks an entry outside the
     * playlist and clears navigation.
     */
    fun playEntry(context: Context, entry: ChannelEntry, index: Int = -1) {
        appContext = context.applicationContext

        val finalUrl = entry.url.trim()
        if (finalUrl.isBlank()) return

        val myGeneration = playGeneration.incrementAndGet()

        showLoading("switch")

        // warmedIndex is set only once the posted warm preparation has run, so a switch requested
        // before that takes the cold path.
        val canUseWarm =
            index >= 0 &&
                    index == warmedIndex &&
                    warmPlayer != null

        if (canUseWarm) {
            swapWarmToActive(context, entry, index)
            refreshEpgNowAsync(entry.name)
            scheduleLoadingFailsafe(myGeneration)
            sendHeartbeat()
            return
        }

        // Channel fields are set before loading so heartbeats and EPG lookups triggered by player
        // events report the new channel.
        currentIndex = index
        currentUrl = finalUrl
        currentName = entry.name
        currentLogo = entry.logo
        currentCategory = entry.category
        // Until the lookup finishes, the EPG state holds only the cleaned channel name.
        currentEpgNow = EpgNowState(
            channelName = resolveEpgChannelName(entry.name)
        )

        val exo = getActivePlayer(context)

        val mediaItem = MediaItem.fromUri(
            Uri.parse(finalUrl)
        )

        // A failing stop() is ignored, but a failure while loading hides the indicator and is
        // rethrown to the caller, skipping the rest of this method.
        runCatching { exo.stop() }
        runCatching {
            exo.clearMediaItems()
            // Passing true resets the position, so the stream starts from its default position.
            exo.setMediaItem(mediaItem, true)
            exo.prepare()
            exo.playWhenReady = true
            exo.play()
        }.onFailure {
            hideLoading()
            throw it
        }

        attachToView(context, attachedView)
        // Runs after currentIndex is updated, so the neighbour of the new channel is warmed.
        prepareWarmForNeighbors(context)
        refreshEpgNowAsync(entry.name)
        scheduleLoadingFailsafe(myGeneration)
        startHeartbeatLoop()
        sendHeartbeat()
    }

    /**
     * Indices outside the playlist are ignored; moveNext and movePrevious reach playback through
     * here.
     */
    fun playIndex(
        context: Context,
        index: Int
    ) {
        if (index !in playlist.indices) return

        val entry = playlist[index]
        playEntry(
            context = context,
            entry = entry,
            index = index
        )
    }

    /**
     * Keeps the loaded media; the heartbeat loop restarts when onIsPlayingChanged reports playback
     * again or attachToView resumes it.
     */
    fun pause() {
        stopHeartbeatLoop()
        sendHeartbeatStopped()
        runCatching {
            activePlayer?.playWhenReady = false
            activePlayer?.pause()
        }
    }

    /**
     * Players are released and all channel and playlist state reset, while the executors and HTTP
     * clients stay available for later use.
     */
    fun release() {
        stopHeartbeatLoop()
        sendHeartbeatStopped()

        runCatching { attachedView?.player = null }
        runCatching { activePlayer?.release() }
        runCatching { warmPlayer?.release() }

        attachedView = null
        activePlayer = null
        warmPlayer = null

        warmedIndex = -1
        currentIndex = -1
        currentUrl = ""
        currentName = ""
        currentLogo = ""
        currentCategory = ""
        currentEpgNow = EpgNowState()
        playlist = emptyList()

        uiCallback = null
        appContext = null

        // Bumping both generations makes pending failsafes and in-flight EPG results land as
        // no-ops.
        playGeneration.incrementAndGet()
        epgGeneration.incrementAndGet()
        // Drops queued warm preparations, error retries and failsafes.
        mainHandler.removeCallbacksAndMessages(null)
    }

    // Promotes the pre-buffered warm player to active; the old active player becomes the new warm one.
    private fun swapWarmToActive(
        context: Context,
        entry: ChannelEntry,
        index: Int
    ) {
        // Builds an active player if none exists yet.
        val oldActive = getActivePlayer(context)
        val newActive = warmPlayer ?: return

        runCatching { oldActive.pause() }
        // Removing the listener keeps events from the player that is about to become warm from
        // driving the loading UI and heartbeats.
        runCatching { oldActive.removeListener(activeListener) }

        activePlayer = newActive
        warmPlayer = oldActive
        // The previous channel now sits in warmPlayer untracked; prepareWarmForNeighbors below
        // reloads it with the new neighbour.
        warmedIndex = -1

        currentIndex = index
        currentUrl = entry.url.trim()
        currentName = entry.name
        currentLogo = entry.logo
        currentCategory = entry.category
        currentEpgNow = EpgNowState(
            channelName = resolveEpgChannelName(entry.name)
        )

        // installActiveListener removes before adding, so the promoted player never holds the
        // listener twice.
        installActiveListener(activePlayer!!)

        runCatching {
            activePlayer?.playWhenReady = true
            activePlayer?.play()
        }

        attachToView(context, attachedView)
        prepareWarmForNeighbors(context)
        refreshEpgNowAsync(entry.name)
        startHeartbeatLoop()
        sendHeartbeat()
    }

    // Pre-buffers the next channel (or the previous one at the end of the list) in the warm player.
    private fun prepareWarmForNeighbors(context: Context?) {
        // Without a context, as when setPlaylist is called before any entry point, nothing is
        // warmed.
        val ctx = context ?: return
        if (playlist.isEmpty()) return

        val total = playlist.size
        if (currentIndex !in 0 until total) return

        // The next entry is preferred: with 5 entries, index 2 warms 3 and index 4 warms 3; a
        // single-entry list warms nothing.
        val preferredIndex = when {
            currentIndex < playlist.lastIndex -> currentIndex + 1
            currentIndex > 0 -> currentIndex - 1
            else -> return
        }

        if (preferredIndex == currentIndex) return
        // Skips reloading when the wanted entry is already warmed.
        if (preferredIndex == warmedIndex && warmPlayer != null) return

        val warmEntry = playlist[preferredIndex]
        val warmUrl = warmEntry.url.trim()
        if (warmUrl.isBlank()) return

        // The main handler runs warm preparations one at a time, in the order they were
        // requested.
        mainHandler.post {
            runCatching {
                if (warmPlayer == null) {
                    warmPlayer = buildPlayer(ctx.applicationContext, isWarm = true)
                }

                val warm = warmPlayer ?: return@post
                val warmItem = MediaItem.fromUri(Uri.parse(warmUrl))

                // The same warm player is reused: its current item is stopped and replaced rather
                // than a new player being built.
                warm.stop()
                warm.clearMediaItems()
                warm.setMediaItem(warmItem, true)
                warm.prepare()
                warm.playWhenReady = false

                // Recorded only after prepare succeeds; any failure resets it to -1 so playEntry
                // takes the cold path.
                warmedIndex = preferredIndex
            }.onFailure {
                warmedIndex = -1
            }
        }
    }

    /**
     * Both roles get small buffers, so playback starts after 150 ms of buffered media, or 250 ms
     * after a rebuffer; the warm player buffers between 350 and 1400 ms and the active one between
     * 500 and 2600 ms. Buffering is limited by time rather than by a byte target, decoders fall
     * back to another decoder when one fails to initialize, extension renderers are enabled, and
     * the warm player's connect and read timeouts are shorter (5 s and 7 s against 7 s and 10 s).
     */
    private fun buildPlayer(context: Context, isWarm: Boolean): ExoPlayer {
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                if (isWarm) 350 else 500,
                if (isWarm) 1400 else 2600,
                150,
                250
            )
            .setTargetBufferBytes(-1)
            .setPrioritizeTimeOverSizeThresholds(true)
            .build()

        val renderersFactory = DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        // Cross-protocol redirects allow switching between http and https; the default properties
        // add these headers to each request.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setUserAgent("Mozilla/5.0")
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(if (isWarm) 5000 else 7000)
            .setReadTimeoutMs(if (isWarm) 7000 else 10000)
            .setDefaultRequestProperties(
                mapOf(
                    "User-Agent" to "Mozilla/5.0",
                    "Accept" to "*/*",
                    "Connection" to "keep-alive",
                    "Range" to "bytes=0-"
                )
            )

        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)
        val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

        val exo = ExoPlayer.Builder(context)
            .setLoadControl(loadControl)
            .setRenderersFactory(renderersFactory)
            .setMediaSourceFactory(mediaSourceFactory)
            .build()

        // The warm player receives the listener only when swapWarmToActive promotes it.
        if (!isWarm) {
            installActiveListener(exo)
        }

        return exo
    }

    /**
     * Removing first makes repeated installs leave exactly one registration.
     */
    private fun installActiveListener(player: ExoPlayer) {
        player.removeListener(activeListener)
        player.addListener(activeListener)
    }

    /**
     * One shared listener instance, so removeListener in swapWarmToActive and
     * installActiveListener can detach it by identity.
     */
    private val activeListener = object : Player.Listener {

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    showLoading("buffering")
                }

                // Once ready, the loading indicator goes away, the neighbour is warmed, the EPG
                // refreshed and a heartbeat sent.
                Player.STATE_READY -> {
                    hideLoading()
                    prepareWarmForNeighbors(getAppContextSafe())
                    if (currentName.isNotBlank()) {
                        refreshEpgNowAsync(currentName)
                    }
                    attachedView?.let { view ->
                        runCatching { view.hideController() }
                    }
                    sendHeartbeat()
                }

                Player.STATE_ENDED -> {
                    hideLoading()
                    sendHeartbeatStopped()
                }

                // An idle player reports no further ready state, so a failsafe clears the
                // indicator after 4.5 s.
                Player.STATE_IDLE -> {
                    scheduleLoadingFailsafe(playGeneration.get())
                }
            }
        }

        // Only the transition into playing is handled; stopping is reported through
        // onPlayWhenReadyChanged.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (isPlaying) {
                hideLoading()
                startHeartbeatLoop()
                if (currentName.isNotBlank()) {
                    refreshEpgNowAsync(currentName)
                }
                sendHeartbeat()
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            if (!playWhenReady) {
                sendHeartbeatStopped()
            }
        }

        override fun onRenderedFirstFrame() {
            hideLoading()
            attachedView?.let { view ->
                runCatching { view.hideController() }
            }
            if (currentName.isNotBlank()) {
                refreshEpgNowAsync(currentName)
            }
            sendHeartbeat()
        }

        // The player is idle after an error; 300 ms later prepare() reloads the current media item
        // with playWhenReady on, and each further error schedules one more such retry.
        override fun onPlayerError(error: PlaybackException) {
            showLoading("reconnect")
            mainHandler.postDelayed({
                runCatching {
                    activePlayer?.prepare()
                    activePlayer?.playWhenReady = true
                    if (currentName.isNotBlank()) {
                        refreshEpgNowAsync(currentName)
                    }
                    sendHeartbeat()
                }
            }, 300)
        }
    }

    /**
     * Each step sits in its own runCatching, so one failure does not skip the others; an ended
     * stream is first sought back to the start.
     */
    private fun ensurePlayback(player: ExoPlayer?) {
        if (player == null) return

        runCatching {
            if (player.playbackState == Player.STATE_ENDED) {
                player.seekTo(0L)
            }
        }

        runCatching {
            if (!player.playWhenReady) {
                player.playWhenReady = true
            }
        }

        runCatching {
            if (!player.isPlaying) {
                player.play()
            }
        }
    }

    /**
     * The built-in controller and buffering spinner are turned off because loading is reported
     * through UiCallback instead.
     */
    private fun lockPlayerViewUi(view: PlayerView) {
        runCatching { view.useController = false }
        runCatching { view.controllerAutoShow = false }
        runCatching { view.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER) }
        runCatching { view.hideController() }
        view.isClickable = false
        view.isLongClickable = false
    }

    // Hides the loading indicator after a timeout unless a newer playback request has started.
    private fun scheduleLoadingFailsafe(generation: Int) {
        mainHandler.postDelayed({
            // Example: a failsafe scheduled under generation 7 fires after a switch raised the
            // counter to 8, so it returns without hiding.
            if (generation != playGeneration.get()) return@postDelayed
            hideLoading()
        }, 4500)
    }

    /**
     * A single worker thread runs EPG lookups one at a time in submission order.
     */
    private val epgExecutor = java.util.concurrent.Executors.newSingleThreadExecutor()

    private val epgHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    /**
     * A name that is blank after cleanup resets the EPG state at once; otherwise the lookup runs
     * on the worker and only the newest request writes its result.
     */
    private fun refreshEpgNowAsync(channelName: String) {
        val nome = resolveEpgChannelName(channelName)

        if (nome.isBlank()) {
            currentEpgNow = EpgNowState()
            return
        }

        val myGeneration = epgGeneration.incrementAndGet()

        epgExecutor.execute {
            // Captured before the request, so the current program is chosen against the time the
            // lookup began.
            val agoraMillis = System.currentTimeMillis()

            val resultado = runCatching {
                val itens = fetchEpgFromApi(nome)

                // Items come sorted by start, and the end is exclusive: for a 10:00–11:00 item, a
                // lookup at exactly 11:00 does not match it.
                val programaAtual = itens.firstOrNull {
                    it.startTime > 0 &&
                            it.endTime > it.startTime &&
                            agoraMillis in it.startTime until it.endTime
                }

                if (programaAtual != null) {
                    // A blank title of the matched program is replaced by a fixed placeholder
                    // text.
                    val titulo = programaAtual.title.orEmpty().trim().ifBlank {
                        "Sem programação"
                    }

                    EpgNowState(
                        channelName = nome,
                        title = titulo,
                        timeText =
                            "${formatHour(programaAtual.startTime)} - ${formatHour(programaAtual.endTime)}",
                        startTime = programaAtual.startTime,
                        endTime = programaAtual.endTime,
                        fetchedAt = agoraMillis
                    )
                } else {
                    // No item covers the current time, so a different placeholder is stored with
                    // zero times.
                    EpgNowState(
                        channelName = nome,
                        title = "Sem programação",
                        timeText = "",
                        startTime = 0L,
                        endTime = 0L,
                        fetchedAt = agoraMillis
                    )
                }
            }.getOrElse {
                // Any exception from the request or parsing ends here, storing a third placeholder
                // title.
                EpgNowState(
                    channelName = nome,
                    title = "Sem EPG",
                    timeText = "",
                    startTime = 0L,
                    endTime = 0L,
                    fetchedAt = agoraMillis
                )
            }

            // Discard stale results when a newer EPG request was issued meanwhile.
            if (myGeneration != epgGeneration.get()) return@execute
            currentEpgNow = resultado
        }
    }

    /**
     * Blocking call, run on the EPG worker; the name is cleaned again before building the URL.
     * Non-success status or an empty body gives an empty list, while network exceptions propagate
     * to refreshEpgNowAsync.
     */
    private fun fetchEpgFromApi(channelName: String): List<EPGItem> {
        val url = EpgUrlResolver.buildChannelUrl(resolveEpgChannelName(channelName))

        val req = Request.Builder()
            .url(url)
            .get()
            .build()

        epgHttpClient.newCall(req).execute().use { response ->
            if (!response.isSuccessful) return emptyList()

            val raw = response.body?.string().orEmpty()
            if (raw.isBlank()) return emptyList()

            // Accepts a top-level array or an object holding the array under the first present key
            // of data, epg, results or items; unparsable JSON or any other shape yields an empty
            // array.
            val arr = runCatching {
                if (raw.trim().startsWith("[")) {
                    JSONArray(raw)
                } else {
                    val obj = JSONObject(raw)
                    when {
                        obj.has("data") && obj.opt("data") is JSONArray -> obj.optJSONArray("data")
                        obj.has("epg") && obj.opt("epg") is JSONArray -> obj.optJSONArray("epg")
                        obj.has("results") && obj.opt("results") is JSONArray -> obj.optJSONArray("results")
                        obj.has("items") && obj.opt("items") is JSONArray -> obj.optJSONArray("items")
                        else -> JSONArray()
                    }
                }
            }.getOrElse {
                JSONArray()
            }

            val out = mutableListOf<EPGItem>()

            for (i in 0 until arr.length()) {
                val item = arr.optJSONObject(i) ?: continue

                // optString returns an empty string for a missing key, so the title falls back
                // from title to program to name and may end up empty.
                val title = item.optString("title").ifBlank {
                    item.optString("program").ifBlank {
                        item.optString("name")
                    }
                }

                // Each time is taken from the first listed key that yields a positive value.
                val start = extractTime(
                    item,
                    "startTime", "start", "start_time", "inicio"
                )
                val end = extractTime(
                    item,
                    "endTime", "end", "end_time", "fim"
                )

                if (start > 0 && end > start) {
                    out.add(
                        EPGItem(
                            title = title,
                            startTime = start,
                            endTime = end
                        )
                    )
                }
            }

            // Sorting lets refreshEpgNowAsync pick the earliest-starting program that covers the
            // current time.
            return out.sortedBy { it.startTime }
        }
    }

    /**
     * Keys are tried in order; zero or negative numbers and values of other JSON types move on to
     * the next key, and strings go through parseAnyDate. Example: 1000000 is scaled to 1000000000
     * ms, while 20000000000 is kept as milliseconds.
     */
    private fun extractTime(item: JSONObject, vararg keys: String): Long {
        for (key in keys) {
            val value = item.opt(key) ?: continue

            when (value) {
                is Number -> {
                    val n = value.toLong()
                    if (n > 0) {
                        // Values up to 10 digits are treated as seconds, larger ones as milliseconds.
                        return if (n > 9_999_999_999L) n else n * 1000L
                    }
                }

                is String -> {
                    val parsed = parseAnyDate(value)
                    if (parsed > 0) return parsed
                }
            }
        }
        return 0L
    }

    /**
     * A string of digits is treated like a number; otherwise the patterns are tried in order with
     * the default locale and time zone. Because runCatching and forEach are inline, each return
     * here leaves the whole function with the first successful result; 0 means nothing parsed.
     */
    private fun parseAnyDate(vararg values: String): Long {
        val formatos = listOf(
            "yyyy-MM-dd HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss",
            "dd/MM/yyyy HH:mm:ss",
            "dd/MM/yyyy HH:mm"
        )

        values.map { it.trim() }
            .filter { it.isNotBlank() }
            .forEach { raw ->
                val n = raw.toLongOrNull()
                if (n != null) {
                    // Example: "1234567890" becomes 1234567890000; a non-positive digit string
                    // comes back non-positive and extractTime then tries the next key.
                    return if (n > 9_999_999_999L) n else n * 1000L
                }

                formatos.forEach { pattern ->
                    runCatching {
                        val sdf = SimpleDateFormat(pattern, Locale.getDefault()).apply {
                            timeZone = TimeZone.getDefault()
                        }
                        val d = sdf.parse(raw)
                        if (d != null) return d.time
                    }
                }
            }

        return 0L
    }

    // Strips trailing quality tags such as "(HD)", "[FHD]" or "- SD" from the channel name.
    private fun resolveEpgChannelName(channelName: String?): String {
        val raw = channelName?.trim().orEmpty()
        if (raw.isBlank()) return ""

        // Each pattern removes one tag at the end, preceded by whitespace: "News (HD)", "News
        // [SD]" and "News - FHD" all become "News", while "NewsHD" stays unchanged.
        return raw
            .replace(
                Regex("""\s+\((FHD|HD|SD|AUTO)\)$""", RegexOption.IGNORE_CASE),
                ""
            )
            .replace(
                Regex("""\s+\[(FHD|HD|SD|AUTO)\]$""", RegexOption.IGNORE_CASE),
                ""
            )
            .replace(
                Regex("""\s+[-|/]?\s*(FHD|HD|SD|AUTO)$""", RegexOption.IGNORE_CASE),
                ""
            )
            .trim()
    }

    /**
     * Formats in the default time zone as 24-hour hours and minutes; any formatting exception
     * gives an empty string.
     */
    private fun formatHour(timeMs: Long): String {
        return try {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMs))
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Kept apart from mainHandler so stopHeartbeatLoop can clear everything on it without
     * cancelling warm preparation, retries or failsafes.
     */
    private val heartbeatHandler = Handler(Looper.getMainLooper())
    private val heartbeatExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val heartbeatHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(6, TimeUnit.SECONDS)
        .readTimeout(6, TimeUnit.SECONDS)
        .writeTimeout(6, TimeUnit.SECONDS)
        .build()

    /**
     * Sends one heartbeat, then reposts itself every HEARTBEAT_INTERVAL_MS.
     */
    private val heartbeatRunnable = object : Runnable {
        override fun run() {
            sendHeartbeat()
            heartbeatHandler.postDelayed(this, HEARTBEAT_INTERVAL_MS)
        }
    }

    private fun startHeartbeatLoop() {
        // Removing first keeps a single loop running however often this is called; the first
        // heartbeat goes out right away.
        heartbeatHandler.removeCallbacks(heartbeatRunnable)
        heartbeatHandler.post(heartbeatRunnable)
    }

    private fun stopHeartbeatLoop() {
        heartbeatHandler.removeCallbacksAndMessages(null)
    }

    private fun sendHeartbeat() {
        sendHeartbeatInternal(stopped = false)
    }

    private fun sendHeartbeatStopped() {
        sendHeartbeatInternal(stopped = true)
    }

    /**
     * Gives up silently without a context, a user record or a non-blank "mac" value. Player fields
     * are read on the calling thread and only the request goes to the heartbeat executor; a
     * stopped heartbeat reports zero position, zero duration and is_playing "0".
     */
    private fun sendHeartbeatInternal(stopped: Boolean) {
        val ctx = appContext ?: getAppContextSafe() ?: return

        val user = try {
            UserDB(ctx).get()
        } catch (_: Exception) {
            null
        } ?: return

        val macOrId = user["mac"]?.trim().orEmpty()
        if (macOrId.isBlank()) return

        val player = activePlayer

        val pos = if (stopped || player == null) 0L else {
            runCatching { player.currentPosition }.getOrElse { 0L }
        }

        val dur = if (stopped || player == null) 0L else {
            // Live streams usually report C.TIME_UNSET, which is sent as 0, as are negative
            // durations.
            runCatching { player.duration }.getOrNull()
                ?.takeIf { it != C.TIME_UNSET && it >= 0L } ?: 0L
        }

        val playing = if (stopped) {
            "0"
        } else {
            runCatching {
                if (player != null && player.isPlaying) "1" else "0"
            }.getOrDefault("0")
        }

        val form = FormBody.Builder()
            .add("mac", macOrId)
            .add("content_type", "live")
            .add("content_title", currentName)
            .add("content_logo", currentLogo)
            .add("content_url", currentUrl)
            .add("position_ms", pos.toString())
            .add("duration_ms", dur.toString())
            .add("is_playing", playing)
            .add("app_screen", "SharedPlayerManager")
            .add("app_version", getAppVersionSafe(ctx))
            .build()

        heartbeatExecutor.execute {
            try {
                val req = Request.Builder()
                    .url(BaseUrl.Api.HEARTBEAT)
                    .post(form)
                    .build()

                // The status code is read and discarded; use closes the response, and any failure
                // is swallowed.
                heartbeatHttpClient.newCall(req).execute().use { it.code }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Falls back to "1.0" when the package info or its version name is unavailable.
     */
    private fun getAppVersionSafe(context: Context): String {
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
        } catch (_: Exception) {
            "1.0"
        }
    }

    /**
     * The attached view's application context is preferred, then the one saved by the last entry
     * point.
     */
    private fun getAppContextSafe(): Context? {
        return try {
            attachedView?.context?.applicationContext ?: appContext
        } catch (_: Exception) {
            appContext
        }
    }
    /**
     * Interval between repeated heartbeats while the loop runs: 10 seconds.
     */
    private const val HEARTBEAT_INTERVAL_MS = 10_000L
}

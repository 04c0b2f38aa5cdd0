/*
 * Keeps one process-wide ExoPlayer for live channel playback, plus an optional standby player that
 * may hold a neighbouring channel, so a switch can swap players instead of reloading. All state
 * lives in the companion object: the channel list and indexes, the bound PlayerView, the current
 * stream's details, and two AtomicInteger tokens that delayed callbacks compare against to detect
 * that they are stale. play() is the main path: it records the channel, then either keeps the item
 * already loaded, promotes the standby player, or loads the URL afresh. After that it rebinds the
 * view, asks for the next preload and schedules status posts. Status posts are form bodies queued
 * on single-thread executors; release() clears all state and bumps both tokens.
 */
package app.tv

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import okhttp3.FormBody
import okhttp3.OkHttpClient
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.regex.Pattern

open class PlaybackController {
companion object {

    @JvmField
    var player: ExoPlayer? = null
    @JvmField
    var standbyPlayer: ExoPlayer? = null
    @JvmField
    var playerView: PlayerView? = null
    @JvmField
    var appContext: Context? = null
    @JvmField
    val lock = Any()
    /**
     * Each executor has one thread, so its tasks run in submission order, and a slow task on one
     * queue doesn't delay the other two.
     */
    val preloadExecutor = Executors.newSingleThreadExecutor()
    val requestExecutor = Executors.newSingleThreadExecutor()
    val logExecutor = Executors.newSingleThreadExecutor()
    @JvmField
    val uiHandler = Handler(Looper.getMainLooper())
    @JvmField
    val tickHandler = Handler(Looper.getMainLooper())
    @JvmField
    val switchId = AtomicInteger(0)
    @JvmField
    val logId = AtomicInteger(0)
    @JvmField
    var preloadSeq = 0
    @JvmField
    var channels = emptyList<ChannelEntry>()
    @JvmField
    var currentIndex = -1
    @JvmField
    var standbyIndex = -1
    @JvmField
    var activity: Activity? = null
    /**
     * Gates preloading through canPreload; it is volatile because it is read from more than one
     * thread.
     */
    @JvmField @Volatile var active = false
    @JvmField
    @Volatile var foreground = false
    @JvmField
    var lastUpdateTime = 0L
    /**
     * elapsedRealtime of the last real switch, used by play() for its 250 ms repeat check.
     */
    var lastSwitchTime = 0L

    @JvmField
    val httpClient: OkHttpClient = (
        OkHttpClient.Builder().apply {
            connectTimeout(6, TimeUnit.SECONDS)
            readTimeout(6, TimeUnit.SECONDS)
            writeTimeout(6, TimeUnit.SECONDS)
            followRedirects(false)
        }
    ).build()

    @JvmField
    val probeClient: OkHttpClient = (
        OkHttpClient.Builder().apply {
            connectTimeout(5, TimeUnit.SECONDS)
            readTimeout(5, TimeUnit.SECONDS)
            followRedirects(false)
        }
    ).build()

    init {
        EpgNowState()
    }

    /**
     * Trimmed URL of the channel now playing; empty after release.
     */
    @JvmField
    var currentUrl = ""
    @JvmField
    var currentTitle = ""
    @JvmField
    var currentLogo = ""
    @JvmField
    var currentCategory = ""

    /**
     * The channel's epgAlias; when non-blank it is preferred over the title for EPG lookups and
     * cleanName.
     */
    @JvmField
    var currentEpgName = ""

    val ticker = PeriodicHideTask()
    /**
     * One shared listener; play() moves it to whichever player becomes the main one, so the
     * standby never carries it.
     */
    val playerListener = PlayerEventListener3()

    @JvmStatic
    fun release() {
        tickHandler.removeCallbacksAndMessages(null)
        // Must run before appContext is nulled below, or sendStatus would return early without a
        // context.
        sendStatus(stopped = true)
        // Both tokens move on, so reports already posted see a stale switchId and skip sending.
        switchId.incrementAndGet(); logId.incrementAndGet()
        uiHandler.removeCallbacksAndMessages(null)
        try { playerView?.player = null } catch (_: Exception) {}
        playerView = null
        // Listener is removed before release so the discarded player no longer reaches
        // playerListener.
        try { player?.removeListener(playerListener); player?.clearMediaItems(); player?.release() } catch (_: Exception) {}
        player = null
        releasePreload()
        standbyIndex = -1; currentIndex = -1
        currentUrl = ""; currentTitle = ""; currentLogo = ""; currentCategory = ""
        currentEpgName = ""; EpgNowState()
        channels = emptyList(); activity = null; appContext = null
        active = false; foreground = false
    }

    @JvmStatic
    fun stopPlayback() {
        tickHandler.removeCallbacksAndMessages(null)
        sendStatus(true)
        try { player?.playWhenReady = false; player?.pause(); player?.stop() } catch (_: Exception) {}
        detachView(playerView)
    }

    @JvmStatic
    fun getPlayer(context: Context): ExoPlayer {
        appContext = context.applicationContext
        synchronized(lock) {
            player?.let { return it }
            val created = createPlayer(context.applicationContext, fast = false)
            created.removeListener(playerListener)
            created.addListener(playerListener)
            player = created
            return created
        }
    }

    @JvmStatic
    fun isCurrent(url: String?): Boolean = url != null && !url.isBlank() && currentUrl.trim() == url.trim()

    @JvmStatic
    fun attach(context: Context, view: PlayerView?, isForeground: Boolean) {
        appContext = context.applicationContext
        foreground = isForeground
        if (view == null) return
        val p = getPlayer(context)
        if (playerView === view && view.player === p) { configureView(view); resumePlayer(p); postTick(); return }
        try { playerView?.player = null } catch (_: Exception) {}
        playerView = view
        configureView(view)
        try {
            if (view.player !== p) { view.player = null; view.player = p }
        } catch (_: Exception) {}
        resumePlayer(p)
        postTick()
    }

    @JvmStatic
    fun detachView(view: PlayerView?) {
        if (view == null) return
        try {
            if (playerView === view) { view.player = null; playerView = null }
            else { view.player = null }
        } catch (_: Exception) {}
    }

    @JvmStatic
    fun setChannels(currentIdx: Int, list: List<ChannelEntry>) {
        channels = list
        currentIndex = currentIdx.coerceIn(-1, if (list.isEmpty()) -1 else list.lastIndex)
        val ctx = appContext()
        if (!canPreload(ctx)) { releasePreload(); return }
        preloadNext(ctx)
    }

    @JvmStatic
    fun setActive(value: Boolean) {
        active = value
        val ctx = appContext()
        if (value) { if (canPreload(ctx)) preloadNext(ctx) } else releasePreload()
    }

    @JvmStatic
    fun playIndex(context: Context, index: Int) {
        if (index >= 0 && index < channels.size) play(context, channels[index], index)
    }

    @JvmStatic
    fun play(context: Context, item: ChannelEntry, index: Int) {
        appContext = context.applicationContext
        val url = item.url.trim()
        if (url.isBlank()) return
        val now = SystemClock.elapsedRealtime()
        // Same channel picked again within 250 ms: only make sure it keeps playing.
        if (url == currentUrl && now - lastSwitchTime < 250L) { attach(context, playerView, foreground); resumePlayer(player); return }
        lastSwitchTime = now
        val token = switchId.incrementAndGet()
        currentIndex = index; currentUrl = url
        currentTitle = item.name; currentLogo = item.logo; currentCategory = item.category
        currentEpgName = item.epgAlias
        val epgLookup = cleanName(if (currentEpgName.isNotBlank()) currentEpgName else item.name)
        EpgNowState(epgLookup)
        // Also schedules a 4 s report for switchId, which now equals token.
        notifyActivitySwitch("switch")

        val p = getPlayer(context)
        // Matches the player's loaded item against the URL, so asking again for the channel
        // already set up resumes it instead of restarting it.
        val alreadyLoading = try { p.currentMediaItem?.localConfiguration?.uri?.toString().orEmpty() == url } catch (_: Exception) { false }
        if (alreadyLoading) { attach(context, playerView, foreground); resumePlayer(p); reportStream(item.name); scheduleShortReport(token); scheduleReport(token); preloadNext(context.applicationContext); postTick(); sendStatus(false); return }

        // Promote the preloaded standby player instead of loading the stream from scratch.
        val next = standbyPlayer
        // currentIndex was just set to index, so this holds only when the standby player was set
        // up for exactly the requested channel.
        if (canPreload(context) && next != null && currentIndex >= 0 && currentIndex == standbyIndex) {
            val old = getPlayer(context)
            try { old.pause() } catch (_: Exception) {}
            synchronized(lock) {
                // The old main player is paused, not released, and becomes the standby.
                // standbyIndex -1 means it is not taken as holding a preloaded channel, so
                // preload() won't skip that index.
                player = next; standbyPlayer = old; standbyIndex = -1
                old.removeListener(playerListener)
                next.removeListener(playerListener)
                next.addListener(playerListener)
            }
            currentIndex = index; currentUrl = item.url.trim()
            currentTitle = item.name; currentLogo = item.logo; currentCategory = item.category
            currentEpgName = item.epgAlias
            val lookup = cleanName(if (currentEpgName.isNotBlank()) currentEpgName else item.name)
            EpgNowState(lookup)
            try { next.playWhenReady = true; next.play() } catch (_: Exception) {}
            // getPlayer now returns the promoted player, so attach rebinds the view to it.
            attach(context, playerView, foreground)
            preloadNext(context.applicationContext)
            reportStream(item.name); scheduleShortReport(token); scheduleReport(token); postTick(); sendStatus(false)
            return
        }

        try {
            val hadMedia = p.currentMediaItem != null
            p.playWhenReady = true
            // Stops and clears before the new item is set; the true argument resets the position
            // to the start of the new item.
            p.stop(); p.clearMediaItems()
            p.setMediaItem(MediaItem.fromUri(Uri.parse(url)), true)
            p.prepare()
            // playWhenReady was already set before prepare(); an explicit play() is issued only
            // when the player had no item before.
            if (!hadMedia) try { p.play() } catch (_: Exception) {}
        } catch (e: Exception) { notifyActivity(); throw e }
        attach(context, playerView, foreground)
        preloadNext(context.applicationContext)
        reportStream(item.name); scheduleShortReport(token); scheduleReport(token); postTick(); sendStatus(false)
    }

    // ── EPG Now ──

    @JvmStatic
    fun reportStream(title: String) {
        val name = cleanName(if (currentEpgName.isNotBlank()) currentEpgName else title)
        // Candidates are in order alias, given title, current title, all trimmed; duplicates are
        // kept, for example when title equals currentTitle.
        val candidates = buildList { if (currentEpgName.isNotBlank()) add(currentEpgName.trim()); if (title.isNotBlank()) add(title.trim()); if (currentTitle.isNotBlank()) add(currentTitle.trim()) }
        if (name.isBlank() && candidates.isEmpty()) { EpgNowState(); return }
        val id = logId.incrementAndGet()
        logExecutor.execute(LogTask(name, candidates, id))
    }

    // ── Preload ──

    @JvmStatic
    fun preload(context: Context, index: Int) {
        // Skips when preloading is off, the index is out of range or is the current channel, or a
        // standby player already holds that index.
        if (!canPreload(context) || index !in channels.indices || index == currentIndex || (index == standbyIndex && standbyPlayer != null)) return
        val url = channels[index].url.trim()
        if (url.isBlank()) return
        val seq = ++preloadSeq
        preloadExecutor.execute(ContentRunnable(seq, context, url, index))
    }

    @JvmStatic
    fun preloadNext(context: Context?) {
        if (context == null) return
        if (!canPreload(context)) { releasePreload(); return }
        if (currentIndex !in channels.indices) { releasePreload(); return }
        // Picks the next channel, or the previous one when at the end: with 5 channels, current 2
        // gives 3 and current 4 gives 3.
        val nextIdx = when { currentIndex < channels.lastIndex -> currentIndex + 1; currentIndex > 0 -> currentIndex - 1; else -> -1 }
        if (nextIdx in channels.indices) preload(context, nextIdx)
    }

    /**
     * Needs active, a context, a device not classed as low-end, and at least two channels.
     */
    @JvmStatic
    fun canPreload(context: Context?): Boolean = active && context != null && !isLowEndDevice(context) && channels.size > 1

    // ── Internals ──

    @JvmStatic
    fun postTick() { tickHandler.removeCallbacks(ticker); tickHandler.post(ticker) }
    @JvmStatic
    fun notifyActivity() { val current = activity; if (current != null) (current as TaskCallback).onFailed() }
    @JvmStatic
    fun notifyActivitySwitch(status: String) { val current = activity; if (current != null) (current as TaskCallback).onResult(status); scheduleReport(switchId.get()) }

    @JvmStatic
    fun createPlayer(context: Context, fast: Boolean): ExoPlayer {
        val low = isLowEndDevice(context)
        // Values are min buffer, max buffer, buffer for playback and buffer after rebuffer, in ms,
        // in setBufferDurationsMs order; fast is smallest, low-end is in the middle, others
        // largest.
        val b = when { fast -> intArrayOf(300, 1400, 200, 300); low -> intArrayOf(700, 2400, 250, 450); else -> intArrayOf(900, 3500, 300, 650) }
        val loadControl = DefaultLoadControl.Builder().setBufferDurationsMs(b[0], b[1], b[2], b[3]).setTargetBufferBytes(C.LENGTH_UNSET).setPrioritizeTimeOverSizeThresholds(true).build()
        val renderers = DefaultRenderersFactory(context).setEnableDecoderFallback(true).setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        val ts = DefaultTrackSelector(context)
        val isLow = isLowEndDevice(context)
        ts.parameters = ts.buildUponParameters().setPreferredTextLanguage("pt").setSelectUndeterminedTextLanguage(false).setIgnoredTextSelectionFlags(0).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).setAllowVideoMixedMimeTypeAdaptiveness(true).setAllowAudioMixedMimeTypeAdaptiveness(true).setExceedRendererCapabilitiesIfNecessary(false).setExceedVideoConstraintsIfNecessary(false).setForceHighestSupportedBitrate(false).apply {
            // Low-end devices are capped at 3.5 Mbps and 1920x1080; others get no bitrate cap.
            // Text tracks are disabled above either way.
            if (isLow) { setMaxVideoBitrate(3_500_000); setMaxVideoSize(1920, 1080) }
            else setMaxVideoBitrate(Int.MAX_VALUE)
        }.build()
        // Unlike the OkHttp clients, this factory follows redirects, even across protocols; fast
        // players get shorter connect and read timeouts.
        val httpFactory = DefaultHttpDataSource.Factory().setUserAgent("Mozilla/5.0").setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(if (fast) 3500 else 6000).setReadTimeoutMs(if (fast) 5000 else 9000).setDefaultRequestProperties(mapOf("User-Agent" to "Mozilla/5.0", "Accept" to "*/*", "Connection" to "keep-alive"))
        val dataSource = DefaultDataSource.Factory(context, httpFactory)
        val mediaSource = DefaultMediaSourceFactory(dataSource)
        return ExoPlayer.Builder(context).setLoadControl(loadControl).setRenderersFactory(renderers).setTrackSelector(ts).setMediaSourceFactory(mediaSource).build().apply {
            playWhenReady = true
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            setWakeMode(C.WAKE_MODE_NETWORK)
            setHandleAudioBecomingNoisy(false)
            setPauseAtEndOfMediaItems(false)
            // Foreground mode is enabled only for players not built with fast.
            setForegroundMode(!fast)
        }
    }

    @JvmStatic
    fun configureView(view: PlayerView) {
        // Each setter is wrapped on its own, so one failure doesn't skip the rest.
        try { view.useController = false } catch (_: Exception) {}
        try { view.controllerAutoShow = false } catch (_: Exception) {}
        try { view.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER) } catch (_: Exception) {}
        try { view.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM } catch (_: Exception) {}
        try { view.hideController() } catch (_: Exception) {}
        view.keepScreenOn = true; view.setKeepContentOnPlayerReset(!isLowEndDevice(view.context)); view.isClickable = false; view.isLongClickable = false
    }

    @JvmStatic
    fun resumePlayer(target: ExoPlayer?) {
        target ?: return
        // An ended player is sought back to 0 so that play() starts it again.
        try { if (target.playbackState == Player.STATE_ENDED) target.seekTo(0) } catch (_: Exception) {}
        try { if (!target.playWhenReady) target.playWhenReady = true; if (!target.isPlaying) target.play() } catch (_: Exception) {}
    }

    @JvmStatic
    fun releasePreload() {
        // Each step is guarded separately, and the fields are reset even if release throws.
        try { standbyPlayer?.stop() } catch (_: Exception) {}
        try { standbyPlayer?.clearMediaItems() } catch (_: Exception) {}
        try { standbyPlayer?.release() } catch (_: Exception) {}
        standbyPlayer = null; standbyIndex = -1
    }

    /**
     * Returns the first entry whose trimmed URL matches, or -1 for blank input or no match.
     */
    @JvmStatic
    fun findChannelIndex(url: String?): Int { val target = url?.trim().orEmpty(); if (target.isBlank()) return -1; return channels.indexOfFirst { it.url.trim() == target } }

    @JvmStatic
    fun appContext(): Context? { try { return playerView?.context?.applicationContext ?: appContext } catch (_: Exception) { return appContext } }

    @JvmStatic
    fun isLowEndDevice(context: Context?): Boolean {
        // Defaults to low-end: only a device that isn't low-RAM and has memoryClass above 192
        // counts as capable, so 256 gives false and 192 gives true; a null context or a failed
        // lookup also gives true.
        var lowEnd = true
        if (context == null) return true
        try {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (!manager.isLowRamDevice && manager.memoryClass > 192) lowEnd = false
        } catch (_: Exception) {}
        return lowEnd
    }

    // Strips trailing quality tags such as "(HD)", "[FHD]" or "- SD" from a channel name.
    @JvmStatic
    fun cleanName(name: String?): String {
        val trimmed = name?.trim() ?: ""
        if (trimmed.isBlank()) return ""
        val flags = Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE
        // The passes run in order and each is anchored at the end: "News HD (FHD)" loses " (FHD)"
        // here and " HD" in the third pass, giving "News". Whitespace is required before the tag,
        // so "NEWSHD" is unchanged.
        val withoutParens = Pattern.compile("\\s+\\((FHD|HD|SD|AUTO)\\)$", flags).matcher(trimmed).replaceAll("")
        val withoutBrackets = Pattern.compile("\\s+\\[(FHD|HD|SD|AUTO)\\]$", flags).matcher(withoutParens).replaceAll("")
        val withoutSuffix = Pattern.compile("\\s+[-|/]?\\s*(FHD|HD|SD|AUTO)$", flags).matcher(withoutBrackets).replaceAll("")
        return withoutSuffix.trim()
    }

    @JvmStatic
    fun scheduleReport(token: Int) { uiHandler.postDelayed({ if (token == switchId.get()) sendStatus(false) }, 4000) }
    @JvmStatic
    fun scheduleShortReport(token: Int) { uiHandler.postDelayed({ if (token == switchId.get() && player?.isPlaying == true) sendStatus(false) }, 700) }

    @JvmStatic
    fun sendStatus(stopped: Boolean) {
        // Returns without sending when there is no context, no stored user, or a blank mac.
        val ctx = appContext ?: appContext() ?: return
        val userData = try { DbHelper(ctx, 1).loadUser() } catch (_: Exception) { null } ?: return
        val mac = (userData["mac"] as String?)?.trim().orEmpty()
        if (mac.isBlank()) return
        val p = try { player } catch (_: Exception) { null }
        val pos = if (stopped || p == null) 0L else try { p.currentPosition } catch (_: Exception) { 0L }
        // A stopped or absent player reports 0 for position and duration; an unset or negative
        // duration also becomes 0.
        val dur = if (stopped || p == null) 0L else try { p.duration.let { d -> if (d == C.TIME_UNSET || d < 0) 0L else d } } catch (_: Exception) { 0L }
        val isPlay = if (stopped || p == null) "0" else try { if (p.isPlaying) "1" else "0" } catch (_: Exception) { "0" }
        // The version name falls back to "1.0" when the lookup fails or returns null.
        val body = FormBody.Builder().add("mac", mac).add("content_type", "live").add("content_title", currentTitle).add("content_logo", currentLogo).add("content_url", currentUrl).add("position_ms", "$pos").add("duration_ms", "$dur").add("is_playing", isPlay).add("app_screen", "SharedPlayerManager").add("app_version", try { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName ?: "1.0" } catch (_: Exception) { "1.0" }).build()
        requestExecutor.execute(NotifyRunnable(5, body))
    }
}
}

/**
 * The name the screens use for the shared player: its statics are PlaybackController's, reached
 * through this subclass (SharedPlayerManager.play(...), SharedPlayerManager.currentUrl, ...).
 */
class SharedPlayerManager : PlaybackController()

/*
 * Feeds a poster grid of SeriesItem entries through BaseAdapter, showing a name, a rating pill
 * and, when enabled, a continue-watching progress bar. The item list and its related maps can be
 * replaced, appended to or cleared. Poster URLs and ratings are kept in ConcurrentHashMaps keyed
 * by the trimmed series name. Those maps are shared between getView and the work run on two
 * single-thread executors, which preloads ratings, looks up poster URLs and warms Glide's cache. A
 * generation counter makes queued work from an earlier list give up. Every change goes through
 * scheduleNotify, which merges any number of calls into one notifyDataSetChanged on the main
 * thread.
 */
package app.tv

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vellenix.tv.R
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.round

/**
 * Adapter de posters para SERIES:
 * - Background thread para pré-carregar cache
 * - Progress bar do Continue Watching
 * - notifyDataSetChanged com coalescing
 */
class SeriesPosterAdapter(@JvmField val activity: Activity) : BaseAdapter() {

    /**
     * Backing list for getCount and getView; it is modified in place and never reassigned.
     */
    private val items = ArrayList<SeriesItem>()
    private val inflater = LayoutInflater.from(activity)
    @JvmField val seriesCache = ContentRepository(activity)
    /**
     * Only read here, in getView, for stored episode durations under the key "series_dur_" plus
     * the continue URL.
     */
    private val prefs = activity.getSharedPreferences("series_cache", Activity.MODE_PRIVATE)

    /**
     * Maps trimmed series name to poster URL; written by replaceItems, appendItems, getView and
     * PosterRunnableSafe.
     */
    @JvmField val titles = ConcurrentHashMap<String, String>()
    /**
     * Maps trimmed series name to a rating already rounded by itemsRating.
     */
    @JvmField val ratings = ConcurrentHashMap<String, Float>()
    /**
     * Names that have a PosterRunnableSafe queued; putIfAbsent stops duplicates, and the runnable
     * removes the name when it finishes.
     */
    @JvmField val pendingPosters = ConcurrentHashMap<String, Boolean>()
    /**
     * Names that have a TitleRunnableSafe cache warm-up queued, handled the same way as
     * pendingPosters.
     */
    private val pendingTitles = ConcurrentHashMap<String, Boolean>()

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Each executor has one thread, so its tasks run one at a time in the order they were
     * submitted.
     */
    @JvmField val ioExecutor = Executors.newSingleThreadExecutor(PrioritizedThreadFactory(7))
    @JvmField val titleExecutor = Executors.newSingleThreadExecutor(PrioritizedThreadFactory(8))

    @JvmField val posterWidth = 150
    @JvmField val posterHeight = 220
    /**
     * Preloads and getView both use these options at the same size, so a warmed cache entry
     * matches the later display request; disk caching is off, so only the memory cache keeps it.
     */
    @JvmField val posterOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .override(posterWidth, posterHeight)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(false)
        .dontAnimate()
        .transform(CenterCrop(), RoundedCorners(24))
    // The names ActivityLaunchTask's poster-preload case uses for the in-flight map and options
    @JvmField val detailsQueued = pendingPosters
    /**
     * Both aliases point to the same map and options instances, not copies.
     */
    @JvmField val requestOptions = posterOptions

    /**
     * Bumped by replaceItems and clearItems; runnables capture the value when queued and stop once
     * it differs. It is volatile so worker threads see the change.
     */
    @Volatile @JvmField var generation = 0
    /**
     * True while a NotifyRunnableSafe is posted and has not yet run.
     */
    @Volatile private var notifyPending = false
    private var showProgress = false // Controla exibição da barra de progresso

    // ============================================================
    // PROGRESS BAR - Continue Watching
    // ============================================================

    fun setShowProgress(show: Boolean) {
        // Returning early when nothing changes avoids a needless redraw of the whole grid.
        if (showProgress == show) return
        showProgress = show
        scheduleNotify()
    }

    // ============================================================
    // SETUP INICIAL
    // ============================================================

    // The result appliers' names for setShowProgress and replaceItems
    fun setContinueWatching(show: Boolean) = setShowProgress(show)

    fun setItems(newItems: List<SeriesItem>) = replaceItems(newItems)

    fun replaceItems(newItems: List<SeriesItem>) {
        // Bumped before anything else so work already queued for the old list stops at its next
        // generation check.
        generation++

        val newKeys = HashSet<String>(newItems.size)
        // These are the live maps, not new ones: entries for names still in the list keep their
        // values and are only overwritten when the new item supplies one.
        val newRatings = ratings
        val newTitles = titles

        // Passo 1: Computa keys e ratings
        for (it in newItems) {
            // Blank names are skipped, so they never get cache entries and are not counted in
            // newKeys.
            val k = it.name.trim()
            if (k.isEmpty()) continue

            newKeys.add(k)
            val li = it.logo.trim()
            if (li.isNotEmpty()) newTitles[k] = li
            val tmdb = it.tmdbRating ?: 0f
            // A positive rating is stored rounded; for example, 7.46 becomes 7.5.
            if (tmdb > 0f) newRatings[k] = itemsRating(tmdb)
        }

        // Passo 2: Substitui lista
        items.clear()
        items.addAll(newItems)

        // Passo 3: Limpa o que não é mais necessário
        newTitles.keys.toList().forEach { if (!newKeys.contains(it)) newTitles.remove(it) }
        newRatings.keys.toList().forEach { if (!newKeys.contains(it)) newRatings.remove(it) }

        // Clearing the pending sets lets names in the new list queue their own lookups and
        // warm-ups.
        pendingPosters.clear()
        pendingTitles.clear()
        // Resetting the remembered range means the next prefetchRange call is not skipped as
        // unchanged.
        anchor = -1
        firstVisible = -1
        lastVisible = -1

        // Passo 4: Pré-carrega ratings no background
        val gen = generation
        ioExecutor.execute(PreloadRunnableSafe(newItems, gen))

        // Passo 5: Notifica UMA VEZ (coalescido)
        scheduleNotify()

        // Passo 6: Prefetch após um breve delay
        if (items.isNotEmpty()) {
            // Warms positions 0 to 8, which prefetchRange widens by two to 10 and caps at the last
            // index; with 5 items it covers 0 to 4.
            mainHandler.postDelayed(object : Runnable {
                override fun run() {
                    prefetchRange(0, 8)
                }
            }, 30L)
        }
    }

    // ============================================================
    // APPEND ITEMS
    // ============================================================

    fun appendItems(newItems: List<SeriesItem>) {
        // Empty input returns before any notify is scheduled.
        if (newItems.isEmpty()) return
        // The generation stays as it is, so preloads and poster lookups for earlier items keep
        // running. Only the appended items are preloaded here.

        for (it in newItems) {
            val k = it.name.trim()
            if (k.isEmpty()) continue
            val li = it.logo.trim()
            if (li.isNotEmpty()) titles[k] = li
            val tmdb = it.tmdbRating ?: 0f
            if (tmdb > 0f) ratings[k] = itemsRating(tmdb)
        }

        items.addAll(newItems)
        // Only the visible range is reset; pending sets and cached maps for existing items are
        // kept.
        firstVisible = -1
        lastVisible = -1

        val gen = generation
        ioExecutor.execute(PreloadRunnableSafe(newItems, gen))

        scheduleNotify()
    }

    fun clearItems() {
        // Bumping the generation makes every queued preload and poster lookup quit without
        // writing.
        generation++
        items.clear()
        titles.clear()
        ratings.clear()
        pendingPosters.clear()
        pendingTitles.clear()
        anchor = -1
        firstVisible = -1
        lastVisible = -1
        scheduleNotify()
    }

    // ============================================================
    // PREFETCH
    // ============================================================

    fun prefetchTitle(pos: Int) {
        if (pos < 0 || pos >= items.size) return
        val item = items[pos]
        val k = item.name.trim()
        if (k.isEmpty()) return

        val cache = titles
        val cached = cache[k]
        // A non-blank cached URL is preferred over the item's own logo; with neither present
        // nothing is queued.
        val url = if (cached != null && cached.isNotBlank()) cached else item.logo.trim()
        if (url.isEmpty()) return

        // putIfAbsent returns the earlier value when the name is already queued, so each name has
        // at most one warm-up in flight.
        if (pendingTitles.putIfAbsent(k, true) != null) return

        titleExecutor.execute(TitleRunnableSafe(k, url))
    }

    /**
     * Warms the visible range plus two positions after it; for example, (3, 7) with 9 items covers
     * positions 3 to 8.
     */
    fun prefetchRange(firstVisiblePos: Int, lastVisiblePos: Int) {
        if (items.isEmpty()) return
        if (firstVisiblePos < 0 || lastVisiblePos < 0) return
        if (firstVisiblePos >= items.size) return

        val safeFirst = if (firstVisiblePos < 0) 0 else firstVisiblePos
        val safeLast = if (lastVisiblePos >= items.size) items.size - 1 else lastVisiblePos
        if (safeFirst > safeLast) return

        // The same range as the last call does nothing, so repeated scroll callbacks do not
        // re-queue work.
        if (safeFirst == firstVisible && safeLast == lastVisible) return
        firstVisible = safeFirst
        lastVisible = safeLast

        var start = if (safeFirst < 0) 0 else safeFirst
        var end = safeLast + 2
        if (end >= items.size) end = items.size - 1
        if (start > end) return

        var i = start
        while (i <= end) {
            prefetchTitle(i)
            i++
        }
    }

    // ============================================================
    // NOTIFY - Coalescido
    // ============================================================

    fun scheduleNotify() {
        // Calls made before the posted runnable runs are merged into a single
        // notifyDataSetChanged.
        if (notifyPending) return
        notifyPending = true
        mainHandler.post(NotifyRunnableSafe())
    }

    private var anchor = -1
    private var firstVisible = -1
    private var lastVisible = -1

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): Any = items[position]
    /**
     * Uses the numeric seriesId when it parses as a Long; otherwise, for example "abc" or null, it
     * falls back to the position.
     */
    override fun getItemId(position: Int): Long =
        items.getOrNull(position)?.seriesId?.toLongOrNull() ?: position.toLong()
    override fun hasStableIds(): Boolean = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: CardViewHolder2

        // A new view stores its holder in the tag, and a recycled view reads the holder back from
        // it.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_series_poster, parent, false)
            holder = CardViewHolder2(
                view.findViewById(R.id.itemRoot),
                view.findViewById<FrameLayout>(R.id.posterFrame),
                view.findViewById<ImageView>(R.id.posterImg),
                view.findViewById<TextView>(R.id.posterTitle),
                view.findViewById(R.id.posterRatingPill) as LinearLayout?,
                view.findViewById(R.id.posterRatingValue) as TextView?,
                view.findViewById(R.id.posterProgress) as ProgressBar?
            )
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as CardViewHolder2
        }

        val item = items[position]
        val name = item.name.trim()
        val logo = item.logo.trim()

        holder.title.text = name
        holder.title.apply {
            isSingleLine = true
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.MARQUEE
            marqueeRepeatLimit = -1
            setHorizontallyScrolling(true)
            // The marquee scrolls only while the card holds focus; FocusHandler updates this when
            // focus changes.
            isSelected = holder.root.hasFocus()
        }

        val ctx = activity
        val progressBar = holder.progress
        if (progressBar != null) {
            if (!showProgress) {
                progressBar.visibility = View.GONE
                progressBar.progress = 0
            } else {
                val url = item.continueUrl.trim()
                val dur = if (url.isNotEmpty()) {
                    // A missing URL or any failure reading prefs gives a duration of 0, which
                    // hides the bar.
                    try { prefs.getLong("series_dur_$url", 0L) } catch (_: Exception) { 0L }
                } else 0L

                val pos = item.continuePosition
                // Needs at least 5000 of duration; a position past the end is capped. For example,
                // 30000 of 120000 gives 25, and 500 of 100000 computes 0, which is raised to 1.
                val progressInt = if (pos > 0L && dur > 0L && dur >= 5000L) {
                    val capped = if (pos > dur) dur else pos
                    ((capped * 100L) / dur).toInt().coerceIn(1, 100)
                } else 0

                if (progressInt <= 0) {
                    progressBar.visibility = View.GONE
                    progressBar.progress = 0
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.max = 100
                    progressBar.progress = progressInt
                    ThemeHelper.applyProgressTint(progressBar, ctx)
                }
            }
        }

        val rating = itemsRating(item.tmdbRating ?: 0f)
        val finalRating: Float

        // Fallback order: the item's own rating, then a cached rating, then fakeRating. The fake
        // value is not stored; fakeRating is deterministic, so a name keeps the same number across rebinds.
        if (rating > 0f) {
            finalRating = rating
            // The item's own rating is stored so later binds and preloads can reuse it.
            ratings[name] = rating
        } else {
            val cached = itemsRating(ratings[name] ?: 0f)
            if (cached > 0f) {
                finalRating = cached
            } else {
                val fake = fakeRating(name)
                finalRating = fake
            }
        }

        val pill = holder.ratingPill
        val txt = holder.txtRating
        if (pill != null && txt != null) {
            pill.visibility = View.VISIBLE
            // Locale.US makes the decimal separator always a dot, e.g. "7.5".
            txt.text = String.format(java.util.Locale.US, "%.1f", finalRating)
        }

        // The item's own logo comes first; with no logo, a non-blank cached URL is used, otherwise
        // the result is empty.
        val posterUrl = if (logo.isEmpty()) titles[name]?.takeIf { it.isNotBlank() }.orEmpty() else logo

        val img = holder.img
        // The tag holds the name the image was last bound for.
        img.tag = name
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        img.clipToOutline = true

        if (posterUrl.isNotEmpty()) {
            titles[name] = posterUrl
            Glide.with(ctx)
                .load(posterUrl)
                .apply(posterOptions)
                .placeholder(R.drawable.focus_border_free)
                .error(R.drawable.focus_border_free)
                .into(img)
        } else {
            // With no URL, the placeholder is drawn through the same options, so recycled cards do
            // not keep a stale poster.
            Glide.with(ctx)
                .load(R.drawable.focus_border_free)
                .apply(posterOptions)
                .into(img)

            if (name.isNotEmpty()) {
                val cached = titles[name]
                if (cached != null && cached.isNotBlank()) {
                    val cachedRating = ratings[name] ?: 0f
                    if (cachedRating <= 0f) {
                        ratings[name] = fakeRating(name)
                        scheduleNotify()
                    }
                } else if (pendingPosters.putIfAbsent(name, true) == null) {
                    val gen = generation
                    ioExecutor.execute(PosterRunnableSafe(name, gen))
                }
            }
        }

        holder.root.isFocusable = true
        holder.root.isFocusableInTouchMode = true

        val hasFocus = holder.root.hasFocus()
        val accentColor = ThemeHelper.getAccentColor(ctx)
        // The outline is built from the current focus state because a recycled view may already
        // hold focus.
        holder.posterFrame.foreground = ThemeHelper.createOutlineDrawable(accentColor, ctx, hasFocus)

        holder.root.setOnFocusChangeListener(FocusHandler(holder))

        return view
    }

    // ============================================================
    // RUNNABLES
    // ============================================================

    private inner class PreloadRunnableSafe(
        private val list: List<SeriesItem>,
        private val gen: Int
    ) : Runnable {
        override fun run() {
            // The generation is checked before each item, so a list replaced midway stops early.
            // Names that already have a rating are skipped. No notify is scheduled, so ratings
            // found here appear on the next bind.
            if (gen != generation) return
            for (it in list) {
                if (gen != generation) return
                val k = seriesCache.getSeriesName(it)?.trim().orEmpty()
                if (k.isEmpty()) continue
                if (ratings.containsKey(k)) continue
                val cachedRating = seriesCache.getCachedTmdbRating(k)
                if (cachedRating > 0f) {
                    ratings[k] = itemsRating(cachedRating)
                    continue
                }
                val cachedSeriesRating = seriesCache.getCachedSeriesRating(k)
                if (cachedSeriesRating > 0f) {
                    ratings[k] = itemsRating(cachedSeriesRating)
                }
            }
        }
    }

    private inner class PosterRunnableSafe(
        private val name: String,
        private val gen: Int
    ) : Runnable {
        override fun run() {
            try {
                // The generation is checked again after the lookup because it may change while the
                // lookup runs; the finally releases the name even on failure.
                if (gen != generation) return
                val url = seriesCache.getCachedSeriesPosterUrl(name)?.trim().orEmpty()
                if (gen != generation) return
                if (url.isNotEmpty()) {
                    titles[name] = url
                    scheduleNotify()
                }
            } catch (_: Exception) {
            } finally {
                pendingPosters.remove(name)
            }
        }
    }

    private inner class TitleRunnableSafe(
        private val key: String,
        private val url: String
    ) : Runnable {
        // Warms Glide's cache with the poster at its grid size; the name is released either way.
        override fun run() {
            try {
                Glide.with(activity).load(url).apply(posterOptions).preload(posterWidth, posterHeight)
            } catch (_: Exception) {
            } finally {
                pendingTitles.remove(key)
            }
        }
    }

    private inner class NotifyRunnableSafe : Runnable {
        override fun run() {
            // The flag is cleared before notifying so that calls made during or after the redraw
            // post a new notify.
            notifyPending = false
            notifyDataSetChanged()
        }
    }

    private inner class FocusHandler(private val holder: CardViewHolder2) : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // Keeps the marquee and outline in step with focus changes after binding.
            holder.title.isSelected = hasFocus

            val accentColor = ThemeHelper.getAccentColor(activity)
            holder.posterFrame.foreground = ThemeHelper.createOutlineDrawable(accentColor, activity, hasFocus)
        }
    }

    // Java helpers reach these under their own names.
    @JvmField val context: Context = activity
    /**
     * Same map instance as pendingTitles.
     */
    @JvmField val loadingPosters = pendingTitles

    companion object {
        @JvmStatic
        fun roundRating(value: Float): Float = itemsRating(value)

        @JvmStatic
        fun fakeRating(name: String): Float =
            itemsRating((4.0f + (abs(name.lowercase(Locale.getDefault()).hashCode()) % 56) / 10f).coerceAtMost(9.5f))

        /**
         * A value of 0 or less returns 0, meaning no rating. Other values are clamped to 1.0 to
         * 10.0 and rounded to one decimal: 0.3 becomes 1.0, 12 becomes 10.0, and 7.46 becomes 7.5.
         */
        fun itemsRating(value: Float): Float {
            if (value <= 0f) return 0f
            return (round(value.coerceIn(1.0f, 10.0f) * 10f) / 10f).toFloat()
        }
    }
}

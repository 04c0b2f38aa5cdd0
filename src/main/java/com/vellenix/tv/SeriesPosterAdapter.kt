/*
 * Binds series items to poster tiles that show a title, a rating pill and a frame that highlights
 * on focus, with images loaded through Glide. Poster URLs and ratings are kept in per-title
 * concurrent maps. These are seeded from the items, filled by repository lookups on one background
 * thread, and read by getView and the preload methods. A dataVersion counter, bumped whenever the
 * list changes, lets background tasks drop results meant for an older list. Every refresh goes
 * through safeNotifyChanged, which merges requests into one main-thread notify. Callers report
 * visible ranges through preloadVisibleWindow and call shutdown when the adapter is no longer
 * needed.
 */
package com.vellenix.tv

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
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
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SeriesPosterAdapter(
    private val ctx: Activity
) : BaseAdapter() {

    private val items = mutableListOf<SeriesItem>()
    private val inflater = LayoutInflater.from(ctx)
    /**
     * Serves poster lookups by title for the background fill-in paths; it is only called from
     * ioExecutor tasks.
     */
    private val repo = IPTVRepo(ctx)

    /**
     * Trimmed title to poster URL, so items whose trimmed titles match share one entry.
     */
    private val cacheMem = ConcurrentHashMap<String, String>()
    /**
     * Trimmed title to a rating already passed through normalizeRating.
     */
    private val ratingMem = ConcurrentHashMap<String, Float>()
    /**
     * Titles with a repository lookup in flight; putIfAbsent on this map keeps each title to one
     * pending lookup.
     */
    private val fetchingDb = ConcurrentHashMap<String, Boolean>()
    /**
     * Titles with a Glide preload queued or running, cleared when that task ends.
     */
    private val preloading = ConcurrentHashMap<String, Boolean>()

    private val ui = Handler(Looper.getMainLooper())
    /**
     * A single thread runs repository lookups one at a time, in the order they were submitted.
     */
    private val ioExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "series-poster-io").apply { priority = Thread.NORM_PRIORITY }
    }

    private val preloadExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "series-poster-preload").apply { priority = Thread.MIN_PRIORITY }
    }

    /**
     * Read and written from background threads as well as the main thread, hence volatile.
     */
    @Volatile
    private var notifyPosted = false
    /**
     * Snapshotted by background tasks and compared again before they publish results; any mismatch
     * means the list was replaced or cleared meanwhile.
     */
    @Volatile
    private var dataVersion = 0

    private val posterWidth = 150
    private val posterHeight = 220

    /**
     * RGB_565 uses half the memory of ARGB_8888, and the fixed override size matches the preload
     * calls, so preloaded and displayed requests decode to the same dimensions.
     */
    private val imgOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .override(posterWidth, posterHeight)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false)
        .dontAnimate()
        .transform(CenterCrop(), RoundedCorners(24))

    /**
     * These remember the last window requested, so repeated scroll callbacks with the same range
     * do no work; -1 means none yet.
     */
    private var lastPreloadStart = -1
    private var lastVisibleStart = -1
    private var lastVisibleEnd = -1

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): SeriesItem = items[position]
    /**
     * Uses the numeric seriesId when it parses, otherwise the position; for example "abc" at
     * position 3 gives 3.
     */
    override fun getItemId(position: Int): Long =
        items.getOrNull(position)?.seriesId?.toLongOrNull() ?: position.toLong()

    override fun hasStableIds(): Boolean = false

    fun setItems(list: List<SeriesItem>) {
        // Bumped before anything else so tasks already queued for the old list stop publishing.
        dataVersion++

        val novosNomes = HashSet<String>(list.size)
        for (it in list) {
            val nome = it.nome.trim()
            if (nome.isBlank()) continue

            novosNomes.add(nome)

            val logo = it.logo.trim()
            // Only non-blank logos overwrite the cache, so a blank logo keeps any URL found
            // earlier by a lookup.
            if (logo.isNotBlank()) cacheMem[nome] = logo

            val rating = it.tmdb_rating ?: 0f
            if (rating > 0f) {
                ratingMem[nome] = normalizeRating(rating)
            }
        }

        items.clear()
        items.addAll(list)

        // Entries are pruned after seeding, so only titles present in the new list survive;
        // copying the keys first avoids changing the map while iterating over it.
        cacheMem.keys.toList().forEach { if (!novosNomes.contains(it)) cacheMem.remove(it) }
        ratingMem.keys.toList().forEach { if (!novosNomes.contains(it)) ratingMem.remove(it) }

        // In-flight markers from the old list are dropped so new lookups and preloads for the same
        // titles are not blocked.
        fetchingDb.clear()
        preloading.clear()

        lastPreloadStart = -1
        lastVisibleStart = -1
        lastVisibleEnd = -1

        warmMemoryCacheFromItems(list)

        safeNotifyChanged()
        if (items.isNotEmpty()) preloadInitial()
    }

    /**
     * Unlike setItems, this keeps existing cache entries and lastPreloadStart, and resets only the
     * visible-window memo so the next visible report is processed.
     */
    fun addItems(list: List<SeriesItem>) {
        if (list.isEmpty()) return

        dataVersion++

        for (it in list) {
            val nome = it.nome.trim()
            if (nome.isBlank()) continue

            val logo = it.logo.trim()
            if (logo.isNotBlank()) cacheMem[nome] = logo

            val rating = it.tmdb_rating ?: 0f
            if (rating > 0f) {
                ratingMem[nome] = normalizeRating(rating)
            }
        }

        items.addAll(list)

        lastVisibleStart = -1
        lastVisibleEnd = -1

        warmMemoryCacheFromItems(list)
        safeNotifyChanged()
    }

    private fun safeNotifyChanged() {
        // At most one notify is pending at a time; extra calls before it runs are absorbed by it.
        if (notifyPosted) return
        notifyPosted = true

        ui.post {
            // The flag is cleared before notifying, so changes made while this runnable runs still
            // schedule another refresh.
            notifyPosted = false
            try {
                // Skips the refresh once the activity is finishing or destroyed.
                if (!ctx.isFinishing && !ctx.isDestroyed) notifyDataSetChanged()
            } catch (_: Exception) {
            }
        }
    }

    private fun warmMemoryCacheFromItems(list: List<SeriesItem>) {
        val version = dataVersion

        ioExecutor.execute {
            try {
                var changed = false

                // Only the first 18 entries of the passed list are warmed; any further ones are
                // filled in lazily by getView.
                for (item in list.take(18)) {
                    // Leaves as soon as a newer list exists, so stale lookups stop early.
                    if (version != dataVersion) return@execute

                    val nome = item.nome.trim()
                    if (nome.isBlank()) continue

                    val cachedPoster = cacheMem[nome]
                    // A direct logo is preferred over a repository query; a failed query counts as
                    // no poster.
                    if (cachedPoster.isNullOrBlank()) {
                        val directPoster = item.logo.trim()
                        if (directPoster.isNotBlank()) {
                            cacheMem[nome] = directPoster
                            changed = true
                        } else {
                            val dbPoster = try {
                                repo.getSeriesPoster(nome).trim()
                            } catch (_: Exception) {
                                ""
                            }
                            if (dbPoster.isNotBlank()) {
                                cacheMem[nome] = dbPoster
                                changed = true
                            }
                        }
                    }

                    val cachedRating = ratingMem[nome] ?: 0f
                    if (cachedRating <= 0f) {
                        val itemRating = item.tmdb_rating ?: 0f
                        if (itemRating > 0f) {
                            ratingMem[nome] = normalizeRating(itemRating)
                            changed = true
                        }
                    }
                }

                // Notifies only when something new was stored and the list is still the one this
                // task started with.
                if (changed && version == dataVersion) {
                    safeNotifyChanged()
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val h: VH

        // The holder is stored in the view's tag on inflation and read back when a recycled view
        // is reused.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_series_poster, parent, false)

            h = VH(
                root = v.findViewById(R.id.rootPoster),
                posterFrame = v.findViewById(R.id.framePoster),
                img = v.findViewById(R.id.imgPoster),
                title = v.findViewById(R.id.txtTitle),
                ratingPill = v.findViewById(R.id.ratingPill),
                txtRating = v.findViewById(R.id.txtRating)
            )

            v.tag = h
        } else {
            v = convertView
            h = convertView.tag as VH
        }

        val item = getItem(position)
        val nome = item.nome.trim()
        var poster = item.logo.trim()

        h.title.text = nome
        h.title.isSingleLine = true
        h.title.maxLines = 1
        h.title.ellipsize = TextUtils.TruncateAt.MARQUEE
        h.title.marqueeRepeatLimit = -1
        h.title.setHorizontallyScrolling(true)
        // A marquee only scrolls while the TextView is selected, so selection is forced on each
        // bind.
        h.title.isSelected = true

        val rating = resolveRating(nome, item.tmdb_rating)
        // Both rating views are nullable in the holder, so the pill is filled only when the layout
        // provides both.
        if (h.ratingPill != null && h.txtRating != null) {
            h.ratingPill.visibility = View.VISIBLE
            h.txtRating.text = String.format(Locale.US, "%.1f", rating)
        }

        // Poster precedence is the item's own logo, then a cached URL; whichever is found is
        // written back to the cache.
        if (poster.isBlank()) {
            poster = cacheMem[nome].orEmpty()
        }

        h.img.tag = nome
        h.img.scaleType = ImageView.ScaleType.CENTER_CROP
        h.img.clipToOutline = true

        if (poster.isNotBlank()) {
            cacheMem[nome] = poster

            Glide.with(ctx)
                .load(poster)
                .apply(imgOptions)
                .placeholder(R.drawable.tmdb_placeholder)
                .error(R.drawable.tmdb_placeholder)
                .into(h.img)
        } else {
            // Shows the placeholder now; if the async lookup finds a URL, it triggers a refresh
            // and the rebind takes the branch above.
            Glide.with(ctx)
                .load(R.drawable.tmdb_placeholder)
                .apply(imgOptions)
                .into(h.img)

            loadPosterAsync(nome)
        }

        h.root.isFocusable = true
        h.root.isFocusableInTouchMode = true
        // Draws the frame for the current focus state, because a recycled view may still carry the
        // other state.
        applyPosterFocus(h.posterFrame, h.root.hasFocus())

        // Setting the listener on each bind replaces the previous one, so it always refers to this
        // holder.
        h.root.setOnFocusChangeListener { focusedView, hasFocus ->
            applyPosterFocus(h.posterFrame, hasFocus)

            try {
                focusedView.animate()
                    .scaleX(if (hasFocus) 1.03f else 1f)
                    .scaleY(if (hasFocus) 1.03f else 1f)
                    .setDuration(90)
                    .start()
            } catch (_: Exception) {
            }
        }

        return v
    }

    /**
     * Draws the focus ring as a transparent foreground so only the stroke overlays the image: 3 dp
     * in the accent colour when focused, 1 dp in the border colour otherwise, with 18 dp corners.
     */
    private fun applyPosterFocus(target: FrameLayout, hasFocus: Boolean) {
        val strokeColor = if (hasFocus) {
            AppAccentManager.getAccentColor(ctx)
        } else {
            AppAccentManager.getBorderColor(ctx)
        }

        val strokeWidth = AppAccentManager.dp(ctx, if (hasFocus) 3 else 1)

        target.foreground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppAccentManager.dp(ctx, 18).toFloat()
            setColor(Color.TRANSPARENT)
            setStroke(strokeWidth, strokeColor)
        }
    }

    /**
     * Precedence is the item's rating, then the cache, then the generated value; the first two are
     * written back so later binds find them.
     */
    private fun resolveRating(nome: String, itemRating: Float?): Float {
        val direct = normalizeRating(itemRating ?: 0f)
        if (direct > 0f) {
            ratingMem[nome] = direct
            return direct
        }

        val cached = normalizeRating(ratingMem[nome] ?: 0f)
        if (cached > 0f) return cached

        val fallback = generateFallbackRating(nome)
        ratingMem[nome] = fallback
        return fallback
    }

    /**
     * Non-positive means no rating and maps to 0; other values are clamped to 1..10 and rounded to
     * one decimal, so 0.4 becomes 1.0 and 7.46 becomes 7.5.
     */
    private fun normalizeRating(value: Float): Float {
        if (value <= 0f) return 0f
        val gated = value.coerceIn(1f, 10f)
        return (kotlin.math.round(gated * 10f) / 10f)
    }

    // Deterministic rating in 4.0..9.5 derived from the title's hash
    private fun generateFallbackRating(nome: String): Float {
        val seed = kotlin.math.abs(nome.lowercase(Locale.getDefault()).hashCode())
        // seed % 56 lies in 0..55; for example, a seed of 123 gives 123 % 56 = 11 and so 4 + 1.1 =
        // 5.1.
        val base = 4f + (seed % 56) / 10f
        return normalizeRating(base.coerceAtMost(9.5f))
    }

    private fun loadPosterAsync(nome: String) {
        val key = nome
        if (key.isBlank()) return

        // If a poster is already cached, only a missing rating is filled in and no lookup is
        // queued.
        val cached = cacheMem[key]
        if (!cached.isNullOrBlank()) {
            if ((ratingMem[key] ?: 0f) <= 0f) {
                ratingMem[key] = generateFallbackRating(key)
                safeNotifyChanged()
            }
            return
        }

        // A non-null result means a lookup for this title is already pending, so this call does
        // nothing.
        if (fetchingDb.putIfAbsent(key, true) != null) return
        val version = dataVersion

        ioExecutor.execute {
            try {
                val poster = try {
                    repo.getSeriesPoster(key).trim()
                } catch (_: Exception) {
                    ""
                }

                var changed = false

                // The poster is stored only if the list has not changed, but the generated rating
                // below is stored either way.
                if (poster.isNotBlank() && version == dataVersion) {
                    cacheMem[key] = poster
                    changed = true
                }

                if ((ratingMem[key] ?: 0f) <= 0f) {
                    ratingMem[key] = generateFallbackRating(key)
                    changed = true
                }

                if (changed && version == dataVersion) {
                    safeNotifyChanged()
                }
            } catch (_: Exception) {
                // Even if the task fails, a rating is filled in so the title gets a value.
                if ((ratingMem[key] ?: 0f) <= 0f) {
                    ratingMem[key] = generateFallbackRating(key)
                    if (version == dataVersion) safeNotifyChanged()
                }
            } finally {
                // The marker is always released, so a later bind can retry a title whose lookup
                // found nothing.
                fetchingDb.remove(key)
            }
        }
    }

    private fun preloadInitial() {
        // Deferred by 30 ms and posted to the main thread, so it runs after the pending notify has
        // been posted.
        ui.postDelayed({ preloadAround(0) }, 30L)
    }

    private fun preloadAround(centerPos: Int) {
        if (items.isEmpty()) return

        // The window starts one before the centre and spans six items; for centre 0 with 20 items
        // it preloads 0..5.
        val start = (centerPos - 1).coerceAtLeast(0)
        if (start == lastPreloadStart) return
        lastPreloadStart = start

        val end = (start + 6).coerceAtMost(items.size)

        for (i in start until end) {
            preloadItemAt(i)
        }
    }

    /**
     * Preloads the visible range plus two further items; for example, first 4, last 9 and 20 items
     * preload 4..11.
     */
    fun preloadVisibleWindow(firstVisible: Int, lastVisible: Int) {
        if (items.isEmpty()) return
        if (firstVisible < 0 || lastVisible < 0) return
        // A range that starts past the end of the list is ignored, and the last index is clamped
        // to the list.
        if (firstVisible >= items.size) return

        val safeFirst = firstVisible.coerceAtLeast(0)
        val safeLast = lastVisible.coerceAtMost(items.size - 1)
        if (safeFirst > safeLast) return
        if (safeFirst == lastVisibleStart && safeLast == lastVisibleEnd) return

        lastVisibleStart = safeFirst
        lastVisibleEnd = safeLast

        val preloadStart = safeFirst.coerceAtLeast(0)
        val preloadEnd = (safeLast + 2).coerceAtMost(items.size - 1)

        for (i in preloadStart..preloadEnd) {
            preloadItemAt(i)
        }
    }

    private fun preloadItemAt(index: Int) {
        if (index !in items.indices) return

        val item = items[index]
        val nome = item.nome.trim()
        if (nome.isBlank()) return

        // Only a cached URL or the item's logo is used; titles with neither are left to the
        // getView lookup path.
        val poster = cacheMem[nome].orEmpty().ifBlank { item.logo.trim() }
        if (poster.isBlank()) return
        if (preloading.putIfAbsent(nome, true) != null) return

        // Runs on the low-priority thread with the same options and size as getView, so the later
        // display request can reuse the decoded result.
        preloadExecutor.execute {
            try {
                Glide.with(ctx)
                    .load(poster)
                    .apply(imgOptions)
                    .preload(posterWidth, posterHeight)
            } catch (_: Exception) {
            } finally {
                preloading.remove(nome)
            }
        }
    }

    fun clearAll() {
        // Bumping the version makes pending lookups discard their results, while the maps below
        // are emptied at once.
        dataVersion++

        items.clear()
        cacheMem.clear()
        ratingMem.clear()
        fetchingDb.clear()
        preloading.clear()

        lastPreloadStart = -1
        lastVisibleStart = -1
        lastVisibleEnd = -1

        safeNotifyChanged()
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; the executors reject any task
     * submitted afterwards.
     */
    fun shutdown() {
        try {
            ioExecutor.shutdownNow()
        } catch (_: Exception) {
        }

        try {
            preloadExecutor.shutdownNow()
        } catch (_: Exception) {
        }
    }

    /**
     * Held in each row view's tag; ratingPill and txtRating are nullable so a layout without them
     * still binds.
     */
    private data class VH(
        val root: View,
        val posterFrame: FrameLayout,
        val img: ImageView,
        val title: TextView,
        val ratingPill: LinearLayout?,
        val txtRating: TextView?
    )
}

/*
 * Backs a poster grid of MovieItem rows for MoviesActivity, binding title, rating, resume progress
 * and poster image into recycled views. Per-title metadata is cached in concurrent maps keyed by
 * the trimmed title: poster strings in descriptions and ratings in ratings. These maps are filled
 * from incoming items and during binding, and missing entries are handed to tasks on three
 * single-thread executors. The queued maps keep each title from being submitted to the same task
 * twice until the list is cleared or replaced. List changes bump generation, reset the visible
 * range and coalesce redraws through scheduleNotify.
 */
package app.tv

import android.content.Context
import android.content.SharedPreferences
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
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.vellenix.tv.MoviesActivity
import com.vellenix.tv.R
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class MoviesAdapter(
    @JvmField
    val activity: MoviesActivity,
    @JvmField
    val items: ArrayList<MovieItem>
) : BaseAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    @JvmField
    val posterLoader: IptvRepository = IptvRepository(activity)
    /**
     * scheduleNotify and replaceItems post through this main-looper handler, so their redraws run
     * on the main thread.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    val prefs: SharedPreferences = activity.getSharedPreferences("iptv_player", Context.MODE_PRIVATE)
    var progressVisible: Boolean = false
    @JvmField
    val descriptions = ConcurrentHashMap<String, String>()
    @JvmField
    val ratings = ConcurrentHashMap<String, Float>()
    /**
     * These queued maps record titles already submitted to a task; a null result from putIfAbsent
     * is the only path that submits, and clearItems and replaceItems empty all three.
     */
    @JvmField
    val durationQueued = ConcurrentHashMap<String, Boolean>()
    @JvmField
    val posterQueued = ConcurrentHashMap<String, Boolean>()
    @JvmField
    val detailsQueued = ConcurrentHashMap<String, Boolean>()
    /**
     * Bumped by appendItems, clearItems and replaceItems; the value current at submission time is
     * passed to LogTask and PosterTask.
     */
    @JvmField
    var generation: Int = 0
    /**
     * Each executor has a single thread, so tasks of one kind run one after another in submission
     * order.
     */
    @JvmField
    val durationExecutor: ExecutorService = Executors.newSingleThreadExecutor(
        PrioritizedThreadFactory(1)
    )
    @JvmField
    val dataExecutor: ExecutorService = Executors.newSingleThreadExecutor(
        PrioritizedThreadFactory(2)
    )
    @JvmField
    val detailExecutor: ExecutorService = Executors.newSingleThreadExecutor(
        PrioritizedThreadFactory(3)
    )
    val apiKey: String = "YOUR_API_KEY"
    // PosterTask reads the TMDB key under this name.
    val hashKey: String get() = apiKey
    @JvmField
    val posterWidth: Int = 150
    @JvmField
    val posterHeight: Int = 220
    /**
     * Decodes posters as RGB_565 at 150x220 with no disk cache, centre-cropped with 24 px rounded
     * corners; the override size matches posterWidth and posterHeight.
     */
    @JvmField
    val requestOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .override(150, 220)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .skipMemoryCache(false)
        .dontAnimate()
        .transform(CenterCrop(), RoundedCorners(24))
    @JvmField
    var selectedIndex: Int = -1
    /**
     * Holds the last range accepted by onVisibleRange; -1 makes the next call prefetch even if its
     * range is unchanged.
     */
    var visibleFirst: Int = -1
    var visibleLast: Int = -1

    /**
     * True while a notify runnable is posted but has not yet run.
     */
    @JvmField
    var refreshPosted: Boolean = false

    fun appendItems(move: List<MovieItem>) {
        // Empty input returns before generation changes, so no task or redraw is scheduled.
        if (move.isEmpty()) return
        generation++
        for (item in move) {
            val nameKey = if (item.name != null) item.name.trim() else null
            // Items without a usable title still go into items, but they get no cached poster or
            // rating.
            if (nameKey.isNullOrBlank()) continue
            val desc = if (item.logo != null) item.logo.trim() else ""
            if (desc.isNotBlank()) descriptions.put(nameKey, desc)
            val r = item.rating ?: 0.0f
            // Ratings are stored rounded, so 7.46 is cached as 7.5; zero or missing ratings are
            // not cached.
            if (r > 0.0f) ratings.put(nameKey, roundRating(r))
        }
        items.addAll(move)
        // Invalidate visible range so onVisibleRange re-prefetches with updated list.
        visibleFirst = -1
        visibleLast = -1
        // The generation is captured after the increment, so LogTask receives this append's value.
        val gen = generation
        dataExecutor.execute(LogTask(move, gen, this, 2))
        scheduleNotify()
    }

    fun clearItems() {
        // Every cache and queue is reset along with the list, so titles bound later are queued
        // again from scratch.
        generation++
        items.clear()
        descriptions.clear()
        ratings.clear()
        detailsQueued.clear()
        durationQueued.clear()
        posterQueued.clear()
        selectedIndex = -1
        visibleFirst = -1
        visibleLast = -1
        scheduleNotify()
    }

    /**
     * Submits at most one details task per title, using the cached poster string or else the
     * item's logo. Titles with neither return before being marked queued, so they can be tried
     * again on a later call.
     */
    fun prefetchDetails(position: Int) {
        if (position < 0 || position >= items.size) return
        val item = items.get(position)
        val id = if (item.name != null) item.name.trim() else ""
        if (id.isBlank()) return
        var desc = descriptions.get(id)
        if (desc.isNullOrBlank()) {
            if (item.logo != null && !item.logo.isBlank()) {
                desc = item.logo.trim()
            } else {
                desc = ""
            }
        }
        if (desc.isNullOrBlank()) return
        if (detailsQueued.putIfAbsent(id, true) != null) return
        detailExecutor.execute(ActivityLaunchTask(this, desc, id, 7))
    }

    fun onVisibleRange(first: Int, last: Int) {
        // Negative bounds or an empty list return without touching visibleFirst or visibleLast.
        if (items.isEmpty() || first < 0 || last < 0) return
        if (first >= items.size) return
        var f = first
        if (f < 0) f = 0
        var l = last
        if (l >= items.size) l = items.size - 1
        if (f > l) return
        // A repeated call with the same clamped range does nothing, so repeated scroll callbacks
        // do not resubmit work.
        if (f == visibleFirst && l == visibleLast) return
        visibleFirst = f
        visibleLast = l
        var start = if (f >= 0) f else 0
        // Prefetch looks two rows past the visible end, clamped to the list. With first 3, last 8
        // and 10 items it visits 3 to 9, and titles already queued return early in
        // prefetchDetails.
        var end = l + 2
        if (end >= items.size) end = items.size - 1
        var i = start
        while (i <= end) {
            prefetchDetails(i)
            i++
        }
    }

    /**
     * Any number of calls before the posted runnable runs produce a single notifyDataSetChanged.
     * The flag is cleared before notifying, so a call made during the refresh posts a new one.
     */
    fun scheduleNotify() {
        if (refreshPosted) return
        refreshPosted = true
        mainHandler.post(Runnable {
            refreshPosted = false
            notifyDataSetChanged()
        })
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items.get(position)
    }

    /**
     * Uses movieId when it parses as a Long and otherwise the position; hasStableIds returns
     * false, so these ids are not promised to stay fixed.
     */
    override fun getItemId(position: Int): Long {
        val movie = items.getOrNull(position)
        if (movie != null) {
            val id = movie.movieId.toLongOrNull()
            if (id != null) return id
        }
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var view: View
        // Views are looked up once per inflated row and the holder rides on the view's tag, so a
        // recycled convertView must come from this adapter.
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_movie_poster, parent, false)
            val root = view.findViewById<View>(R.id.root)
            val posterFrame = view.findViewById<FrameLayout>(R.id.posterFrame)
            val img = view.findViewById<ImageView>(R.id.img)
            val title = view.findViewById<TextView>(R.id.title)
            val ratingPill = view.findViewById<LinearLayout>(R.id.ratingPill)
            val txtRating = view.findViewById<TextView>(R.id.txtRating)
            val progress = view.findViewById<ProgressBar>(R.id.progress)
            holder = ViewHolder(root, posterFrame, img, title, ratingPill, txtRating, progress)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val item = items.get(position)
        val movieName = if (item.name != null) item.name.trim() else ""
        val poster = if (item.logo != null) item.logo.trim() else ""

        holder.title.setText(movieName)
        holder.title.setSingleLine(true)
        holder.title.setMaxLines(1)
        holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        holder.title.setMarqueeRepeatLimit(-1)
        holder.title.setHorizontallyScrolling(true)
        // A marquee only scrolls while its view is selected, so selection follows whether the row
        // currently holds focus.
        holder.title.setSelected(holder.root.hasFocus())
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP)
        holder.img.setClipToOutline(true)
        holder.img.setTag(movieName)

        // Resume-progress bar, only shown while progress display is enabled.
        if (holder.progress != null) {
            if (!progressVisible) {
                holder.progress.setVisibility(View.GONE)
                holder.progress.setProgress(0)
            } else {
                var dur = 0L
                try {
                    // Duration is read from prefs under movie_dur_ plus the item url; a read
                    // failure leaves it at 0, which hides the bar.
                    dur = prefs.getLong("movie_dur_" + item.url, 0L)
                } catch (ignored: Exception) {}
                val pos = item.continuePosition
                var pct = 0
                // The bar shows only when there is a saved position and a stored duration of at
                // least 5000 ms. For example, 30000 of 120000 gives 25%, a position past the end
                // is capped at 100%, and a tiny nonzero share is raised to 1% so it stays visible.
                if (pos > 0 && dur > 0 && dur >= 5000) {
                    val cap = if (pos > dur) dur else pos
                    pct = ((cap * 100L) / dur).toInt()
                    pct = pct.coerceIn(1, 100)
                }
                if (pct <= 0) {
                    holder.progress.setVisibility(View.GONE)
                    holder.progress.setProgress(0)
                } else {
                    holder.progress.setVisibility(View.VISIBLE)
                    holder.progress.setMax(100)
                    holder.progress.setProgress(pct)
                    ThemeHelper.applyProgressTint(holder.progress, activity)
                }
            }
        }

        // The rating falls back in order: the item's rating, then the cached rating, then
        // ratingFor on the title. The last is cached so the row shows the same value on rebind.
        var rating = roundRating(item.rating ?: 0.0f)
        if (rating > 0.0f) {
            ratings.put(movieName, rating)
        } else {
            rating = roundRating(ratings.get(movieName) ?: 0.0f)
            if (!(rating > 0.0f)) {
                rating = ratingFor(movieName)
                ratings.put(movieName, rating)
            }
        }

        if (holder.ratingPill != null && holder.txtRating != null) {
            holder.ratingPill.setVisibility(View.VISIBLE)
            holder.txtRating.setText(String.format(Locale.US, "%.1f", rating))
        }

        var posterUrl = poster
        // A blank logo falls back to the cached poster string for this title.
        if (poster.isBlank()) {
            val description = descriptions.get(movieName)
            posterUrl = if (description != null && !description.isBlank()) description else ""
        }

        if (!posterUrl.isBlank()) {
            // Writing the URL back keeps the cache filled for later binds and for prefetchDetails.
            descriptions.put(movieName, posterUrl)
            Glide.with(activity)
                .load(posterUrl)
                .apply(requestOptions)
                .placeholder(R.drawable.bg_poster_placeholder)
                .error(R.drawable.bg_poster_placeholder)
                .into(holder.img)
        } else {
            // Without a poster, the placeholder is loaded through Glide with the same options,
            // which replaces any image left on a recycled view.
            Glide.with(activity)
                .load(R.drawable.bg_poster_placeholder)
                .apply(requestOptions)
                .into(holder.img)

            // Cascade: fill missing metadata in the background only.
            if (!movieName.isBlank()) {
                val desc = descriptions.get(movieName)
                if (desc == null || desc.isBlank()) {
                    // Two separate tasks may be queued on different executors: one when the poster
                    // string is missing, tracked by posterQueued, and one when the poster or
                    // rating is missing, tracked by durationQueued.
                    if (posterQueued.putIfAbsent(movieName, true) == null) {
                        dataExecutor.execute(PosterTask(this, movieName, generation))
                    }
                }
            }

            if (!movieName.isBlank()) {
                val desc = descriptions.get(movieName)
                val r = ratings.get(movieName) ?: 0.0f
                val needDesc = desc == null || desc.isBlank()
                val needRating = !(r > 0.0f)
                if (needDesc || needRating) {
                    if (durationQueued.putIfAbsent(movieName, true) == null) {
                        durationExecutor.execute(PosterTask(movieName, this, generation))
                    }
                }
            }
        }

        // Focus kant.
        holder.root.setFocusable(true)
        holder.root.setFocusableInTouchMode(true)
        // The outline is chosen from current focus, so a recycled row does not keep the previous
        // row's highlight.
        val focused = holder.root.hasFocus()
        holder.posterFrame.setForeground(
            ThemeHelper.createOutlineDrawable(ThemeHelper.getAccentColor(activity), activity, focused)
        )

        // Every bind attaches a new FocusHandler built with this row's holder, replacing the
        // listener from the previous bind of this view.
        holder.root.setOnFocusChangeListener(FocusHandler(this, 2, holder))
        return view
    }

    fun showProgress(visible: Boolean) {
        // Redraws only when the flag actually changes.
        if (progressVisible == visible) return
        progressVisible = visible
        scheduleNotify()
    }

    // Replaces the whole list and drops cached metadata for titles no longer present.
    fun replaceItems(list: List<MovieItem>) {
        generation++
        val keys = HashSet<String>(list.size)
        for (item in list) {
            val nameKey = if (item.name != null) item.name.trim() else ""
            if (nameKey.isBlank()) continue
            keys.add(nameKey)
            val desc = if (item.logo != null) item.logo.trim() else ""
            if (desc.isNotBlank()) descriptions.put(nameKey, desc)
            val r = item.rating ?: 0.0f
            if (r > 0.0f) ratings.put(nameKey, roundRating(r))
        }
        items.clear()
        items.addAll(list)
        // Walks a snapshot of the keys while removing entries from the map.
        for (key in descriptions.keys.toList()) {
            if (!keys.contains(key)) descriptions.remove(key)
        }
        for (key in ratings.keys.toList()) {
            if (!keys.contains(key)) ratings.remove(key)
        }
        // The queued maps are emptied entirely rather than pruned, so titles that were kept can be
        // queued again.
        durationQueued.clear()
        posterQueued.clear()
        detailsQueued.clear()
        selectedIndex = -1
        visibleFirst = -1
        visibleLast = -1
        val gen = generation
        dataExecutor.execute(LogTask(list, gen, this, 2))
        scheduleNotify()
        if (!items.isEmpty()) {
            // Besides the immediate notify, a second refresh task is posted 30 ms later when the
            // new list is non-empty.
            mainHandler.postDelayed(AdapterRefreshTask(this, 1), 30L)
        }
    }

    companion object {

        /**
         * Berakna fejk rating (4.0 - 9.5) baserad pa titelns hash-varde.
         */
        @JvmStatic
        fun ratingFor(title: String): Float {
            val t = title.lowercase(Locale.getDefault())
            // The absolute hash modulo 56 gives 0 to 55, so the rating spans 4.0 to 9.5 in steps
            // of 0.1. Lowercasing first means titles that differ only in letter case get the same
            // value.
            val hp = Math.abs(t.hashCode()) % 56
            val rating = 4.0f + hp.toFloat() / 10.0f
            return roundRating(if (rating > 9.5f) 9.5f else rating)
        }

        /**
         * Avrunda rating till en decimal (1.0 - 10.0).
         */
        @JvmStatic
        fun roundRating(r: Float): Float {
            // Non-positive input returns 0, which callers treat as no rating. Anything else is
            // clamped to 1 to 10 and rounded to one decimal, so 0.4 becomes 1.0, 7.46 becomes 7.5
            // and 12 becomes 10.0.
            if (r <= 0.0f) return 0.0f
            val clamped = r.coerceIn(1.0f, 10.0f)
            return (kotlin.math.round(clamped * 10.0f) / 10.0f)
        }
    }
}

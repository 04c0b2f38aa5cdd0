/*
 * Backs a movie poster grid: getView binds each MovieItem's title, a rating pill and a poster
 * loaded with Glide. Poster URLs and ratings sit in two maps keyed by trimmed name. They are
 * filled from the items themselves, from repo.getMoviePoster on one worker thread and from a TMDB
 * movie search on another, while a third low-priority worker warms Glide's cache near the visible
 * rows. Each background result is written into those maps and then calls safeNotifyChanged, whose
 * single posted notifyDataSetChanged makes getView rebind and read the new value. setItems,
 * addItems and clearAll bump dataVersion, and workers compare it with the value they captured so
 * that results from an older list skip the refresh.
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

import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

/**
 * The items list is mutated in place by setItems, addItems and clearAll, so the caller's list
 * object and the adapter's contents stay the same instance.
 */
class MoviePosterAdapter(
    private val ctx: Activity,
    private val items: MutableList<MovieItem>
) : BaseAdapter() {

    private val inflater = LayoutInflater.from(ctx)
    private val repo = IPTVRepo(ctx)
    private val ui = Handler(Looper.getMainLooper())

    /**
     * Maps a trimmed movie name to a poster URL. It is written from the UI thread and from the DB
     * and TMDB workers, hence the concurrent map.
     */
    private val cacheMem = ConcurrentHashMap<String, String>()

    /**
     * Maps a trimmed movie name to a rating already passed through normalizeRating, so stored
     * values are 0 or in 1.0..10.0 with one decimal.
     */
    private val ratingMem = ConcurrentHashMap<String, Float>()

    /**
     * Generation counter for the item list. Background tasks capture it at submit time and drop
     * their refresh, or stop early, once it has moved on.
     */
    private var dataVersion = 0
    /**
     * Set from worker threads and cleared on the main thread, so it is volatile. It lets any
     * number of calls between two frames collapse into one posted refresh.
     */
    @Volatile
    private var notifyPosted = false

    /**
     * These three maps mark names with work in flight. putIfAbsent claims a name and the worker
     * removes it in finally, so one name never has two lookups of the same kind running at once.
     */
    private val fetchingTmdb = ConcurrentHashMap<String, Boolean>()
    private val fetchingDb = ConcurrentHashMap<String, Boolean>()
    private val preloading = ConcurrentHashMap<String, Boolean>()

    /**
     * Each executor has a single thread, so TMDB requests run one after another in submission
     * order and never overlap the DB or preload queues.
     */
    private val tmdbExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "movie-poster-tmdb").apply { priority = Thread.NORM_PRIORITY }
    }
    private val dbExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "movie-poster-db").apply { priority = Thread.NORM_PRIORITY }
    }
    /**
     * Preloading runs at minimum thread priority so that warming the cache yields to the UI and to
     * the lookups.
     */
    private val preloadExecutor: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "movie-poster-preload").apply { priority = Thread.MIN_PRIORITY }
    }

    private val TMDB_KEY = "YOUR_TMDB_API_KEY"

    /**
     * Used both as Glide's override size and as the preload size, so warmed cache entries match
     * the requests getView makes.
     */
    private val posterWidth = 150
    private val posterHeight = 220

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory. The image is
     * center-cropped first and then given 24 px rounded corners.
     */
    private val imgOptions: RequestOptions = RequestOptions()
        .format(DecodeFormat.PREFER_RGB_565)
        .override(posterWidth, posterHeight)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .skipMemoryCache(false)
        .dontAnimate()
        .transform(
            CenterCrop(),
            RoundedCorners(24)
        )

    /**
     * Remember the last preload windows so repeated calls with the same range do nothing. A value
     * of -1 means no window yet.
     */
    private var lastPreloadStart = -1
    private var lastVisibleStart = -1
    private var lastVisibleEnd = -1

    override fun getCount(): Int = items.size
    override fun getItem(position: Int): MovieItem = items[position]
    /**
     * The id comes from movieId when it parses as a Long, for example "603" gives 603. Otherwise
     * the position is used, which is why hasStableIds returns false.
     */
    override fun getItemId(position: Int): Long =
        items.getOrNull(position)?.movieId?.toLongOrNull() ?: position.toLong()

    override fun hasStableIds(): Boolean = false

    fun setItems(list: List<MovieItem>) {
        // Bumping first means any task queued for the previous list sees a mismatch as soon as it
        // checks.
        dataVersion++

        val novosNomes = HashSet<String>(list.size)
        // Collects the names of the new list and seeds both maps from the items' own logo and
        // tmdb_rating before any lookup runs.
        list.forEach { item ->
            val nome = item.nome?.trim().orEmpty()
            if (nome.isNotBlank()) {
                novosNomes.add(nome)

                val logo = item.logo?.trim().orEmpty()
                if (logo.isNotBlank()) {
                    cacheMem[nome] = logo
                }

                val rating = item.tmdb_rating ?: 0f
                if (rating > 0f) {
                    ratingMem[nome] = normalizeRating(rating)
                }
            }
        }

        items.clear()
        items.addAll(list)

        // Mantém cache relevante apenas para o catálogo atual
        cacheMem.keys.toList().forEach { nome ->
            if (!novosNomes.contains(nome)) {
                cacheMem.remove(nome)
            }
        }

        ratingMem.keys.toList().forEach { nome ->
            if (!novosNomes.contains(nome)) {
                ratingMem.remove(nome)
            }
        }

        // Clears in-flight markers and window memory so the new list can trigger lookups and
        // preloads for names or ranges already seen. Tasks still running remove their own marker
        // when they finish.
        fetchingTmdb.clear()
        fetchingDb.clear()
        preloading.clear()
        lastPreloadStart = -1
        lastVisibleStart = -1
        lastVisibleEnd = -1

        warmMemoryCacheFromItems(list)
        safeNotifyChanged()

        // Preloads the first rows only when there is something to show.
        if (items.isNotEmpty()) {
            preloadInitial()
        }
    }

    fun addItems(list: List<MovieItem>) {
        // An empty batch returns before dataVersion changes, so pending refreshes for the current
        // list are kept.
        if (list.isEmpty()) return

        dataVersion++

        list.forEach { item ->
            val nome = item.nome?.trim().orEmpty()
            if (nome.isNotBlank()) {
                val logo = item.logo?.trim().orEmpty()
                if (logo.isNotBlank()) {
                    cacheMem[nome] = logo
                }

                val rating = item.tmdb_rating ?: 0f
                if (rating > 0f) {
                    ratingMem[nome] = normalizeRating(rating)
                }
            }
        }

        items.addAll(list)

        // Only the visible-window memory is reset, so the next scroll callback preloads even if
        // its range repeats. lastPreloadStart is kept, because the top of the list did not change.
        lastVisibleStart = -1
        lastVisibleEnd = -1

        warmMemoryCacheFromItems(list)
        safeNotifyChanged()
    }

    private fun safeNotifyChanged() {
        // While a post is pending, further calls return at once. The flag is cleared inside the
        // posted block before notifying, so any change made after that point schedules a new
        // refresh.
        if (notifyPosted) return
        notifyPosted = true

        ui.post {
            notifyPosted = false
            try {
                // Skips the refresh once the activity is finishing or destroyed. Exceptions from
                // notifying are swallowed.
                if (!ctx.isFinishing && !ctx.isDestroyed) {
                    notifyDataSetChanged()
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Preenche o cache em memória com os primeiros itens da lista,
     * usando o executor do DB.
     */
    private fun warmMemoryCacheFromItems(list: List<MovieItem>) {
        // Fills poster and rating entries for at most the first 18 items of the given list on the
        // DB worker. If dataVersion changes mid-loop, the whole task returns without notifying.
        val version = dataVersion

        dbExecutor.execute {
            var changed = false

            try {
                list.take(18).forEach { m ->
                    if (version != dataVersion) return@execute

                    val nome = m.nome?.trim().orEmpty()
                    if (nome.isBlank()) return@forEach

                    // An existing non-blank entry wins. Otherwise the item's logo is used, and
                    // only when that is blank is repo.getMoviePoster called, with any exception
                    // treated as no poster.
                    val cached = cacheMem[nome]
                    if (cached.isNullOrBlank()) {
                        val logo = m.logo?.trim().orEmpty()

                        if (logo.isNotBlank()) {
                            cacheMem[nome] = logo
                            changed = true
                        } else {
                            val dbPoster = try {
                                repo.getMoviePoster(nome).trim()
                            } catch (_: Exception) {
                                ""
                            }

                            if (dbPoster.isNotBlank()) {
                                cacheMem[nome] = dbPoster
                                changed = true
                            }
                        }
                    }

                    val existingRating = ratingMem[nome] ?: 0f
                    if (existingRating <= 0f) {
                        val tmdb = m.tmdb_rating ?: 0f
                        if (tmdb > 0f) {
                            ratingMem[nome] = normalizeRating(tmdb)
                            changed = true
                        }
                    }
                }

                // One refresh is posted for the whole batch, and only if something was added and
                // the list is still current.
                if (changed && version == dataVersion) {
                    safeNotifyChanged()
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View
        val holder: VH

        // Standard holder reuse: a new row is inflated only when there is no view to recycle, and
        // the VH stored in the view's tag avoids repeated findViewById calls.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_movie_poster, parent, false)

            holder = VH(
                root = v.findViewById(R.id.rootPoster),
                posterFrame = v.findViewById(R.id.framePoster),
                img = v.findViewById(R.id.imgPoster),
                title = v.findViewById(R.id.txtTitle),
                ratingPill = v.findViewById(R.id.ratingPill),
                txtRating = v.findViewById(R.id.txtRating)
            )

            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as VH
        }

        val nome = getItem(position).nome?.trim().orEmpty()
        val logoFromItem = getItem(position).logo?.trim().orEmpty()

        holder.title.text = nome
        holder.title.setSingleLine(true)
        holder.title.setMaxLines(1)
        holder.title.ellipsize = TextUtils.TruncateAt.MARQUEE
        holder.title.marqueeRepeatLimit = -1
        holder.title.setHorizontallyScrolling(true)
        // The title must be selected for the MARQUEE ellipsize to scroll. A repeat limit of -1
        // makes it scroll without end.
        holder.title.isSelected = true

        holder.img.scaleType = ImageView.ScaleType.CENTER_CROP
        holder.img.clipToOutline = true
        // Tags the image with the name it is being bound to.
        holder.img.tag = nome

        val finalRating = resolveRating(nome, getItem(position).tmdb_rating)
        val pill = holder.ratingPill
        val txt = holder.txtRating
        if (pill != null && txt != null) {
            pill.visibility = View.VISIBLE
            // Locale.US fixes the decimal separator, so 7.5 shows as "7.5" whatever the device
            // locale is.
            txt.text = String.format(Locale.US, "%.1f", finalRating)
        }

        // The item's own logo wins over the cached URL, and the chosen URL is written back to
        // cacheMem so preloadItemAt and later binds find it.
        val logoUrl = when {
            logoFromItem.isNotBlank() -> logoFromItem
            !cacheMem[nome].isNullOrBlank() -> cacheMem[nome].orEmpty()
            else -> ""
        }

        if (logoUrl.isNotBlank()) {
            cacheMem[nome] = logoUrl

            Glide.with(ctx)
                .load(logoUrl)
                .apply(imgOptions)
                .placeholder(R.drawable.tmdb_placeholder)
                .error(R.drawable.tmdb_placeholder)
                .into(holder.img)
        } else {
            // With no URL, the placeholder is shown and both lookups start. They run on separate
            // workers, so neither waits for the other. Whichever fills cacheMem first triggers a
            // refresh, and that refresh rebinds this row with the real URL.
            Glide.with(ctx)
                .load(R.drawable.tmdb_placeholder)
                .apply(imgOptions)
                .into(holder.img)

            // Primeiro DB local, depois TMDB
            loadPosterFromDbAsync(nome)
            fetchPosterFromTMDB(nome)
        }

        holder.root.isFocusable = true
        holder.root.isFocusableInTouchMode = true
        applyPosterFocus(holder.posterFrame, holder.root.hasFocus())

        // The listener is reset on every bind. It swaps the stroke and scales the row to 1.03 over
        // 90 ms on focus, then back to 1 when focus leaves.
        holder.root.setOnFocusChangeListener { view, hasFocus ->
            applyPosterFocus(holder.posterFrame, hasFocus)

            try {
                view.animate()
                    .scaleX(if (hasFocus) 1.03f else 1f)
                    .scaleY(if (hasFocus) 1.03f else 1f)
                    .setDuration(90)
                    .start()
            } catch (_: Exception) {
            }
        }

        return v
    }

    private fun applyPosterFocus(target: FrameLayout, hasFocus: Boolean) {
        // Builds a transparent rounded foreground whose stroke is 3 dp in the accent color when
        // focused and 1 dp in the border color otherwise. Both colors are read from
        // AppAccentManager.
        target.foreground = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppAccentManager.dp(ctx, 18).toFloat()
            setColor(Color.TRANSPARENT)
            setStroke(
                AppAccentManager.dp(ctx, if (hasFocus) 3 else 1),
                if (hasFocus) AppAccentManager.getAccentColor(ctx) else AppAccentManager.getBorderColor(ctx)
            )
        }
    }

    /**
     * Precedence is item rating, then cached rating, then a name-derived fallback. Each result is
     * stored in ratingMem, so a given name keeps the same fallback across binds.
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

    private fun normalizeRating(value: Float): Float {
        // Non-positive values mean no rating. Anything else is clamped to 1..10 and rounded to one
        // decimal, so 0.4 becomes 1.0 and 7.46 becomes 7.5.
        if (value <= 0f) return 0f
        val clamped = value.coerceIn(1f, 10f)
        return kotlin.math.round(clamped * 10f) / 10f
    }

    private fun generateFallbackRating(nome: String): Float {
        // The value is derived from the lowercased name's hash, so it is repeatable per name. For
        // a seed of 123, 123 % 56 = 11 gives 4.0 + 1.1 = 5.1. The result is capped at 9.5.
        val seed = nome.lowercase(Locale.getDefault()).hashCode().let { kotlin.math.abs(it) }
        val base = 4.0f + (seed % 56) / 10f
        return normalizeRating(base.coerceAtMost(9.5f))
    }

    private fun preloadInitial() {
        // Posted with a 30 ms delay so that it runs after the refresh posted just before it.
        ui.postDelayed({
            preloadAround(0)
        }, 30)
    }

    private fun preloadAround(centerPos: Int) {
        if (items.isEmpty()) return

        // Starts one row before the center and covers up to 6 rows. For center 0 with 20 items,
        // that is indices 0 to 5.
        val start = (centerPos - 1).coerceAtLeast(0)
        if (start == lastPreloadStart) return
        lastPreloadStart = start

        val end = (start + 6).coerceAtMost(items.size)
        for (i in start until end) {
            preloadItemAt(i)
        }
    }

    /**
     * Preloads the visible range plus two rows past it. With first 10, last 15 and 17 items,
     * preloadEnd is min(17, 16) = 16, so indices 10 to 16 are warmed.
     */
    fun preloadVisibleWindow(first: Int, last: Int) {
        if (items.isEmpty()) return
        if (first < 0 || last < 0) return
        if (first >= items.size) return

        val safeFirst = first.coerceAtLeast(0)
        val safeLast = last.coerceAtMost(items.size - 1)
        if (safeFirst > safeLast) return

        // The same window as last time is ignored, so repeated scroll callbacks for an unchanged
        // range cost nothing.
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
        if (index < 0 || index >= items.size) return

        val item = items[index]
        val nome = item.nome?.trim().orEmpty()
        if (nome.isBlank()) return

        // The cached URL is checked before the item's logo here, the reverse of getView. Rows with
        // no known URL are skipped, because preloading never starts a lookup.
        val logo = when {
            !cacheMem[nome].isNullOrBlank() -> cacheMem[nome].orEmpty()
            !item.logo.isNullOrBlank() -> item.logo.orEmpty().trim()
            else -> ""
        }

        if (logo.isBlank()) return
        // A name already being preloaded is not queued again. The marker is removed in finally
        // even when Glide throws.
        if (preloading.putIfAbsent(nome, true) != null) return

        preloadExecutor.execute {
            try {
                Glide.with(ctx)
                    .load(logo)
                    .apply(imgOptions)
                    .preload(posterWidth, posterHeight)
            } catch (_: Exception) {
            } finally {
                preloading.remove(nome)
            }
        }
    }

    /**
     * Consulta o pôster no DB local usando o executor do DB.
     */
    private fun loadPosterFromDbAsync(nome: String) {
        // The DB is only queried when no poster is cached and no DB lookup for this name is
        // already running.
        if (nome.isBlank()) return

        val hasMem = cacheMem[nome]
        if (!hasMem.isNullOrBlank()) return

        if (fetchingDb.putIfAbsent(nome, true) != null) return
        val version = dataVersion

        dbExecutor.execute {
            try {
                val poster = try {
                    repo.getMoviePoster(nome).trim()
                } catch (_: Exception) {
                    ""
                }

                try {
                    if (poster.isNotBlank()) {
                        cacheMem[nome] = poster
                        // The poster is stored even when the list has changed, but the refresh is
                        // posted only for the current generation.
                        if (version == dataVersion) {
                            safeNotifyChanged()
                        }
                    }
                } catch (_: Exception) {
                }
            } finally {
                fetchingDb.remove(nome)
            }
        }
    }

    /**
     * Busca pôster e nota no TMDB usando o executor do TMDB.
     */
    private fun fetchPosterFromTMDB(nome: String) {
        if (nome.isBlank()) return

        val cached = cacheMem[nome]
        // TMDB is skipped only when both a poster and a positive rating are already cached.
        if (!cached.isNullOrBlank() && (ratingMem[nome] ?: 0f) > 0f) return

        if (fetchingTmdb.putIfAbsent(nome, true) != null) return
        val version = dataVersion

        tmdbExecutor.execute {
            try {
                try {
                    // The name is form-encoded as UTF-8 for the query string, so spaces become
                    // '+'.
                    val q = URLEncoder.encode(nome, "UTF-8")
                    val urlStr =
                        "https://api.themoviedb.org/3/search/movie?api_key=$TMDB_KEY&language=pt-BR&query=$q"

                    val url = URL(urlStr)
                    val conn = url.openConnection() as HttpsURLConnection
                    // Connect and read each time out after 3.5 s. A timeout or an error status
                    // throws out of inputStream and ends up in the catch below.
                    conn.connectTimeout = 3500
                    conn.readTimeout = 3500
                    conn.requestMethod = "GET"

                    val json = try {
                        conn.inputStream.bufferedReader().use { it.readText() }
                    } finally {
                        try {
                            conn.errorStream?.close()
                        } catch (_: Exception) {
                        }
                        conn.disconnect()
                    }
                    val root = JSONObject(json)
                    val arr = root.optJSONArray("results")

                    if (arr != null && arr.length() > 0) {
                        // Only the first search result is used, for both its poster path and its
                        // vote average.
                        val o = arr.getJSONObject(0)
                        val posterPath = o.optString("poster_path", "")
                        val voteAverage = o.optDouble("vote_average", 0.0).toFloat()

                        if (posterPath.isNotBlank()) {
                            // The poster URL is the image host with size w342 plus poster_path. It
                            // is also saved through repo.saveMoviePoster, so a later DB lookup for
                            // this name can find it.
                            val poster = "https://image.tmdb.org/t/p/w342$posterPath"
                            cacheMem[nome] = poster

                            try {
                                repo.saveMoviePoster(nome, poster)
                            } catch (_: Exception) {
                            }
                        }

                        // A positive vote_average replaces any cached rating. Otherwise a fallback
                        // is stored only if nothing positive is cached.
                        if (voteAverage > 0f) {
                            ratingMem[nome] = normalizeRating(voteAverage)
                        } else if ((ratingMem[nome] ?: 0f) <= 0f) {
                            ratingMem[nome] = generateFallbackRating(nome)
                        }

                        if (version == dataVersion) {
                            safeNotifyChanged()
                        }
                        // Returns early so the fallback block below runs only on empty results or
                        // exceptions. The finally still clears the in-flight marker.
                        return@execute
                    }
                } catch (_: Exception) {
                }

                // Reached when the search found nothing or failed. It makes sure the name still
                // ends with a rating, and a refresh shows it.
                if ((ratingMem[nome] ?: 0f) <= 0f) {
                    ratingMem[nome] = generateFallbackRating(nome)
                }

                if (version == dataVersion) {
                    safeNotifyChanged()
                }
            } finally {
                fetchingTmdb.remove(nome)
            }
        }
    }

    fun clearAll() {
        // Empties the list and every map. Bumping dataVersion makes tasks already queued skip
        // their refresh.
        dataVersion++
        items.clear()
        cacheMem.clear()
        ratingMem.clear()
        preloading.clear()
        fetchingTmdb.clear()
        fetchingDb.clear()
        lastPreloadStart = -1
        lastVisibleStart = -1
        lastVisibleEnd = -1
        safeNotifyChanged()
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones on all three workers. Each call
     * is wrapped separately, so one failure does not stop the others.
     */
    fun shutdown() {
        try {
            tmdbExecutor.shutdownNow()
        } catch (_: Exception) {
        }
        try {
            preloadExecutor.shutdownNow()
        } catch (_: Exception) {
        }
        try {
            dbExecutor.shutdownNow()
        } catch (_: Exception) {
        }
    }

    /**
     * Holds the row's views in the view tag. ratingPill and txtRating are nullable, and getView
     * sets the rating only when both were found.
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

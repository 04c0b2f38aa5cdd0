/*
 * Binds a list of movies into focusable poster cards, each showing the title, a rounded poster
 * loaded with Glide and a vote average looked up on TMDB. Ratings are fetched on a shared
 * background pool and kept in a process-wide cache keyed by cacheKey. Each holder's item view tag
 * carries that key, so a late response only updates a card still showing the same movie. Clicking
 * a card re-reads the movie from IPTVRepo on another shared pool, then starts PlayerActivity on
 * the UI thread with its URL, title and artwork.
 */
package com.vellenix.tv

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class RecentAddedAdapter(
    private val act: Activity,
    private val items: List<MovieItem>
) : RecyclerView.Adapter<RecentAddedAdapter.VH>() {

    /**
     * Poster corner radius in pixels, 18 dp scaled by density; at density 2.0 this is 36 px.
     */
    private val roundPx = (18f * act.resources.displayMetrics.density).toInt()

    companion object {
        private const val TMDB_KEY = "YOUR_TMDB_API_KEY"

        // Both pools live in the companion, so every adapter instance shares them. Each has two
        // threads, which caps concurrent repo lookups and TMDB requests at two apiece.
        private val repoExecutor = Executors.newFixedThreadPool(2)
        private val tmdbExecutor = Executors.newFixedThreadPool(2)

        private val tmdbHttp = OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()

        // Maps cacheKey to the displayed star text for the process lifetime. Misses and failures
        // are stored too, as "★ --", so they are not retried.
        private val voteCache = ConcurrentHashMap<String, String>()
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val img: ImageView = v.findViewById(R.id.imgRecentPoster)
        val txtTitle: TextView = v.findViewById(R.id.txtRecentTitle)
        val txtStars: TextView = v.findViewById(R.id.txtRecentStars)
        val posterFrame: View = v.findViewById(R.id.recentPosterFrame)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(act).inflate(R.layout.item_recent_added, parent, false)
        return VH(v)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val movie = items[position]
        val key = cacheKey(movie)

        // Marks which movie this recycled view currently shows; the TMDB callback compares against
        // it before writing.
        holder.itemView.tag = key
        holder.txtTitle.text = movie.nome.trim()
        // A TextView must be selected for marquee scrolling to run, if its layout uses marquee
        // ellipsizing.
        holder.txtTitle.isSelected = true
        // Shows a cached rating at once, otherwise a placeholder until carregarNotaTmdb finishes.
        holder.txtStars.text = voteCache[key] ?: "★ --"

        Glide.with(act)
            .load(movie.logo)
            .placeholder(R.drawable.tmdb_placeholder)
            .error(R.drawable.tmdb_placeholder)
            .apply(
                RequestOptions()
                    .transform(RoundedCorners(roundPx))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            )
            .into(holder.img)

        carregarNotaTmdb(movie, holder)

        // Repaints the border from the view's current focus, since a recycled view may still carry
        // the previous item's focused style.
        applyRecentFocus(
            target = holder.posterFrame,
            hasFocus = holder.itemView.isFocused
        )

        holder.itemView.isFocusable = true
        holder.itemView.isFocusableInTouchMode = true

        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            applyRecentFocus(
                target = holder.posterFrame,
                hasFocus = hasFocus
            )

            holder.posterFrame.invalidate()

            // Focused cards scale to 103% over 90 ms at full opacity; unfocused ones return to
            // normal size at 97% alpha.
            holder.itemView.alpha = if (hasFocus) 1f else 0.97f
            holder.itemView.animate()
                .scaleX(if (hasFocus) 1.03f else 1f)
                .scaleY(if (hasFocus) 1.03f else 1f)
                .setDuration(90)
                .start()
        }

        holder.itemView.setOnClickListener {
            abrirFilme(movie)
        }
    }

    private fun applyRecentFocus(
        target: View,
        hasFocus: Boolean
    ) {
        // Focused cards get the accent color with a 3 dp stroke, others the border color at 1 dp,
        // both on an 18 dp rounded transparent rectangle.
        val color = if (hasFocus) {
            AppAccentManager.getAccentColor(act)
        } else {
            AppAccentManager.getBorderColor(act)
        }

        val strokeWidth = AppAccentManager.dp(
            act,
            if (hasFocus) 3 else 1
        )

        val radius = AppAccentManager.dp(act, 18).toFloat()

        // A new drawable on each call, so views never share mutable stroke state.
        target.background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = radius
                setColor(Color.TRANSPARENT)
                setStroke(strokeWidth, color)
            }

        target.invalidate()
    }

    private fun carregarNotaTmdb(movie: MovieItem, holder: VH) {
        val key = cacheKey(movie)

        // A hit also covers earlier failures, so no request is made.
        if (voteCache.containsKey(key)) {
            holder.txtStars.text = voteCache[key] ?: "★ --"
            return
        }

        holder.txtStars.text = "★ --"

        tmdbExecutor.execute {
            // Starts as the placeholder, so every path, including a blank cleaned name or an
            // exception, ends with a cached value and a UI update.
            var voteText = "★ --"

            try {
                val cleanName = limparNomeBuscaTmdb(movie.nome)

                if (cleanName.isBlank()) {
                    voteCache[key] = voteText
                } else {
                    // Encodes spaces and accented characters so the title is valid in the query
                    // string.
                    val encodedName = URLEncoder.encode(cleanName, "UTF-8")

                    val req = Request.Builder()
                        .url(
                            "https://api.themoviedb.org/3/search/movie" +
                                "?api_key=$TMDB_KEY" +
                                "&language=pt-BR" +
                                "&include_adult=false" +
                                "&query=$encodedName"
                        )
                        .build()

                    tmdbHttp.newCall(req).execute().use { resp ->
                        val raw = resp.body?.string().orEmpty()

                        // HTTP errors and empty bodies are cached as no rating and leave the use
                        // block; the UI update below still runs.
                        if (!resp.isSuccessful || raw.isBlank()) {
                            voteText = "★ --"
                            voteCache[key] = voteText
                            return@use
                        }

                        val root = JSONObject(raw)
                        val results = root.optJSONArray("results")
                        // Only the first search result counts; with no results the vote stays 0.0
                        // and shows the placeholder.
                        val first = results?.optJSONObject(0)

                        val vote = first?.optDouble("vote_average", 0.0) ?: 0.0

                        voteText =
                            if (vote > 0.0) {
                                // Locale.US keeps a dot as the decimal separator: 7.456 becomes "★
                                // 7.5".
                                String.format(Locale.US, "★ %.1f", vote)
                            } else {
                                "★ --"
                            }

                        voteCache[key] = voteText
                    }
                }
            } catch (_: Exception) {
                voteText = "★ --"
                voteCache[key] = voteText
            }

            act.runOnUiThread {
                // Skips the write when the holder has been rebound to another movie in the
                // meantime.
                if (holder.itemView.tag == key) {
                    holder.txtStars.text = voteText
                }
            }
        }
    }

    private fun cacheKey(movie: MovieItem): String {
        // Uses movieId when present, otherwise the trimmed lowercase title; a blank id with "
        // Matrix " gives "matrix".
        return movie.movieId.ifBlank {
            movie.nome.trim().lowercase(Locale.getDefault())
        }
    }

    /**
     * Removes bracketed and parenthesized parts and audio or quality tags, then collapses spaces:
     * "Matrix [2021] (Dublado) 4K HD" becomes "Matrix".
     */
    private fun limparNomeBuscaTmdb(nome: String): String {
        return nome
            .replace(Regex("\\[[^\\]]*]"), " ")
            .replace(Regex("\\([^\\)]*\\)"), " ")
            .replace(
                Regex(
                    "\\b(dublado|dual audio|legendado|4k|fhd|hd|sd)\\b",
                    RegexOption.IGNORE_CASE
                ),
                " "
            )
            .replace(Regex("\\s+"), " ")
            .trim()
    }

    private fun abrirFilme(recent: MovieItem) {
        // Keeps the repo lookup off the UI thread; only startActivity runs back on it.
        repoExecutor.execute {
            try {
                val repo = IPTVRepo(act)

                // Prefers a fresh record by id, otherwise a name match; a failed lookup falls back
                // to the item as shown.
                val freshMovie = try {
                    when {
                        recent.movieId.isNotBlank() -> repo.getMovieById(recent.movieId)
                        else -> repo.getMovieByNameLike(recent.nome)
                    }
                } catch (_: Exception) {
                    null
                }

                val url = (freshMovie?.url ?: recent.url).trim()

                // Without a playable URL the click does nothing.
                if (url.isBlank()) return@execute

                act.runOnUiThread {
                    try {
                        act.startActivity(
                            Intent(act, PlayerActivity::class.java).apply {
                                putExtra("url", url)
                                putExtra("title", freshMovie?.nome ?: recent.nome)
                                putExtra("logo", freshMovie?.logo ?: recent.logo)
                                // cover receives the same value as logo.
                                putExtra("cover", freshMovie?.logo ?: recent.logo)
                            }
                        )
                    } catch (e: Exception) {
                        Log.e("RecentAddedAdapter", "Could not start player", e)
                    }
                }
            } catch (e: Exception) {
                Log.e("RecentAddedAdapter", "Could not open movie", e)
            }
        }
    }
}

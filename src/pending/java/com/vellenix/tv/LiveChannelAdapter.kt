/*
 * Renders each live TV channel as a list row with a logo, an upper-cased name, a border that marks
 * the selected and the currently playing channel, and a one-line "now on air" EPG label with a
 * progress bar. getView binds the row at once from an in-memory LRU cache, then bindEpgNow runs a
 * lookup on a two-thread pool, writes the result to memory and SharedPreferences, and posts it
 * back to the main thread. Rows are recycled, so every EPG bind stamps a unique tag on the label
 * and bar, and a late result is applied only while that tag is still in place. A second path,
 * enqueueBackgroundRefresh, merges concurrent requests for one channel through epgInflight and
 * tries an HTTP API, then the repo, then the disk copy. The public setters call
 * notifyDataSetChanged, so they belong on the main thread.
 */
package com.vellenix.tv

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray

/**
 * getCount and getItem are overridden to read the `items` field, so the list that setItems
 * installs is what the ListView renders, even though ArrayAdapter still holds the constructor
 * list. A click calls onChannelClick and a long click calls onChannelOpenFullscreen, each with the
 * item and its position.
 */
class LiveChannelAdapter(
    ctx: Context,
    private var items: List<LiveItem>,
    private val onChannelClick: ((LiveItem, Int) -> Unit)? = null,
    private val onChannelOpenFullscreen: ((LiveItem, Int) -> Unit)? = null
) : ArrayAdapter<LiveItem>(ctx, 0, items) {

    var onRequestEpgFocus: (() -> Unit)? = null

    private val repo = IPTVRepo(ctx)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * At most two EPG lookups run at once; later binds queue behind them, and they keep network
     * and database work off the main thread.
     */
    private val ioExec = Executors.newFixedThreadPool(2)
    /**
     * Four-second connect and read timeouts with no retry bound the wait for each alias that
     * buscarProgramaAtualNaApi tries.
     */
    private val epgHttpClient = OkHttpClient.Builder()
        .connectTimeout(4, TimeUnit.SECONDS)
        .readTimeout(4, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    /**
     * Stored trimmed and compared with the trimmed item URL in getView to pick the thicker
     * "playing" border.
     */
    private var currentPlayingUrl: String = ""

    fun setItems(novos: List<LiveItem>) {
        items = novos
        notifyDataSetChanged()
    }

    fun setCurrentPlayingUrl(url: String) {
        currentPlayingUrl = url.trim()
        notifyDataSetChanged()
    }

    /**
     * The placeholder covers loading, load errors and a null model; dontAnimate keeps rebinding
     * rows from animating, and corners are rounded by 18 px.
     */
    private val glideOptions: RequestOptions =
        RequestOptions()
            .placeholder(R.drawable.tmdb_placeholder)
            .error(R.drawable.tmdb_placeholder)
            .fallback(R.drawable.tmdb_placeholder)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .transform(RoundedCorners(18))

    /**
     * Disk copy of EPG results, one string per channel under "epg_now_<cacheKey>", in the format
     * written by saveDiskEpgNow.
     */
    private val epgPrefs = ctx.getSharedPreferences("live_adapter_epg_cache_v3", Context.MODE_PRIVATE)

    /**
     * Times are epoch milliseconds. Empty text records a lookup that found nothing, and fetchedAt
     * is the basis for the TTL and refresh checks.
     */
    private data class EpgNowCache(
        val text: String,
        val programStart: Long,
        val programEnd: Long,
        val fetchedAt: Long
    )

    /**
     * Kept in the row's tag. The EPG views are nullable; without the label, bindEpgNow does
     * nothing.
     */
    private data class ViewHolder(
        val img: ImageView,
        val txt: TextView,
        val txtEpgNow: TextView?,
        val epgProgress: ProgressBar?,
        val root: View
    )

    /**
     * The third constructor argument turns on access order, and removeEldestEntry drops the least
     * recently used entry once more than 140 channels are held. Reads also reorder entries and the
     * map is not thread-safe, so every access, reads included, is synchronized on it.
     */
    private val epgCache = object : LinkedHashMap<String, EpgNowCache>(140, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, EpgNowCache>?): Boolean {
            return size > 140
        }
    }

    /**
     * Per cache key, the views waiting for one in-flight fetch. The first caller starts the fetch
     * and later callers only add themselves to the list.
     */
    private val epgInflight = ConcurrentHashMap<String, MutableList<EpgBindTarget>>()

/**
 * An entry with text stays useful for 24 hours after fetchedAt once its program is no longer on
 * air.
 */
private val epgTtlMs = 24L * 60L * 60L * 1000L

    /**
     * Two minutes: both how long an empty result is trusted and the default soft refresh interval.
     */
    private val epgNowSoftRefreshMs = 2L * 60L * 1000L

    /**
     * Skips the redraw when the position is unchanged.
     */
    fun setSelectedPosition(position: Int) {
        if (selectedPosition == position) return
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): LiveItem = items[position]

    /**
     * The ID is derived from URL and name, not position, so it follows the channel when the list
     * changes; a null URL and the name "Band" hash the string "|Band". hasStableIds depends on
     * this.
     */
    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return ((item.url ?: "") + "|" + (item.nome ?: "")).hashCode().toLong()
    }

    override fun hasStableIds(): Boolean = true

    /**
     * -1 means no explicit selection; getView also treats the ListView's own selected position as
     * selected.
     */
    private var selectedPosition: Int = -1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val v: View
        val holder: ViewHolder
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false)
            holder = ViewHolder(
                img = v.findViewById(R.id.imgLogo),
                txt = v.findViewById(R.id.txtName),
                txtEpgNow = v.findViewById(R.id.txtEpgNow),
                epgProgress = v.findViewById(R.id.progressEpgNow),
                root = v.findViewById(R.id.borderContainer)
            ).also { v.tag = it }
        } else {
            v = convertView
            // A recycled view whose tag is not a ViewHolder gets a new holder built and stored in
            // its tag.
            holder = (convertView.tag as? ViewHolder) ?: ViewHolder(
                img = convertView.findViewById(R.id.imgLogo),
                txt = convertView.findViewById(R.id.txtName),
                txtEpgNow = convertView.findViewById(R.id.txtEpgNow),
                epgProgress = convertView.findViewById(R.id.progressEpgNow),
                root = convertView.findViewById(R.id.borderContainer)
            ).also { convertView.tag = it }
        }

        val img = holder.img
        val txt = holder.txt
        val txtEpgNow = holder.txtEpgNow
        val epgProgress = holder.epgProgress
        val root = holder.root

        // Rows and their children never take focus, so D-pad focus stays on the ListView, which
        // moves the selection; the container stays clickable for click and touch.
        v.isFocusable = false
        v.isFocusableInTouchMode = false
        (v as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        root.isFocusable = false
        root.isFocusableInTouchMode = false
        root.isClickable = true

        val item = getItem(position)

        val nomeCanalOriginal = (item.nome ?: "").trim()
        // The cleaned name is always the one used for EPG lookups, while the preference decides
        // which name is shown; "SporTV 2 FHD H265" is shown in full but looked up as "SporTV 2".
        val nomeBase = limparQualidadeCanal(nomeCanalOriginal)
        val nomeParaMostrar = if (shouldShowChannelQuality()) nomeCanalOriginal else nomeBase

        // Título sempre compacto, sem marquee.
        txt.text = nomeParaMostrar.uppercase(Locale.getDefault())
        txt.isSingleLine = true
        txt.maxLines = 1
        txt.textSize = 18f
        txt.ellipsize = TextUtils.TruncateAt.END
        txt.marqueeRepeatLimit = -1
        txt.isSelected = false
        txt.isHorizontallyScrolling = true

        // EPG começa oculto até o programa atual ser resolvido.
        txtEpgNow?.apply {
            textSize = 13f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Color.parseColor("#D0FFFFFF"))
            if (text.isNullOrBlank()) text = ""
            visibility = View.GONE
        }

        // Barra EPG com o progresso do programa atual.
        epgProgress?.apply {
            progressDrawable = context.getDrawable(R.drawable.progress_epg_accent)
            progressTintList = ColorStateList.valueOf(AppAccentManager.getAccentColor(context))
            progressBackgroundTintList = ColorStateList.valueOf(Color.parseColor("#33FFFFFF"))
            // A max of 1000 gives per-mille resolution, filled in by applyEpgState.
            max = 1000
            progress = 0
            visibility = View.GONE
        }

        val logo = item.logo?.trim().orEmpty()

        // img.tag holds the last logo URL requested, so rebinding the same logo starts no new
        // Glide request. A blank logo clears the tag so that the next real URL loads.
        val imgTagAtual = img.tag as? String
        if (logo.isNotBlank() && imgTagAtual != logo) {
            img.tag = logo
            Glide.with(context)
                .load(logo)
                .thumbnail(0.25f)
                .apply(glideOptions)
                .into(img)
        } else if (logo.isBlank()) {
            img.setImageResource(R.drawable.tmdb_placeholder)
            img.tag = null
        }

        val listView = parent as? ListView
        // A row counts as selected if it matches setSelectedPosition or the ListView's selected
        // item.
        val isCurrentItem = position == selectedPosition || (listView != null && position == listView.selectedItemPosition)
        val isCurrentPlaying = (item.url ?: "").trim() == currentPlayingUrl

        root.isSelected = isCurrentItem
        root.isActivated = isCurrentItem
        root.alpha = 1f
        root.scaleX = 1f
        root.scaleY = 1f

        // A new drawable is built on every bind, so state changes show up after
        // notifyDataSetChanged.
        root.background = buildChannelBackground(
            isSelected = isCurrentItem,
            isPlaying = isCurrentPlaying
        )

        // Nunca rola.
        txt.isSelected = false
        txt.ellipsize = TextUtils.TruncateAt.END

        // The listeners capture this bind's item and position and are replaced on every rebind of
        // a recycled row.
        root.setOnClickListener {
            onChannelClick?.invoke(item, position)
        }

        root.setOnLongClickListener {
            onChannelOpenFullscreen?.invoke(item, position)
            true
        }

        bindEpgNow(txtEpgNow, epgProgress, nomeBase)

        return v
    }


    /**
     * Selection picks the accent stroke; selection or playing picks a 2 dp width. A row that is
     * playing but not selected keeps the normal border color at 2 dp, and any other row gets 1 dp.
     * The fill is translucent black with 14 dp corners.
     */
    private fun buildChannelBackground(isSelected: Boolean, isPlaying: Boolean): GradientDrawable {
        val strokeColor = when {
            isSelected -> AppAccentManager.getAccentColor(context)
            else -> AppAccentManager.getBorderColor(context)
        }

        val strokeWidth = when {
            isSelected || isPlaying -> AppAccentManager.dp(context, 2)
            else -> AppAccentManager.dp(context, 1)
        }

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = AppAccentManager.dp(context, 14).toFloat()
            setColor(Color.parseColor("#14000000"))
            setStroke(strokeWidth, strokeColor)
        }
    }

    /**
     * Read from the "player" preferences on every call and defaulting to true, so a change shows
     * on the next bind.
     */
    private fun shouldShowChannelQuality(): Boolean {
        return context.getSharedPreferences("player", Context.MODE_PRIVATE)
            .getBoolean("show_channel_quality", true)
    }

    /**
     * Shows any cached value right away and always starts a background lookup, whatever the cache
     * holds. A blank name hides the EPG and clears the tag so no pending result can match.
     */
    private fun bindEpgNow(target: TextView?, progressBar: ProgressBar?, channelName: String) {
        if (target == null) return

        val nome = channelName.trim()
        if (nome.isBlank()) {
            applyEpgState(target, progressBar, null)
            target.tag = null
            return
        }

        val cacheKey = LiveEpgManager.canonicalChannelName(nome)
        // nanoTime makes the tag unique per bind, so even when a row is rebound to the same
        // channel, only the latest bind's result is applied.
        val viewTag = "epg|$cacheKey|${System.nanoTime()}"
        target.tag = viewTag
        progressBar?.tag = viewTag

        val cache = synchronized(epgCache) { epgCache[cacheKey] }
        applyEpgState(target, progressBar, cache)

        // Any exception from the lookup is turned into null, which is stored as an empty "nothing
        // found" entry.
        ioExec.execute {
            val state = try {
                LiveEpgManager.getChannelState(context.applicationContext, repo, epgHttpClient, nome)
            } catch (_: Exception) {
                null
            }

            val now = state?.now
            val resolved = if (now != null) {
                val faixa = LiveEpgManager.formatHour(now.startTime)
                // The text is built as "HH:mm • title" and cut to 56 characters, for example
                // "20:00 • Jornal".
                val texto = if (faixa.isNotBlank()) "$faixa • ${now.title}" else now.title
                EpgNowCache(LiveEpgManager.ellipsize(texto, 56), now.startTime, now.endTime, System.currentTimeMillis())
            } else {
                EpgNowCache("", 0L, 0L, System.currentTimeMillis())
            }

            // Memory and disk are updated before the post, so later binds of this key use the
            // result even if this view has since been recycled.
            synchronized(epgCache) { epgCache[cacheKey] = resolved }
            saveDiskEpgNow(cacheKey, resolved)

            mainHandler.post {
                if (target.tag == viewTag) applyEpgState(target, progressBar, resolved)
            }
        }
    }

    /**
     * The label shows only with non-blank text and end after start. With start 20:00, end 21:00
     * and now 20:15, the duration is 3,600,000 ms, the elapsed time 900,000 ms, and the progress
     * 250 of 1000. Before the start the elapsed time clamps to 0, and after the end it clamps to
     * full.
     */
    private fun applyEpgState(target: TextView, progressBar: ProgressBar?, cache: EpgNowCache?) {
        val hasProgram = cache != null && cache.text.isNotBlank() && cache.programEnd > cache.programStart
        if (!hasProgram) {
            target.text = ""
            target.visibility = View.GONE
            progressBar?.visibility = View.GONE
            progressBar?.progress = 0
            return
        }

        val safeCache = cache!!
        target.text = safeCache.text
        target.visibility = View.VISIBLE

        if (progressBar != null) {
            val agora = System.currentTimeMillis()
            val duracao = (safeCache.programEnd - safeCache.programStart).coerceAtLeast(1L)
            val decorrido = (agora - safeCache.programStart).coerceIn(0L, duracao)
            val percentual = ((decorrido * 1000L) / duracao).toInt().coerceIn(0, 1000)

            progressBar.max = 1000
            progressBar.progress = percentual
            progressBar.visibility = View.VISIBLE
        }
    }

    /**
     * An empty entry is trusted for 2 minutes, a timed entry for as long as its program is on air,
     * and anything else for 24 hours. An empty result fetched at 10:00 is no longer useful at
     * 10:03.
     */
    private fun isEpgNowCacheUseful(cache: EpgNowCache, now: Long): Boolean {
        if (cache.text.isBlank()) {
            // Não guarda "sem info" por muito tempo.
            return now - cache.fetchedAt <= epgNowSoftRefreshMs
        }

        // Cache com horário é válido enquanto o programa estiver no ar.
        if (cache.programStart > 0L && cache.programEnd > cache.programStart) {
            if (now < cache.programEnd && cache.programStart <= now) return true
        }

        return now - cache.fetchedAt <= epgTtlMs
    }

    /**
     * A fetchedAt of 0, as when a disk value fails to parse, forces a refresh, and so does a
     * program that has ended or not yet started. With the end at 21:00 and now 20:59:30, the
     * 30,000 ms left are within 60,000, so it refreshes; otherwise it waits 2 minutes after the
     * fetch.
     */
    private fun shouldSoftRefresh(cache: EpgNowCache, now: Long): Boolean {
        if (cache.fetchedAt <= 0L) return true

        // Quando o programa já encerrou, atualiza rápido para pegar a próxima faixa.
        if (cache.programStart > 0L && cache.programEnd > cache.programStart) {
            val aindaNoAr = now < cache.programEnd && cache.programStart <= now
            if (!aindaNoAr) return true

            // Próximo ao fim do programa, atualiza sem esperar o intervalo de 2 min.
            if (cache.programEnd - now <= 60_000L) return true
        }

        return now - cache.fetchedAt >= epgNowSoftRefreshMs
    }

    private fun enqueueBackgroundRefresh(
        cacheKey: String,
        channelName: String,
        target: TextView,
        progressBar: ProgressBar?,
        viewTag: String,
        allowStaleDisk: Boolean
    ) {
        // compute runs atomically per key, so only the caller that creates the list, of size 1,
        // starts a fetch, and the others just wait in it.
        val waiting = epgInflight.compute(cacheKey) { _, current ->
            val list = current ?: mutableListOf()
            list.add(EpgBindTarget(target, progressBar))
            list
        }
        if (waiting != null && waiting.size > 1) return

        ioExec.execute {
            val result = try {
                // When allowStaleDisk is set, the disk copy is read first as a fallback; if an
                // exception occurs, the disk copy is used whether or not the flag is set.
                val stale = if (allowStaleDisk) loadDiskEpgNow(cacheKey) else null
                carregarEpgAgoraCacheado(channelName, cacheKey) ?: stale ?: EpgNowCache("", 0L, 0L, System.currentTimeMillis())
            } catch (_: Exception) {
                loadDiskEpgNow(cacheKey) ?: EpgNowCache("", 0L, 0L, System.currentTimeMillis())
            }

            synchronized(epgCache) { epgCache[cacheKey] = result }
            // Removing the key lets the next request for this channel start a new fetch.
            val waitingViews = epgInflight.remove(cacheKey) ?: mutableListOf()

            mainHandler.post {
                // A waiting view is updated only if its label tag still starts with "epg|<key>|"
                // and its bar carries the same tag; views that were rebound to another channel are
                // skipped.
                waitingViews.forEach { bindTarget ->
                    try {
                        val tv = bindTarget.textView
                        val tag = tv.tag as? String ?: return@forEach
                        if (!tag.startsWith("epg|$cacheKey|")) return@forEach
                        val barra = bindTarget.progressBar
                        if (barra != null && barra.tag != tag) return@forEach
                        applyEpgState(tv, barra, result)
                    } catch (_: Exception) {
                    }
                }
                try {
                    if (target.tag == viewTag) applyEpgState(target, progressBar, result)
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Tries the HTTP API first, then the local repo, and stores an empty entry if both find
     * nothing. Each outcome is written to disk, empty ones included, with the current time as
     * fetchedAt.
     */
    private fun carregarEpgAgoraCacheado(channelName: String, cacheKey: String): EpgNowCache {
        val apiNow = buscarProgramaAtualNaApi(channelName)
        if (apiNow != null) {
            val titulo = apiNow.title.ifBlank { "" }
            val faixa = formatHour(apiNow.startTime)
            val final = EpgNowCache(
                text = ellipsize(if (faixa.isNotBlank()) "$faixa • $titulo" else titulo, 56),
                programStart = apiNow.startTime,
                programEnd = apiNow.endTime,
                fetchedAt = System.currentTimeMillis()
            )
            saveDiskEpgNow(cacheKey, final)
            return final
        }

        val localNow = buscarProgramaAtualNoRepo(channelName)
        if (localNow != null) {
            val titulo = localNow.title.ifBlank { "" }
            val faixa = formatHour(localNow.startTime)
            val final = EpgNowCache(
                text = ellipsize(if (faixa.isNotBlank()) "$faixa • $titulo" else titulo, 56),
                programStart = localNow.startTime,
                programEnd = localNow.endTime,
                fetchedAt = System.currentTimeMillis()
            )
            saveDiskEpgNow(cacheKey, final)
            return final
        }

        val vazio = EpgNowCache("", 0L, 0L, System.currentTimeMillis())
        saveDiskEpgNow(cacheKey, vazio)
        return vazio
    }

    /**
     * Tries the given name first, then each alias; the linked set drops duplicates and keeps this
     * order. It returns the first program whose half-open window [start, end) contains now, and a
     * failing name is skipped.
     */
    private fun buscarProgramaAtualNoRepo(channelName: String): EpgItemNow? {
        return try {
            val agora = System.currentTimeMillis()
            val nomes = linkedSetOf<String>().apply {
                add(channelName)
                gerarAliasesEpg(channelName).forEach { add(it) }
            }

            for (nome in nomes) {
                val lista = try {
                    repo.listEPGByChannel(nome)
                } catch (_: Exception) {
                    emptyList()
                }
                if (lista.isEmpty()) continue

                val current = lista.firstOrNull { epg ->
                    epg.startTime > 0L &&
                        epg.endTime > epg.startTime &&
                        agora in epg.startTime until epg.endTime
                }
                if (current != null) {
                    return EpgItemNow(current.title, current.startTime, current.endTime)
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    private fun buscarProgramaAtualItemPorCanal(channelName: String): EpgItemNow? = null

    /**
     * Each name is tried in turn. A non-2xx response, a blank body or invalid JSON moves on to the
     * next name, and the return inside use leaves the function with the response closed.
     */
    private fun buscarProgramaAtualNaApi(channelName: String): EpgItemNow? {
        val agora = System.currentTimeMillis()
        val nomes = linkedSetOf<String>().apply {
            add(channelName)
            gerarAliasesEpg(channelName).forEach { add(it) }
        }

        for (nome in nomes) {
            try {

                val url = EpgUrlResolver.buildChannelUrl(nome)

                val request = Request.Builder()
                    .url(url)
                    .header("Accept", "application/json")
                    .build()

                epgHttpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) return@use null
                    val body = response.body?.string().orEmpty()
                    if (body.isBlank()) return@use null

                    val array = JSONArray(body)
                    val current = parseCurrentProgram(array, agora)
                    if (current != null) return current
                }
            } catch (_: Exception) {
            }
        }

        return null
    }

    /**
     * Entries without a title, without a start or with an end not after the start are skipped. A
     * program on air is returned at once; otherwise the earliest future program is kept. With now
     * at 20:00, a program at 20:08 is returned and one at 20:15 gives null.
     */
    private fun parseCurrentProgram(array: JSONArray, agora: Long): EpgItemNow? {
        var futureClosest: EpgItemNow? = null

        for (i in 0 until array.length()) {
            val obj = array.optJSONObject(i) ?: continue

            val title = obj.optString("title", "").trim()
            val start = obj.optLong("startTime", 0L)
            val end = obj.optLong("endTime", 0L)

            if (title.isBlank() || start <= 0L || end <= start) continue

            val item = EpgItemNow(title, start, end)
            if (agora in start until end) return item

            if (start > agora && (futureClosest == null || start < futureClosest.startTime)) {
                futureClosest = item
            }
        }

        // Sem programa no ar, aceita o próximo se começar em até 10 min.
        return futureClosest?.takeIf { it.startTime - agora <= 10 * 60L * 1000L }
    }

    /**
     * Gives one spelling for matching: quality tags removed, text normalized, brand spacing
     * unified, and regional words dropped. "Record TV Interior HD" becomes "Record TV Interior",
     * then "record tv interior", then "record tv".
     */
    private fun canonicalEpgKey(nome: String): String {
        var out = limparQualidadeCanal(nome)
        out = normalizeText(out)
        out = out.replace("recordtv", "record tv")
        out = out.replace("redetv", "rede tv")
        out = out.replace("tvglobo", "tv globo")
        out = out.replace("spor tv", "sportv")
        out = out.replace(Regex("\\bafilhada\\b"), " ")
        out = out.replace(Regex("\\bafiliada\\b"), " ")
        out = out.replace(Regex("\\binterior\\b"), " ")
        out = out.replace(Regex("\\bregional\\b"), " ")
        out = out.replace(Regex("\\blocal\\b"), " ")
        out = out.replace(Regex("\\s+"), " ").trim()
        return out
    }

    /**
     * NFD splits letters from their accents so they can be removed, and anything outside a-z, 0-9
     * and space then becomes a space, so "São Paulo!" becomes "sao paulo".
     */
    private fun normalizeText(value: String): String {
        val normalized = Normalizer.normalize(value, Normalizer.Form.NFD)
        var txt = normalized.replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
        txt = txt.lowercase(Locale.getDefault())
        txt = txt.replace(Regex("[^a-z0-9 ]"), " ")
        txt = txt.replace(Regex("\\s+"), " ").trim()
        return txt
    }

    /**
     * A new formatter is made for each call because SimpleDateFormat is not thread-safe and this
     * runs on the pool threads; the default time zone applies.
     */
    private fun formatHour(timeMs: Long): String {
        return try {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMs))
        } catch (_: Exception) {
            ""
        }
    }

    /**
     * Cuts hard with no marker: a 60-character text keeps its first 56 characters, with trailing
     * spaces trimmed.
     */
    private fun ellipsize(text: String, maxChars: Int): String {
        val txt = text.trim()
        if (txt.isBlank()) return ""
        if (txt.length <= maxChars) return txt
        return txt.substring(0, maxChars).trimEnd()
    }

    /**
     * Reads "text|||start|||end|||fetchedAt". Fewer than four parts give null, and numbers that
     * fail to parse become 0.
     */
    private fun loadDiskEpgNow(cacheKey: String): EpgNowCache? {
        return try {
            val raw = epgPrefs.getString("epg_now_$cacheKey", null) ?: return null
            val parts = raw.split("|||")
            if (parts.size < 4) null else EpgNowCache(
                text = parts[0],
                programStart = parts[1].toLongOrNull() ?: 0L,
                programEnd = parts[2].toLongOrNull() ?: 0L,
                fetchedAt = parts[3].toLongOrNull() ?: 0L
            )
        } catch (_: Exception) {
            null
        }
    }

    private fun saveDiskEpgNow(cacheKey: String, cache: EpgNowCache) {
        try {
            // apply() writes to disk asynchronously, so the caller does not wait for the write.
            val raw = listOf(cache.text, cache.programStart.toString(), cache.programEnd.toString(), cache.fetchedAt.toString()).joinToString("|||")
            epgPrefs.edit().putString("epg_now_$cacheKey", raw).apply()
        } catch (_: Exception) {
        }
    }

    /**
     * Returns the original name, the canonical key and spelling variants, in that order. A blank
     * key yields no aliases. "TV Globo" gives "TV Globo", "tv globo" and "globo".
     */
    private fun gerarAliasesEpg(channelName: String): List<String> {
        val base = canonicalEpgKey(channelName)
        if (base.isBlank()) return emptyList()

        val out = linkedSetOf<String>()
        out.add(channelName.trim())
        out.add(base)
        addAlias(out, base.replace(" tv ", " "))
        addAlias(out, base.replace("tv ", ""))
        addAlias(out, base.replace(" tv", ""))
        addAlias(out, base.replace("record tv", "recordtv"))
        addAlias(out, base.replace("rede tv", "redetv"))
        addAlias(out, base.replace("tv globo", "globo"))
        addAlias(out, base.replace("sportv", "spor tv"))
        addAlias(out, base.replace("sbt hd", "sbt"))
        addAlias(out, base.replace("globo hd", "globo"))
        addAlias(out, base.replace("band hd", "band"))
        addAlias(out, base.replace("record hd", "record"))
        addAlias(out, base.replace("rede tv hd", "rede tv"))
        return out.toList()
    }

    /**
     * Trims the value and ignores it if blank; the set drops duplicates.
     */
    private fun addAlias(out: LinkedHashSet<String>, value: String) {
        val v = value.trim()
        if (v.isNotBlank()) out.add(v)
    }

    /**
     * Removes accents, bracketed and parenthesized parts, and whole-word quality, resolution,
     * codec, audio, language and live tags, while keeping the original case. "ESPN [FHD] (Alt)"
     * becomes "ESPN".
     */
    private fun limparQualidadeCanal(nome: String): String {
        if (nome.isBlank()) return ""

        var limpo = Normalizer.normalize(nome, Normalizer.Form.NFD)
            .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")

        limpo = limpo.replace(Regex("\\[[^\\]]+\\]"), " ")
        limpo = limpo.replace(Regex("\\(([^)]+)\\)"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(online|ao\\s*vivo|live)\\b"), " ")
        limpo = limpo.replace(Regex("(?i)\\b(tv aberta|aberta|nacional)\\b"), " ")
        limpo = limpo.replace(Regex("[|•·_\\-]{2,}"), " ")
        limpo = limpo.replace(Regex("\\s+"), " ").trim()

        return limpo
    }
    private data class EpgItemNow(val title: String, val startTime: Long, val endTime: Long)
    /**
     * A label and bar pair waiting in epgInflight for a shared fetch.
     */
    private data class EpgBindTarget(val textView: TextView, val progressBar: ProgressBar?)
}

/*
 * Builds a now/next program guide state for one live channel name. getChannelState turns the name
 * into a memory-cache key. On a miss it tries the EPG cache repository, then the IPTV database,
 * then an HTTP API, walking the aliases list in each and stopping at the first alias that returns
 * entries. The chosen list is cut down to upcoming programs and turned into current and next
 * entries by buildState. The result is stored in a bounded access-ordered map that all callers
 * share under its own lock, and formatHour, ellipsize and progress help display that state.
 */
package com.vellenix.tv

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashSet
import java.util.Locale

/**
 * EPG leve por canal.
 *
 * - usa EPG já cacheado quando existir
 * - consulta a API apenas para o canal selecionado
 * - mantém fallback curto em memória para evitar requests repetidos
 */
object LiveEpgManager {

    /**
     * A cached state that has programs is reused for up to two minutes.
     */
    private const val TTL_MS = 120_000L
    /**
     * An empty result is retried sooner, after 45 seconds, so a channel whose guide was missing is
     * looked up again quickly.
     */
    private const val EMPTY_TTL_MS = 45_000L

    /**
     * Title and time span of one program, in epoch milliseconds as compared against
     * System.currentTimeMillis.
     */
    data class ProgramState(
        val title: String,
        val startTime: Long,
        val endTime: Long
    )

    /**
     * Snapshot returned to callers; now and next stay null when no program covers or follows the
     * fetch time.
     */
    data class ChannelState(
        val programs: List<EPGItem> = emptyList(),
        val now: ProgramState? = null,
        val next: ProgramState? = null,
        val fetchedAt: Long = 0L
    )

    private data class CacheEntry(
        val state: ChannelState,
        val fetchedAt: Long
    )

    /**
     * The third constructor argument true makes the order follow access, so removeEldestEntry
     * drops the least recently read channel when a 181st key is inserted. Because get also
     * reorders entries in this mode, every read goes through synchronized(memory).
     */
    private val memory = object : LinkedHashMap<String, CacheEntry>(180, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, CacheEntry>?): Boolean {
            return size > 180
        }
    }

    /**
     * Example: "RecordTV FHD (SP)" loses the parenthesized part and the quality tag in
     * cleanQuality, becomes "recordtv" in normalizeText, then "record tv" here. Regional words
     * such as afiliada or local are removed so that variants share one key.
     */
    fun canonicalChannelName(name: String): String {
        var s = cleanQuality(name)
        s = normalizeText(s)
        s = s.replace("recordtv", "record tv")
            .replace("redetv", "rede tv")
            .replace("tvglobo", "tv globo")
            .replace("spor tv", "sportv")
            .replace(Regex("\\bafilhada\\b"), " ")
            .replace(Regex("\\bafiliada\\b"), " ")
            .replace(Regex("\\binterior\\b"), " ")
            .replace(Regex("\\bregional\\b"), " ")
            .replace(Regex("\\blocal\\b"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()
        return s
    }

    /**
     * The raw name comes first, then the canonical form, then spellings with tv or quality words
     * dropped or joined. The LinkedHashSet keeps that order and drops duplicates, so "Globo HD"
     * yields only "Globo HD" and "globo". A blank canonical name gives no aliases, which makes
     * every loader return empty.
     */
    fun aliases(channelName: String): List<String> {
        val base = canonicalChannelName(channelName)
        if (base.isBlank()) return emptyList()
        val out = LinkedHashSet<String>()
        fun add(v: String) {
            val vv = v.trim()
            if (vv.isNotBlank()) out += vv
        }
        add(channelName.trim())
        add(base)
        add(base.replace(" tv ", " "))
        add(base.replace("tv ", ""))
        add(base.replace(" tv", ""))
        add(base.replace("record tv", "recordtv"))
        add(base.replace("rede tv", "redetv"))
        add(base.replace("tv globo", "globo"))
        add(base.replace("sportv", "spor tv"))
        add(base.replace("sbt hd", "sbt"))
        add(base.replace("globo hd", "globo"))
        add(base.replace("band hd", "band"))
        return out.toList()
    }

    fun getChannelState(
        context: Context,
        repo: IPTVRepo,
        client: OkHttpClient,
        channelName: String
    ): ChannelState {
        val key = canonicalChannelName(channelName)
        // A name that canonicalizes to nothing is neither looked up nor cached.
        if (key.isBlank()) return ChannelState(fetchedAt = System.currentTimeMillis())
        val now = System.currentTimeMillis()

        synchronized(memory) {
            memory[key]?.let { cached ->
                // Resultados vazios expiram mais cedo
                val ttl = if (cached.state.programs.isEmpty()) EMPTY_TTL_MS else TTL_MS
                // Even within the TTL, a cached state is refetched once its current program ended
                // more than 30 seconds ago.
                if (now - cached.fetchedAt <= ttl && stateStillUseful(cached.state, now)) return cached.state
            }
        }

        // The loaders run outside the lock, so two callers may fetch the same channel at once; the
        // later write wins.
        val fromCache = loadFromRepoCache(context, channelName)
        val fromDb = if (fromCache.isEmpty()) loadFromDb(repo, channelName) else fromCache
        // The API is consulted only when both local sources came back empty, and its call blocks
        // the calling thread.
        val programs = if (fromDb.isNotEmpty()) fromDb else loadFromApi(client, channelName)
        // Finished programs are dropped before take, so the 36 kept start with the current one.
        val state = buildState(programs.filter { it.endTime > now }.sortedBy { it.startTime }.take(36), now)

        synchronized(memory) { memory[key] = CacheEntry(state, now) }
        return state
    }

    /**
     * Example: with A 10:00-11:00, B 11:00-11:30 and now at 10:30, now is A and next is B. With no
     * program covering now, or nothing starting at or after the current one's end, next is the
     * first program starting later than now.
     */
    private fun buildState(programs: List<EPGItem>, now: Long): ChannelState {
        val current = programs.firstOrNull { now < it.endTime && it.startTime <= now }
        val next = if (current != null) {
            programs.firstOrNull { it.startTime >= current.endTime && it.endTime > it.startTime }
                ?: programs.firstOrNull { it.startTime > now && it.endTime > it.startTime }
        } else {
            programs.firstOrNull { it.startTime > now && it.endTime > it.startTime }
        }
        return ChannelState(
            programs = programs,
            now = current?.let { ProgramState(it.title, it.startTime, it.endTime) },
            next = next?.let { ProgramState(it.title, it.startTime, it.endTime) },
            fetchedAt = now
        )
    }

    private fun loadFromRepoCache(context: Context, channelName: String): List<EPGItem> {
        val epgCache = EPGCacheRepo(context)
        for (name in aliases(channelName)) {
            val cached = runCatching { epgCache.getProgramsForChannel(name) }.getOrDefault(emptyList())
            if (cached.isNotEmpty()) {
                // Only the first alias with any cached rows is used. If all of them fail the time
                // filter, the result is empty and the database is tried next. Descriptions are
                // left empty.
                return cached
                    .map { EPGItem(it.title ?: "", it.startTime, it.endTime, "") }
                    .filter { it.startTime > 0L && it.endTime > it.startTime }
            }
        }
        return emptyList()
    }

    private fun loadFromDb(repo: IPTVRepo, channelName: String): List<EPGItem> {
        for (name in aliases(channelName)) {
            // Repository exceptions count as no rows, and the next alias is tried.
            val cached = runCatching { repo.listEPGByChannel(name) }.getOrDefault(emptyList())
            if (cached.isNotEmpty()) {
                return cached.filter { it.startTime > 0L && it.endTime > it.startTime }
            }
        }
        return emptyList()
    }

    private fun loadFromApi(client: OkHttpClient, channelName: String): List<EPGItem> {
        for (name in aliases(channelName)) {
            try {
                val req = Request.Builder()
                    .url(EpgUrlResolver.buildChannelUrl(name))
                    .header("Accept", "application/json")
                    .build()
                // use closes the response on every path, including the early return with parsed
                // results. HTTP errors, blank bodies, and parse or network exceptions fall through
                // to the next alias.
                client.newCall(req).execute().use { resp ->
                    if (!resp.isSuccessful) return@use
                    val raw = resp.body?.string().orEmpty()
                    if (raw.isBlank()) return@use
                    val parsed = parseArray(JSONArray(raw))
                    if (parsed.isNotEmpty()) return parsed
                }
            } catch (_: Exception) {
            }
        }
        return emptyList()
    }

    private fun parseArray(arr: JSONArray): List<EPGItem> {
        val out = ArrayList<EPGItem>(arr.length())
        for (i in 0 until arr.length()) {
            // Entries that are not objects, have a blank title, or have a missing or non-positive
            // time span are skipped.
            val obj = arr.optJSONObject(i) ?: continue
            val title = obj.optString("title", "").trim()
            val start = obj.optLong("startTime", 0)
            val end = obj.optLong("endTime", 0)
            val desc = obj.optString("description", "")
            if (title.isBlank() || start <= 0L || end <= start) continue
            out += EPGItem(title, start, end, desc)
        }
        return out.sortedBy { it.startTime }
    }

    private fun stateStillUseful(state: ChannelState, now: Long): Boolean {
        // A state with no current program is always considered useful, so it lives for the full
        // TTL.
        val current = state.now ?: return true
        return now < current.endTime + 30_000L
    }

    private fun normalizeText(value: String): String =
        Normalizer.normalize(value, Normalizer.Form.NFD)
            .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
            .lowercase(Locale.getDefault())
            .replace(Regex("[^a-z0-9 ]"), " ")
            .replace(Regex("\\s+"), " ")
            .trim()

    private fun cleanQuality(raw: String): String {
        if (raw.isBlank()) return ""
        var s = Normalizer.normalize(raw, Normalizer.Form.NFD)
            .replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
        // Bracketed and parenthesized segments go first, then quality, resolution, codec, audio,
        // language and live tags, each matched case-insensitively as a whole word.
        s = s.replace(Regex("\\[[^\\]]+\\]"), " ")
        s = s.replace(Regex("\\(([^)]+)\\)"), " ")
        s = s.replace(Regex("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(online|ao\\s*vivo|live)\\b"), " ")
        s = s.replace(Regex("(?i)\\b(tv aberta|aberta|nacional)\\b"), " ")
        return s.replace(Regex("\\s+"), " ").trim()
    }

    fun formatHour(timeMs: Long): String {
        return try {
            // A new formatter on each call means no SimpleDateFormat is shared between threads;
            // the hour uses the default locale and time zone.
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMs))
        } catch (_: Exception) {
            ""
        }
    }

    fun ellipsize(text: String, maxChars: Int): String {
        val clean = text.trim()
        if (clean.length <= maxChars) return clean
        // Cuts the text to maxChars characters and trims trailing spaces, without appending any
        // ellipsis mark.
        return clean.substring(0, maxChars).trimEnd()
    }

    /** Progresso do programa atual em milésimos (0..1000). */
    fun progress(nowState: ProgramState?, nowMs: Long = System.currentTimeMillis()): Int {
        // Missing or zero-length programs report 0.
        if (nowState == null || nowState.endTime <= nowState.startTime) return 0
        val duration = (nowState.endTime - nowState.startTime).coerceAtLeast(1L)
        // Example: a 10:00-11:00 program at 10:15 has elapsed 900000 of 3600000 ms, giving 250.
        // Times before the start read 0, and times after the end read 1000.
        val elapsed = (nowMs - nowState.startTime).coerceIn(0L, duration)
        return ((elapsed * 1000L) / duration).toInt().coerceIn(0, 1000)
    }
}

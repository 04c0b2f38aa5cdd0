/*
 * Resolves the current and next programme for a channel name. The name is first expanded into
 * alias spellings, and each alias is looked up in the shared in-memory cache, then a JSON cache
 * file, then the repository, then an HTTP endpoint. loadSchedule and loadScheduleWithNext are the
 * entry points: they call fetchSchedule once per alias and merge the programmes, and pickSchedule
 * picks the running and upcoming entries around the current time. The module-level cache is shared
 * by all callers and is only read or written inside synchronized(cache) blocks. parseProgramJson
 * and parseTimestamp turn loosely shaped JSON payloads into sorted EpgItem lists.
 */
@file:JvmName("EpgLookup")

package app.tv

import android.content.Context
import android.net.Uri
import com.vellenix.tv.EPGCacheService
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keyed by the normalized channel name. Holds the CacheEntry values that fetchSchedule writes,
 * together with the time each was fetched.
 */
@JvmField internal val cache = LruCacheMap(180, 0.75f, true, 1)

// ChannelState is a Java class: these give it the named arguments and copy() the code below uses.
private fun ChannelState(fetchedAt: Long = 0L, programs: List<EpgItem> = emptyList(), now: ProgramState? = null, next: ProgramState? = null) =
    app.tv.ChannelState(programs, now, next, fetchedAt)

/**
 * Only now, next and fetchedAt can be replaced; programs is always carried over unchanged.
 */
private fun ChannelState.copy(now: ProgramState? = this.now, next: ProgramState? = this.next, fetchedAt: Long = this.fetchedAt) =
    app.tv.ChannelState(programs, now, next, fetchedAt)

/**
 * The LinkedHashSet drops duplicate spellings but keeps the order of first insertion, so the
 * trimmed original comes first and the normalized form second. Example: "Record TV HD" normalizes
 * to "record tv", and the result is ["Record TV HD", "record tv", "record", "recordtv"].
 */
internal fun channelAliases(channelName: String): List<String> {
    val normalized = normalizeName(channelName)
    // A name made only of qualifiers, such as "HD 1080p", normalizes to an empty string and yields
    // no aliases at all.
    if (normalized.isBlank()) return emptyList()
    val aliases = LinkedHashSet<String>()
    fun addAlias(value: String) {
        if (value.isBlank()) return
        aliases += value.trim()
    }
    addAlias(channelName.trim())
    addAlias(normalized)
    // Each replacement runs on the whole normalized string, so these three variants cover "tv" in
    // the middle, at the start and at the end of the name.
    addAlias(normalized.replace(" tv ", " "))
    addAlias(normalized.replace("tv ", ""))
    addAlias(normalized.replace(" tv", ""))
    addAlias(normalized.replace("record tv", "recordtv"))
    addAlias(normalized.replace("rede tv", "redetv"))
    addAlias(normalized.replace("tv globo", "globo"))
    addAlias(normalized.replace("sportv", "spor tv"))
    addAlias(normalized.replace("sbt hd", "sbt"))
    addAlias(normalized.replace("globo hd", "globo"))
    addAlias(normalized.replace("band hd", "band"))
    return aliases.toList()
}

/**
 * For the channel name and then for each extra, adds the trimmed value, its stripped form, its
 * normalized form and its channelAliases output. The set keeps the first occurrence, so the
 * channel's own spellings are tried before any extra's. Null or blank extras are skipped.
 */
internal fun channelAliasesWithExtras(channelName: String, extraAliases: List<String>): List<String> {
    val aliases = LinkedHashSet<String>()
    fun addAlias(value: String?) {
        val clean = value?.trim().orEmpty()
        if (clean.isBlank()) return
        aliases += clean
        val stripped = stripQualifiers(clean)
        if (stripped.isNotBlank()) aliases += stripped
        val normalized = normalizeName(clean)
        if (normalized.isNotBlank()) aliases += normalized
        channelAliases(clean).forEach { alias ->
            val cleanedAlias = alias.trim()
            if (cleanedAlias.isNotBlank()) aliases += cleanedAlias
        }
    }
    addAlias(channelName)
    extraAliases.forEach { addAlias(it) }
    return aliases.toList()
}

/**
 * Expects items already sorted by startTime, as both callers supply. "Current" uses a half-open
 * window [start, end). "Upcoming" is the first item starting at or after current's end; with no
 * current, or no such item, it falls back to the first item starting after now.
 */
internal fun pickSchedule(items: List<EpgItem>, now: Long): ChannelState {
    // Empty input still records the lookup time, so the cache can apply its shorter expiry to
    // empty results.
    if (items.isEmpty()) return ChannelState(programs = emptyList(), now = null, next = null, fetchedAt = now)
    val current = items.firstOrNull { now in it.startTime..(it.endTime - 1) }
    val upcoming = run {
        current?.let { playing -> items.firstOrNull { it.startTime >= playing.endTime && it.endTime > it.startTime } }
            ?: items.firstOrNull { it.startTime > now && it.endTime > it.startTime }
    }
    // The window is anchored at current's index, else one slot before upcoming, else 0. It takes
    // up to 6 items before the anchor and caps the window at 48 items. Example: with 100 items and
    // current at index 20, programs holds indices 14 to 61; with current at index 2 it holds 0 to
    // 47.
    val start = current?.let { items.indexOf(it) } ?: upcoming?.let { (items.indexOf(it) - 1).coerceAtLeast(0) } ?: 0
    val beforeWindow = 6
    val afterWindow = 42
    val from = (start - beforeWindow).coerceAtLeast(0)
    val to = (from + beforeWindow + afterWindow).coerceAtMost(items.size)
    return ChannelState(
        programs = items.subList(from, to),
        now = current?.let { ProgramState(it.title, it.startTime, it.endTime) },
        next = upcoming?.let { ProgramState(it.title, it.startTime, it.endTime) },
        fetchedAt = now
    )
}

/**
 * Strips qualifiers, removes accents and lowercases, then turns every character other than a-z,
 * 0-9 or space into a space. It then unifies joined spellings and drops regional words. Example:
 * "TV Globo (SP) HD" becomes "tv globo".
 */
internal fun normalizeName(name: String): String {
    val normalized = Normalizer.normalize(stripQualifiers(name), Normalizer.Form.NFD)
    return normalized.replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
        .lowercase(Locale.getDefault())
        .replace(Regex("[^a-z0-9 ]"), " ")
        .replace(Regex("\\s+"), " ")
        .trim()
        .replace("recordtv", "record tv")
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
}

/**
 * Keeps the original letter case, and removes accents, any [..] or (..) segment, and whole-word
 * quality, resolution, codec, audio, language and live tags, matched case-insensitively. Example:
 * "Band [BR] Full HD 1080p" becomes "Band". Null or blank input gives "".
 */
internal fun stripQualifiers(value: String?): String {
    if (value.isNullOrBlank()) return ""
    var result = Normalizer.normalize(value, Normalizer.Form.NFD)
    result = result.replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
    result = result.replace(Regex("\\[[^\\]]+\\]"), " ")
    result = result.replace(Regex("\\(([^)]+)\\)"), " ")
    result = result.replace(Regex("(?i)\\b(fhd|full\\s*hd|fullhd|uhd|4k|8k|2k|hd|sd)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(1080p|1080|720p|720|480p|480|240p|240)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(h\\.\\s?265|h265|hevc|x265|av1|h\\.\\s?264|h264|x264)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(aac|ac3|eac3|ddp|dd|dolby|dts|atmos)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(legendado|dublado|dual\\s*audio|dual|audio\\s*pt|audio\\s*br|pt\\-br|ptbr|br)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(online|ao\\s*vivo|live)\\b"), " ")
    result = result.replace(Regex("(?i)\\b(tv aberta|aberta|nacional)\\b"), " ")
    result = result.replace(Regex("\\s+"), " ").trim()
    return result
}

/**
 * Formats as 24-hour HH:mm in the device's default time zone. Any formatting exception returns ""
 * instead.
 */
internal fun formatClockTime(value: Long): String {
    return try {
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(value))
    } catch (e: Exception) {
        ""
    }
}

/**
 * Aliases are tried in order, and the programmes from each are merged under a "title|start|end"
 * key so that a slot found under several aliases is kept once. After each alias the whole merged
 * set is evaluated again. The selection always uses the fetchedAt taken before the loop; only the
 * returned stamp is refreshed.
 */
internal fun loadSchedule(
    context: Context,
    repo: IptvRepository,
    client: OkHttpClient,
    channelName: String,
    extraAliases: List<String> = emptyList()
): ChannelState {
    val aliases = channelAliasesWithExtras(channelName, extraAliases)
    // An empty alias list means the channel name and every extra were blank.
    if (aliases.isEmpty()) return ChannelState(fetchedAt = System.currentTimeMillis())
    val mergedPrograms = LinkedHashMap<String, EpgItem>()
    val fetchedAt = System.currentTimeMillis()
    aliases.forEach { alias ->
        val state = try {
            fetchSchedule(context, repo, client, alias)
        } catch (e: Exception) {
            // A failing alias adds nothing, but the loop goes on to the next alias.
            ChannelState(fetchedAt = fetchedAt)
        }
        state.programs.forEach { program ->
            if (program.endTime > program.startTime) {
                // Programmes with zero or negative duration are left out of the merge. A later
                // alias overwrites an identical key.
                mergedPrograms["${program.title}|${program.startTime}|${program.endTime}"] = program
            }
        }
        val currentState = pickSchedule(
            mergedPrograms.values.sortedBy { it.startTime },
            fetchedAt
        )
        // Stop at the first alias that yields a running programme or one starting within ten minutes.
        if (currentState.now != null || currentState.next?.let { it.startTime - fetchedAt <= 600_000L } == true) {
            return currentState.copy(fetchedAt = System.currentTimeMillis())
        }
    }
    return pickSchedule(mergedPrograms.values.sortedBy { it.startTime }, fetchedAt)
        .copy(fetchedAt = System.currentTimeMillis())
}

/**
 * Reads and parses the whole cache file on every call and lets EpgMatcher.matchProgrammes do the
 * matching. A missing file and any exception both give an empty list, so the caller cannot tell
 * "no file" from "no match".
 */
internal fun readCachedEntries(context: Context, alias: String): List<ProgramState> {
    return try {
        val cacheFile = EPGCacheService.programCacheFile(context)
        if (!cacheFile.exists()) return emptyList()
        val root = JSONObject(cacheFile.readText())
        EpgMatcher.matchProgrammes(alias, root)
    } catch (e: Exception) {
        emptyList()
    }
}

/**
 * Sources are tried in a fixed order: cache file, then repository, then HTTP. The first alias that
 * returns data from a source wins, and later sources are not consulted. The extras from
 * loadSchedule are not used here, only channelAliases of the given name.
 */
internal fun fetchSchedule(context: Context, repo: IptvRepository, client: OkHttpClient, channelName: String): ChannelState {
    val normalized = normalizeName(channelName)
    if (normalized.isBlank()) return ChannelState(fetchedAt = System.currentTimeMillis())
    val now = System.currentTimeMillis()
    // Empty results expire sooner; a cached running programme is reused only until shortly after it ends.
    synchronized(cache) {
        (cache[normalized] as CacheEntry?)?.let { entry ->
            val ttl = if (entry.state.programs.isEmpty()) 45_000L else 120_000L
            // Example: an entry fetched at t=0 whose running programme ends at 60_000 is stale at
            // 95_000. That is past 60_000 + 30_000, even though the 120_000 TTL has not run out.
            if (now - entry.fetchedAt <= ttl && (entry.state.now == null || now < entry.state.now.endTime + 30_000L)) {
                return entry.state
            }
        }
    }

    var items: List<EpgItem> = emptyList()

    for (alias in channelAliases(channelName)) {
        val cached = readCachedEntries(context, alias)
        if (cached.isNotEmpty()) {
            // Cached entries carry no description. A null title becomes "", and entries without a
            // positive start and duration are dropped.
            items = cached.map { EpgItem(it.title ?: "", "", it.startTime, it.endTime) }
                .filter { it.startTime > 0 && it.endTime > it.startTime }
            break
        }
    }

    if (items.isEmpty()) {
        for (alias in channelAliases(channelName)) {
            val internal = try {
                // A repository exception is treated the same as having no data for that alias.
                repo.getEpgForChannel(alias)
            } catch (e: Exception) {
                emptyList()
            }
            if (internal.isNotEmpty()) {
                items = internal.filter { it.startTime > 0 && it.endTime > it.startTime }
                break
            }
        }
    }

    if (items.isEmpty()) {
        for (alias in channelAliases(channelName)) {
            val response = try {
                // Whitespace in the alias is collapsed and the alias is URI-encoded into the
                // query. An exception while executing the request skips to the next alias.
                client.newCall(
                    Request.Builder()
                        .url(
                            "https://epg.example/epg?channel=" +
                                alias.trim().replace(Regex("\\s+"), " ").let { if (it.isBlank()) "" else Uri.encode(it) }
                        )
                        .header("Accept", "application/json")
                        .get()
                        .build()
                ).execute()
            } catch (e: Exception) {
                continue
            }

            val parsed: List<EpgItem> = try {
                // use closes the response on every path. A non-success status or an empty body
                // yields an empty list, so the loop moves on.
                response.use {
                    if (!it.isSuccessful) return@use emptyList<EpgItem>()
                    val body = it.body?.string().orEmpty()
                    if (body.isBlank()) return@use emptyList<EpgItem>()
                    parseProgramJson(body)
                }
            } catch (e: Exception) {
                continue
            }
            if (parsed.isNotEmpty()) {
                items = parsed
                break
            }
        }
    }

    // Sorted here because repository results are not sorted on this path, and pickSchedule depends
    // on start order.
    val state = pickSchedule(
        items.sortedBy { it.startTime }.filter { it.startTime > 0 && it.endTime > it.startTime },
        now
    )
    // Empty results are cached too; the 45-second TTL above limits how long they are reused.
    synchronized(cache) { cache[normalized] = CacheEntry(state, now) }
    return state
}

/**
 * Items without a title, without a positive start, or with an end not after the start are dropped.
 * The result is sorted by start time.
 */
internal fun parseProgramArray(array: JSONArray): List<EpgItem> {
    val items = mutableListOf<EpgItem>()
    for (index in 0 until array.length()) {
        val obj = array.optJSONObject(index) ?: continue
        // Each optString fallback applies only when the earlier key is absent, so a present but
        // empty "title" stays empty and the item is dropped.
        val title = obj.optString("title", obj.optString("name", obj.optString("program_title", "")))
            .trim()
        // opt returns null for an absent key, so each ?: chain takes the first key present.
        val start = parseTimestamp(obj.opt("startTime") ?: obj.opt("start") ?: obj.opt("start_time") ?: obj.opt("from") ?: obj.opt("begin"))
        val end = parseTimestamp(obj.opt("endTime") ?: obj.opt("end") ?: obj.opt("end_time") ?: obj.opt("to") ?: obj.opt("stop"))
        val description = obj.optString("description", obj.optString("desc", obj.optString("plot", "")))
        if (title.isNotBlank() && start > 0L && end > start) {
            items += EpgItem(title, description, start, end)
        }
    }
    return items.sortedBy { it.startTime }
}

internal fun parseProgramJson(text: String): List<EpgItem> {
    val cleaned = text.trim()
    if (cleaned.isBlank()) return emptyList()
    return try {
        if (cleaned.startsWith("[")) {
            parseProgramArray(JSONArray(cleaned))
        } else if (cleaned.startsWith("{")) {
            val obj = JSONObject(cleaned)
            // Takes the first array found under these keys, in this order. An object with none of
            // them parses to an empty list.
            val array = obj.optJSONArray("items")
                ?: obj.optJSONArray("data")
                ?: obj.optJSONArray("results")
                ?: obj.optJSONArray("programs")
                ?: obj.optJSONArray("epg")
                ?: obj.optJSONArray("list")
                ?: JSONArray()
            parseProgramArray(array)
        } else {
            emptyList()
        }
    } catch (e: Exception) {
        // Malformed JSON gives an empty list rather than throwing.
        emptyList()
    }
}

/**
 * Example: 1700000000 is read as seconds and becomes 1_700_000_000_000 ms, while 1700000000000 is
 * kept as is. Zero and negative numbers are returned unchanged. Non-integer Numbers are truncated
 * before the check.
 */
internal fun parseTimestamp(raw: Any?): Long {
    val value = when (raw) {
        null -> return 0L
        is Number -> raw.toLong()
        is String -> raw.trim()
        else -> raw.toString().trim()
    }
    // Numbers below 10^10 are taken as epoch seconds, larger ones as milliseconds.
    return when (value) {
        is Long -> if (value in 1L..<10_000_000_000L) value * 1000L else value
        is String -> {
            if (value.isBlank()) return 0L
            value.toLongOrNull()?.let { numeric ->
                if (numeric in 1L..<10_000_000_000L) numeric * 1000L else numeric
            } ?: run {
                val patterns = listOf(
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ssX",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd HH:mm",
                    "dd/MM/yyyy HH:mm:ss",
                    "dd/MM/yyyy HH:mm"
                )
                // DateFormat.parse accepts a matching prefix and ignores trailing text, so the
                // order of the patterns decides which one applies. The forms with an offset ("Z",
                // "+03:00") come before the one without, which would drop the offset.
                patterns.firstNotNullOfOrNull { pattern ->
                    try {
                        // A new formatter is built for each attempt. Patterns without an offset
                        // are read in the device's default zone, and lenient parsing rolls
                        // out-of-range fields over instead of failing. A result of 0 or less
                        // counts as no match.
                        SimpleDateFormat(pattern, Locale.getDefault()).apply {
                            timeZone = TimeZone.getDefault()
                            isLenient = true
                        }.parse(value)?.time?.takeIf { it > 0L }
                    } catch (e: Exception) {
                        null
                    }
                } ?: 0L
            }
        }
        else -> 0L
    }
}

/**
 * Only fills a missing now. If next starts within the coming 10 minutes, it is copied into now,
 * and next stays the same programme. Otherwise the first programme with a positive duration
 * becomes now, whether or not it is running. Next becomes the first later-starting programme, else
 * the existing next. With no such programme the state is returned unchanged.
 */
internal fun ChannelState.withFallbackTimeline(nowMs: Long): ChannelState {
    val state = this
    if (state.now != null) return state
    val fallbackNext = state.next?.takeIf { it.startTime > nowMs && it.startTime - nowMs <= 10 * 60_000L }
    if (fallbackNext != null) return state.copy(now = fallbackNext)
    val currentFromPrograms = state.programs.asSequence()
        .firstOrNull { it.endTime > it.startTime }
        ?.let { program ->
            ProgramState(program.title, program.startTime, program.endTime)
        } ?: return state
    val nextFromPrograms = state.programs.asSequence()
        .firstOrNull { candidate ->
            candidate.startTime > currentFromPrograms.startTime && candidate.endTime > candidate.startTime
        }
        ?.let { candidate ->
            ProgramState(candidate.title, candidate.startTime, candidate.endTime)
        }
    return state.copy(
        now = currentFromPrograms,
        next = nextFromPrograms ?: state.next
    )
}

/**
 * Reads the clock again after loading, so the 10-minute check in withFallbackTimeline uses the
 * time at which the lookup finished.
 */
internal fun loadScheduleWithNext(
    context: Context,
    repo: IptvRepository,
    client: OkHttpClient,
    channelName: String,
    extraAliases: List<String> = emptyList()
): ChannelState {
    return loadSchedule(context, repo, client, channelName, extraAliases)
        .withFallbackTimeline(System.currentTimeMillis())
}

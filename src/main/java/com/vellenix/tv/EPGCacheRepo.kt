/*
 * Keeps EPG programme lists per channel in one JSON cache file and finds them again by fuzzy
 * channel-name matching. The save path reads the file, turns the channel name into a compact id
 * through three normalization passes, adds a channel entry if that id is new, replaces that id's
 * programme array and rewrites the whole file. The read path parses the same file, scores every
 * stored channel against the requested name and returns the best one's programmes if it scores at
 * least 45. Both paths keep only items with a positive start and an end after the start, sorted by
 * start time.
 */
package com.vellenix.tv

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.Normalizer
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Holds no cached data in memory; every call reads the file again through
 * EPGCacheService.epgCacheFile, so a save is seen by the next lookup.
 */
class EPGCacheRepo(private val context: Context) {

    data class EPGItemLocal(
        val title: String?,
        val startTime: Long,
        val endTime: Long
    )

    // =========================================================================================
    // == 1) SALVAR/ATUALIZAR EPG por nome do canal
    //    - cria canal na Lista A caso não exista
    //    - substitui a lista de programas daquele canal
    // =========================================================================================
    fun mergeProgramsForChannel(channelName: String, items: List<EPGItemLocal>) {
        /**
         * Returning early on an empty list means an empty download never clears a channel's stored
         * programmes.
         */
        if (channelName.isBlank()) return
        if (items.isEmpty()) return

        val file = EPGCacheService.epgCacheFile(context)

        /**
         * A missing, unreadable or malformed file becomes an empty root, and the write below then
         * saves a file holding only this channel.
         */
        val root = try {
            if (file.exists()) JSONObject(file.readText()) else JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }

        /**
         * Missing containers are created and attached to root at once, so entries added to them
         * end up in the saved tree.
         */
        val channelsArr = root.optJSONArray("channels") ?: JSONArray().also {
            root.put("channels", it)
        }
        val programmesObj = root.optJSONObject("programmes_by_channel") ?: JSONObject().also {
            root.put("programmes_by_channel", it)
        }

        // 1) garante channel_id + base_norm na lista A
        val baseNorm = normalizeForCompare(normalizeBaseName(normalizeChannelNameEPGJS(channelName)))
        val channelId = baseNorm.optString("compact")
        /**
         * A name made only of generic words, such as "TV Canal", compacts to an empty id, so
         * nothing is saved.
         */
        if (channelId.isBlank()) return

        /**
         * Looks for an existing entry by id and stops at the first match; a found entry keeps its
         * name fields, and only its programmes are replaced below.
         */
        var idx = -1
        for (i in 0 until channelsArr.length()) {
            val c = channelsArr.optJSONObject(i) ?: continue
            if (c.optString("id") == channelId) { idx = i; break }
        }
        if (idx < 0) {
            // base_norm stores the compact id, not the spaced base name, and lookups compare the
            // compacted input against it.
            channelsArr.put(
                JSONObject()
                    .put("id", channelId)
                    .put("name", channelName)
                    .put("name_norm", normalizeChannelNameEPGJS(channelName))
                    .put("base_norm", channelId)
            )
        }

        // 2) salva programas (substitui a lista do canal)
        val progArr = JSONArray()
        /**
         * Example: items with start 0, or with end equal to start, are dropped; the rest are
         * written in ascending start order.
         */
        for (p in items.filter { it.startTime > 0 && it.endTime > it.startTime }.sortedBy { it.startTime }) {
            progArr.put(
                JSONObject()
                    .put("title", p.title ?: "")
                    .put("startTime", p.startTime)
                    .put("endTime", p.endTime)
            )
        }

        /**
         * put overwrites any previous array under this id, so programmes are replaced, not merged.
         */
        programmesObj.put(channelId, progArr)
        root.put("generated_at", System.currentTimeMillis())
        /**
         * Keeps an existing source value; "node_api" is written only when the key is absent.
         */
        root.put("source", root.optString("source", "node_api"))

        /**
         * Write errors are swallowed, so the caller cannot tell whether the save took place.
         */
        try {
            file.parentFile?.mkdirs()
            file.writeText(root.toString())
        } catch (e: Exception) {
            // ignora
        }
    }

    // =========================================================================================
    // == 2) LISTAR PROGRAMAÇÃO
    //    - usa a Lista A (channels) do arquivo único
    //    - matching por nome normalizado + base_norm + score
    // =========================================================================================
    fun getProgramsForChannel(channelName: String): List<EPGItemLocal> {
        val file = EPGCacheService.epgCacheFile(context)
        if (!file.exists()) return emptyList()

        // A read or parse error, including one thrown while building the list, returns an empty
        // list.
        return try {
            val root = JSONObject(file.readText())

            // em caso de falha de leitura/parse, retorna lista vazia
            val payload = buildEpgListOnly(channelName, root)
            payload
        } catch (e: Exception) {
            emptyList()
        }
    }

    // =========================================================================================
    // == 3) Interno: resolve e retorna o array final (sem metadados)
    // =========================================================================================
    private fun buildEpgListOnly(channelName: String, cache: JSONObject): List<EPGItemLocal> {
        val channelsArr = cache.optJSONArray("channels") ?: JSONArray()
        val programmesObj = cache.optJSONObject("programmes_by_channel") ?: JSONObject()

        // inputNorm is scored against name_norm, and inputBaseCompact against base_norm, which
        // holds the compact id.
        val inputNorm = normalizeChannelNameEPGJS(channelName)
        val inputBase = normalizeBaseName(inputNorm)
        val inputBaseCompact = normalizeForCompare(inputBase).optString("compact")

        // melhor score entre name_norm e base_norm
        var best: JSONObject? = null
        var bestScore = 0
        for (i in 0 until channelsArr.length()) {
            val c = channelsArr.optJSONObject(i) ?: continue
            val baseNorm = c.optString("base_norm", "")
            // scoreMatch normalizes both of its arguments again, so passing already normalized
            // strings is harmless.
            val score = max(scoreMatch(inputNorm, c.optString("name_norm", "")), scoreMatch(inputBaseCompact, baseNorm))
            // The strict comparison keeps the earliest channel on a tie; if every score is 0, best
            // stays null.
            if (score > bestScore) { bestScore = score; best = c }
        }

        val chosen = best ?: return emptyList()
        // Matches scoring under 45 count as no match, so loosely similar names return nothing.
        if (bestScore < 45) return emptyList()

        val channelId = chosen.optString("id", "")
        if (channelId.isBlank()) return emptyList()

        // A channel with no stored programme array yields an empty list.
        val progArr = programmesObj.optJSONArray(channelId) ?: JSONArray()
        val out = ArrayList<EPGItemLocal>()
        for (i in 0 until progArr.length()) {
            val o = progArr.optJSONObject(i) ?: continue
            out.add(
                EPGItemLocal(
                    title = o.optString("title", ""),
                    startTime = o.optLong("startTime", 0L),
                    endTime = o.optLong("endTime", 0L)
                )
            )
        }
        // Entries without startTime or endTime read as 0 and are removed by the same rule used
        // when saving.
        return out.filter { it.startTime > 0 && it.endTime > it.startTime }.sortedBy { it.startTime }
    }

    // =========================================================================================
    // == 4) NORMALIZAÇÃO
    //    - remove marcação (HD/FHD/SD/4K/8K), OP/OPC/ALT/BACKUP e números “007 - …”
    // =========================================================================================
    private fun normalizeChannelNameEPGJS(nome: String): String {
        // Entities are decoded first, so an encoded "&" or bracket then goes through the rules
        // below like a literal one.
        var s = decodeXmlEntities(nome.trim())

        // 007 - Cinemax => Cinemax
        s = s.replace(Regex("^\\d+\\s*-\\s*"), "")

        // (OP2), (OPC2), (ALT), (BACKUP) no fim
        s = s.replace(Regex("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", RegexOption.IGNORE_CASE), "")

        // sufixos de qualidade soltos
        s = s.replace(Regex("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", RegexOption.IGNORE_CASE), "")

        // palavras genéricas
        s = s.replace(Regex("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", RegexOption.IGNORE_CASE), " ")

        // separadores
        s = s.replace(Regex("[|_/\\\\\\-\\.\\(\\)\\[\\]]+"), " ")

        // espaços
        s = s.replace(Regex("\\s+"), " ").trim()
        // Case is kept here; lowercasing happens only in normalizeForCompare.
        return s
    }

    private fun normalizeBaseName(name: String): String {
        var x = normalizeChannelNameEPGJS(name)
        // Removes quality tags anywhere in the name, not just the trailing suffix handled by the
        // first pass.
        x = x.replace(Regex("\\b(UHD|FHD|HD|SD|4K|8K)\\b", RegexOption.IGNORE_CASE), " ")
        x = x.replace(Regex("\\s+"), " ").trim()
        return x
    }

    private fun normalizeForCompare(s0: String): JSONObject {
        val s = s0
            .lowercase(Locale.getDefault())
        val s1 = normalizeChannelNameEPGJS(s).lowercase(Locale.getDefault())
        // Decomposing and stripping combining marks turns "Notícias" into "noticias", so accented
        // and plain spellings match.
        val s2 = Normalizer.normalize(s1, Normalizer.Form.NFD).replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
        // Any character still outside a-z, 0-9 and space, such as other non-ASCII letters, becomes
        // a space.
        val s3 = s2.replace(Regex("[^a-z0-9 ]"), " ").replace(Regex("\\s+"), " ").trim()

        val stop = setOf("tv","canal","channel","ao","aovivo","vivo","live","br","brazil","brasil")

        // Stop words and single-letter tokens are dropped. Single digits are kept, so "ESPN 2"
        // compacts to "espn2" and "ESPN" to "espn", each with its own id and program list.
        val tokens = s3.split(" ")
            .filter { it.isNotBlank() && (it.length > 1 || it[0].isDigit()) && !stop.contains(it) }

        // Joining tokens without separators makes "Fox Sports" and "FoxSports" share the compact
        // "foxsports".
        val compact = tokens.joinToString("")

        return JSONObject()
            .put("compact", compact)
            .put("tokens", JSONArray(tokens))
    }

    // =========================================================================================
    // == 5) SCORE MATCH
    // =========================================================================================
    private fun scoreMatch(a: String, b: String): Int {
        val A = normalizeForCompare(a)
        val B = normalizeForCompare(b)

        val aCompact = A.optString("compact", "")
        val bCompact = B.optString("compact", "")
        if (aCompact.isBlank() || bCompact.isBlank()) return 0
        // Identical compacts score 100; a prefix relation scores 80 to 98, for example "espn"
        // against "espn2" gives 80 + 0.8 * 18 = 94.
        if (aCompact == bCompact) return 100

        // prefix forte
        if (aCompact.startsWith(bCompact) || bCompact.startsWith(aCompact)) {
            val ratio = min(aCompact.length, bCompact.length).toDouble() /
                    max(aCompact.length, bCompact.length).toDouble()
            return max(80, min(98, (80 + (ratio * 18)).toInt()))
        }

        // jaccard tokens
        val aTokens = LinkedHashSet<String>()
        val bTokens = LinkedHashSet<String>()
        val aArr = A.optJSONArray("tokens") ?: JSONArray()
        val bArr = B.optJSONArray("tokens") ?: JSONArray()
        for (i in 0 until aArr.length()) aTokens.add(aArr.optString(i, ""))
        for (i in 0 until bArr.length()) bTokens.add(bArr.optString(i, ""))

        var inter = 0
        for (t in aTokens) if (bTokens.contains(t)) inter++
        val uni = (aTokens + bTokens).size
        // Jaccard is shared tokens over distinct tokens; {band,news} against {band,sports} gives
        // 1/3.
        val jacc = if (uni == 0) 0.0 else inter.toDouble() / uni.toDouble()

        // Since the prefix case has already returned, this is true only when one compact appears
        // inside the other, and it adds 15 points.
        val containsBonus = (aCompact.contains(bCompact) || bCompact.contains(aCompact))
        var common = 0
        val minLen = minOf(aCompact.length, bCompact.length)
        while (common < minLen && aCompact[common] == bCompact[common]) common++
        val prefixRatio = if (minLen == 0) 0.0 else common.toDouble() / minLen.toDouble()
        val lenPenalty = abs(aCompact.length - bCompact.length).toDouble() / max(
            1.0,
            max(aCompact.length, bCompact.length).toDouble()
        )

        // Example: "band news" against "band sports" gives 23.3 + 0 + 10 * 4/8 = 28.3, and a
        // length penalty of 2/10 multiplies it by 0.96 to give 27, below the lookup's threshold.
        val base = (70.0 * jacc) + (20.0 * (if (containsBonus) 0.75 else 0.0)) + (10.0 * prefixRatio)
        val finalScore = base * (1.0 - (0.20 * lenPenalty))
        return max(0, min(100, finalScore.toInt()))
    }

    /**
     * Only these five named entities are decoded; numeric references pass through unchanged.
     */
    private fun decodeXmlEntities(s: String): String =
        s.replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&apos;", "'")
            .replace("&lt;", "<")
            .replace("&gt;", ">")
}

/*
 * Runs one of four actions chosen by kind, each driven by the boolean flag and by a target object
 * cast to the type that action expects. Kind 0 pages every movie and series from the kids
 * activity's repo and groups them under franchise labels derived from their titles. It then builds
 * an all-items category first, named categories, and a collapsed remainder category, caches the
 * result, and posts a KidsCategoriesUpdater to the activity's main handler. Kinds 1 and 2 report a
 * delete result on a recording screen, and any other kind forwards flag to the audio dispatcher's
 * skipSilenceEnabledChanged.
 */
package app.tv

import androidx.media3.exoplayer.audio.AudioRendererEventListener
import com.vellenix.tv.KidsContentActivity
import com.vellenix.tv.RecordingPlayerActivity
import com.vellenix.tv.RecordingsActivity
import java.text.Normalizer
import java.util.Locale

class UiUpdate3(
    val kind: Int,
    val target: Any,
    val flag: Boolean,
) : Runnable {

    /**
     * Fixes kind to 1, so the recording-player branch runs.
     */
    constructor(flag: Boolean, activity: RecordingPlayerActivity) : this(1, activity, flag)

    /**
     * The target must be of the type the chosen branch casts to, or the cast throws
     * ClassCastException.
     */
    override fun run() {
        when (kind) {
        0 -> {
            val activity = target as KidsContentActivity
            val pageSize = activity.pageSize
            // Any repo exception turns into an empty page, which the paging loops read as end of
            // data, so a failure keeps the pages already fetched.
            val safeFetchMovies: (Int) -> List<MovieItem> = { offset ->
                try {
                    activity.repo.getMoviesByCategories(offset, pageSize)
                } catch (e: Exception) {
                    emptyList()
                }
            }
            val safeFetchSeries: (Int) -> List<SeriesItem> = { offset ->
                try {
                    activity.repo.getSeriesByCategories(offset, pageSize)
                } catch (e: Exception) {
                    emptyList()
                }
            }

            // Paging stops on an empty page or one shorter than pageSize, and offset advances by
            // the rows actually returned. With pageSize 50 and pages of 50, 50 and 20, the offsets
            // are 0, 50 and 100, and 120 items result.
            val rawMovies = buildList {
                var offset = 0
                while (true) {
                    val page = safeFetchMovies(offset)
                    if (page.isEmpty()) {
                        break
                    }
                    addAll(page)
                    if (page.size < pageSize) {
                        break
                    }
                    offset += page.size
                }
            }
            val rawSeries = buildList {
                var offset = 0
                while (true) {
                    val page = safeFetchSeries(offset)
                    if (page.isEmpty()) {
                        break
                    }
                    addAll(page)
                    if (page.size < pageSize) {
                        break
                    }
                    offset += page.size
                }
            }

            // Keeps movies with a non-blank name and url and series with a non-blank name and
            // seriesId. Movies are added first, so they come first in this list.
            val kidsCandidates = buildList<Browsable>(rawMovies.size + rawSeries.size) {
                addAll(
                    rawMovies
                        .filter { movie ->
                            movie.name
                                .trim()
                                .isNotBlank() && !movie.url
                                .isNullOrBlank()
                        }
                        .map { movie -> MovieEntry(movie) })
                addAll(
                    rawSeries
                        .filter { series ->
                            series.name
                                .trim()
                                .isNotBlank() && series.seriesId
                                .trim()
                                .isNotBlank()
                        }
                        .map { series -> SeriesEntry(series) })
            }

            // Local wrappers so key() and code() can be passed as function references below.
            fun benefitKey(browsable: Browsable): String = browsable
                .key()

            fun benefitCode(browsable: Browsable): String = browsable
                .code()

            val sortedByBenefit = kidsCandidates
                .distinctBy(::benefitKey)
                .sortedWith(KidsSortComparator(activity, 0))

            // Derives a franchise label from a title; falls back to "Outros".
            fun normalizeKidsKey(raw: String): String {
                // Any exception while normalizing sends the item to "Outros" instead of aborting
                // the whole build.
                try {
                    val withoutAccents =
                        Normalizer.normalize(raw.trim(), Normalizer.Form.NFD)
                            .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
                    // Strips bracketed and parenthesized text, standalone years 1900–2099, and
                    // quality or audio tags in any case, then turns dots, underscores and hyphens
                    // into spaces. For example, "Peppa.Pig (2004) [Dublado] HD" becomes "Peppa
                    // Pig".
                    val cleaned = withoutAccents
                        .replace("\\[[^\\]]*]".toRegex(), " ")
                        .replace("\\([^)]*\\)".toRegex(), " ")
                        .replace("\\b(19\\d{2}|20\\d{2})\\b".toRegex(), " ")
                        .replace(
                            "(?i)\\b(4k|8k|uhd|fhd|full\\s*hd|fullhd|hd|sd|1080p|720p|480p|dublado|legendado|dual|audio|web-dl|bluray|brrip|webrip)\\b".toRegex(),
                            " "
                        )
                        .replace("[._\\-]+".toRegex(), " ")
                        .replace("\\s+".toRegex(), " ")
                        .trim()

                    if (cleaned.isBlank()) {
                        return "Outros"
                    }

                    val tokens = cleaned
                        .split(" ")
                        .filter { token -> token.isNotBlank() }
                    if (tokens.isEmpty()) {
                        return "Outros"
                    }

                    val stopwords = setOf(
                        "o",
                        "a",
                        "os",
                        "as",
                        "um",
                        "uma",
                        "de",
                        "da",
                        "do",
                        "das",
                        "dos",
                        "e",
                        "em",
                        "no",
                        "na",
                        "nos",
                        "nas",
                        "para",
                        "com"
                    )
                    // Stopwords are matched after lowercasing, but the surviving tokens keep their
                    // original case.
                    val filtered = tokens.filterNot { token ->
                        token
                            .lowercase(Locale.getDefault()) in stopwords
                    }

                    // When every token is a stopword, the first raw token is used with its first
                    // letter uppercased. For example, "A" gives "A".
                    if (filtered.isEmpty()) {
                        return tokens
                            .first()
                            .replaceFirstChar { first -> first.uppercase(Locale.ROOT) }
                    }

                    val first = filtered
                        .getOrNull(0)
                        .orEmpty()
                    val second = filtered
                        .getOrNull(1)
                        .orEmpty()

                    // The first matching rule wins. The "turma" rule checks the unfiltered tokens
                    // because filtering removed "da", so "Turma da Monica Jovem" gives "Turma da
                    // Monica".
                    val canonical = when {
                        first.equals("turma", ignoreCase = true) && tokens.getOrNull(1).equals("da", ignoreCase = true) && tokens.size >= 3 -> tokens
                            .take(3)
                            .joinToString(" ")

                        first.equals("dragon", ignoreCase = true) && second.equals("ball", ignoreCase = true) -> "Dragon Ball"
                        first.equals("peppa", ignoreCase = true) && second.equals("pig", ignoreCase = true) -> "Peppa Pig"
                        first.equals("patrulha", ignoreCase = true) && second.equals("canina", ignoreCase = true) -> "Patrulha Canina"
                        first.equals("my", ignoreCase = true) && second.equals("little", ignoreCase = true) && tokens.size >= 3 -> tokens
                            .take(3)
                            .joinToString(" ")

                        // A first word of three letters or fewer takes the next kept word. For
                        // example, "Tom e Jerry" filters to Tom and Jerry and gives "Tom Jerry",
                        // while "Frozen 2" gives only "Frozen".
                        second.isNotBlank() && first.length <= 3 -> listOf(first, second).joinToString(" ")
                        else -> first
                    }
                    // Capitalizes each word that starts lowercase, stopwords included, so "turma
                    // da monica" becomes "Turma Da Monica".
                    return canonical
                        .trim()
                        .split(" ")
                        .joinToString(" ") { token ->
                            token.replaceFirstChar { first ->
                                if (first.isLowerCase()) {
                                    first.titlecase(Locale.getDefault())
                                } else {
                                    first.toString()
                                }
                            }
                        }
                } catch (e: Exception) {
                    return "Outros"
                }
            }

            // Labels are inserted in order of first appearance in sortedByBenefit; the stable sort
            // below keeps that order among groups of equal size.
            val byName = LinkedHashMap<String, MutableList<Browsable>>()
            for (item in sortedByBenefit) {
                val key = normalizeKidsKey(benefitCode(item))
                byName.getOrPut(key) { mutableListOf() }
                    .add(item)
            }

            val grouped = byName.mapValues { (_, entries) ->
                entries
                    .distinctBy(::benefitKey)
                    .sortedWith(KidsSortComparator(activity, 2))
            }

            // Groups are ordered by item count, largest first.
            val groupedCategories = grouped
                .toList()
                .sortedWith(compareByDescending { entry ->
                    entry
                        .second
                        .size
                })

            val categoryLabels = ArrayList<String>()
            val contentCount = LinkedHashMap<String, Int>()
            val itemsByCategory = LinkedHashMap<String, List<Browsable>>()
            val collapsedTail = mutableListOf<Browsable>()

            var namedCount = 0
            categoryLabels
                .add("Todos")
            contentCount["Todos"] = sortedByBenefit.size
            itemsByCategory["Todos"] = ArrayList(sortedByBenefit)

            // A group is shown only if it has at least minCategoryItems items and fewer than
            // maxCategories groups are already shown; everything else goes to the tail. With min
            // 3, max 2 and sizes 10, 6, 5 and 2, the first two are shown and 7 items collapse.
            groupedCategories.forEach { (label, items) ->
                val shouldShow = items.size >= activity.minCategoryItems && namedCount < activity.maxCategories
                if (shouldShow) {
                    categoryLabels
                        .add(label)
                    contentCount[label] = items.size
                    itemsByCategory[label] = ArrayList(items)
                    namedCount++
                } else {
                    collapsedTail
                        .addAll(items)
                }
            }

            // The groups in the tail merge into one list, deduplicated by key and sorted with
            // comparator mode 1.
            val collapsed = collapsedTail
                .distinctBy(::benefitKey)
                .sortedWith(KidsSortComparator(activity, 1))

            // The extra category is added only when something collapsed, under the label the
            // activity supplies.
            if (collapsed.isNotEmpty()) {
                val otherLabel = activity.otherCategoryLabel
                categoryLabels
                    .add(otherLabel)
                contentCount[otherLabel] = collapsed.size
                itemsByCategory[otherLabel] = ArrayList(collapsed)
            }

            // A caching failure is ignored, so the UI update below is still posted.
            try {
                val cacheJson = KidsContentActivity.buildCacheJson(
                    categoryLabels,
                    contentCount,
                    itemsByCategory
                )
                activity.repo
                    .cacheKidsHome(cacheJson)
            } catch (e: Exception) {
            }
            // The same three collections are handed to the updater along with flag.
            activity.mainHandler
                .post(
                    KidsCategoriesUpdater(
                        activity,
                        categoryLabels,
                        contentCount,
                        itemsByCategory,
                        flag
                    )
                )
        }

        1 -> {
            val activity = target as RecordingPlayerActivity
            // On success, shows a toast and then leaves for live playback. On failure, only the
            // toast is shown and the player stays open.
            if (flag) {
                activity.showToast("Apagado ✅")
                activity.exitToLive()
            } else {
                activity.showToast("Não foi possível apagar")
            }
        }

        2 -> {
            val activity = target as RecordingsActivity
            val message = if (flag) {
                "Gravação apagada"
            } else {
                "Não foi possível apagar"
            }
            // The text change is queued on activity.handler, while refresh() is called directly in
            // this run, so this code does not order the two.
            activity.handler.post { activity.existingNewText.text = message }
            activity.refresh()
        }

        else -> (target as AudioRendererEventListener.EventDispatcher).skipSilenceEnabledChanged(flag)
        }
    }
}

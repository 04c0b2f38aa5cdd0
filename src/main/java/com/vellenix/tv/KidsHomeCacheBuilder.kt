package com.vellenix.tv

import java.text.Normalizer
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object KidsHomeCacheBuilder {

    data class Result(
        val json: String,
        val totalItems: Int,
        val categoryCount: Int
    )

    private const val PAGE_SIZE = 300
    /**
     * A bucket other than "Diversão Kids" with 5 entries is merged into it, while one with 6 keeps
     * its own category.
     */
    private const val MIN_BUCKET_SIZE = 6

    private sealed class KidsEntry {
        abstract fun title(): String
        abstract fun category(): String
        /**
         * Keys start with the item type, so a movie and a series with the same title never
         * collapse into one entry.
         */
        abstract fun stableKey(): String

        data class MovieEntry(
            val item: MovieItem
        ) : KidsEntry() {
            override fun title(): String = item.nome.trim()
            override fun category(): String = item.category?.trim().orEmpty()
            /**
             * A null movieId or url becomes empty text, so two movies that differ only by missing
             * ids still get distinct keys when their urls differ.
             */
            override fun stableKey(): String =
                "MOVIE:${item.movieId?.trim().orEmpty()}:${item.url?.trim().orEmpty()}:${title()}"

            /**
             * Writes the raw, untrimmed fields and turns nulls into empty strings, so readers
             * always find every key.
             */
            override fun toJson(): JSONObject =
                JSONObject().apply {
                    put("type", "movie")
                    put("nome", item.nome)
                    put("logo", item.logo ?: "")
                    put("url", item.url ?: "")
                    put("category", item.category ?: "")
                    put("movie_id", item.movieId ?: "")
                }
        }

        data class SeriesEntry(
            val item: SeriesItem
        ) : KidsEntry() {
            override fun title(): String = item.nome.trim()
            override fun category(): String = item.category.trim()
            override fun stableKey(): String =
                "SERIES:${item.seriesId.trim()}:${title()}"

            override fun toJson(): JSONObject =
                JSONObject().apply {
                    put("type", "series")
                    put("nome", item.nome)
                    put("logo", item.logo)
                    put("category", item.category)
                    put("series_id", item.seriesId)
                }
        }

        abstract fun toJson(): JSONObject
    }

    fun build(repo: IPTVRepo): Result {
        val movies = buildList {
            var offset = 0
            while (true) {
                // A failing page request counts as an empty page, which ends the loop but keeps
                // the pages already collected.
                val page: List<MovieItem> = try {
                    repo.listKidsMoviesPaged(offset, PAGE_SIZE)
                } catch (e: Exception) {
                    emptyList()
                }
                if (page.isEmpty()) break
                addAll(page)
                // A page shorter than PAGE_SIZE is taken as the last one, which saves a final
                // request that would return nothing.
                if (page.size < PAGE_SIZE) break
                offset += page.size
            }
        }

        val series = buildList {
            var offset = 0
            while (true) {
                val page: List<SeriesItem> = try {
                    repo.listKidsSeriesPaged(offset, PAGE_SIZE)
                } catch (e: Exception) {
                    emptyList()
                }
                if (page.isEmpty()) break
                addAll(page)
                if (page.size < PAGE_SIZE) break
                offset += page.size
            }
        }

        // Movies are added before series, so distinctBy keeps the first occurrence of a key and
        // sortedBy then orders everything by normalized title.
        val todos = buildList<KidsEntry> {
            addAll(
                movies.filter { it.nome.trim().isNotBlank() && !it.url.isNullOrBlank() }
                    .map { KidsEntry.MovieEntry(it) }
            )
            addAll(
                series.filter { it.nome.trim().isNotBlank() && it.seriesId.trim().isNotBlank() }
                    .map { KidsEntry.SeriesEntry(it) }
            )
        }
            .distinctBy { it.stableKey() }
            .sortedBy { normalize(it.title()) }

        val grouped = linkedMapOf<String, MutableList<KidsEntry>>()
        todos.forEach { entry ->
            val bucket = detectBucket(entry.title(), entry.category(), entry is KidsEntry.SeriesEntry)
            grouped.getOrPut(bucket) { mutableListOf() }.add(entry)
        }

        // Buckets smaller than MIN_BUCKET_SIZE are folded into "Diversão Kids"
        val normalized = linkedMapOf<String, MutableList<KidsEntry>>()
        val small = mutableListOf<KidsEntry>()
        grouped.forEach { (bucket, items) ->
            val prepared = items.distinctBy { it.stableKey() }.sortedBy { normalize(it.title()) }
            // "Diversão Kids" is always kept whatever its size, because it is the bucket that
            // small ones are merged into.
            if (bucket == "Diversão Kids" || prepared.size >= MIN_BUCKET_SIZE) {
                normalized[bucket] = ArrayList(prepared)
            } else {
                small += prepared
            }
        }
        if (small.isNotEmpty()) {
            normalized.getOrPut("Diversão Kids") { mutableListOf() }.addAll(small)
            // After merging, the bucket is de-duplicated and sorted again, so the moved entries
            // fall into alphabetical order with the existing ones.
            normalized["Diversão Kids"] = ArrayList(
                normalized["Diversão Kids"].orEmpty()
                    .distinctBy { it.stableKey() }
                    .sortedBy { normalize(it.title()) }
            )
        }

        val orderedCategories = mutableListOf<String>()
        val orderedData = linkedMapOf<String, MutableList<KidsEntry>>()
        val orderedCounts = linkedMapOf<String, Int>()

        orderedCategories += "Todos"
        orderedData["Todos"] = ArrayList(todos)
        orderedCounts["Todos"] = todos.size

        // Non-empty buckets from the fixed list come first, in that list's order. Any other
        // non-empty bucket is then appended, largest first.
        val categoryOrder = bucketOrder()
            .filter { normalized[it]?.isNotEmpty() == true }
            .toMutableList()
        normalized.entries
            .sortedByDescending { it.value.size }
            .forEach { (bucket, items) ->
                if (bucket !in categoryOrder && items.isNotEmpty()) {
                    categoryOrder += bucket
                }
            }

        categoryOrder.take(8).forEach { bucket ->
            val items = normalized[bucket].orEmpty()
            if (items.isNotEmpty()) {
                orderedCategories += bucket
                orderedData[bucket] = ArrayList(items)
                orderedCounts[bucket] = items.size
            }
        }

        // The categorias array fixes the display order, and counts and data are objects keyed by
        // the same category names.
        val root = JSONObject().apply {
            put("version", 2)
            put("generated_at", System.currentTimeMillis())
            put("categorias", JSONArray().apply {
                orderedCategories.forEach { put(it) }
            })
            put("counts", JSONObject().apply {
                orderedCategories.forEach { cat -> put(cat, orderedCounts[cat] ?: 0) }
            })
            put("data", JSONObject().apply {
                orderedCategories.forEach { cat ->
                    put(cat, JSONArray().apply {
                        orderedData[cat].orEmpty().forEach { put(it.toJson()) }
                    })
                }
            })
        }

        return Result(
            json = root.toString(),
            totalItems = todos.size,
            categoryCount = orderedCategories.size
        )
    }

    private fun bucketOrder(): List<String> = listOf(
        "Pré-escola",
        "Turminhas & Desenhos",
        "Princesas & Fantasia",
        "Heróis & Ação",
        "Anime Kids",
        "Animais & Aventuras",
        "Filmes em Família",
        "Diversão Kids"
    )

    /**
     * Rules are checked in order and the first match wins; matching is by substring on the
     * normalized title and category together. For example, "Carros 3" with category "Filmes"
     * normalizes to "carros 3 filmes", which contains "carros" and lands in "Turminhas &
     * Desenhos". "urso" appears in both the preschool and the animal lists, so the preschool rule
     * always claims it.
     */
    private fun detectBucket(title: String, category: String, isSeries: Boolean): String {
        val n = normalize("$title $category")
        return when {
            containsAny(
                n,
                "baby", "bebe", "peppa", "pig", "pocoyo", "cocomelon",
                "galinha pintadinha", "masha", "urso", "bluey",
                "dora aventureira", "mickey", "minnie"
            ) -> "Pré-escola"

            containsAny(
                n,
                "patrulha", "turma", "bob esponja", "backyardigans",
                "show da luna", "clarencio", "gumball", "pingu", "shaun",
                "teen titans go", "carros", "toy story", "monstros sa",
                "rio", "madagascar"
            ) -> "Turminhas & Desenhos"

            containsAny(
                n,
                "princes", "barbie", "frozen", "encanto", "moana",
                "rapunzel", "cinderela", "sereia", "branca de neve",
                "bela e a fera", "tinker bell", "fada", "unicorn"
            ) -> "Princesas & Fantasia"

            containsAny(
                n,
                "hero", "heroi", "marvel", "dc", "batman", "superman",
                "aranha", "avengers", "vingadores", "ben 10",
                "power rangers", "transformers", "ninja", "tartarugas"
            ) -> "Heróis & Ação"

            containsAny(
                n,
                "pokemon", "dragon ball", "digimon", "beyblade", "naruto",
                "one piece", "bakugan", "yokai", "cavaleiros do zodiaco"
            ) -> "Anime Kids"

            containsAny(
                n,
                "animal", "dinoss", "dino", "shark", "tubarao",
                "zoo", "pets", "bich", "dog", "cat", "gato", "cachorro",
                "urso", "panda", "leao", "selva", "aventura"
            ) -> "Animais & Aventuras"

            // A series lands here only when no rule above matched and its text has no film or
            // family word; everything else falls back to "Filmes em Família".
            isSeries && !containsAny(n, "filme", "movie", "cinema", "familia", "family") ->
                "Diversão Kids"

            else -> "Filmes em Família"
        }
    }

    /**
     * Terms go through normalize as well, so an accented term would still match the accent-free
     * text.
     */
    private fun containsAny(text: String, vararg terms: String): Boolean {
        return terms.any { text.contains(normalize(it)) }
    }

    /**
     * Lowercases, decomposes with NFD, strips combining accents, turns every character outside
     * a-z, 0-9 and space into a space, then collapses the spaces. For example, "Pré-Escola!"
     * becomes "pre-escola!" once the accent is removed, then "pre escola " after the substitution,
     * and finally "pre escola". If any step throws, the text is only trimmed and lowercased.
     */
    internal fun normalize(text: String): String {
        return try {
            text.trim()
                .lowercase(Locale.getDefault())
                .let { Normalizer.normalize(it, Normalizer.Form.NFD) }
                .replace("[\\p{InCombiningDiacriticalMarks}]".toRegex(), "")
                .replace("[^a-z0-9 ]".toRegex(), " ")
                .replace("\\s+".toRegex(), " ")
                .trim()
        } catch (e: Exception) {
            text.trim().lowercase(Locale.getDefault())
        }
    }
}

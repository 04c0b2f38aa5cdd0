/*
 * Looks up a TV series on TMDB by name, takes the first search hit, then fetches one season and
 * returns its episodes keyed by episode code. All network work runs on a new background thread,
 * and the callback is called on that thread, with an empty map when the search finds nothing or
 * any step throws.
 */
package com.vellenix.tv

import java.net.URLEncoder
import java.util.HashMap
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object TMDBEpisodes {

    data class EpisodeTMDB(
        val image: String?,
        val overview: String?
    )

    private val client = OkHttpClient()
    private const val API_KEY = "YOUR_TMDB_API_KEY"

    fun fetchEpisodes(
        serieName: String,
        season: Int,
        callback: (Map<String, EpisodeTMDB>) -> Unit
    ) {

        // Each call starts its own thread, so callers must switch threads themselves before
        // touching UI from the callback.
        thread {

            try {

                // 🔎 Buscar série
                val searchQuery = URLEncoder.encode(serieName, "UTF-8")

                val searchUrl =
                    "https://api.themoviedb.org/3/search/tv?api_key=$API_KEY&language=pt-BR&query=$searchQuery"

                val searchResponse = client.newCall(
                    Request.Builder().url(searchUrl).build()
                ).execute()

                // body!! and getJSONArray throw on a missing body or field; the catch below turns
                // that into an empty result.
                val searchJson = JSONObject(searchResponse.body!!.string())
                val results = searchJson.getJSONArray("results")

                if (results.length() == 0) {
                    callback(emptyMap())
                    return@thread
                }

                // Only the first search result is used, so an ambiguous name gets whichever series
                // TMDB ranks first.
                val serieId = results.getJSONObject(0).getInt("id")

                // 📺 Buscar temporada
                val seasonUrl =
                    "https://api.themoviedb.org/3/tv/$serieId/season/$season?api_key=$API_KEY&language=pt-BR"

                val seasonResponse = client.newCall(
                    Request.Builder().url(seasonUrl).build()
                ).execute()

                val seasonJson = JSONObject(seasonResponse.body!!.string())
                val episodes = seasonJson.getJSONArray("episodes")

                val map = HashMap<String, EpisodeTMDB>()

                for (i in 0 until episodes.length()) {

                    val ep = episodes.getJSONObject(i)

                    val epNumber = ep.getInt("episode_number")
                    // A JSON null still_path becomes an empty string, so it is treated like a
                    // missing image and yields a null image URL.
                    val poster = if (ep.isNull("still_path")) "" else ep.optString("still_path", "")
                    val description = ep.optString("overview", "")

                    val finalImage = if (poster.isNotBlank())
                        "https://image.tmdb.org/t/p/w500$poster"
                    else null

                    // Keys are zero-padded to two digits: episode 3 becomes "E03" and episode 12
                    // stays "E12"; a repeated episode_number overwrites the earlier entry.
                    map["E${epNumber.toString().padStart(2, '0')}"] =
                        EpisodeTMDB(finalImage, description)
                }

                callback(map)

            } catch (e: Exception) {
                callback(emptyMap())
            }
        }
    }
}

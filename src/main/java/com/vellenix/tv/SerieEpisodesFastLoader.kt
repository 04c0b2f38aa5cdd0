/*
 * Reads a series' cached episode list from a JSON file under the app's files directory, named by
 * the hash code of the normalized series name, and returns it sorted by season then episode; a
 * missing directory or file, or any read or parse error, yields an empty list.
 */
package com.vellenix.tv

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object SerieEpisodesFastLoader {

    fun getEpisodes(context: Context, serieNorm: String): List<EpisodeItem> {
        return try {
            val out = mutableListOf<EpisodeItem>()

            val dir = File(context.filesDir, "iptv_cache/series_eps")
            if (!dir.exists()) return emptyList()

            val file = File(dir, "${serieNorm.hashCode()}.json")
            if (!file.exists()) return emptyList()

            val arr = JSONArray(file.readText())

            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)

                val season = o.optInt("season", 0)
                val episode = o.optInt("episode", 0)
                val url = o.optString("url", "")
                val logo = o.optString("logo", "")

                out.add(
                    EpisodeItem(
                        season = season,
                        episode = episode,
                        url = url,
                        logo = logo
                    )
                )
            }

            // Entries without a season or episode default to 0, so they sort first.
            out.sortWith(compareBy({ it.season }, { it.episode }))
            out
        } catch (e: Exception) {
            emptyList()
        }
    }
}

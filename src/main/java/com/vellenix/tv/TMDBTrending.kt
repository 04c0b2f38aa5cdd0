/*
 * Loads the Top 10 list from the panel's TOP10 endpoint on a new background thread and passes it
 * to the callback as TMDBMovie items on that thread. The panel can switch the list off by setting
 * enabled to 0. That case, a missing results array or any other exception all give an empty list.
 */
package com.vellenix.tv

import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

object TMDBTrending {

    private val client = OkHttpClient()

    private val BASE_URL = BaseUrl.PANEL_BASE

    fun loadTrendingMovies(cb: (List<TMDBMovie>) -> Unit) {

        thread {

            try {

                val request = Request.Builder()
                    .url(BaseUrl.Api.TOP10)
                    .build()

                val response = client.newCall(request).execute()
                // A missing body becomes an empty string, which JSONObject rejects, so it lands in
                // the catch.
                val body = response.body?.string().orEmpty()
                val json = JSONObject(body)

                // Se desativado pelo painel, não mostra Top 10
                if (json.optInt("enabled", 1) == 0) {
                    cb(emptyList())
                    return@thread
                }

                val arr = json.getJSONArray("results")
                val list = mutableListOf<TMDBMovie>()

                for (i in 0 until arr.length()) {
                    // optString fills absent fields with an empty string instead of failing the
                    // whole list.
                    val o = arr.getJSONObject(i)

                    list.add(
                        TMDBMovie(
                            title = o.optString("title"),
                            logo  = o.optString("logo"),
                            url   = o.optString("url")
                        )
                    )
                }

                cb(list)

            } catch (e: Exception) {
                cb(emptyList())
            }
        }
    }
}

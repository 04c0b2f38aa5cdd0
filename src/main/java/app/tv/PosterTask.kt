/*
 * Background job that fills in a poster URL and rating for one movie name on a MoviesAdapter, in
 * one of two modes chosen by constructor argument order. Mode 0 reads a cached poster through the
 * adapter's posterLoader; mode 1 searches the remote movie API, stores the first hit's poster and
 * rating, and caches the poster. Both modes write into the adapter's shared maps, request a
 * refresh only while the adapter's generation still equals the one captured at creation, and
 * remove the name from their queue collection in a finally block.
 */
package app.tv

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import org.json.JSONObject

class PosterTask private constructor(
    private val mode: Int,
    private val movieName: String,
    private val repository: MoviesAdapter,
    private val generation: Int
) : Runnable {

  /**
   * Repository-first argument order selects mode 0, the cached-poster lookup.
   */
  constructor(repository: MoviesAdapter, movieName: String, generation: Int) : this(0, movieName, repository, generation)

  /**
   * Name-first argument order selects mode 1, the network search.
   */
  constructor(movieName: String, repository: MoviesAdapter, generation: Int) : this(1, movieName, repository, generation)
    override fun run() {
      if (mode == 0) {
      val queued = repository.posterQueued
      try {
        var newPoster = ""
        try {
          // A failure reading the cache leaves newPoster empty, which skips the update below.
          newPoster = repository.posterLoader.getCachedPoster(movieName).trim().toString()
        } catch (e: java.lang.Exception) {
        }

        if (!newPoster.isBlank()) {
          repository.descriptions[movieName] = newPoster
          // If the adapter's generation changed after this task was created, the poster is still
          // stored but no refresh is scheduled.
          if (generation == repository.generation) {
            repository.scheduleNotify()
          }
        }
      } catch (e: java.lang.Exception) {
      } finally {
        queued.remove(movieName)
      }
      return
      }

      val queued = repository.durationQueued
      val ratings = repository.ratings
      // Used when the search returns no results or throws: the poster is left unchanged, a missing
      // or non-positive rating is replaced by MoviesAdapter.ratingFor, and a refresh is requested
      // if the generation still matches.
      val fallback = {
        val currentRating = ratings[movieName] ?: 0.0f
        if (currentRating <= 0f) {
          ratings[movieName] = MoviesAdapter.ratingFor(movieName)
        }
        if (generation == repository.generation) {
          repository.scheduleNotify()
        }
      }

      try {
        try {
          val posterPrefix = "https://image.tmdb.org/t/p/w342"
          val encodedName = URLEncoder.encode(movieName, "UTF-8")
          val url = URL("https://api.themoviedb.org/3/search/movie?api_key=" + repository.hashKey + "&language=pt-BR&query=" + encodedName)
          val connection = url.openConnection() as HttpsURLConnection
          // Connect and read each time out after 3500 ms; a timeout throws and lands in fallback.
          connection.connectTimeout = 3500
          connection.readTimeout = 3500
          connection.requestMethod = "GET"

          val response = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8), 8192).use { it.readText() }
          val results = JSONObject(response).optJSONArray("results")
          if (results != null && results.length() > 0) {
            // Only the first search hit is used.
            val firstMovie = results.getJSONObject(0)
            val posterPath = firstMovie.optString("poster_path", "")
            val voteAverage = firstMovie.optDouble("vote_average", 0.0).toFloat()
            if (!posterPath.isBlank()) {
              // For a poster_path of "/abc.jpg" this yields the w342 image URL ending in
              // "/abc.jpg".
              val posterUrl = posterPrefix + posterPath
              repository.descriptions[movieName] = posterUrl
              try {
                repository.posterLoader.saveCachedPoster(movieName, posterUrl)
              } catch (e: java.lang.Exception) {
              }
            }

            // A positive vote_average such as 7.3 is stored through roundRating; otherwise an
            // existing positive rating is kept and only a missing or non-positive one gets
            // ratingFor.
            if (voteAverage > 0f) {
              ratings[movieName] = MoviesAdapter.roundRating(voteAverage)
            } else if ((ratings[movieName] ?: 0.0f) <= 0f) {
              ratings[movieName] = MoviesAdapter.ratingFor(movieName)
            }
            if (generation == repository.generation) {
              repository.scheduleNotify()
            }
          } else {
            fallback()
          }
        } catch (e: java.lang.Exception) {
          fallback()
        }
      } finally {
        // Runs after success, fallback, or an exception thrown by fallback itself, so the name is
        // always removed from the queue.
        queued.remove(movieName)
      }
    }
  }

/*
 * Holds one movie entry, where movieId and the rating are optional.
 */
package com.vellenix.tv

data class MovieItem(val nome: String, val logo: String, val url: String, val category: String, val movieId: String = "", val tmdb_rating: Float? = null)

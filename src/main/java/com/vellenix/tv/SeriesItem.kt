/*
 * Immutable list entry for a series; the ID defaults empty and rating null.
 */
package com.vellenix.tv

data class SeriesItem(
    val nome: String,
    val logo: String,
    val category: String,
    val seriesId: String = "",
    val tmdb_rating: Float? = null
)

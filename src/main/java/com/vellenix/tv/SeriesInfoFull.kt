/*
 * Immutable value holder for one series' full display details, including rating.
 */
package com.vellenix.tv

data class SeriesInfoFull(
    val nome: String,
    val poster: String,
    val categoria: String,
    val plot: String,
    val rating: Float,
    val backdrop: String
)

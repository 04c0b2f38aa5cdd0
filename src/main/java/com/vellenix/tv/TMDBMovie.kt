/*
 * Holds one trending entry's title, logo address and target URL.
 */
package com.vellenix.tv

data class TMDBMovie(
    val title: String,
    val logo: String,
    val url: String
)

/*
 * Holds one episode's season and episode numbers, stream URL, logo and optional title.
 */
package com.vellenix.tv

data class EpisodeItem(
    val season: Int,
    val episode: Int,
    val url: String,
    val logo: String,
    val title: String = ""
)

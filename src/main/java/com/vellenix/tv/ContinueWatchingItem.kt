/*
 * Data for one continue-watching entry: type, title and progress are required, while poster, URL,
 * category and channel fields are optional.
 */
package com.vellenix.tv

data class ContinueWatchingItem(
    val type: String,
    val title: String,
    val poster: String?,
    val progressPercent: Int,
    val subtitle: String? = null,
    val url: String? = null,
    val category: String? = null,
    val channelName: String? = null,
    val channelLogo: String? = null
)

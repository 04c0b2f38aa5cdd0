/*
 * Pairs a movie item with the timestamp used for recency ordering.
 */
package com.vellenix.tv

data class RecentAddedMovieCandidate(
    val addedAt: Long,
    val item: MovieItem
)

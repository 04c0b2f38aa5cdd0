/*
 * Orders candidates by descending addedAt, newest first, so 200 precedes 100; null candidates sort
 * last.
 */
package com.vellenix.tv

import java.util.Comparator

class RecentAddedMovieComparator<T> : Comparator<RecentAddedMovieCandidate> {
    override fun compare(
        a: RecentAddedMovieCandidate?,
        b: RecentAddedMovieCandidate?
    ): Int = compareValues(b?.addedAt, a?.addedAt)
}

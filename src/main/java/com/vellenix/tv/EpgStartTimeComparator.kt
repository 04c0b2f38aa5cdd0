/*
 * Orders EPG items by ascending start time, placing null items first.
 */
package com.vellenix.tv

import java.util.Comparator

class EpgStartTimeComparator<T> : Comparator<EPGItem> {
    override fun compare(
        a: EPGItem?,
        b: EPGItem?
    ): Int = compareValues(a?.startTime, b?.startTime)
}

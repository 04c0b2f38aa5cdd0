/*
 * Keeps EPG items with positive start and end strictly after start.
 */
package com.vellenix.tv

internal val replaceEpgFilter: (EPGItem) -> Boolean = {
    it.startTime > 0L && it.endTime > it.startTime
}

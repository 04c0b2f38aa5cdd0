/*
 * Builds EPG URLs from one base. The channel name is trimmed and percent-encoded, so " A B "
 * becomes "A%20B".
 */
package com.vellenix.tv

import android.net.Uri

object EpgUrlResolver {
    const val NODE_EPG_BASE = "https://node.example"

    fun buildChannelUrl(channelName: String): String {
        return "$NODE_EPG_BASE/epg?channel=" + Uri.encode(channelName.trim())
    }

    fun cacheApiBase(): String = NODE_EPG_BASE
}

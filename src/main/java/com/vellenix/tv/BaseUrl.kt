package com.vellenix.tv

import android.content.Context
import app.tv.ApiUrls
import app.tv.ImageUrls
import java.net.URLEncoder

/**
 * The server URLs. The maker's backend comes from the config seed (ApiUrls.loadSeed, run by init);
 * its endpoints and images are built by ApiUrls and ImageUrls. xtream builds a panel API URL.
 */
object BaseUrl {

    val PANEL_BASE: String get() = ApiUrls.apiBase

    @JvmStatic
    fun init(context: Context) = ApiUrls.loadSeed(context)

    /**
     * host/path (".php" added when missing) with the pairs whose key and value are not blank as an
     * encoded query, e.g. xtream("http://h:80/", "player_api.php", mapOf("username" to "u")) gives
     * "http://h:80/player_api.php?username=u".
     */
    @JvmStatic
    fun xtream(host: String, path: String, params: Map<String, String?>): String {
        var file = path.trim().replace("..", "").replace('\\', '/').trim('/')
        if (!file.endsWith(".php", true)) file += ".php"
        val url = ApiUrls.joinPath(ApiUrls.normalizePath(host), file)
        val query = params.filter { it.key.isNotBlank() && !it.value.isNullOrBlank() }
            .entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
        return if (query.isBlank()) url else "$url?$query"
    }

    object Api {
        val ACCESS_RULES: String get() = ApiUrls.buildStreamUrl("get_access_rules.php")
        val ACK_MAC_MESSAGE: String get() = ApiUrls.buildStreamUrl("ack_mac_message.php")
        val APP_THEME_COLOR: String get() = ApiUrls.buildStreamUrl("app_theme.php")
        val GET_MAC_MESSAGE: String get() = ApiUrls.buildStreamUrl("get_mac_message.php")
        val HEARTBEAT: String get() = ApiUrls.buildStreamUrl("heartbeat.php")
        val TOP10: String get() = ApiUrls.buildStreamUrl("top10.php")
    }

    object Assets {
        val FUNDO_LOGIN: String get() = ImageUrls.buildImageUrl("fundo.png")
        val LOGO: String get() = ImageUrls.buildImageUrl("logo.png")
        val QR_CODE: String get() = ImageUrls.buildImageUrl("qrcode.png")
    }
}

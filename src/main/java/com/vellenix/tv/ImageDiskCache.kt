/*
 * Maps image URLs to files in a posters folder under the app cache directory, creating that folder
 * on demand; save writes bytes there.
 */
package com.vellenix.tv

import android.content.Context
import java.io.File
import java.security.MessageDigest

object ImageDiskCache {

    private fun hash(url: String): String {
        val md = MessageDigest.getInstance("MD5")
        // Each digest byte becomes two lowercase hex digits, so every name is 32 characters
        // regardless of URL length.
        return md.digest(url.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    fun getFile(ctx: Context, url: String): File {
        val dir = File(ctx.cacheDir, "posters")
        if (!dir.exists()) dir.mkdirs()
        return File(dir, hash(url) + ".img")
    }

    fun exists(ctx: Context, url: String): Boolean =
        getFile(ctx, url).exists()

    fun save(ctx: Context, url: String, bytes: ByteArray) {
        try {
            // Any write failure is dropped, so callers cannot tell whether the file was stored.
            getFile(ctx, url).writeBytes(bytes)
        } catch (_: Exception) {}
    }
}

/*
 * Produces an uppercase, colon-separated MAC-style identifier for the device. It prefers the "mac"
 * value stored by UserDB, then a wlan0 or eth0 hardware address, then ANDROID_ID, passing each
 * through normalizeMac.
 */
package com.vellenix.tv

import android.content.Context
import android.provider.Settings
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object DeviceIdentity {

    @JvmStatic
    fun normalizedMac(context: Context): String {
        // Any failure while reading the stored record counts as no stored value, so the hardware
        // and ANDROID_ID fallbacks still run.
        val fromDb = try {
            UserDB(context).get()?.get("mac")?.trim().orEmpty()
        } catch (_: Exception) {
            ""
        }
        val normalizedDb = normalizeMac(fromDb)
        val normalized = normalizedDb.ifBlank { normalizeMac(readHardwareMac()) }
        if (normalized.isNotBlank()) return normalized

        // The ANDROID_ID result is still normalized, so when it has fewer than 12 hex digits the
        // returned string is ungrouped.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        return normalizeMac(androidId)
    }

    @JvmStatic
    fun normalizeMac(raw: String?): String {
        val clean = raw
            ?.trim()
            ?.replace(Regex("[^A-Fa-f0-9]"), "")
            ?.uppercase(Locale.US)
            .orEmpty()
        // Shorter input is returned ungrouped: "ab-cd" gives "ABCD", while "a1b2c3d4e5f6a7" gives
        // "A1:B2:C3:D4:E5:F6".
        if (clean.length < 12) return clean
        // Only the first 12 hex digits are used, grouped in pairs
        return clean.take(12).chunked(2).joinToString(":")
    }

    private fun readHardwareMac(): String {
        return try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val name = networkInterface.name?.lowercase(Locale.US).orEmpty()
                // Only interfaces named wlan0 or eth0 in any case count, and the first with a
                // non-empty address wins.
                if (name != "wlan0" && name != "eth0") continue
                val bytes = networkInterface.hardwareAddress ?: continue
                if (bytes.isEmpty()) continue
                return bytes.joinToString(":") { byte -> "%02X".format(byte) }
            }
            ""
        } catch (_: Exception) {
            ""
        }
    }
}

/*
 * Keeps recording state in a private SharedPreferences file: a saved document-tree URI string, one
 * active-recording slot and a list of finished recordings stored as a single JSON array string.
 * The object holds no fields of its own, so every call reads or writes prefs directly, and writes
 * use apply(). Changes to the list are read-modify-write: addRecording and removeRecording load it
 * through listRecordings, change a copy and rewrite the whole array through saveRecordings. The
 * active slot is written and cleared as a group of four keys.
 */
package com.vellenix.tv

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

object RecordingStore {

    private const val PREFS = "recording_store"
    private const val KEY_DRIVE_TREE_URI = "drive_tree_uri"
    private const val KEY_ACTIVE_ID = "active_id"
    private const val KEY_ACTIVE_NAME = "active_name"
    private const val KEY_ACTIVE_URI = "active_uri"
    private const val KEY_ACTIVE_STARTED_AT = "active_started_at"
    private const val KEY_RECORDINGS_JSON = "recordings_json"

    /**
     * The mimeType and status defaults are repeated in listRecordings, so stored objects without
     * those keys read back with the same values.
     */
    data class RecordingEntry(
        val id: String,
        val channelName: String,
        val fileName: String,
        val uri: String,
        val createdAt: Long,
        val sizeBytes: Long,
        val mimeType: String = "video/mp2t",
        val status: String = "done"
    )

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    // ── Drive connection (SAF tree) ─────────────────────────────

    fun getDriveTreeUri(context: Context): String =
        prefs(context).getString(KEY_DRIVE_TREE_URI, "") ?: ""

    fun setDriveTreeUri(context: Context, uri: String) {
        prefs(context).edit().putString(KEY_DRIVE_TREE_URI, uri).apply()
    }

    // ── Active recording state ───────────────────────────────────

    fun setActiveRecording(context: Context, id: String, channelName: String, uri: String) {
        // The start time comes from the device clock at the moment of this call, not from the
        // caller.
        prefs(context).edit()
            .putString(KEY_ACTIVE_ID, id)
            .putString(KEY_ACTIVE_NAME, channelName)
            .putString(KEY_ACTIVE_URI, uri)
            .putLong(KEY_ACTIVE_STARTED_AT, System.currentTimeMillis())
            .apply()
    }

    fun clearActiveRecording(context: Context) {
        // All four keys are removed together, so each active getter returns "" afterwards and
        // isRecording turns false.
        prefs(context).edit()
            .remove(KEY_ACTIVE_ID)
            .remove(KEY_ACTIVE_NAME)
            .remove(KEY_ACTIVE_URI)
            .remove(KEY_ACTIVE_STARTED_AT)
            .apply()
    }

    fun getActiveRecordingId(context: Context): String =
        prefs(context).getString(KEY_ACTIVE_ID, "") ?: ""

    fun getActiveRecordingName(context: Context): String =
        prefs(context).getString(KEY_ACTIVE_NAME, "") ?: ""

    fun getActiveRecordingUri(context: Context): String =
        prefs(context).getString(KEY_ACTIVE_URI, "") ?: ""

    /**
     * Only the id decides this, so a leftover name or uri with a blank id still counts as not
     * recording.
     */
    fun isRecording(context: Context): Boolean =
        getActiveRecordingId(context).isNotBlank()

    // ── Saved recordings list ────────────────────────────────────

    fun addRecording(context: Context, entry: RecordingEntry) {
        val list = listRecordings(context).toMutableList()
        // Remove duplicate by id or uri
        list.removeAll { it.id == entry.id || it.uri == entry.uri }
        // New entries go to the front, so the list runs newest-added first.
        list.add(0, entry)
        saveRecordings(context, list)
    }

    fun removeRecording(context: Context, id: String? = null, uri: String? = null) {
        // A null or blank criterion is ignored. With both ignored, nothing matches and the list is
        // rewritten unchanged.
        val list = listRecordings(context).filterNot { e ->
            (!id.isNullOrBlank() && e.id == id) || (!uri.isNullOrBlank() && e.uri == uri)
        }
        saveRecordings(context, list)
    }

    fun listRecordings(context: Context): List<RecordingEntry> {
        // "[]" covers a missing key. The "" fallback fails to parse and reaches the catch.
        val raw = prefs(context).getString(KEY_RECORDINGS_JSON, "[]") ?: ""
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    // Array elements that are not objects are skipped.
                    val o = arr.optJSONObject(i) ?: continue
                    add(
                        RecordingEntry(
                            id = o.optString("id"),
                            channelName = o.optString("channelName"),
                            fileName = o.optString("fileName"),
                            uri = o.optString("uri"),
                            createdAt = o.optLong("createdAt"),
                            sizeBytes = o.optLong("sizeBytes"),
                            mimeType = o.optString("mimeType", "video/mp2t"),
                            status = o.optString("status", "done")
                        )
                    )
                }
            }
        } catch (_: Exception) {
            // Any parse failure gives an empty list. The next add or remove then replaces the
            // stored text with only its own result.
            emptyList()
        }
    }

    private fun saveRecordings(context: Context, list: List<RecordingEntry>) {
        val arr = JSONArray()
        list.forEach { e ->
            arr.put(
                JSONObject().apply {
                    put("id", e.id)
                    put("channelName", e.channelName)
                    put("fileName", e.fileName)
                    put("uri", e.uri)
                    put("createdAt", e.createdAt)
                    put("sizeBytes", e.sizeBytes)
                    put("mimeType", e.mimeType)
                    put("status", e.status)
                }
            )
        }
        prefs(context).edit().putString(KEY_RECORDINGS_JSON, arr.toString()).apply()
    }
}

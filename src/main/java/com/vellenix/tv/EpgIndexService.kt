/*
 * Rebuilds the epg table from epg.xml in the app's files directory whenever an intent arrives, and
 * ignores the intent's contents. A pull parser streams the file. Each programme start tag resets
 * the collected fields and reads the channel and times, title and desc elements fill in text, and
 * the programme end tag inserts one row. The delete and every insert share one transaction, so the
 * table is only replaced once the whole document has been read.
 */
package com.vellenix.tv

import android.app.IntentService
import android.content.Intent

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class EpgIndexService : IntentService("EpgIndexService") {

    override fun onHandleIntent(intent: Intent?) {
        val epgFile = File(filesDir, "epg.xml")
        // A missing file, or one under 5000 bytes, ends the work before the database is opened, so
        // the current rows stay in place.
        if (!epgFile.exists() || epgFile.length() < 5000) return
        val db = IPTVDb(this).writableDatabase
        db.beginTransaction()
        var input: java.io.InputStream? = null
        try {
            // This runs inside the transaction. A parse exception skips setTransactionSuccessful,
            // so endTransaction rolls the delete back, and the exception still leaves
            // onHandleIntent.
            db.execSQL("DELETE FROM epg")
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            input = epgFile.inputStream()
            parser.setInput(input, "UTF-8")

            var channel = ""
            var start = 0L
            var end = 0L
            var title = ""
            var desc = ""

            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                when (event) {
                    XmlPullParser.START_TAG -> {
                        when (parser.name) {
                            "programme" -> {
                                channel = parser.getAttributeValue(null, "channel") ?: ""
                                title = ""
                                desc = ""
                                // An epoch-second timestamp attribute wins over the text form and
                                // is scaled to milliseconds, so "120" gives 120000. A non-numeric
                                // value yields 0, and the programme is then skipped at its end
                                // tag.
                                start = if (parser.getAttributeValue(null, "start_timestamp") != null) {
                                    parser.getAttributeValue(null, "start_timestamp").toLongOrNull()?.times(1000L) ?: 0L
                                } else {
                                    parser.getAttributeValue(null, "start")?.let { parseEpgDate(it) } ?: 0L
                                }
                                end = if (parser.getAttributeValue(null, "stop_timestamp") != null) {
                                    parser.getAttributeValue(null, "stop_timestamp").toLongOrNull()?.times(1000L) ?: 0L
                                } else {
                                    parser.getAttributeValue(null, "stop")?.let { parseEpgDate(it) } ?: 0L
                                }
                            }
                            "title" -> title = parser.nextText()
                            "desc" -> desc = parser.nextText()
                        }
                    }
                    XmlPullParser.END_TAG -> {
                        // A row needs a positive start and a stop after it, so programmes with
                        // missing or unparseable times are dropped. Clearing the times afterwards
                        // stops a further programme end tag from inserting the same row twice.
                        if (parser.name == "programme" && start > 0L && end > start) {
                            db.execSQL(
                                "INSERT INTO epg(channel_name,start_time,end_time,title,description) VALUES(?,?,?,?,?)",
                                arrayOf(channel, start, end, title, desc)
                            )
                            start = 0L
                            end = 0L
                            title = ""
                            desc = ""
                        }
                    }
                }
                event = parser.next()
            }
            db.setTransactionSuccessful()
        } finally {
            input?.close()
            db.endTransaction()
            db.close()
        }
    }

    private fun parseEpgDate(value: String): Long {
        return try {
            // The leading 14 digits are read and any trailing offset is applied; without one the
            // time is taken as UTC.
            val clean = value.replace("Z", "").trim()
            // Everything after the first 14 characters is the offset. For 14 digits followed by "
            // +0200" the offset is "+0200" and the pattern gains a Z field. Any parse failure
            // returns 0.
            val offset = clean.drop(14).trim()
            val sdf = SimpleDateFormat(if (offset.isEmpty()) "yyyyMMddHHmmss" else "yyyyMMddHHmmss Z", Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            sdf.parse(if (offset.isEmpty()) clean else clean.take(14) + " " + offset)?.time ?: 0L
        } catch (_: Exception) {
            0L
        }
    }
}

/*
 * Turns XMLTV text into JSON for the EPG: channels as an array of objects and programmes grouped
 * by channel id. One pull-parser pass tracks the open channel or programme in local variables,
 * fills them from attributes and the first text of display-name or title, and emits a record on
 * the closing tag. Channel records get a number, quality and several normalized name forms built
 * by the private helpers for name matching. Programmes are kept only when their XMLTV times parse
 * into a valid range.
 */
package com.vellenix.tv

import android.util.Xml
import java.io.StringReader
import java.text.Normalizer
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

object EPGXmltvParser {

  /**
   * Channels appear in the order their ids were first seen; programmesByChannel maps each channel
   * id to its programmes in document order.
   */
  data class ParsedEPG(
    val channels: JSONArray,
    val programmesByChannel: JSONObject
  )

  fun parse(xmlText: String): ParsedEPG {
    val parser = Xml.newPullParser()
    parser.setInput(StringReader(xmlText))

    val rawChannels = mutableMapOf<String, JSONObject>()
    val programmesByChannel = mutableMapOf<String, JSONArray>()

    var eventType = parser.eventType
    var currentTag = ""
    var currentChannelId = ""
    var currentDisplayName = ""
    var progChannelId = ""
    var progStart = ""
    var progStop = ""
    var progTitle = ""

    while (eventType != XmlPullParser.END_DOCUMENT) {
      when (eventType) {
        XmlPullParser.START_TAG -> {
          // Reset to "" on every end tag, so text after a nested element closes is not attributed
          // to the outer tag.
          currentTag = parser.name.orEmpty()
          if (currentTag == "channel") {
            currentChannelId = parser.getAttributeValue(null, "id").orEmpty()
            currentDisplayName = ""
          }
          if (currentTag == "programme") {
            progChannelId = parser.getAttributeValue(null, "channel").orEmpty()
            progStart = parser.getAttributeValue(null, "start").orEmpty()
            progStop = parser.getAttributeValue(null, "stop").orEmpty()
            progTitle = ""
          }
        }

        XmlPullParser.TEXT -> {
          val text = parser.text?.trim().orEmpty()
          if (text.isNotBlank()) {
            // Only the first non-blank display-name inside a channel is kept; later ones are
            // ignored.
            if (currentTag == "display-name" && currentChannelId.isNotBlank() && currentDisplayName.isBlank()) {
              currentDisplayName = decodeXmlEntities(text)
            }
            if (currentTag == "title" && progChannelId.isNotBlank() && progTitle.isBlank()) {
              progTitle = decodeXmlEntities(text)
            }
          }
        }

        XmlPullParser.END_TAG -> {
          val tag = parser.name.orEmpty()
          if (tag == "channel") {
            if (currentChannelId.isNotBlank()) {
              // With no display-name the id stands in. For "101 - Sports HD" the number is 101,
              // the name "Sports HD", quality "HD" and base "Sports".
              val dn = currentDisplayName.ifBlank { currentChannelId }
              val extracted = extractChannelNumber(dn)
              val quality = detectQuality(dn)
              val base = normalizeBaseName(extracted.second)

              // A repeated channel id replaces the earlier record but keeps its original position
              // in the map.
              rawChannels[currentChannelId] = JSONObject().apply {
                put("id", currentChannelId)
                put("name", extracted.second.ifBlank { dn })
                put("display_name", dn)
                put("number", extracted.first)
                put("quality", quality)
                put("base", base)
                put("name_norm", normalizeChannelNameEPGJS(extracted.second.ifBlank { dn }))
                put("base_norm", normalizeNameForMatch(base).optString("compact"))
              }
            }

            currentChannelId = ""
            currentDisplayName = ""
          }

          if (tag == "programme") {
            val startTime = parseXmltvDateToMillis(progStart)
            val endTime = parseXmltvDateToMillis(progStop)

            // Drops programmes with no channel or title, an unparsable start (0), or a stop not
            // after the start.
            if (progChannelId.isNotBlank() && progTitle.isNotBlank() && startTime > 0 && endTime > startTime) {
              val arr = programmesByChannel.getOrPut(progChannelId) { JSONArray() }
              arr.put(
                JSONObject().apply {
                  put("title", progTitle)
                  put("start", progStart)
                  put("stop", progStop)
                  put("startTime", startTime)
                  put("endTime", endTime)
                }
              )
            }

            progChannelId = ""
            progStart = ""
            progStop = ""
            progTitle = ""
          }

          currentTag = ""
        }
      }

      eventType = parser.next()
    }

    val channelsArray = JSONArray()
    rawChannels.values.forEach { channelsArray.put(it) }

    val programmesObj = JSONObject()
    programmesByChannel.forEach { (channelId, items) ->
      programmesObj.put(channelId, items)
    }

    return ParsedEPG(channelsArray, programmesObj)
  }

  private fun parseXmltvDateToMillis(raw: String): Long {
    return try {
      val src = raw.trim()

      // Fewer than the 14 digits of yyyyMMddHHmmss gives 0, which the caller treats as invalid;
      // non-numeric fields throw and also give 0.
      if (src.length < 14) return 0L

      val year = src.substring(0, 4).toInt()
      val month = src.substring(4, 6).toInt() - 1
      val day = src.substring(6, 8).toInt()
      val hour = src.substring(8, 10).toInt()
      val minute = src.substring(10, 12).toInt()
      val second = src.substring(12, 14).toInt()

      // A missing offset counts as UTC; "+0530" gives offH 5 and offM 30, so 330 minutes.
      val tz = src.substring(14).trim().ifBlank { "+0000" }
      val sign = if (tz.startsWith("-")) -1 else 1
      val tzDigits = tz.replace(Regex("[^0-9]"), "")
      val offH = tzDigits.take(2).toIntOrNull() ?: 0
      val offM = tzDigits.drop(2).take(2).toIntOrNull() ?: 0
      val offsetMinutes = sign * (offH * 60 + offM)

      val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply {
        set(Calendar.YEAR, year)
        set(Calendar.MONTH, month)
        set(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, 0)
      }

      // Fields are read as UTC, then the offset is removed: 12:00 with "+0200" becomes 10:00 UTC
      // in millis.
      cal.timeInMillis - (offsetMinutes * 60_000L)
    } catch (_: Exception) {
      0L
    }
  }

  private fun normalizeChannelNameEPGJS(nome: String): String {
    var s = nome.trim()
    s = decodeXmlEntities(s)
    // "Canal Sports HD (alt)" loses the backup marker, then " HD", then "Canal", giving "Sports".
    s = s.replace(Regex("^\\d+\\s*-\\s*"), "")
    s = s.replace(Regex("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", RegexOption.IGNORE_CASE), "")
    s = s.replace(Regex("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", RegexOption.IGNORE_CASE), "")
    s = s.replace(Regex("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", RegexOption.IGNORE_CASE), " ")
    s = s.replace(Regex("[|_/\\\\\\-\\.\\(\\)\\[\\]]+"), " ")
    s = s.replace(Regex("\\s+"), " ").trim()
    return s
  }

  private fun normalizeBaseName(name: String): String {
    var x = normalizeChannelNameEPGJS(name)
    // Unlike the step above, quality words are removed anywhere in the name, not only at the end.
    x = x.replace(Regex("\\b(UHD|FHD|HD|SD|4K|8K)\\b", RegexOption.IGNORE_CASE), " ")
    x = x.replace(Regex("\\s+"), " ").trim()
    return x
  }

  // Lowercase ASCII tokens without accents and filler words; "compact" joins them without spaces
  private fun normalizeNameForMatch(s: String): JSONObject {
    var x = s.lowercase(Locale.getDefault())
    x = normalizeChannelNameEPGJS(x).lowercase(Locale.getDefault())
    x = Normalizer.normalize(x, Normalizer.Form.NFD)
    x = x.replace(Regex("[\\p{InCombiningDiacriticalMarks}]"), "")
    x = x.replace(Regex("[^a-z0-9 ]"), " ")
    x = x.replace(Regex("\\s+"), " ").trim()
    val stop = setOf("tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "brazil", "brasil")
    // Single-character tokens are dropped too, so "Globo SP 2" gives tokens globo and sp, compact
    // "globosp".
    val tokens = x.split(" ").filter { it.isNotBlank() && it.length > 1 && !stop.contains(it) }
    val compact = tokens.joinToString("")
    return JSONObject().put("compact", compact).put("tokens", JSONArray(tokens))
  }

  private fun detectQuality(name: String): String {
    val u = name.uppercase(Locale.getDefault())
    return when {
      // Order matters because "FHD" and "UHD" also contain "HD"; the first match wins.
      u.contains("UHD") || u.contains("4K") || u.contains("8K") -> "UHD"
      u.contains("FHD") || u.contains("1080") -> "FHD"
      u.contains("HD") || u.contains("720") -> "HD"
      u.contains("SD") -> "SD"
      else -> ""
    }
  }

  private fun extractChannelNumber(name: String): Pair<Int, String> {
    // "12 - News" gives (12, "News"). A number of five or more digits or a name with nothing after
    // the number does not match, giving (0, trimmed name).
    val m = Regex("^\\s*(\\d{1,4})(?!\\d)\\s*[-:]?\\s*(.+)$").find(name)
    return if (m != null) Pair(m.groupValues[1].toIntOrNull() ?: 0, m.groupValues[2].trim()) else Pair(0, name.trim())
  }

  private fun decodeXmlEntities(s: String): String {
    // "&amp;" is replaced first, so "&amp;lt;" ends as "<".
    return s
      .replace("&amp;", "&")
      .replace("&quot;", "\"")
      .replace("&apos;", "'")
      .replace("&lt;", "<")
      .replace("&gt;", ">")
  }
}

/*
 * Builds an offline programme guide in the background. It groups the live channels from
 * IptvRepository by a normalized base name, asks a guide HTTP endpoint for each group's
 * programmes, replaces the epg database table and writes a JSON cache and status files under
 * files/epg. Progress and outcome go to the "iptv" SharedPreferences through saveDownloadState,
 * and each return path reports to EpgCacheScheduler with markSuccess or markFailed. The static
 * name helpers build on each other: cleanChannelName strips numbering, suffixes and filler words,
 * stripQualityTags also drops quality tags anywhere, and normalizeBaseKey turns a name into a
 * compact lowercase a-z0-9 grouping key.
 */
package com.vellenix.tv;

import app.tv.LiveItem;
import app.tv.DbHelper;
import app.tv.IptvRepository;
import app.tv.DispatchFunction;
import app.tv.ProgramState;
import app.tv.PositionComparator;

import kotlin.Lazy;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import kotlin.LazyKt;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;
import kotlin.ranges.RangesKt;


import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;
import kotlin.collections.SetsKt;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import kotlin.io.CloseableKt;



import org.json.JSONArray;
import org.json.JSONObject;

public final class EPGCacheService extends IntentService {
    /**
     * The HTTP client is created by the given supplier on the first request and then shared by
     * every request this service instance makes.
     */
    public final Lazy clientLazy = LazyKt.lazy(DispatchFunction.CACHE_20S_MINUTES);

    public EPGCacheService() {
        super("EPGCacheService");
    }

    /**
     * As an IntentService this runs on a worker thread, handling one intent at a time, so the
     * blocking network calls below are allowed here.
     */
    @Override
    public final void onHandleIntent(Intent intent) {
        // checked JSON errors are passed on unchanged
        try {
            List emptyLists = Collections.emptyList();
            SharedPreferences sp = getSharedPreferences("iptv", 0);

            // A null intent counts as no force, so the freshness check below applies.
            boolean forceFullDownload = intent != null && intent.getBooleanExtra("force", false);
            // Marks the run as started and not ready before any work, so readers see running=true,
            // percent 0 and a cleared error.
            saveDownloadState(sp, true, false, "start", 0, "");
            long nowStart = System.currentTimeMillis();

            long lastSuccess = sp.getLong("epg_node_cache_last_success", 0L);
            long oneDayMs = 24 * 60 * 60 * 1000L;
            // Example: with a success 10 hours ago and the cache file present, the run reports
            // ready at 100 and stops without any request; force, a zero timestamp or a missing
            // file all go on to a full fetch.
            if (!forceFullDownload && lastSuccess > 0 && nowStart - lastSuccess < oneDayMs && epgCacheFile(this).exists()) {
                saveDownloadState(sp, false, true, "done", 100, "");
                EpgCacheScheduler.markSuccess(this);
                return;
            }

            IptvRepository db = new IptvRepository(this);
            List liveChannels;
            try {
                // A repository failure is treated like an empty channel list and ends in the
                // live_channels_empty failure below.
                liveChannels = db.getLiveByCategory("");
            } catch (Exception e) {
                liveChannels = emptyLists;
            }

            if (liveChannels.isEmpty()) {
                saveDownloadState(sp, false, false, "done", 0, "live_channels_empty");
                EpgCacheScheduler.markFailed(this);
                return;
            }

            // Keys keep first-seen order. Example: "Globo HD" and "Globo FHD" both strip to
            // "Globo" and share the key "globo", giving the list ["Globo HD", "Globo FHD"].
            LinkedHashMap channelsByBase = new LinkedHashMap();
            Iterator it = liveChannels.iterator();
            while (it.hasNext()) {
                LiveItem liveItem = (LiveItem) it.next();
                String nm = StringsKt.trim((CharSequence) liveItem.name).toString();
                if (!StringsKt.isBlank(nm)) {
                    // Because normalizeBaseKey drops single-character words, names differing only
                    // in one, such as "Sport 1" and "Sport 2", share the key "sport" and form one
                    // group.
                    String baseKey = normalizeBaseKey(stripQualityTags(nm));
                    List list = (List) channelsByBase.get(baseKey);
                    if (list == null) {
                        list = new ArrayList();
                        channelsByBase.put(baseKey, list);
                    }
                    // Duplicate trimmed names are kept once, so each variant is queried at most
                    // once.
                    if (!list.contains(nm)) {
                        list.add(nm);
                    }
                }
            }

            // Reached when every channel name is blank.
            if (channelsByBase.isEmpty()) {
                saveDownloadState(sp, false, false, "done", 0, "live_channels_empty");
                EpgCacheScheduler.markFailed(this);
                return;
            }

            JSONArray channelsJson = new JSONArray();
            JSONObject programmesJson = new JSONObject();
            long generatedAt = System.currentTimeMillis();
            SQLiteDatabase writable = null;
            try {
                // A failure leaves writable null; only the table clearing below needs it, while
                // inserts go through the repository.
                writable = ((DbHelper) db.cacheHelper).getWritableDatabase();
            } catch (Exception e) {
            }
            // Rows are kept here during the fetch. Old rows are replaced only once at least one
            // channel has programmes.
            List<kotlin.Pair<String, ProgramState>> pendingRows = new ArrayList<>();

            Set entrySet = channelsByBase.entrySet();
            List entries = CollectionsKt.toList(entrySet);
            int channelsWithProgramme = 0;
            int processed = 0;
            Iterator it2 = entries.iterator();
            while (it2.hasNext()) {
                processed++;
                Map.Entry rawEntry = (Map.Entry) it2.next();
                Object key = rawEntry.getKey();
                String baseKey2 = (String) key;
                Object value = rawEntry.getValue();
                List variants = (List) value;
                // The first variant of each group names the group in the saved rows and in the
                // JSON channel entry.
                String channelName = (String) CollectionsKt.firstOrNull(variants);
                if (channelName == null) {
                    channelName = "";
                }

                // The set holds each display name and its quality-stripped form in insertion
                // order, without duplicates. Example: ["Globo HD", "Globo FHD"] gives {"Globo HD",
                // "Globo", "Globo FHD"}.
                LinkedHashSet queryNames = new LinkedHashSet();
                Iterator it3 = variants.iterator();
                while (it3.hasNext()) {
                    String displayName = (String) it3.next();
                    if (!StringsKt.isBlank(displayName)) {
                        queryNames.add(displayName);
                    }
                    String stripped = stripQualityTags(displayName);
                    if (!StringsKt.isBlank(stripped)) {
                        queryNames.add(stripped);
                    }
                }

                // try each name variant until one returns programmes
                List programmesForChannel = emptyLists;
                Iterator it4 = queryNames.iterator();
                while (true) {
                    if (!it4.hasNext()) {
                        break;
                    }
                    String queryName = StringsKt.trim((CharSequence) (String) it4.next()).toString();
                    if (StringsKt.isBlank(queryName)) {
                        continue;
                    } else {
                        List found;
                        try {
                            Request.Builder r = new Request.Builder();
                            String trimmedName = StringsKt.trim((CharSequence) queryName).toString();
                            Pattern compiled = Pattern.compile("\\s+");
                            // Runs of whitespace collapse to one space before Uri.encode
                            // percent-encodes the name into the channel query parameter.
                            String collapsed = compiled.matcher(trimmedName).replaceAll(" ");
                            StringBuilder sb = new StringBuilder();
                            if (StringsKt.isBlank(collapsed)) {
                                collapsed = "";
                            }
                            sb.append("https://epg.service.example/epg?channel=");
                            sb.append(Uri.encode(collapsed));
                            r.url(sb.toString());
                            r.get();
                            r.header("User-Agent", "IPTV/AndroidTV");
                            Request request = r.build();
                            // execute() blocks until the response arrives; a network error throws
                            // and is caught below as an empty result for this name.
                            Response resp = ((OkHttpClient) clientLazy.getValue()).newCall(request).execute();
                            List parsed = emptyLists;
                            try {
                                // A non-success status or a missing body leaves the result empty
                                // without an exception.
                                if (resp.isSuccessful()) {
                                    ResponseBody body = resp.body();
                                    if (body != null) {
                                        parsed = parseProgrammes(body.string());
                                    }
                                }
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } catch (Throwable th2) {
                                    // The response is closed on both the failing path and the
                                    // normal path below, so no connection is left open.
                                    CloseableKt.closeFinally(resp, th);
                                    throw th2;
                                }
                            }
                            CloseableKt.closeFinally(resp, null);
                            found = parsed;
                        } catch (Exception e4) {
                            found = emptyLists;
                        }
                        // The first name with a non-empty result wins, and the remaining names of
                        // the group are not requested.
                        if (!found.isEmpty()) {
                            programmesForChannel = found;
                            break;
                        }
                    }
                }

                if (programmesForChannel.isEmpty()) {
                    // Progress spans 5 to 95. Example: group 3 of 10 gives (int)(0.3 * 90) + 5 =
                    // 32, and the last group gives 95; Math.max guards against a zero divisor.
                    int percent = (int) ((double) processed / Math.max(1, entries.size()) * 90.0) + 5;
                    saveDownloadState(sp, true, false, "download_epg", percent, "");
                    continue;
                }

                channelsWithProgramme++;
                JSONArray jarr = new JSONArray();
                Iterator it5 = programmesForChannel.iterator();
                while (it5.hasNext()) {
                    ProgramState programme = (ProgramState) it5.next();
                    jarr.put(new JSONObject().put("title", programme.title).put("startTime", programme.startTime).put("endTime", programme.endTime));
                    // Each programme is paired with the group's display name, which becomes the
                    // row's channel in the database.
                    pendingRows.add(new kotlin.Pair<>(channelName, programme));
                }

                // Programmes are keyed by the base key, and the channel entry stores that key as
                // its id alongside cleaned and normalized forms of the display name.
                programmesJson.put(baseKey2, jarr);
                channelsJson.put(new JSONObject().put("id", baseKey2).put("name", channelName).put("name_norm", cleanChannelName(channelName)).put("base_norm", normalizeBaseKey(stripQualityTags(channelName))));
                int percent2 = (int) ((double) processed / Math.max(1, entries.size()) * 90.0) + 5;
                saveDownloadState(sp, true, false, "download_epg", percent2, "");
            }

            // With no programmes at all, the old table rows and cache files are left as they were
            // and the run fails with epg_node_empty.
            if (channelsWithProgramme <= 0) {
                saveDownloadState(sp, false, false, "done", 0, "epg_node_empty");
                EpgCacheScheduler.markFailed(this);
                return;
            }

            if (writable != null) {
                try {
                    // Clears every epg row, so the table afterwards holds only this run's
                    // programmes; a failed delete is ignored and the inserts still run.
                    writable.delete("epg", null, null);
                } catch (Exception e) {
                }
            }
            for (kotlin.Pair<String, ProgramState> row : pendingRows) {
                ProgramState programme = row.getSecond();
                try {
                    // A failed insert skips only that row.
                    db.saveProgramme(row.getFirst(), programme.title, programme.startTime, programme.endTime);
                } catch (Exception e5) {
                }
            }

            // All three files sit in files/epg; epg.xml gets only a one-line marker comment
            // carrying the generation time.
            File cache = epgCacheFile(this);
            File out = new File(new File(getFilesDir(), "epg"), "epg.xml");
            File last = new File(new File(getFilesDir(), "epg"), "epg_last.json");
            try {
                File cacheParent = cache.getParentFile();
                if (cacheParent != null) {
                    cacheParent.mkdirs();
                }
                File outParent = out.getParentFile();
                if (outParent != null) {
                    outParent.mkdirs();
                }
                JSONObject obj = new JSONObject()
                        .put("generated_at", generatedAt)
                        .put("source", "node_api")
                        .put("api_base", "https://epg.service.example")
                        .put("channels", channelsJson)
                        .put("programmes_by_channel", programmesJson);
                String json = obj.toString();
                FilesKt.writeText(cache, json, Charsets.UTF_8);
                FilesKt.writeText(out, "<!-- node epg cache generated at=" + generatedAt + " -->", Charsets.UTF_8);
                JSONObject status = new JSONObject()
                        .put("last_update", generatedAt)
                        .put("last_ok", generatedAt)
                        .put("channels", channelsWithProgramme)
                        .put("source", "node_api");
                String statusTxt = status.toString();
                FilesKt.writeText(last, statusTxt, Charsets.UTF_8);
                // generatedAt is stored as the last success time, which the one-day check at the
                // start of the next run reads.
                sp.edit().putLong("epg_cache_generated_at", generatedAt).putLong("epg_node_cache_last_success", generatedAt).putString("epg_cache_url", "https://epg.service.example").putString("epg_cache_host", "https://epg.service.example").putString("epg_cache_user", "node_api").apply();
            } catch (Exception e6) {
                // A write failure reports epg_save_failed, although the database rows were already
                // replaced above.
                saveDownloadState(sp, false, false, "done", 0, "epg_save_failed");
                EpgCacheScheduler.markFailed(this);
                return;
            }

            saveDownloadState(sp, false, true, "done", 100, "");
            EpgCacheScheduler.markSuccess(this);
        } catch (Throwable thrown) {
            // Rethrows the original Throwable, checked or not, without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    /** The JSON guide cache this service writes, beside epg.xml and epg_last.json in files/epg. */
    public static File epgCacheFile(Context context) {
        return new File(new File(context.getFilesDir(), "epg"), "epg_cache.json");
    }

    /** The same file, under the name EpgLookup reads it by. */
    public static File programCacheFile(Context context) {
        return epgCacheFile(context);
    }

    /**
     * Writes all five progress keys in one asynchronous apply(); percent is clamped to 0..100, so
     * 120 is stored as 100 and -5 as 0.
     */
    public static final void saveDownloadState(SharedPreferences sp, boolean running, boolean ready, String phase, int percent, String error) {
        sp.edit().putBoolean("epg_cache_pronto", ready).putBoolean("epg_download_running", running).putString("epg_download_phase", phase).putInt("epg_download_percent", RangesKt.coerceIn(percent, 0, 100)).putString("epg_download_error", error).apply();
    }

    /**
     * Accepts either a top-level JSON array or an object whose "items" array holds the programmes;
     * blank input, malformed JSON or a missing "items" yields an empty list.
     */
    public static List parseProgrammes(String raw) {
        if (StringsKt.isBlank(raw)) {
            return Collections.emptyList();
        }
        JSONArray arr;
        try {
            // Only the trimmed text is checked for a leading '[', but the untrimmed text is
            // parsed.
            if (StringsKt.startsWith(StringsKt.trim((CharSequence) raw).toString(), "[", false)) {
                arr = new JSONArray(raw);
            } else {
                arr = new JSONObject(raw).optJSONArray("items");
                if (arr == null) {
                    arr = new JSONArray();
                }
            }
        } catch (Exception e) {
            arr = new JSONArray();
        }

        ArrayList result = new ArrayList(arr.length());
        int n = arr.length();
        for (int i = 0; i < n; i++) {
            JSONObject item = arr.optJSONObject(i);
            if (item != null) {
                // The title comes from "title", else "name"; a blank title becomes the placeholder
                // "Sem programação".
                String titleRaw = item.optString("title", item.optString("name", ""));
                String title = StringsKt.trim((CharSequence) titleRaw).toString();
                if (StringsKt.isBlank(title)) {
                    title = "Sem programação";
                }
                // Start and end fall back from "start" and "end" to "startTime" and "endTime",
                // then to 0.
                long start = item.optLong("start", item.optLong("startTime", 0L));
                long end = item.optLong("end", item.optLong("endTime", 0L));
                // Values from 1 up to below 10,000,000,000 are taken as seconds and scaled, e.g.
                // 1,700,000,000 becomes 1,700,000,000,000; larger values are kept as milliseconds.
                if (start >= 1 && start < 10000000000L) { // seconds -> millis
                    start *= 1000L;
                }
                if (end >= 1 && end < 10000000000L) { // seconds -> millis
                    end *= 1000L;
                }
                // Items with no start, or whose end is not after the start, are dropped.
                if (start > 0 && end > start) {
                    result.add(new ProgramState(title, start, end));
                }
            }
        }

        return CollectionsKt.sortedWith(result, new PositionComparator(5));
    }

    /**
     * Example: "HD Globo 4K" cleans to "HD Globo" (trailing 4K removed), then loses the leading
     * HD, giving "Globo".
     */
    public static String stripQualityTags(String name) {
        String base = cleanChannelName(name);
        // Flag 66 is CASE_INSENSITIVE plus UNICODE_CASE, so "hd" and "Hd" match as well; the word
        // boundaries keep tags inside longer words, such as "HDTV", intact.
        Pattern p1 = Pattern.compile("\\b(UHD|FHD|HD|SD|4K|8K)\\b", 66);
        String r1 = p1.matcher(base).replaceAll(" ");
        Pattern p2 = Pattern.compile("\\s+");
        String r2 = p2.matcher(r1).replaceAll(" ");
        return StringsKt.trim((CharSequence) r2).toString();
    }

    /**
     * Example: "12 - Globo HD (alt)" loses "12 - ", then " (alt)", then " HD", giving "Globo".
     */
    public static String cleanChannelName(String name) {
        String trimmed = StringsKt.trim((CharSequence) name).toString();
        Pattern p1 = Pattern.compile("^\\d+\\s*-\\s*");
        String step1 = p1.matcher(trimmed).replaceAll("");
        // Only a bracketed alt, backup or option-number suffix at the very end of the name is
        // removed.
        Pattern p2 = Pattern.compile("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", 66);
        String step2 = p2.matcher(step1).replaceAll("");
        Pattern p3 = Pattern.compile("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", 66);
        String step3 = p3.matcher(step2).replaceAll("");
        Pattern p4 = Pattern.compile("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", 66);
        // Filler words become spaces rather than being deleted, so neighbouring words stay apart;
        // e.g. "ESPN_2 | Live" becomes "ESPN 2" after the separator and whitespace passes.
        String step4 = p4.matcher(step3).replaceAll(" ");
        Pattern p5 = Pattern.compile("[|_/\\\\\\-\\.\\(\\)\\[\\]]+");
        String step5 = p5.matcher(step4).replaceAll(" ");
        Pattern p6 = Pattern.compile("\\s+");
        String step6 = p6.matcher(step5).replaceAll(" ");
        return StringsKt.trim((CharSequence) step6).toString();
    }

    /**
     * Example: "Esporte Ação 2" lowercases to "esporte ação 2", loses its accent through NFD
     * decomposition, drops the one-character "2", and joins to "esporteacao".
     */
    public static String normalizeBaseKey(String name) {
        String lower = name.toLowerCase(Locale.getDefault());
        String clean = cleanChannelName(lower);
        String lowerStripped = clean.toLowerCase(Locale.getDefault());
        String normalized = Normalizer.normalize(lowerStripped, Normalizer.Form.NFD);
        String removeDia = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(normalized).replaceAll("");
        // Any character left outside a-z, 0-9 and space, including non-Latin letters, becomes a
        // space.
        String removeSpecial = Pattern.compile("[^a-z0-9 ]").matcher(removeDia).replaceAll(" ");
        String collapsed = Pattern.compile("\\s+").matcher(removeSpecial).replaceAll(" ");
        String trimmed = StringsKt.trim((CharSequence) collapsed).toString();
        Set stopWords = SetsKt.setOf(new String[]{"tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "brazil", "brasil"});
        Iterable parts = StringsKt.split(trimmed, new String[]{" "}, false, 0);
        ArrayList filtered = new ArrayList();
        Iterator it = parts.iterator();
        while (it.hasNext()) {
            Object el = it.next();
            String part = (String) el;
            // Parts of one character and stop words are dropped, e.g. "sport brasil" keeps only
            // "sport".
            if (!StringsKt.isBlank(part) && part.length() > 1 && !stopWords.contains(part)) {
                filtered.add(el);
            }
        }
        // The arguments mean no separator, prefix or suffix and no limit, so the kept words are
        // run together.
        return CollectionsKt.joinToString(filtered, "", "", "", -1, "...", null);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable leaves unchanged; the RuntimeException
     * return type only lets callers write throw sneakyThrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Holds process-wide state for building server URLs, caching fetched lists, account info and tier
 * strings with timestamps, and storing recordings in shared preferences. loadSeed fills host and
 * apiBase once from the config seed, and buildStreamUrl then joins file names onto apiBase through
 * joinPath and normalizePath. Cached values live in static volatile fields; each store stamps a
 * time that isFresh or isWithin later checks, and pruneExpired clears stale values depending on
 * the instance's kind. Recordings round-trip as one JSON array through loadRecordings and
 * saveRecordings, and addRecording and removeRecordings read, change and write back the whole
 * list.
 */
package app.tv;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.TextStreamsKt;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;

public final class ApiUrls {
    /**
     * The three shared instances differ only in kind: pruneExpired on CACHE (kind 1) prunes the
     * lists, on STORE or SESSION it prunes the tiers. Synchronized instance methods lock on their
     * receiver, loadSeed locks on STORE, and the cacheX helpers go through CACHE.
     */
    public static final ApiUrls STORE = new ApiUrls(0);
    public static final ApiUrls CACHE = new ApiUrls(1);
    public static final ApiUrls SESSION = new ApiUrls(2);
    /**
     * Empty until loadSeed runs; joinPath with a blank base returns only the joined segments, so
     * URLs built before loading carry no host.
     */
    public static String host = "";
    public static String apiBase = "";
    /**
     * Epoch milliseconds of each store; 0 means nothing cached, because isFresh and isWithin
     * reject any time <= 0, which is why the store methods force a stored time to at least 1.
     */
    public static volatile long liveChannelsTime;
    public static volatile long seriesListTime;
    public static volatile long epgListTime;
    public static volatile long movieListTime;
    public static volatile long accountInfoTime;
    public static volatile long tierTime;
    public static volatile long altTierTime;
    public static volatile long lastTierTime;
    public static volatile long checkedAt;
    /**
     * Each list is a trimmed copy made by trimList, or null when nothing is cached.
     */
    public static volatile ArrayList liveChannels;
    public static volatile ArrayList seriesList;
    public static volatile ArrayList epgList;
    public static volatile ArrayList movieList;
    public static volatile Premium3HeroData accountInfo;
    public static volatile boolean dirty;
    public static volatile String tier;
    public static volatile String altTier;
    public static volatile String lastTier;
    /**
     * Set only at the end of loadSeed; being volatile, it lets the unlocked first check in
     * loadSeed see the host and apiBase written before it.
     */
    public static volatile boolean loaded;
    public final int kind;

    public ApiUrls(int kind) {
        this.kind = kind;
    }

    /**
     * Puts the entry first after dropping every stored entry with the same id or the same uri,
     * then rewrites the whole list. Example: stored [A(id1,u1), B(id2,u2)], adding C(id2,u3) drops
     * B and saves [C, A].
     */
    public static void addRecording(Context context, RecordingEntry recordingEntry) {
        Intrinsics.checkNotNullParameter(context, "context");
        ArrayList arrayList = (ArrayList) CollectionsKt.toMutableList((java.util.Collection) loadRecordings(context));
        // Compacts in place: each entry to keep is moved down to index kept, so order is kept; an
        // empty store gives the range 0..-1, no passes, and kept 0.
        IntIterator it = new IntRange(0, CollectionsKt.getLastIndex(arrayList)).iterator();
        int kept = 0;
        while (it.hasNext()) {
            int index = it.nextInt();
            Object obj = arrayList.get(index);
            if (!((RecordingEntry) obj).id.equals(recordingEntry.id) && !((RecordingEntry) obj).uri.equals(recordingEntry.uri)) {
                if (kept != index) {
                    arrayList.set(kept, obj);
                }
                kept++;
            }
        }
        // Cuts the tail from the back, from the last index down to kept. Example: size 5 with kept
        // 3 removes index 4, then index 3.
        if (kept < arrayList.size()) {
            int last = CollectionsKt.getLastIndex(arrayList);
            if (kept <= last) {
                while (true) {
                    arrayList.remove(last);
                    if (last == kept) {
                        break;
                    } else {
                        last--;
                    }
                }
            }
        }
        arrayList.add(0, recordingEntry);
        saveRecordings(context, arrayList);
    }

    public static void cacheAccountInfo(Premium3HeroData premium3HeroData) {
        CACHE.storeAccountInfo(premium3HeroData, System.currentTimeMillis());
    }

    /**
     * Keeps up to 18 entries, while trimCaches later cuts epgList to 8. The lock is taken
     * explicitly on CACHE, the same monitor that CACHE's synchronized methods use.
     */
    public static void cacheEpgList(List list) {
        ApiUrls cache = CACHE;
        long now = System.currentTimeMillis();
        synchronized (cache) {
            ArrayList trimmed = trimList(18, list);
            epgList = trimmed;
            // An empty input gives a null list and time 0; otherwise the time is forced to at
            // least 1 so isFresh doesn't read it as missing.
            epgListTime = (trimmed == null || trimmed.isEmpty()) ? 0L : RangesKt.coerceAtLeast(now, 1L);
            if (trimmed != null) {
                trimmed.isEmpty();
            }
        }
    }

    public static void cacheLiveChannels(List list) {
        CACHE.storeLiveChannels(list, System.currentTimeMillis());
    }

    public static void cacheSeriesList(List list) {
        CACHE.storeSeriesList(list, System.currentTimeMillis());
    }

    public static final String buildApiUrl(String str, Map map) {
        Intrinsics.checkNotNullParameter(str, "host");
        String strNormalizePath = normalizePath(str);
        // The fixed file name goes through the same cleanup as a buildStreamUrl argument: trim,
        // remove "..", turn backslashes into slashes, strip surrounding slashes, and add ".php" if
        // missing.
        String strReplace = StringsKt.replace(StringsKt.trim((CharSequence) "player_api.php").toString(), "..", "", false).replace('\\', '/');
        Intrinsics.checkNotNullExpressionValue(strReplace, "replace(...)");
        String str2 = StringsKt.trim(strReplace, new char[]{'/'});
        String strJoinPath = joinPath(strNormalizePath, !StringsKt.endsWith(str2, ".php", true) ? str2.concat(".php") : str2);
        if (map.isEmpty()) {
            return strJoinPath;
        }
        Set setEntrySet = map.entrySet();
        ArrayList arrayList = new ArrayList();
        for (Object obj : setEntrySet) {
            Map.Entry entry = (Map.Entry) obj;
            if (!StringsKt.isBlank((CharSequence) entry.getKey())) {
                CharSequence charSequence = (CharSequence) entry.getValue();
                if (charSequence != null && !StringsKt.isBlank(charSequence)) {
                    arrayList.add(obj);
                }
            }
        }
        String query = CollectionsKt.joinToString(arrayList, "&", "", "", -1, "...", EntryFormatter.QUERY_PARAM);
        // When every entry was filtered out, the query is blank and the path is returned without a
        // "?".
        return !StringsKt.isBlank(query) ? strJoinPath + "?" + query : strJoinPath;
    }

    /** The heartbeat senders' names for buildStreamUrl (HeartbeatTask2: resolve; HeartbeatTask, SeriesHeartbeatTask: endpoint). */
    public static String resolve(String file) {
        return buildStreamUrl(file);
    }

    public static String endpoint(String file) {
        return buildStreamUrl(file);
    }

    /**
     * Cleans the file name, joins apiBase, a fixed hex-decoded segment and the name, then appends
     * app_token unless the name is example_webhook.php. Example: "/live" plus a backslash plus
     * "info" becomes "live/info.php": the backslash turns into a slash, the leading slash is
     * stripped and ".php" is added. The ".php" test ignores case.
     */
    public static final String buildStreamUrl(String str) {
        String strReplace = StringsKt.replace(StringsKt.trim((CharSequence) str).toString(), "..", "", false).replace('\\', '/');
        Intrinsics.checkNotNullExpressionValue(strReplace, "replace(...)");
        String str2 = StringsKt.trim(strReplace, new char[]{'/'});
        if (!StringsKt.endsWith(str2, ".php", true)) {
            str2 = str2.concat(".php");
        }
        String strJoinPath = joinPath(apiBase, decodeHex("617069"), str2);
        Intrinsics.checkNotNullParameter(str2, "fileName");
        // The name is cleaned a second time, and the comparison with example_webhook.php runs on
        // that result, ignoring case.
        String strReplace2 = StringsKt.replace(StringsKt.trim((CharSequence) str2).toString(), "..", "", false).replace('\\', '/');
        Intrinsics.checkNotNullExpressionValue(strReplace2, "replace(...)");
        String str3 = StringsKt.trim(strReplace2, new char[]{'/'});
        if (!StringsKt.endsWith(str3, ".php", true)) {
            str3 = str3.concat(".php");
        }
        // Webhook URLs are returned without the token parameter.
        if (StringsKt.equals(str3, "example_webhook.php", true)) {
            return strJoinPath;
        }
        String tokenKey = StringsKt.trim((CharSequence) "app_token").toString();
        if (StringsKt.isBlank(strJoinPath) || StringsKt.isBlank(tokenKey)) {
            return strJoinPath;
        }
        // The token value is URL-encoded as UTF-8; if encoding throws, the unencoded value is
        // used.
        String token = "YOUR_APP_TOKEN";
        try {
            String strEncode = URLEncoder.encode("YOUR_APP_TOKEN", "UTF-8");
            Intrinsics.checkNotNull(strEncode);
            token = strEncode;
        } catch (Exception unused) {
        }
        // Adds the token parameter only when the URL does not carry it yet.
        Pattern patternCompile = Pattern.compile("(?:^|[?&])" + Pattern.quote(tokenKey) + "=");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        if (patternCompile.matcher(strJoinPath).find()) {
            return strJoinPath;
        }
        // Uses "&" when the URL already has a query, else "?". Example: ".../info.php" becomes
        // ".../info.php?app_token=" followed by the encoded token.
        return strJoinPath + (StringsKt.contains(strJoinPath, "?", false) ? "&" : "?") + tokenKey + "=" + token;
    }


    /**
     * True only when info is present and its stamp is at most 30 minutes (1800000 ms) old.
     */
    public static boolean hasAccountInfo() {
        return accountInfo != null && isFresh(accountInfoTime);
    }

    public static boolean hasMovieList() {
        // The field is read once into a local, so the null check and isEmpty act on the same list
        // even if another thread replaces it.
        Collection movies = movieList;
        return movies != null && !movies.isEmpty() && isFresh(movieListTime);
    }

    // Turns each pair of hex digits into one character.
    public static String decodeHex(String str) {
        if (StringsKt.isBlank(str)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = 0;
        // Reads two digits at a time; an odd trailing digit is ignored, so five digits give two
        // characters. A non-hex pair makes parseInt throw, and nothing here catches it.
        while (length + 1 < str.length()) {
            String strSubstring = str.substring(length, length + 2);
            Intrinsics.checkNotNullExpressionValue(strSubstring, "substring(...)");
            kotlin.text.CharsKt.checkRadix(16);
            sb.append((char) Integer.parseInt(strSubstring, 16));
            length += 2;
        }
        String string = sb.toString();
        Intrinsics.checkNotNullExpressionValue(string, "toString(...)");
        return string;
    }

    /**
     * Double-checked loading: the unlocked check skips the lock after the first success, and the
     * recheck under STORE stops a thread that waited on the lock from loading again. A missing
     * seed or a failed decode leaves host and apiBase empty, and loaded is still set, so the read
     * is not retried.
     */
    public static final void loadSeed(Context context) {
        if (loaded) {
            return;
        }
        synchronized (STORE) {
            if (!loaded) {
                String seed = readConfigSeed(context);
                String strNormalizePath = "";
                if (!StringsKt.isBlank(seed)) {
                    // The seed is base64 text whose bytes are XOR-ed with 0x5a.
                    try {
                        byte[] bArrDecode = Base64.decode(seed, 0);
                        byte[] bArr = new byte[bArrDecode.length];
                        for (int i = 0; i < bArrDecode.length; i++) {
                            bArr[i] = (byte) (bArrDecode[i] ^ 90);
                        }
                        strNormalizePath = new String(bArr, Charsets.UTF_8);
                    } catch (Exception unused) {
                        strNormalizePath = "";
                    }
                }
                host = normalizePath(strNormalizePath);
                // apiBase is host with each "build" replaced by a hex-decoded word, then cut of
                // trailing slashes.
                strNormalizePath = normalizePath(StringsKt.replace(host, "build", decodeHex("77617665"), false));
                apiBase = strNormalizePath;
                int mode = ImageUrls.mode;
                ImageUrls.loadedAt = System.currentTimeMillis();
                loaded = true;
            }
        }
    }

    /**
     * Fresh means stamped at most 30 minutes ago. Example: a stamp 10 minutes old gives elapsed
     * 600000, which passes; a stamp in the future gives a negative elapsed and fails.
     */
    public static boolean isFresh(long time) {
        if (time <= 0L) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - time;
        return 0L <= elapsed && elapsed <= 1800000L;
    }

    /**
     * Same test as isFresh, with the caller's limit in milliseconds.
     */
    public static boolean isWithin(long time, long maxAge) {
        if (time <= 0L) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - time;
        return 0L <= elapsed && elapsed <= maxAge;
    }

    public static final String joinPath(String str, String... strArr) {
        Intrinsics.checkNotNullParameter(str, "base");
        String strNormalizePath = normalizePath(str);
        ArrayList arrayList = new ArrayList(strArr.length);
        for (String str2 : strArr) {
            arrayList.add(StringsKt.trim(StringsKt.trim((CharSequence) str2).toString(), new char[]{'/'}));
        }
        ArrayList arrayList2 = new ArrayList();
        for (Object obj : arrayList) {
            if (!StringsKt.isBlank((String) obj)) {
                arrayList2.add(obj);
            }
        }
        String joined = CollectionsKt.joinToString(arrayList2, "/", "", "", -1, "...", null);
        return StringsKt.isBlank(strNormalizePath) ? joined : StringsKt.isBlank(joined) ? strNormalizePath : strNormalizePath + "/" + joined;
    }

    /**
     * A missing key reads as "[]", and unparsable JSON gives an immutable empty list, which is why
     * addRecording copies the result before changing it. Non-object elements are skipped; missing
     * fields default to "" or 0, mimeType to "video/mp2t" and status to "done".
     */
    public static List loadRecordings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getSharedPreferences("recording_store", 0).getString("recordings_json", "[]");
        if (string == null) {
            string = "";
        }
        try {
            JSONArray jSONArray = new JSONArray(string);
            ArrayList entries = new ArrayList();
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.optJSONObject(i);
                if (jSONObject != null) {
                    String id = jSONObject.optString("id");
                    Intrinsics.checkNotNullExpressionValue(id, "optString(...)");
                    String channelName = jSONObject.optString("channelName");
                    Intrinsics.checkNotNullExpressionValue(channelName, "optString(...)");
                    String fileName = jSONObject.optString("fileName");
                    Intrinsics.checkNotNullExpressionValue(fileName, "optString(...)");
                    String uri = jSONObject.optString("uri");
                    Intrinsics.checkNotNullExpressionValue(uri, "optString(...)");
                    long createdAt = jSONObject.optLong("createdAt");
                    long sizeBytes = jSONObject.optLong("sizeBytes");
                    String mimeType = jSONObject.optString("mimeType", "video/mp2t");
                    Intrinsics.checkNotNullExpressionValue(mimeType, "optString(...)");
                    String status = jSONObject.optString("status", "done");
                    Intrinsics.checkNotNullExpressionValue(status, "optString(...)");
                    entries.add(new RecordingEntry(createdAt, sizeBytes, id, channelName, fileName, uri, mimeType, status));
                }
            }
            return entries;
        } catch (Exception unused) {
            return Collections.emptyList();
        }
    }

    // Reads the "seed" value from assets/config.json; returns "" on any failure.
    public static String readConfigSeed(Context context) {
        try {
            InputStream inputStreamOpen = context.getAssets().open("config.json");
            Intrinsics.checkNotNullExpressionValue(inputStreamOpen, "open(...)");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpen, Charsets.UTF_8), 8192);
            String text;
            // closeFinally closes the reader on both paths; a read error is rethrown to the outer
            // catch, which returns "".
            try {
                text = TextStreamsKt.readText(bufferedReader);
            } catch (Throwable throwable) {
                CloseableKt.closeFinally(bufferedReader, throwable);
                throw throwable;
            }
            CloseableKt.closeFinally(bufferedReader, null);
            String seed = new JSONObject(text).optString("seed", "");
            Intrinsics.checkNotNullExpressionValue(seed, "optString(...)");
            return StringsKt.trim((CharSequence) seed).toString();
        } catch (Exception unused) {
            return "";
        }
    }

    public static final String normalizePath(String str) {
        String str2 = str != null ? StringsKt.trim((CharSequence) str).toString() : null;
        if (str2 == null) {
            str2 = "";
        }
        return StringsKt.isBlank(str2) ? "" : StringsKt.trimEnd(str2, new char[]{'/'});
    }

    /**
     * Returns the trimmed, lower-cased value only when it is one of six known tier names, else
     * null; the hashCode switch picks the case and equals confirms it. Example: " Premium_3 "
     * gives "premium_3", while "gold" gives null.
     */
    public static String normalizeTier(String str) {
        String lowerCase = str != null ? StringsKt.trim((CharSequence) str).toString() : null;
        if (lowerCase != null) {
            lowerCase = lowerCase.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        }
        if (lowerCase == null) {
            return null;
        }
        switch (lowerCase.hashCode()) {
            case -1089822646:
                return !lowerCase.equals("premium_2") ? null : lowerCase;
            case -1089822645:
                return !lowerCase.equals("premium_3") ? null : lowerCase;
            case -1089822644:
                return !lowerCase.equals("premium_4") ? null : lowerCase;
            case -318452137:
                return !lowerCase.equals("premium") ? null : lowerCase;
            case 117588:
                return !lowerCase.equals("web") ? null : lowerCase;
            case 853620882:
                return !lowerCase.equals("classic") ? null : lowerCase;
            default:
                return null;
        }
    }

    /**
     * Empty input gives null instead of an empty list; otherwise a new list holds at most the
     * first limit items.
     */
    public static ArrayList trimList(int limit, List list) {
        if (list.isEmpty()) {
            return null;
        }
        return new ArrayList<>(CollectionsKt.take(list, limit));
    }

    /**
     * Keeps each entry whose uri differs from the argument; a null or blank argument keeps all of
     * them. If the stored JSON can't be parsed, the load gives an empty list and an empty array is
     * written back.
     */
    public static void removeRecordings(Context context, String str) {
        Intrinsics.checkNotNullParameter(context, "context");
        List listLoadRecordings = loadRecordings(context);
        ArrayList arrayList = new ArrayList();
        for (Object obj : listLoadRecordings) {
            if (str == null || StringsKt.isBlank(str) || !((RecordingEntry) obj).uri.equals(str)) {
                arrayList.add(obj);
            }
        }
        saveRecordings(context, arrayList);
    }

    /**
     * Writes the same keys that loadRecordings reads; apply() commits the preferences in the
     * background. A JSONException from put is rethrown unchecked through sneakyThrow.
     */
    public static void saveRecordings(Context context, ArrayList<RecordingEntry> arrayList) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator<RecordingEntry> it = arrayList.iterator();
            while (it.hasNext()) {
                RecordingEntry next = it.next();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", next.id);
                jSONObject.put("channelName", next.channelName);
                jSONObject.put("fileName", next.fileName);
                jSONObject.put("uri", next.uri);
                jSONObject.put("createdAt", next.createdAt);
                jSONObject.put("sizeBytes", next.sizeBytes);
                jSONObject.put("mimeType", next.mimeType);
                jSONObject.put("status", next.status);
                jSONArray.put(jSONObject);
            }
            context.getSharedPreferences("recording_store", 0).edit().putString("recordings_json", jSONArray.toString()).apply();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * A list is kept only when it is non-null, non-empty and stamped within 30 minutes; otherwise
     * it is set to null and its time to 0. Movies and account info use the same rule through
     * hasMovieList and hasAccountInfo.
     */
    private synchronized void pruneExpiredLists() {
        if (!((liveChannels == null || liveChannels.isEmpty() || !isFresh(liveChannelsTime)) ? false : true)) {
            liveChannels = null;
            liveChannelsTime = 0L;
        }
        if ((seriesList == null || seriesList.isEmpty() || !isFresh(seriesListTime)) ? false : true) {
        } else {
            seriesList = null;
            seriesListTime = 0L;
        }
        if (!((epgList == null || epgList.isEmpty() || !isFresh(epgListTime)) ? false : true)) {
            epgList = null;
            epgListTime = 0L;
        }
        if (!hasMovieList()) {
            movieList = null;
            movieListTime = 0L;
        }
        if (!hasAccountInfo()) {
            accountInfo = null;
            accountInfoTime = 0L;
        }
    }

    /**
     * tier and altTier last 10 minutes (600000 ms), lastTier 5 minutes (300000 ms) and checkedAt
     * 30 minutes; an expired or blank value is reset to null with time 0.
     */
    private synchronized void pruneExpiredTiers() {
        String currentTier = tier;
        if (!(currentTier != null && !StringsKt.isBlank(currentTier) && isWithin(tierTime, 600000L))) {
            tier = null;
            tierTime = 0L;
        }
        String currentAltTier = altTier;
        if (!(currentAltTier != null && !StringsKt.isBlank(currentAltTier) && isWithin(altTierTime, 600000L))) {
            altTier = null;
            altTierTime = 0L;
        }
        String currentLastTier = lastTier;
        if (currentLastTier != null && !StringsKt.isBlank(currentLastTier) && isWithin(lastTierTime, 300000L)) {
            // normalizeTier(null) returns null, so a fresh lastTier is kept as it is.
            String normalized = normalizeTier(null);
            if (normalized != null && !normalized.equals(lastTier)) {
                lastTier = null;
                lastTierTime = 0L;
            }
        } else {
            lastTier = null;
            lastTierTime = 0L;
        }
        if (!isWithin(checkedAt, 1800000L)) {
            checkedAt = 0L;
        }
    }

    /**
     * Resets only the cached lists, account info and dirty; the tier values and checkedAt are left
     * alone.
     */
    public synchronized void clearAll() {
        liveChannels = null;
        seriesList = null;
        epgList = null;
        movieList = null;
        accountInfo = null;
        liveChannelsTime = 0L;
        seriesListTime = 0L;
        epgListTime = 0L;
        movieListTime = 0L;
        accountInfoTime = 0L;
        dirty = false;
    }

    public synchronized void markClean() {
        dirty = false;
    }

    // Kind 1 prunes the cached lists; every other kind prunes the tier values.
    public void pruneExpired() {
        switch (kind) {
            case 1:
                pruneExpiredLists();
                return;
            default:
                pruneExpiredTiers();
                return;
        }
    }

    public synchronized void storeAccountInfo(Premium3HeroData premium3HeroData, long time) {
        accountInfo = premium3HeroData;
        // Forcing the stamp to at least 1 keeps a stored value from reading as "nothing cached".
        accountInfoTime = RangesKt.coerceAtLeast(time, 1L);
    }

    /**
     * An unknown tier name stores null with time 0, which clears any earlier value.
     */
    public synchronized void storeAltTier(String str) {
        String strNormalizeTier = normalizeTier(str);
        altTier = strNormalizeTier;
        altTierTime = (strNormalizeTier == null || StringsKt.isBlank(strNormalizeTier)) ? 0L : System.currentTimeMillis();
    }

    public synchronized void storeLastTier(String str) {
        String strNormalizeTier = normalizeTier(str);
        lastTier = strNormalizeTier;
        lastTierTime = (strNormalizeTier == null || StringsKt.isBlank(strNormalizeTier)) ? 0L : System.currentTimeMillis();
    }

    /**
     * Keeps the first 10 channels; an empty input stores null with time 0.
     */
    public synchronized void storeLiveChannels(List list, long time) {
        ArrayList trimmed = trimList(10, list);
        liveChannels = trimmed;
        liveChannelsTime = (trimmed == null || trimmed.isEmpty()) ? 0L : RangesKt.coerceAtLeast(time, 1L);
        if (trimmed != null) {
            trimmed.isEmpty();
        }
    }

    /**
     * Keeps the first 15 movies; an empty input stores null with time 0.
     */
    public synchronized void storeMovieList(List list, long time) {
        ArrayList trimmed = trimList(15, list);
        movieList = trimmed;
        movieListTime = (trimmed == null || trimmed.isEmpty()) ? 0L : RangesKt.coerceAtLeast(time, 1L);
        if (trimmed != null) {
            trimmed.isEmpty();
        }
    }

    /**
     * Keeps the first 10 series; an empty input stores null with time 0.
     */
    public synchronized void storeSeriesList(List list, long time) {
        ArrayList trimmed = trimList(10, list);
        seriesList = trimmed;
        seriesListTime = (trimmed == null || trimmed.isEmpty()) ? 0L : RangesKt.coerceAtLeast(time, 1L);
        if (trimmed != null) {
            trimmed.isEmpty();
        }
    }

    /**
     * An unrecognized name stores null with time 0, which clears the tier.
     */
    public synchronized void storeTier(String str) {
        String strNormalizeTier = normalizeTier(str);
        tier = strNormalizeTier;
        tierTime = (strNormalizeTier == null || StringsKt.isBlank(strNormalizeTier)) ? 0L : System.currentTimeMillis();
    }

    public synchronized void touchCheckedAt() {
        checkedAt = System.currentTimeMillis();
    }

    /**
     * Cuts live and series to 10, EPG to 8 and movies to 15, making new lists even when they are
     * already short; the timestamps are left unchanged.
     */
    public synchronized void trimCaches() {
        ArrayList liveItems = liveChannels;
        liveChannels = liveItems != null ? new ArrayList<>(CollectionsKt.take(liveItems, 10)) : null;
        seriesList = seriesList != null ? new ArrayList<>(CollectionsKt.take(seriesList, 10)) : null;
        ArrayList arrayList = epgList;
        epgList = arrayList != null ? new ArrayList<>(CollectionsKt.take(arrayList, 8)) : null;
        ArrayList movies = movieList;
        movieList = movies != null ? new ArrayList<>(CollectionsKt.take(movies, 15)) : null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

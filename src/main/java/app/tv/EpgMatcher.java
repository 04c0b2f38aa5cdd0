/*
 * Matches channel names against a JSON EPG cache and writes programme lists into that cache. A
 * name passes through normalizeTitle, stripQualityTags and tokenize. The resulting "compact"
 * string is the id that cacheProgrammes files a channel under. It is also what matchProgrammes
 * compares with each stored base_norm. similarity turns two names into a 0..100 score, and
 * matchProgrammes accepts its best channel only at 45 or above. Both directions keep only
 * programmes with a positive start and an end after it, sorted with a PositionComparator.
 * cacheProgrammes rereads and rewrites the whole file on each call.
 */
package app.tv;

import android.content.Context;

import kotlin.text.Charsets;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import kotlin.io.FilesKt;
import com.vellenix.tv.EPGCacheService;
import kotlin.collections.SetsKt;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry a mode and a context for cacheProgrammes. The static methods match channel names
 * against the EPG cache file. That file is a JSON object holding "channels" (id, name, name_norm,
 * base_norm) and "programmes_by_channel", which is keyed by channel id.
 */
public final class EpgMatcher {
    /**
     * Decides how the second constructor stores the context; the first constructor stores the
     * context unchanged whatever the mode.
     */
    public final int mode;
    /**
     * Used by cacheProgrammes to locate the cache file.
     */
    public final Context context;

    public EpgMatcher(int i, Context context, boolean z) {
        this.mode = i;
        this.context = context;
    }

    // Picks the cached channel whose name scores best (at least 45) and returns its valid programmes, sorted.
    public static List<ProgramState> matchProgrammes(String channelName, JSONObject cache) throws JSONException {
        // Missing or non-array sections fall back to empty ones, so a cache without channels
        // yields an empty list rather than an exception.
        JSONArray channels2 = cache.optJSONArray("channels");
        if (channels2 == null) {
            channels2 = new JSONArray();
        }
        JSONObject programmes3 = cache.optJSONObject("programmes_by_channel");
        if (programmes3 == null) {
            programmes3 = new JSONObject();
        }
        // normalizeTitle keeps case and inner words such as HD, while the compact form lowercases,
        // strips accents and drops stop words and one-letter tokens, so the two forms are scored
        // separately below.
        String normalizeTitle = normalizeTitle(channelName);
        String stripQualityTags = stripQualityTags(normalizeTitle);
        JSONObject programmesByChannel = tokenize(stripQualityTags);
        String channels3 = programmesByChannel.optString("compact");
        int length2 = channels2.length();
        JSONObject programme = null;
        int i = 0;
        for (int i2 = 0; i2 < length2; i2++) {
            JSONObject item = channels2.optJSONObject(i2);
            if (item != null) {
                // Each channel gets the better of two scores: the full normalised name against
                // name_norm, and the compact form against base_norm. The update needs a strictly
                // higher score, so ties keep the earlier channel, and starting from 0 means a
                // channel scoring 0 is never chosen.
                String nameNorm = item.optString("name_norm", "");
                int baseScore = similarity(normalizeTitle, nameNorm);
                String baseNorm = item.optString("base_norm", "");
                int baseScore2 = Math.max(baseScore, similarity(channels3, baseNorm));
                if (baseScore2 > i) {
                    programme = item;
                    i = baseScore2;
                }
            }
        }
        List<ProgramState> emptyList = Collections.emptyList();
        // With the 45 threshold, "Fox Sports" against "ESPN Sports" scores 22 (see similarity) and
        // returns nothing, while any exact or prefix match of compact forms scores at least 80.
        if (programme != null && i >= 45) {
            String id2 = programme.optString("id", "");
            // A blank id cannot key programmes_by_channel, so the match is treated as no match.
            if (StringsKt.isBlank(id2)) {
                return emptyList;
            }
            JSONArray programmesByChannel2 = programmes3.optJSONArray(id2);
            if (programmesByChannel2 == null) {
                programmesByChannel2 = new JSONArray();
            }
            ArrayList arrayList = new ArrayList();
            int length3 = programmesByChannel2.length();
            for (int i3 = 0; i3 < length3; i3++) {
                JSONObject item2 = programmesByChannel2.optJSONObject(i3);
                if (item2 != null) {
                    // Missing fields default to an empty title and zero times; zero start times
                    // are then removed by the filter below.
                    arrayList.add(new ProgramState(item2.optString("title", ""), item2.optLong("startTime", 0L), item2.optLong("endTime", 0L)));
                }
            }
            ArrayList arrayList2 = new ArrayList();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                ProgramState rawProgram = (ProgramState) next;
                // Keeps only programmes with a positive start and an end strictly after it; equal
                // start and end count as invalid.
                if (rawProgram.startTime > 0 && rawProgram.endTime > rawProgram.startTime) {
                    arrayList2.add(next);
                }
            }
            // sortedWith returns a new list, so the cache JSON is left unchanged.
            return CollectionsKt.sortedWith(arrayList2, new PositionComparator(3));
        }
        return emptyList;
    }

    public static String stripQualityTags(String channelName) {
        // Flag 66 is CASE_INSENSITIVE plus UNICODE_CASE, so "hd" or "Hd" also match. Unlike
        // normalizeTitle, this removes tags anywhere in the name, not just at the end: "HD Globo"
        // becomes "Globo".
        Pattern compile = Pattern.compile("\\b(UHD|FHD|HD|SD|4K|8K)\\b", 66);
        String normalizeTitle = normalizeTitle(channelName);
        String replaceAll = compile.matcher(normalizeTitle).replaceAll(" ");
        Pattern compile2 = Pattern.compile("\\s+");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll(" ");
        return StringsKt.trim((CharSequence) replaceAll2).toString();
    }

    public static String normalizeTitle(String channelName) {
        // Decodes five HTML entities, with &amp; first, so "&amp;lt;" ends as "<" rather than
        // "&lt;".
        String decoded = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.trim((CharSequence) channelName).toString(), "&amp;", "&", false), "&quot;", "\"", false), "&apos;", "'", false), "&lt;", "<", false), "&gt;", ">", false);
        // Each step feeds the next. "12 - Canal Globo HD (alt)" loses the "12 - " prefix, then
        // "(alt)", then the now-trailing " HD", then the word "Canal", giving "Globo". Removing
        // the bracket suffix before the quality suffix is what exposes "HD" at the end. Letter
        // case is kept throughout.
        Pattern compile = Pattern.compile("^\\d+\\s*-\\s*");
        String replaceAll = compile.matcher(decoded).replaceAll("");
        Pattern compile2 = Pattern.compile("\\s*[\\(\\[]\\s*(alt|backup|op\\s*\\d+|opc\\s*\\d+|op\\d+)\\s*[\\)\\]]\\s*$", 66);
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll("");
        Pattern compile3 = Pattern.compile("\\s+(sd|hd|fhd|uhd|4k|8k|h\\.?\\s*d\\.?|f\\.?\\s*h\\.?\\s*d\\.?)\\s*$", 66);
        String replaceAll3 = compile3.matcher(replaceAll2).replaceAll("");
        Pattern compile4 = Pattern.compile("\\b(tv|canal|channel|ao\\s*vivo|aovivo|live)\\b", 66);
        String replaceAll4 = compile4.matcher(replaceAll3).replaceAll(" ");
        // Runs of separators such as "|", "_", "/", "\", "-", "." and brackets become single
        // spaces, which are then collapsed and trimmed.
        Pattern compile5 = Pattern.compile("[|_/\\\\\\-\\.\\(\\)\\[\\]]+");
        String replaceAll5 = compile5.matcher(replaceAll4).replaceAll(" ");
        Pattern compile6 = Pattern.compile("\\s+");
        String replaceAll6 = compile6.matcher(replaceAll5).replaceAll(" ");
        return StringsKt.trim((CharSequence) replaceAll6).toString();
    }

    // Returns the name's significant tokens and their concatenation ("compact").
    public static JSONObject tokenize(String channelName) throws JSONException {
        Normalizer.Form form = Normalizer.Form.NFD;
        Locale locale = Locale.getDefault();
        // Both lowercasings use the device's default locale, so results can vary with that locale.
        String lowerCase = channelName.toLowerCase(locale);
        Locale locale2 = Locale.getDefault();
        String lowerCase2 = normalizeTitle(lowerCase).toLowerCase(locale2);
        // NFD splits accented letters into a base letter plus a combining mark, and the marks are
        // then removed, so "São" becomes "sao". Any other character outside a-z, 0-9 and space,
        // including non-Latin letters, turns into a space, so such a name can end with an empty
        // compact.
        String normalize = Normalizer.normalize(lowerCase2, form);
        Pattern compile = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
        String replaceAll = compile.matcher(normalize).replaceAll("");
        Pattern compile2 = Pattern.compile("[^a-z0-9 ]");
        String replaceAll2 = compile2.matcher(replaceAll).replaceAll(" ");
        Pattern compile3 = Pattern.compile("\\s+");
        String replaceAll3 = compile3.matcher(replaceAll2).replaceAll(" ");
        String obj = StringsKt.trim((CharSequence) replaceAll3).toString();
        // Tokens are dropped when blank, one character long or in this set: "globo brasil 2" keeps
        // only "globo", giving compact "globo".
        Set stopWords = SetsKt.setOf(new String[]{"tv", "canal", "channel", "ao", "aovivo", "vivo", "live", "br", "brazil", "brasil"});
        Iterable parts = StringsKt.split(obj, new String[]{" "}, false, 0);
        ArrayList arrayList = new ArrayList();
        for (Object obj2 : parts) {
            String str = (String) obj2;
            if (!StringsKt.isBlank(str) && str.length() > 1 && !stopWords.contains(str)) {
                arrayList.add(obj2);
            }
        }
        String compact = CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
        JSONObject put = new JSONObject().put("compact", compact).put("tokens", new JSONArray((Collection) arrayList));
        return put;
    }

    // Scores how alike two names are, 0..100: exact match, prefix match, else token overlap.
    public static int similarity(String a, String b) throws JSONException {
        // If either side has a blank compact after tokenize, the score is 0.
        JSONObject cache = tokenize(a);
        JSONObject cache2 = tokenize(b);
        String optString = cache.optString("compact", "");
        String optString2 = cache2.optString("compact", "");
        if (!StringsKt.isBlank(optString)) {
            if (!StringsKt.isBlank(optString2)) {
                if (optString.equals(optString2)) {
                    return 100;
                }
                // When one compact is a prefix of the other, the score is 80 plus 18 times the
                // length ratio, capped at 98: "globo" against "globonews" gives 80 + 5/9 × 18 =
                // 90.
                if (StringsKt.startsWith(optString, optString2, false) || StringsKt.startsWith(optString2, optString, false)) {
                    return Math.max(80, Math.min(98, (int) ((double) Math.min(optString.length(), optString2.length()) / Math.max(optString.length(), optString2.length()) * 18 + 80)));
                }
                // Otherwise the score combines several parts. Jaccard overlap of the token sets
                // carries weight 70. A flat 0.75 when one compact contains the other carries
                // weight 20, worth 15 points. The share of the shorter compact that matches as a
                // common prefix carries weight 10. The total is then scaled down by up to 20%
                // according to the length difference.
                LinkedHashSet linkedHashSet = new LinkedHashSet();
                LinkedHashSet linkedHashSet2 = new LinkedHashSet();
                JSONArray optJSONArray = cache.optJSONArray("tokens");
                if (optJSONArray == null) {
                    optJSONArray = new JSONArray();
                }
                JSONArray optJSONArray2 = cache2.optJSONArray("tokens");
                if (optJSONArray2 == null) {
                    optJSONArray2 = new JSONArray();
                }
                int length3 = optJSONArray.length();
                for (int i = 0; i < length3; i++) {
                    String optString3 = optJSONArray.optString(i, "");
                    linkedHashSet.add(optString3);
                }
                int length4 = optJSONArray2.length();
                for (int i2 = 0; i2 < length4; i2++) {
                    String optString4 = optJSONArray2.optString(i2, "");
                    linkedHashSet2.add(optString4);
                }
                Iterator it = linkedHashSet.iterator();
                int i3 = 0;
                while (it.hasNext()) {
                    if (linkedHashSet2.contains((String) it.next())) {
                        i3++;
                    }
                }
                int size = linkedHashSet2.size() + linkedHashSet.size();
                LinkedHashSet linkedHashSet3 = new LinkedHashSet(MapsKt.mapCapacity(size));
                linkedHashSet3.addAll(linkedHashSet);
                linkedHashSet3.addAll(linkedHashSet2);
                int unionSize = linkedHashSet3.size();
                // An empty union gives 0 overlap instead of dividing by zero.
                double size2 = unionSize == 0 ? 0.0d : (double) i3 / unionSize;
                double f = (StringsKt.contains(optString, optString2, false) || StringsKt.contains(optString2, optString, false)) ? 0.75d : 0.0d;
                int min = Math.min(optString.length(), optString2.length());
                int i4 = 0;
                for (int i5 = 0; i5 < min && optString.charAt(i5) == optString2.charAt(i5); i5++) {
                    i4++;
                }
                double f2 = min == 0 ? 0.0d : (double) i4 / min;
                // For "fox sports" against "espn sports", the names share 1 of 3 tokens, worth
                // 23.3 points. There is no containment and no common prefix. The length factor is
                // 1 − 1/10 × 0.2 = 0.98, so 23.3 × 0.98 truncates to 22.
                return Math.max(0, Math.min(100, (int) ((1.0d - (Math.abs(optString.length() - optString2.length()) / Math.max(1.0d, Math.max(optString.length(), optString2.length()))) * 0.2d) * (f2 * 10.0d + (f * 20.0d + size2 * 70.0d)))));
            }
        }
        return 0;
    }

    // Stores the valid programmes of a channel in the cache file, adding the channel entry when missing.
    public void cacheProgrammes(String channelName, ArrayList programmes) throws JSONException {
        JSONObject jSONObject;
        // Blank names and empty lists return before the file is touched.
        if (StringsKt.isBlank(channelName) || programmes.isEmpty()) {
            return;
        }
        File cacheFile = EPGCacheService.epgCacheFile(this.context);
        try {
            // A missing, unreadable or unparsable file is treated as an empty object, which is
            // what gets written back below.
            jSONObject = cacheFile.exists() ? new JSONObject(FilesKt.readText(cacheFile, Charsets.UTF_8)) : new JSONObject();
        } catch (Exception unused) {
            jSONObject = new JSONObject();
        }
        JSONArray optJSONArray = jSONObject.optJSONArray("channels");
        if (optJSONArray == null) {
            optJSONArray = new JSONArray();
            jSONObject.put("channels", optJSONArray);
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("programmes_by_channel");
        if (optJSONObject == null) {
            optJSONObject = new JSONObject();
            jSONObject.put("programmes_by_channel", optJSONObject);
        }
        // The compact form becomes the channel id and base_norm, the same string matchProgrammes
        // later compares. A blank compact returns here without writing the file.
        String channels = tokenize(stripQualityTags(normalizeTitle(channelName))).optString("compact");
        if (StringsKt.isBlank(channels)) {
            return;
        }
        // Linear search for an entry with this id; a new entry is appended only after every entry
        // has been checked, so repeated calls add a channel at most once.
        int length = optJSONArray.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                optJSONArray.put(new JSONObject().put("id", channels).put("name", channelName).put("name_norm", normalizeTitle(channelName)).put("base_norm", channels));
                break;
            }
            JSONObject optJSONObject2 = optJSONArray.optJSONObject(i);
            if (optJSONObject2 != null && optJSONObject2.optString("id").equals(channels)) {
                break;
            } else {
                i++;
            }
        }
        JSONArray jSONArray = new JSONArray();
        ArrayList arrayList = new ArrayList();
        Iterator it = programmes.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            ProgramState rawProgram = (ProgramState) next;
            if (rawProgram.startTime > 0 && rawProgram.endTime > rawProgram.startTime) {
                arrayList.add(next);
            }
        }
        for (ProgramState rawProgram2 : (List<ProgramState>) CollectionsKt.sortedWith(arrayList, new PositionComparator(4))) {
            JSONObject jSONObject2 = new JSONObject();
            String str = rawProgram2.title;
            if (str == null) {
                str = "";
            }
            jSONArray.put(jSONObject2.put("title", str).put("startTime", rawProgram2.startTime).put("endTime", rawProgram2.endTime));
        }
        // put replaces any earlier programme list for this id rather than merging with it.
        optJSONObject.put(channels, jSONArray);
        jSONObject.put("generated_at", System.currentTimeMillis());
        // Keeps an existing source value and sets the default only when none is present.
        jSONObject.put("source", jSONObject.optString("source", "node_api"));
        try {
            // Creates missing parent folders before writing; write failures are caught and
            // ignored, and nothing reports them.
            File parentFile = cacheFile.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            String jSONObject3 = jSONObject.toString();
            FilesKt.writeText(cacheFile, jSONObject3, Charsets.UTF_8);
        } catch (Exception unused2) {
        }
    }

    /**
     * Mode 1 stores the application context; any other mode keeps the context passed in.
     */
    public EpgMatcher(Context context, int i) {
        this.mode = i;
        switch (i) {
            case 1:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context;
                return;
        }
    }
}

/*
 * Fetches series details for SeriesDetailsActivity and hands each result to the activity's
 * handler, so view updates are queued there rather than made here. The episode branch reads server
 * credentials from prefsIptv, resolves a series id through repo, and takes the series-info JSON
 * from a file cache whose timestamp lives in the same preferences or else from the server. That
 * JSON feeds rating, backdrop and cover tasks and a sorted list of EpisodeItem objects, which is
 * stored in the activity's episodes field before a distinct, ordered list of season numbers is
 * posted. Any failure leaves an empty episode list.
 */
package app.tv;

import android.content.SharedPreferences;
import android.os.Handler;

import com.vellenix.tv.SeriesDetailsActivity;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.ArraysKt;
import kotlin.text.Charsets;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Background loader for SeriesDetailsActivity. Kind 0 looks up a poster on TMDB, and any other
 * kind loads episodes and season numbers from the IPTV server. Both swallow every exception and
 * return Unit.INSTANCE.
 */
public final class SeriesInfoLoader extends Lambda implements Function0 {
    /**
     * Selects the branch of invoke: 0 for the poster search, anything else for the episode load.
     */
    public final int kind;
    public final SeriesDetailsActivity activity;

    /**
     * Arity 0 matches Function0, so invoke takes no arguments and always hands back Unit.INSTANCE.
     */
    public SeriesInfoLoader(SeriesDetailsActivity seriesDetailsActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = seriesDetailsActivity;
    }

    @Override
    public final Object invoke() {
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        switch (this.kind) {
            case 0:
                try {
                    // The search text comes from buildSearchQuery applied to seriesName and is
                    // URL-encoded as UTF-8 before being appended.
                    String encode = URLEncoder.encode(SeriesDetailsActivity.buildSearchQuery(seriesDetailsActivity, seriesDetailsActivity.seriesName), "UTF-8");
                    StringBuilder sb = new StringBuilder("https://api.themoviedb.org/3/search/tv?api_key=");
                    // The API key is appended without encoding, so it must already be URL-safe.
                    sb.append(seriesDetailsActivity.tmdbApiKey);
                    sb.append("&language=pt-BR&query=");
                    sb.append(encode);
                    OkHttpClient httpClient = seriesDetailsActivity.httpClient;
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(sb.toString());
                    Request request = requestBuilder.build();
                    httpClient.getClass();
                    // Executes synchronously on the calling thread; try-with-resources closes the
                    // response, including on a non-success status where nothing is read.
                    try (Response response = httpClient.newCall(request).execute()) {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        String body;
                        // A missing body becomes an empty string, which the JSONObject constructor
                        // rejects, so that case ends in the catch with no poster posted.
                        if (responseBody == null) {
                            body = "";
                        } else {
                            body = responseBody.string();
                        }
                        JSONArray results = new JSONObject(body).optJSONArray("results");
                        if (results != null && results.length() != 0) {
                            // Only the first search hit is used; its poster_path is posted even
                            // when optString returns an empty string for a missing key, leaving
                            // blank handling to SeriesPosterTask.
                            JSONObject firstResult = results.getJSONObject(0);
                            String posterPath = firstResult.optString("poster_path");
                            seriesDetailsActivity.handler.post(new SeriesPosterTask(seriesDetailsActivity, posterPath));
                        }
                    }
                    }
                } catch (Exception unused) {
                }
                return Unit.INSTANCE;
            default:
                int zero = SeriesDetailsActivity.ZERO;
                seriesDetailsActivity.getClass();
                // The handler is captured once and used for every post in this branch, including
                // the final season post that runs even after a failure.
                Handler handler = seriesDetailsActivity.handler;
                // Stays Collections.emptyList() unless the whole fetch and parse succeed. It is stored and its
                // seasons are posted either way.
                List episodeList = Collections.emptyList();
                try {
                    SharedPreferences hostPrefs = seriesDetailsActivity.prefsIptv;
                    if (hostPrefs != null) {
                        String host = hostPrefs.getString("host", "");
                        String hostUrl = StringsKt.trimEnd(StringsKt.trim((CharSequence) host == null ? "" : host).toString(), new char[]{'/'});
                        SharedPreferences userPrefs = seriesDetailsActivity.prefsIptv;
                        if (userPrefs != null) {
                            String userValue = userPrefs.getString("user", "");
                            String user = StringsKt.trim((CharSequence) userValue == null ? "" : userValue).toString();
                            SharedPreferences passPrefs = seriesDetailsActivity.prefsIptv;
                            if (passPrefs != null) {
                                String passValue = passPrefs.getString("pass", "");
                                String password = StringsKt.trim((CharSequence) passValue == null ? "" : passValue).toString();
                                // Any blank credential skips the whole load, so the empty default
                                // list is stored and an empty season list is posted.
                                if (!StringsKt.isBlank(hostUrl) && !StringsKt.isBlank(user) && !StringsKt.isBlank(password)) {
                                    IptvRepository iptvRepository = seriesDetailsActivity.repo;
                                    if (iptvRepository != null) {
                                        // A blank id from repo is treated like missing
                                        // credentials: nothing is read or fetched.
                                        String seriesId = iptvRepository.resolveSeriesId(seriesDetailsActivity.seriesName);
                                        if (!StringsKt.isBlank(seriesId)) {
                                            File cacheFile = seriesDetailsActivity.episodeCacheFile(seriesId);
                                            // Stays null unless a fresh cache read succeeds; null
                                            // is what triggers the network fetch below.
                                            String json = null;
                                            // Cached series info is reused for up to six hours
                                            if (cacheFile.exists() && cacheFile.length() >= 20L) {
                                                SharedPreferences cachePrefs = seriesDetailsActivity.prefsIptv;
                                                if (cachePrefs == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                                                    throw null;
                                                }
                                                // The timestamp key is "ep_cache_" plus the series
                                                // id, and a missing key reads as 0, which makes the
                                                // cache stale; files under 20 bytes are never read.
                                                // Example: a file written five hours ago is
                                                // 18,000,000 ms old, within 21,600,000, so it is
                                                // reused.
                                                long cachedAt = cachePrefs.getLong("ep_cache_".concat(seriesId), 0L);
                                                if (System.currentTimeMillis() - cachedAt <= 21600000L) {
                                                    try {
                                                        // A failed read leaves json null, which falls
                                                        // through to the network fetch.
                                                        json = FilesKt.readText(cacheFile, Charsets.UTF_8);
                                                    } catch (Exception unused) {
                                                    }
                                                }
                                            }
                                            if (json == null || StringsKt.isBlank(json)) {
                                                // Username and password are URL-encoded; host and
                                                // seriesId are inserted as they are.
                                                json = seriesDetailsActivity.httpGet(hostUrl + "/player_api.php?username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8") + "&action=get_series_info&series_id=" + seriesId);
                                                // Only a non-blank response is cached; the file is
                                                // written before the timestamp, so a failure writing
                                                // the file skips the timestamp update.
                                                if (json != null && !StringsKt.isBlank(json)) {
                                                    try {
                                                        FilesKt.writeText(seriesDetailsActivity.episodeCacheFile(seriesId), json, Charsets.UTF_8);
                                                        SharedPreferences editPrefs = seriesDetailsActivity.prefsIptv;
                                                        if (editPrefs == null) {
                                                            Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                                                            throw null;
                                                        }
                                                        editPrefs.edit().putLong("ep_cache_".concat(seriesId), System.currentTimeMillis()).apply();
                                                    } catch (Exception unused2) {
                                                    }
                                                }
                                            }
                                            // A null json here throws, and the outer catch turns
                                            // that into the empty episode list.
                                            JSONObject seriesInfo = new JSONObject(json);
                                            // The info block has its own catch, so a malformed
                                            // rating or image field does not stop episode parsing.
                                            try {
                                                JSONObject info = seriesInfo.optJSONObject("info");
                                                if (info != null) {
                                                    String ratingText = info.optString("rating", "0");
                                                    Float rating;
                                                    try {
                                                        // A rating that does not parse counts as 0, and only
                                                        // positive ratings are posted: "7.8" posts 7.8,
                                                        // while "" or "N/A" posts nothing.
                                                        Float parsedRating = StringsKt.toFloatOrNull(ratingText);
                                                        if (parsedRating != null) {
                                                            rating = Float.parseFloat(ratingText);
                                                        } else {
                                                            rating = null;
                                                        }
                                                    } catch (NumberFormatException e) {
                                                        rating = null;
                                                    }
                                                    float ratingValue = rating != null ? rating : 0.0f;
                                                    if (ratingValue > 0.0f) {
                                                        handler.post(new SeriesScaleTask(seriesDetailsActivity, ratingValue));
                                                    }
                                                    // The backdrop is the first element of an array and
                                                    // is posted with a third argument of 0, while the
                                                    // cover string is posted with 1; blank values post
                                                    // nothing.
                                                    JSONArray backdrops = info.optJSONArray("backdrop_path");
                                                    if (backdrops != null && backdrops.length() > 0) {
                                                        String backdrop = backdrops.optString(0);
                                                        if (!StringsKt.isBlank(backdrop)) {
                                                            handler.post(new SeriesPosterTask(seriesDetailsActivity, backdrop, 0));
                                                        }
                                                    }
                                                    String cover = info.optString("cover", "");
                                                    if (!StringsKt.isBlank(cover)) {
                                                        handler.post(new SeriesPosterTask(seriesDetailsActivity, cover, 1));
                                                    }
                                                }
                                            } catch (Exception unused3) {
                                            }
                                            // episodes must be an object keyed by season, each
                                            // value an array of episode objects; keys whose value
                                            // is not an array are skipped.
                                            JSONObject episodesBySeason = seriesInfo.optJSONObject("episodes");
                                            if (episodesBySeason != null) {
                                                // 512 is only the initial capacity; the list grows
                                                // past it as needed.
                                                ArrayList parsedEpisodes = new ArrayList(512);
                                                Iterator<String> keys = episodesBySeason.keys();
                                                while (keys.hasNext()) {
                                                    String seasonKey = keys.next();
                                                    JSONArray seasonEpisodes = episodesBySeason.optJSONArray(seasonKey);
                                                    if (seasonEpisodes != null) {
                                                        int length = seasonEpisodes.length();
                                                        for (int index = 0; index < length; index++) {
                                                            JSONObject episode = seasonEpisodes.optJSONObject(index);
                                                            if (episode != null) {
                                                                // An episode is kept only with a non-blank id and a
                                                                // non-blank episode_num.
                                                                String episodeId = episode.optString("id", "");
                                                                String episodeNum = episode.optString("episode_num", "");
                                                                // The season comes from the episode's own season
                                                                // field, then from the map key, then 0: season "S1"
                                                                // under key "1" gives 1, and if both are non-numeric
                                                                // the episode gets 0 and is dropped.
                                                                String seasonText = episode.optString("season", seasonKey);
                                                                Intrinsics.checkNotNull(episodeId);
                                                                if (!StringsKt.isBlank(episodeId)) {
                                                                    Intrinsics.checkNotNull(episodeNum);
                                                                    if (!StringsKt.isBlank(episodeNum)) {
                                                                        Intrinsics.checkNotNull(seasonText);
                                                                        Integer parsedSeason = StringsKt.toIntOrNull(seasonText);
                                                                        int season;
                                                                        if (parsedSeason == null) {
                                                                            Intrinsics.checkNotNull(seasonKey);
                                                                            Integer keySeason = StringsKt.toIntOrNull(seasonKey);
                                                                            season = keySeason != null ? keySeason : 0;
                                                                        } else {
                                                                            season = parsedSeason;
                                                                        }
                                                                        Integer parsedEpisode = StringsKt.toIntOrNull(episodeNum);
                                                                        int episodeNumber = parsedEpisode != null ? parsedEpisode : 0;
                                                                        // Only positive season and episode numbers are kept,
                                                                        // so "0" or non-numeric values never reach the list.
                                                                        if (season > 0 && episodeNumber > 0) {
                                                                            String streamUrl = hostUrl + "/series/" + user + "/" + password + "/" + episodeId + "." + episode.optString("container_extension", "mp4");
                                                                            parsedEpisodes.add(new EpisodeItem(season, episodeNumber, streamUrl, seriesDetailsActivity.seriesLabel));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                PositionComparator itemSorter = new PositionComparator(22);
                                                // Sorted in place with the project comparators
                                                // before being published; the order they impose is
                                                // defined in those classes.
                                                CollectionsKt.sortWith(parsedEpisodes, new SortComparator(5, itemSorter));
                                                // Assigned only after parsing and sorting finish, so
                                                // an exception mid-parse leaves the empty default
                                                // rather than a partial list.
                                                episodeList = parsedEpisodes;
                                            }
                                        }
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("prefsIptv");
                        throw null;
                    }
                } catch (Exception unused4) {
                }
                // Runs whether or not the load succeeded, and writes the field directly rather
                // than through the handler.
                seriesDetailsActivity.episodes = episodeList;
                // LinkedHashSet drops duplicate seasons while keeping first-seen order, and the
                // size check below sorts when more than one remains: seasons 2, 1, 2, 3 give {2,
                // 1, 3} and then [1, 2, 3].
                LinkedHashSet seasonNumbers = new LinkedHashSet();
                Iterator it = ((Iterable) episodeList).iterator();
                while (it.hasNext()) {
                    int seasonNumber = ((EpisodeItem) it.next()).season;
                    if (seasonNumber > 0) {
                        seasonNumbers.add(Integer.valueOf(seasonNumber));
                    }
                }
                Collection seasons = CollectionsKt.toList(seasonNumbers);
                List seasonList;
                if (seasons.size() > 1) {
                    // Sorting goes through a Comparable array, which puts the Integer seasons in
                    // ascending order; a list of zero or one season is copied unchanged.
                    Object[] array = seasons.toArray(new Comparable[0]);
                    Intrinsics.checkNotNullParameter(array, "<this>");
                    if (array.length > 1) {
                        Arrays.sort(array);
                    }
                    seasonList = ArraysKt.asList(array);
                } else {
                    seasonList = CollectionsKt.toList(seasons);
                }
                // The season list is handed to MainThreadTask2 with code 29 on the handler, queued
                // after episodes has already been assigned.
                handler.post(new MainThreadTask2(seriesDetailsActivity, 29, seasonList));
                return Unit.INSTANCE;
        }
    }
}

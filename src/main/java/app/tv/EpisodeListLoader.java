/*
 * Turns a SeriesDetailsActivity's episodes into the list its screen shows and into playlists for
 * SeriesPlayerActivity. invoke picks one season, or keeps all episodes when season is 0 or less,
 * drops repeats and sorts them. It then stores the result in the activity's episodeList, chooses a
 * start index and posts an EpisodeListUpdater with the list, index, autoPlay flag and season to
 * the activity's main handler. playEpisode is independent: it reads selectedSeason and episodes,
 * not episodeList, and starts the player with every episode of that season plus the chosen index.
 */
package app.tv;

import android.content.Intent;
import kotlin.ranges.RangesKt;

import com.vellenix.tv.SeriesDetailsActivity;
import com.vellenix.tv.SeriesPlayerActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

public final class EpisodeListLoader extends Lambda implements Function0 {
    public final SeriesDetailsActivity activity;
    public final int season;
    public final boolean autoPlay;

    public EpisodeListLoader(SeriesDetailsActivity activity, int season, boolean autoPlay) {
        super(0);
        this.activity = activity;
        this.season = season;
        this.autoPlay = autoPlay;
    }

    /**
     * Does nothing when selectedSeason is 0 or less or when no episode has that season. position
     * is clamped into the sorted list: with 8 episodes, 12 becomes 7 and -1 becomes 0.
     */
    public static final void playEpisode(SeriesDetailsActivity activity, int position) {
        int selectedSeason = activity.selectedSeason;
        if (selectedSeason > 0) {
            List allEpisodes = activity.episodes;
            Collection arrayList = new ArrayList();
            for (Object next : allEpisodes) {
                if (((EpisodeItem) next).season == selectedSeason) {
                    arrayList.add(next);
                }
            }
            List<EpisodeItem> sortedWith = CollectionsKt.sortedWith((List) arrayList, new SortComparator(3, new PositionComparator(20)));
            if (!sortedWith.isEmpty()) {
                ArrayList<String> arrayList2 = new ArrayList<>();
                ArrayList<String> arrayList3 = new ArrayList<>();
                ArrayList<String> arrayList4 = new ArrayList<>();
                ArrayList<String> arrayList5 = new ArrayList<>();
                int index = RangesKt.coerceIn(position, 0, sortedWith.size() - 1);
                // The four lists are parallel, one entry per sorted episode: a resolved URL, the
                // same title twice, and the series cover. Titles pad season and episode to two
                // digits, so season 2 episode 5 gives "<seriesName> S02E05", while episode 123
                // stays E123.
                for (EpisodeItem episodeItem : sortedWith) {
                    arrayList2.add(activity.resolveUrl(episodeItem.url));
                    StringBuilder sb = new StringBuilder();
                    sb.append(activity.seriesName);
                    sb.append(" S");
                    sb.append(StringsKt.padStart(String.valueOf(episodeItem.season), 2, '0'));
                    sb.append('E');
                    sb.append(StringsKt.padStart(String.valueOf(episodeItem.episode), 2, '0'));
                    String title = sb.toString();
                    arrayList3.add(title);
                    arrayList4.add(title);
                    arrayList5.add(activity.seriesCover);
                }
                EpisodeItem selected = (EpisodeItem) sortedWith.get(index);
                Intent intent = new Intent(activity, SeriesPlayerActivity.class);
                intent.putStringArrayListExtra("playlist", arrayList2);
                intent.putStringArrayListExtra("titles", arrayList3);
                intent.putStringArrayListExtra("episode_names", arrayList4);
                intent.putStringArrayListExtra("episode_covers", arrayList5);
                // index counts into the sorted season list, not into activity.episodes; the
                // season, episode and episode_title extras repeat the entry at that index.
                intent.putExtra("index", index);
                intent.putExtra("serie_name", activity.seriesName);
                intent.putExtra("serie_cover", activity.seriesCover);
                intent.putExtra("season", selected.season);
                intent.putExtra("episode", selected.episode);
                StringBuilder sb3 = new StringBuilder();
                sb3.append(activity.seriesName);
                sb3.append(" S");
                sb3.append(StringsKt.padStart(String.valueOf(selected.season), 2, '0'));
                sb3.append('E');
                sb3.append(StringsKt.padStart(String.valueOf(selected.episode), 2, '0'));
                intent.putExtra("episode_title", sb3.toString());
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public final Object invoke() {
        List<EpisodeItem> list;
        String str;
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        List allEpisodes = seriesDetailsActivity.episodes;
        int selectedSeason = this.season;
        // Unlike playEpisode, a season of 0 or less does not stop the work; it keeps every
        // episode.
        if (selectedSeason > 0) {
            ArrayList arrayList = new ArrayList();
            for (Object next : allEpisodes) {
                if (((EpisodeItem) next).season == selectedSeason) {
                    arrayList.add(next);
                }
            }
            list = arrayList;
        } else {
            list = allEpisodes;
        }
        // Drop duplicates: by season/episode number, or by URL when numbers are missing
        LinkedHashMap linkedHashMap = new LinkedHashMap(512);
        // The first occurrence wins and LinkedHashMap keeps first-seen order; 512 is only the
        // initial capacity. Two items that are both season 1 episode 3 share the key "1_3", so the
        // second is dropped. A numbered key starts with a digit, so the "u_" prefix keeps URL keys
        // from ever matching one.
        for (EpisodeItem episodeItem : list) {
            if (episodeItem.season > 0 && episodeItem.episode > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(episodeItem.season);
                sb.append('_');
                sb.append(episodeItem.episode);
                str = sb.toString();
            } else {
                str = "u_".concat(SeriesDetailsActivity.keyForUrl(seriesDetailsActivity, episodeItem.url));
            }
            if (!linkedHashMap.containsKey(str)) {
                linkedHashMap.put(str, episodeItem);
            }
        }
        Collection values = linkedHashMap.values();
        Intrinsics.checkNotNullExpressionValue(values, "<get-values>(...)");
        // toList copies the map's values, so the sort below works on a list independent of the
        // map.
        List<EpisodeItem> list3 = CollectionsKt.toList(values);
        List episodeList = CollectionsKt.sortedWith(list3, new SortComparator2(new SortComparator(4, new PositionComparator(21)), 3, seriesDetailsActivity));
        seriesDetailsActivity.episodeList = episodeList;
        // The upper bound max(0, size - 1) keeps the range valid for an empty list, since coerceIn
        // throws when the upper bound is below the lower; an empty list therefore yields index 0.
        // With 10 episodes a pick of 15 becomes 9.
        int index = RangesKt.coerceIn(seriesDetailsActivity.pickStartIndex(selectedSeason, episodeList), 0, Math.max(0, episodeList.size() - 1));
        seriesDetailsActivity.mainHandler.post(new EpisodeListUpdater(this.activity, episodeList, index, this.autoPlay, this.season));
        return Unit.INSTANCE;
    }
}

/*
 * Sorts channels, episodes and games by chaining instances. Mode 0 is the base order, ranking
 * channels by their match score against a query. Modes 1 to 4 and the default only break ties left
 * by an inner comparator, so a full sort is built by nesting instances. The two untyped slots mean
 * different things in each mode, and a slot filled with the wrong type throws ClassCastException
 * inside compare.
 */
package app.tv;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class SortComparator2 implements Comparator {
    public final int mode;
    public final Object arg;
    public final Object owner;

    /**
     * Sets owner from the first argument and arg from the third. Mode 0 can only use this
     * constructor, since its arg is a String. Modes 3, 4 and the default also read this layout,
     * with the inner comparator in owner and the activity or adapter in arg.
     */
    public SortComparator2(Object obj, int i, Object obj2) {
        this.mode = i;
        this.owner = obj;
        this.arg = obj2;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                String str2 = ((LiveItem) obj2).name;
                int tag = HomeActivity.TAG;
                ((HomeActivity) this.owner).getClass();
                String str4 = (String) this.arg;
                // The arguments are swapped, with obj2 scored first, so higher scores sort first.
                // If item A scores 5 and item B scores 2, compare(A, B) = compareValues(2, 5) < 0
                // and A comes first.
                return ComparisonsKt.compareValues(HomeActivity.scoreChannelMatch(str4, str2), HomeActivity.scoreChannelMatch(str4, ((LiveItem) obj).name));
            case 1:
                int compare = ((SortComparator2) this.arg).compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                String str5 = ((LiveItem) obj).name;
                int tag2 = HomeActivity.TAG;
                ((HomeActivity) this.owner).getClass();
                // Ties go to the name that is shorter after stripQualityTags.
                return ComparisonsKt.compareValues(HomeActivity.stripQualityTags(str5).length(), HomeActivity.stripQualityTags(((LiveItem) obj2).name).length());
            case 2:
                int compare2 = ((SortComparator2) this.arg).compare(obj, obj2);
                if (compare2 != 0) {
                    return compare2;
                }
                String str7 = ((LiveItem) obj).name;
                int tag3 = HomeActivity.TAG;
                ((HomeActivity) this.owner).getClass();
                // Same tie-break as mode 1, but lengths are measured after normalizeChannelName.
                return ComparisonsKt.compareValues(HomeActivity.normalizeChannelName(str7).length(), HomeActivity.normalizeChannelName(((LiveItem) obj2).name).length());
            case 3:
                int compare3 = ((Comparator) this.owner).compare(obj, obj2);
                if (compare3 != 0) {
                    return compare3;
                }
                String url = ((EpisodeItem) obj).url;
                SeriesDetailsActivity seriesDetailsActivity = (SeriesDetailsActivity) this.arg;
                // Ties are broken by getEpisodeProgress of each episode URL, in ascending order.
                return ComparisonsKt.compareValues(SeriesDetailsActivity.getEpisodeProgress(seriesDetailsActivity, url), SeriesDetailsActivity.getEpisodeProgress(seriesDetailsActivity, ((EpisodeItem) obj2).url));
            case 4:
                int compare4 = ((Comparator) this.owner).compare(obj, obj2);
                if (compare4 != 0) {
                    return compare4;
                }
                SportGameItem menuItem = (SportGameItem) obj;
                MatchListAdapter sortRanking = (MatchListAdapter) this.arg;
                int statusCode = sortRanking.getStatusCode(menuItem);
                // Status codes 0 to 3 keep their rank and any other code maps to 4, so unknown
                // statuses sort after all known ones. For example, codes 2 and 7 compare as 2
                // against 4.
                Integer valueOf3 = statusCode != 0 ? statusCode != 1 ? statusCode != 2 ? statusCode != 3 ? 4 : 3 : 2 : 1 : 0;
                int statusCode2 = sortRanking.getStatusCode((SportGameItem) obj2);
                return ComparisonsKt.compareValues(valueOf3, statusCode2 != 0 ? statusCode2 != 1 ? statusCode2 != 2 ? statusCode2 != 3 ? 4 : 3 : 2 : 1 : 0);
            default:
                // The default mode casts owner to SortComparator2 rather than Comparator, then
                // falls back to the adapter's getSortKey.
                int compare5 = ((SortComparator2) this.owner).compare(obj, obj2);
                return compare5 != 0 ? compare5 : ComparisonsKt.compareValues(MatchListAdapter.getSortKey((MatchListAdapter) this.arg, (SportGameItem) obj), MatchListAdapter.getSortKey((MatchListAdapter) this.arg, (SportGameItem) obj2));
        }
    }

    /**
     * Puts the inner comparator in arg and HomeActivity in owner, which is the layout modes 1 and
     * 2 read.
     */
    public SortComparator2(Comparator comparator, HomeActivity homeActivity, int i) {
        this.mode = i;
        this.arg = comparator;
        this.owner = homeActivity;
    }
}

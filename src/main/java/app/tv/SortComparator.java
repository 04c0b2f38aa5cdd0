/*
 * Orders games, episodes, sport matches, plain strings or series in a single Comparator, with kind
 * picking the rule and source holding what that rule needs: a parent comparator, a rank map, an
 * adapter or an activity. Several kinds chain, asking the comparator in source first and using
 * their own key only on a tie, so multi-key orders come from nesting instances. Each kind casts
 * both arguments and source without checking, so a kind paired with the wrong objects throws
 * ClassCastException.
 */
package app.tv;

import com.vellenix.tv.StreamingBrowseActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {
    public final int kind;
    public final Object source;

    public SortComparator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int compare(Object a, Object b) {
        Object s = this.source;
        switch (this.kind) {
            case 0:
                // Kind 0 sorts by PositionComparator first. Ties are broken by time, and any time
                // for which StringsKt.isBlank holds is compared as the string "99:99".
                int c = ((PositionComparator) s).compare(a, b);
                if (c != 0) return c;
                GameItem ga = (GameItem) a;
                // "99:99" sorts after any zero-padded HH:MM string, so games without a time go
                // last; "20:30" compares below "99:99" because '2' < '9'.
                String ta = StringsKt.isBlank(ga.time) ? "99:99" : ga.time;
                GameItem gb = (GameItem) b;
                String tb = StringsKt.isBlank(gb.time) ? "99:99" : gb.time;
                return ComparisonsKt.compareValues(ta, tb);
                
            case 1:
                // Kind 1 chains on another SortComparator and breaks ties by league; compareValues
                // places a null league before any non-null one.
                int c0 = ((SortComparator) s).compare(a, b);
                if (c0 != 0) return c0;
                GameItem ga1 = (GameItem) a;
                GameItem gb1 = (GameItem) b;
                return ComparisonsKt.compareValues(ga1.league, gb1.league);
                
            case 2:
                LinkedHashMap map = (LinkedHashMap) s;
                // Kind 2 ranks strings by their map value, and any string not in the map gets 999.
                // With {"A"=0, "B"=1} the order is A, B, then every unlisted string, all tying
                // with each other.
                Integer valLeft = (Integer) map.get((String) a);
                if (valLeft == null) valLeft = 999;
                Integer valRight = (Integer) map.get((String) b);
                if (valRight == null) valRight = 999;
                return ComparisonsKt.compareValues(valLeft, valRight);

            case 3:
                int c1 = ((PositionComparator) s).compare(a, b);
                // Kinds 3 to 5 share one rule: the PositionComparator result first, then ascending
                // episode number, so episodes 2 and 10 sort numerically, not as text.
                return c1 != 0 ? c1 : ComparisonsKt.compareValues(Integer.valueOf(((EpisodeItem) a).episode), Integer.valueOf(((EpisodeItem) b).episode));

            case 4:
                int c2 = ((PositionComparator) s).compare(a, b);
                return c2 != 0 ? c2 : ComparisonsKt.compareValues(Integer.valueOf(((EpisodeItem) a).episode), Integer.valueOf(((EpisodeItem) b).episode));

            case 5:
                int c3 = ((PositionComparator) s).compare(a, b);
                return c3 != 0 ? c3 : ComparisonsKt.compareValues(Integer.valueOf(((EpisodeItem) a).episode), Integer.valueOf(((EpisodeItem) b).episode));

            case 6:
                MatchListAdapter sort6adapter = (MatchListAdapter) s;
                // Kind 6 orders only by the status bucket from MatchListAdapter.getStatusBucket,
                // lower buckets first; matches in the same bucket compare equal unless a
                // comparator chained on this one orders them.
                int bucketA = MatchListAdapter.getStatusBucket(sort6adapter, (SportGameItem) a);
                int bucketB = MatchListAdapter.getStatusBucket(sort6adapter, (SportGameItem) b);
                
                return ComparisonsKt.compareValues(bucketA, bucketB);
                
            case 7:
                // Kind 7 takes any Comparator as its parent, while kinds 8 and 9 need a
                // SortComparator; the three break ties by competition, team1 and team2
                // respectively.
                int c7 = ((Comparator) s).compare(a, b);
                if (c7 != 0) return c7;
                
                SportGameItem sportA = (SportGameItem) a;
                // Both sides are lower-cased with the default locale, so "Ana" and "ana" compare
                // equal.
                String compA = sportA.competition.toLowerCase(Locale.getDefault());
                
                SportGameItem sportB = (SportGameItem) b;
                String compB = sportB.competition;
                Locale locale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                String compB_Lower = compB.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(compB_Lower, "toLowerCase(...)");
                
                return ComparisonsKt.compareValues(compA, compB_Lower);
                
            case 8:
                int c8 = ((SortComparator) s).compare(a, b);
                if (c8 != 0) return c8;
                
                SportGameItem t1A = (SportGameItem) a;
                String team1A = t1A.team1.toLowerCase(Locale.getDefault());
                
                SportGameItem t1B = (SportGameItem) b;
                String team1B_Orig = t1B.team1;
                Locale locale8 = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale8, "getDefault(...)");
                String team1B_Lower = team1B_Orig.toLowerCase(locale8);
                Intrinsics.checkNotNullExpressionValue(team1B_Lower, "toLowerCase(...)");
                
                return ComparisonsKt.compareValues(team1A, team1B_Lower);
                
            case 9:
                int c9 = ((SortComparator) s).compare(a, b);
                if (c9 != 0) return c9;
                
                SportGameItem t2A = (SportGameItem) a;
                String team2A = t2A.team2.toLowerCase(Locale.getDefault());
                
                SportGameItem t2B = (SportGameItem) b;
                String team2B_Orig = t2B.team2;
                Locale locale9 = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale9, "getDefault(...)");
                String team2B_Lower = team2B_Orig.toLowerCase(locale9);
                Intrinsics.checkNotNullExpressionValue(team2B_Lower, "toLowerCase(...)");
                
                return ComparisonsKt.compareValues(team2A, team2B_Lower);
                
            default:
                StreamingBrowseActivity sortStreAct = (StreamingBrowseActivity) s;
                // The default kind compares series names as returned by the static normalizeText,
                // ascending.
                String nameA = StreamingBrowseActivity.normalizeText(((SeriesItem) a).name);
                String nameB = StreamingBrowseActivity.normalizeText(((SeriesItem) b).name);
                
                return ComparisonsKt.compareValues(nameA, nameB);
        }
    }
}

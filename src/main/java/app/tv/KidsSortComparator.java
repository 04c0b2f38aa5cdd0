/*
 * Orders raw Object arguments by casting each to MediaEntry, so sorting elements of any other type
 * throws ClassCastException. The codes of both entries pass through the static
 * KidsContentActivity.normalizeText before comparison, so entries whose codes normalize to the
 * same value compare as 0 and keep no defined order between them beyond what the sort algorithm
 * preserves.
 */
package app.tv;

import com.vellenix.tv.KidsContentActivity;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

/**
 * Every mode orders entries the same way: ComparisonsKt.compareValues over the normalized codes of both entries. The
 * mode value does not change the result.
 */
public final class KidsSortComparator implements Comparator {

    public final int mode;

    public final KidsContentActivity activity;

    public KidsSortComparator(KidsContentActivity kidsContentActivity, int mode) {
        this.mode = mode;
        this.activity = kidsContentActivity;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                KidsContentActivity kidsContentActivity = this.activity;
                // The cast happens before normalization, so a non-MediaEntry fails before any text
                // work is done.
                String code = ((MediaEntry) first).code();
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.getClass();
                // compareValues returns 0 for the same reference, puts a null value before any
                // non-null one, and otherwise uses natural ordering; for example, normalized "abc"
                // against "abd" gives a negative result, so "abc" sorts first.
                return ComparisonsKt.compareValues(KidsContentActivity.normalizeText(code), KidsContentActivity.normalizeText(((MediaEntry) second).code()));
            }
            case 1: {
                KidsContentActivity kidsContentActivity = this.activity;
                String code = ((MediaEntry) first).code();
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.getClass();
                return ComparisonsKt.compareValues(KidsContentActivity.normalizeText(code), KidsContentActivity.normalizeText(((MediaEntry) second).code()));
            }
            case 2: {
                KidsContentActivity kidsContentActivity = this.activity;
                String code = ((MediaEntry) first).code();
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.getClass();
                return ComparisonsKt.compareValues(KidsContentActivity.normalizeText(code), KidsContentActivity.normalizeText(((MediaEntry) second).code()));
            }
            default: {
                KidsContentActivity kidsContentActivity = this.activity;
                String code = ((MediaEntry) first).code();
                int ignored = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.getClass();
                return ComparisonsKt.compareValues(KidsContentActivity.normalizeText(code), KidsContentActivity.normalizeText(((MediaEntry) second).code()));
            }
        }
    }
}

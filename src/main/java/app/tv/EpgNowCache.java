/*
 * An immutable record of a guide's "now" text, together with its programme start and end and the
 * moment it was fetched. Every field takes part in value equality and hashing.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class EpgNowCache {
    public final String text;
    public final long programStart;
    public final long programEnd;
    /**
     * fetchedAt is compared in equals, so two caches of the same programme that were fetched at
     * different moments are not equal.
     */
    public final long fetchedAt;

    public EpgNowCache(String text, long programStart, long programEnd, long fetchedAt) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.programStart = programStart;
        this.programEnd = programEnd;
        this.fetchedAt = fetchedAt;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgNowCache)) {
            return false;
        }
        EpgNowCache epgNowCache = (EpgNowCache) obj;
        if (!Intrinsics.areEqual(this.text, epgNowCache.text)) {
            return false;
        }
        if (this.programStart != epgNowCache.programStart) {
            return false;
        }
        if (this.programEnd != epgNowCache.programEnd) {
            return false;
        }
        if (this.fetchedAt != epgNowCache.fetchedAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.text.hashCode() * 31;
        long start = this.programStart;
        // Each long is folded to an int by XORing its high and low 32-bit halves, the same way
        // Long.hashCode does. For example, start = 2^32 + 5 folds to 1 ^ 5 = 4 before it joins the
        // 31-multiplier chain.
        int withStart = (hash + ((int) (start ^ (start >>> 32)))) * 31;
        long end = this.programEnd;
        int withEnd = (withStart + ((int) (end ^ (end >>> 32)))) * 31;
        long fetched = this.fetchedAt;
        return withEnd + ((int) (fetched ^ (fetched >>> 32)));
    }

    @Override
    public final String toString() {
        return "EpgNowCache(text=" + this.text + ", programStart=" + this.programStart + ", programEnd=" + this.programEnd + ", fetchedAt=" + this.fetchedAt + ")";
    }
}

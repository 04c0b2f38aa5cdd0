/*
 * Pairs a ChannelState with the time it was fetched and gives the pair value semantics: equals,
 * hashCode and toString all use both fields, so two entries are equal only when their states are
 * equal and their timestamps match exactly.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class CacheEntry {
    public final ChannelState state;
    public final long fetchedAt;

    public CacheEntry(ChannelState channelState, long fetchedAt) {
        this.state = channelState;
        this.fetchedAt = fetchedAt;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CacheEntry)) {
            return false;
        }
        CacheEntry cacheEntry = (CacheEntry) obj;
        if (!Intrinsics.areEqual(this.state, cacheEntry.state)) {
            return false;
        }
        if (this.fetchedAt != cacheEntry.fetchedAt) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int hashCode = this.state.hashCode() * 31;
        // Folds the 64-bit timestamp into an int by XORing its upper and lower halves, the same
        // mix Long.hashCode uses, then adds that to 31 times the state's hash.
        long time = this.fetchedAt;
        return hashCode + ((int) (time ^ (time >>> 32)));
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CacheEntry(state=");
        sb.append(this.state);
        sb.append(", fetchedAt=");
        sb.append(this.fetchedAt);
        sb.append(")");
        return sb.toString();
    }
}

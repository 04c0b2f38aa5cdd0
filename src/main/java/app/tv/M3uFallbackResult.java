/*
 * Immutable value of four int counts (`liveCount`, `vodCount`, `liveCatCount`, `vodCatCount`) with
 * equality and hashing over all four.
 */
package app.tv;

public final class M3uFallbackResult {
    
    public final int vodCount;
    
    public final int vodCatCount;
    
    public final int liveCatCount;
    
    public final int liveCount;

    /**
     * The argument order (live, vod, live categories, vod categories) differs from the field
     * declaration order.
     */
    public M3uFallbackResult(int liveCount, int vodCount, int liveCatCount, int vodCatCount) {
        this.liveCount = liveCount;
        this.vodCount = vodCount;
        this.liveCatCount = liveCatCount;
        this.vodCatCount = vodCatCount;
    }

    @Override
    public final int hashCode() {
        // Mixes the counts in constructor order with multiplier 31, e.g. (1,2,3,4) gives 31810;
        // large counts wrap around in int arithmetic.
        return (((((this.liveCount * 31) + this.vodCount) * 31) + this.liveCatCount) * 31) + this.vodCatCount;
    }

    @Override
    public final String toString() {
        return "M3UFallbackResult(liveCount=" + this.liveCount + ", vodCount=" + this.vodCount + ", liveCatCount=" + this.liveCatCount + ", vodCatCount=" + this.vodCatCount + ')';
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof M3uFallbackResult)) {
            return false;
        }
        M3uFallbackResult m3uFallbackResult = (M3uFallbackResult) obj;
        return this.liveCount == m3uFallbackResult.liveCount && this.vodCount == m3uFallbackResult.vodCount && this.liveCatCount == m3uFallbackResult.liveCatCount && this.vodCatCount == m3uFallbackResult.vodCatCount;
    }
}

/*
 * Holder for one browse run. The category and normalized query are fixed at construction, together
 * with the list of SeriesSourceCursor entries it draws from and a fresh seen set. prefetched and
 * endReached are mutable and start as null and false. equals, hashCode and toString cover all six
 * fields.
 */
package app.tv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BrowseState {
    public final String category;
    public final String queryNorm;
    public final HashSet seen;
    public final ArrayList<SeriesSourceCursor> sources;
    /**
     * Null means nothing is buffered; hashCode maps null to 0, and equals via areEqual treats null
     * as equal only to null.
     */
    public List prefetched = null;
    public boolean endReached = false;

    public BrowseState(String str, String str2, ArrayList arrayList) {
        // The seen set is always created here, never passed in, so every new instance starts with
        // its own empty set.
        HashSet hashSet = new HashSet();
        Intrinsics.checkNotNullParameter(str, "category");
        Intrinsics.checkNotNullParameter(str2, "queryNorm");
        this.category = str;
        this.queryNorm = str2;
        this.sources = arrayList;
        this.seen = hashSet;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrowseState)) {
            return false;
        }
        BrowseState browseState = (BrowseState) obj;
        // Equality includes the mutable fields, so two states that were equal stop being equal
        // once one records more seen entries or flips endReached.
        return Intrinsics.areEqual(this.category, browseState.category) && Intrinsics.areEqual(this.queryNorm, browseState.queryNorm) && Intrinsics.areEqual(this.sources, browseState.sources) && Intrinsics.areEqual(this.seen, browseState.seen) && Intrinsics.areEqual(this.prefetched, browseState.prefetched) && this.endReached == browseState.endReached;
    }

    public final int hashCode() {
        // seen, prefetched and endReached feed the hash, so the value changes as they are updated;
        // a state stored as a hash key must not be changed while stored.
        int hashCode = (this.seen.hashCode() + ((this.sources.hashCode() + (this.category.hashCode() * 31 + this.queryNorm.hashCode()) * 31) * 31)) * 31;
        List list = this.prefetched;
        return ((hashCode + (list == null ? 0 : list.hashCode())) * 31) + (this.endReached ? 1231 : 1237);
    }

    public final String toString() {
        List list = this.prefetched;
        boolean z = this.endReached;
        StringBuilder sb = new StringBuilder("BrowseState(category=");
        sb.append(this.category);
        sb.append(", queryNorm=");
        sb.append(this.queryNorm);
        sb.append(", sources=");
        sb.append(this.sources);
        sb.append(", seen=");
        sb.append(this.seen);
        sb.append(", prefetched=");
        sb.append(list);
        sb.append(", endReached=");
        sb.append(z);
        sb.append(")");
        return sb.toString();
    }
}

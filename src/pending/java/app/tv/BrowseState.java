package app.tv;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import util.Formatter;

/**
 * equals and hashCode cover mutable state (seen contents, prefetched, endReached), so the hash
 * changes as browsing advances. Don't keep an instance as a hash key while it mutates.
 */
public final class BrowseState {
    public final String category;
    public final String queryNorm;
    public final HashSet seen;
    public final ArrayList sources;
    public List prefetched = null;
    public boolean endReached = false;

    public BrowseState(String str, String str2, ArrayList arrayList) {
        // seen always starts as a new empty set. sources is stored as passed, not copied.
        HashSet hashSet = new HashSet();
        U0.d_2.e("category", str);
        U0.d_2.e("queryNorm", str2);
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
        return U0.d_2.a(this.category, browseState.category) && U0.d_2.a(this.queryNorm, browseState.queryNorm) && U0.d_2.a(this.sources, browseState.sources) && U0.d_2.a(this.seen, browseState.seen) && U0.d_2.a(this.prefetched, browseState.prefetched) && this.endReached == browseState.endReached;
    }

    public final int hashCode() {
        // sources must be non-null, because its hashCode is called directly.
        int hashCode = (this.seen.hashCode() + ((this.sources.hashCode() + Formatter.combine(this.category.hashCode() * 31, 31, this.queryNorm)) * 31)) * 31;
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

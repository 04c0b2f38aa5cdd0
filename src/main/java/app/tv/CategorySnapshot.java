/*
 * Holds one immutable record of a browse screen: the category, the normalized query, the browse
 * state and the list of items loaded so far. Equality, hashing and the text form all use these
 * four fields together, so two snapshots compare equal only when every field compares equal.
 */
package app.tv;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class CategorySnapshot {
    public final String category;
    public final String queryNorm;
    public final BrowseState state;
    public final ArrayList loadedItems;

    /**
     * category, queryNorm and state are checked for null on entry; loadedItems is stored as the
     * same list reference that was passed in, so later changes to that list change what equals and
     * hashCode report.
     */
    public CategorySnapshot(String category, String queryNorm, BrowseState state, ArrayList loadedItems) {
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(queryNorm, "queryNorm");
        Intrinsics.checkNotNullParameter(state, "state");
        this.category = category;
        this.queryNorm = queryNorm;
        this.state = state;
        this.loadedItems = loadedItems;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategorySnapshot)) {
            return false;
        }
        CategorySnapshot categorySnapshot = (CategorySnapshot) obj;
        if (!Intrinsics.areEqual(this.category, categorySnapshot.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.queryNorm, categorySnapshot.queryNorm)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.state, categorySnapshot.state)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loadedItems, categorySnapshot.loadedItems)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the four hashes with multiplier 31 in the order category, queryNorm, state,
        // loadedItems, matching the field order that equals compares.
        return this.loadedItems.hashCode() + ((this.state.hashCode() + (this.category.hashCode() * 31 + this.queryNorm.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "CategorySnapshot(category=" + this.category + ", queryNorm=" + this.queryNorm + ", state=" + this.state + ", loadedItems=" + this.loadedItems + ")";
    }
}

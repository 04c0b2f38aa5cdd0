/*
 * Wraps a single MovieItem as a MediaEntry. Equality, hashing and the text form are delegated to
 * the wrapped item, so two entries match exactly when their items are equal.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class MovieEntry extends MediaEntry {
    public final MovieItem item;

    public MovieEntry(MovieItem movieItem) {
        Intrinsics.checkNotNullParameter(movieItem, "item");
        this.item = movieItem;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof MovieEntry) && Intrinsics.areEqual(this.item, ((MovieEntry) obj).item);
    }

    public final int hashCode() {
        return this.item.hashCode();
    }

    public final String toString() {
        return "MovieEntry(item=" + this.item + ")";
    }
}

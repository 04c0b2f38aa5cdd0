/*
 * Media entry that wraps one non-null SeriesItem. MediaEntry reads its name, seriesId and logo
 * through the item field, and equality, hash and text form all come from that item.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class SeriesEntry extends MediaEntry {
    public final SeriesItem item;

    public SeriesEntry(SeriesItem seriesItem) {
        super();
        Intrinsics.checkNotNullParameter(seriesItem, "item");
        this.item = seriesItem;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SeriesEntry)) {
            return false;
        }
        // Two entries are equal exactly when their items are equal.
        return Intrinsics.areEqual(this.item, ((SeriesEntry) other).item);
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "SeriesEntry(item=" + this.item + ")";
    }
}

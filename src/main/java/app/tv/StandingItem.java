/*
 * Wraps one StandingItem2 as a ListEntry. Equality and hash delegate entirely to the wrapped item,
 * so wrappers around equal items are equal.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class StandingItem extends ListEntry {

    public final StandingItem2 item;

    public StandingItem(StandingItem2 item) {
        super();
        // A null item is rejected here, which lets hashCode dereference it without a check.
        Intrinsics.checkNotNullParameter(item, "item");
        this.item = item;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StandingItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.item, ((StandingItem) obj).item)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Standing(item=" + this.item + ")";
    }
}

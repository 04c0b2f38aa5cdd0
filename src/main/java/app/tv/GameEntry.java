/*
 * List item that wraps one non-null GameItem and takes its equality, hash and text form from that
 * item, so two entries holding equal items compare equal.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class GameEntry extends ListItem {
    public final GameItem item;

    public GameEntry(GameItem gameItem) {
        super();
        Intrinsics.checkNotNullParameter(gameItem, "item");
        this.item = gameItem;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Other ListItem kinds never equal a game entry, even when they carry the same data.
        if (!(other instanceof GameEntry)) {
            return false;
        }
        return Intrinsics.areEqual(this.item, ((GameEntry) other).item);
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final String toString() {
        return "Game(item=" + this.item + ")";
    }
}

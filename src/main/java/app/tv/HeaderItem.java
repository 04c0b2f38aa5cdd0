/*
 * Holds a section title as an immutable list entry. Equality and hash depend only on the title, so
 * two headers with the same text are equal. toString prints Header(title=...).
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderItem extends ListEntry {

    public final String title;

    public HeaderItem(String str) {
        super();
        // Passing a null title throws at construction, which lets hashCode call title.hashCode()
        // without a null check.
        Intrinsics.checkNotNullParameter(str, "title");
        this.title = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HeaderItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, ((HeaderItem) obj).title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("Header(title=").append(this.title).append(')').toString();
    }
}

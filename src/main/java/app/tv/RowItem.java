/*
 * An immutable row of four strings with value equality. The constructor mask fills in defaults:
 * bit 4 sets filePath to "" and bit 8 sets uri to "". Title and subtitle must be non-null. equals,
 * hashCode and toString cover all four fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class RowItem {
    public final String title;
    public final String subtitle;
    public final String filePath;
    public final String uri;

    /**
     * Defaults are applied before the null checks. With mask 12, both filePath and uri become "".
     * With mask 0, all four arguments must be non-null or checkNotNullParameter throws.
     */
    public RowItem(String str, String str2, String str3, String str4, int i) {
        if ((i & 4) != 0) str3 = "";
        if ((i & 8) != 0) str4 = "";
        Intrinsics.checkNotNullParameter(str, "title");
        Intrinsics.checkNotNullParameter(str2, "subtitle");
        Intrinsics.checkNotNullParameter(str3, "filePath");
        Intrinsics.checkNotNullParameter(str4, "uri");
        this.title = str;
        this.subtitle = str2;
        this.filePath = str3;
        this.uri = str4;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RowItem)) {
            return false;
        }

        RowItem rowItem = (RowItem) other;

        if (!Intrinsics.areEqual(title, rowItem.title)) {
            return false;
        }

        if (!Intrinsics.areEqual(subtitle, rowItem.subtitle)) {
            return false;
        }

        if (!Intrinsics.areEqual(filePath, rowItem.filePath)) {
            return false;
        }

        if (!Intrinsics.areEqual(uri, rowItem.uri)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        // This equals ((title*31 + subtitle)*31 + filePath)*31 + uri, the usual chain in field
        // order, so equal rows get equal hashes.
        return uri.hashCode() + ((title.hashCode() * 31 + subtitle.hashCode()) * 31 + filePath.hashCode()) * 31;
    }

    public final String toString() {
        StringBuilder b3 = new StringBuilder("RowItem(title=");

        b3.append(title);
        b3.append(", subtitle=");
        b3.append(subtitle);
        b3.append(", filePath=");
        b3.append(filePath);
        b3.append(", uri=");
        return b3.append(this.uri).append(')').toString();
    }

}

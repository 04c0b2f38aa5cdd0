package app.tv;

public final class RowItem {
    public final String title;
    public final String subtitle;
    public final String filePath;
    public final String uri;

    /**
     * Bit 4 makes filePath empty and bit 8 makes uri empty. For example, i = 12 leaves only title
     * and subtitle as given.
     */
    public RowItem(String str, String str2, String str3, String str4, int i) {
        if ((i & 4) != 0) str3 = "";
        if ((i & 8) != 0) str4 = "";
        U0.d_2.e("title", str);
        U0.d_2.e("subtitle", str2);
        U0.d_2.e("filePath", str3);
        U0.d_2.e("uri", str4);
        this.title = str;
        this.subtitle = str2;
        this.filePath = str3;
        this.uri = str4;
    }

    /**
     * Equality needs all four strings to match. Two rows with the same title but different files
     * differ.
     */
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RowItem)) {
            return false;
        }

        RowItem rowItem = (RowItem) other;

        if (!U0.d_2.a(title, rowItem.title)) {
            return false;
        }

        if (!U0.d_2.a(subtitle, rowItem.subtitle)) {
            return false;
        }

        if (!U0.d_2.a(filePath, rowItem.filePath)) {
            return false;
        }

        if (!U0.d_2.a(uri, rowItem.uri)) {
            return false;
        }

        return true;
    }

    public final int hashCode() {
        // uri is added last without a multiplier. Equal rows still hash equally because every
        // field is included.
        return uri.hashCode() + D.h_2.b(
                D.h_2.b(title.hashCode() * 31, 31, subtitle), 31, filePath);
    }

    public final String toString() {
        StringBuilder b3 = new StringBuilder("RowItem(title=");

        b3.append(title);
        b3.append(", subtitle=");
        b3.append(subtitle);
        b3.append(", filePath=");
        b3.append(filePath);
        b3.append(", uri=");
        return D.h_2.i(b3, this.uri, ")");
    }

}

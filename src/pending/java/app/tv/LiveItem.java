package app.tv;

import D.h_2;
import U0.d_2;

/**
 * Value type for a live channel. All five fields take part in equals, hashCode and toString.
 */
public final class LiveItem {
    public final String category;
    public final String epg;
    public final String logo;
    public final String name;
    public final String url;

    public LiveItem(String str, String str2, String str3, String str4, String str5) {
        d_2.e("nome", str);
        d_2.e("logo", str2);
        d_2.e("url", str3);
        d_2.e("epg", str4);
        d_2.e("categoria", str5);
        this.name = str;
        this.logo = str2;
        this.url = str3;
        this.epg = str4;
        this.category = str5;
    }

    /**
     * Bit 1 of the mask keeps the source name and bit 16 keeps the source category. Logo, url and
     * epg always come from the source. For example, mask 17 returns a copy equal to the source.
     */
    public static LiveItem copy(LiveItem liveItem, String str, String str2, int i) {
        if ((i & 1) != 0) {
            str = liveItem.name;
        }
        if ((i & 16) != 0) {
            str2 = liveItem.category;
        }
        d_2.e("nome", str);
        String str3 = liveItem.logo;
        d_2.e("logo", str3);
        String str4 = liveItem.url;
        d_2.e("url", str4);
        String str5 = liveItem.epg;
        d_2.e("epg", str5);
        d_2.e("categoria", str2);
        return new LiveItem(str, str3, str4, str5, str2);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiveItem)) {
            return false;
        }
        LiveItem liveItem = (LiveItem) obj;
        return d_2.a(this.name, liveItem.name) && d_2.a(this.logo, liveItem.logo) && d_2.a(this.url, liveItem.url) && d_2.a(this.epg, liveItem.epg) && d_2.a(this.category, liveItem.category);
    }

    public final int hashCode() {
        // Hash built with factor 31 over all five fields, consistent with equals.
        return this.category.hashCode() + h_2.b(h_2.b(h_2.b(this.name.hashCode() * 31, 31, this.logo), 31, this.url), 31, this.epg);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("LiveItem(nome=");
        sb.append(this.name);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", epg=");
        sb.append(this.epg);
        sb.append(", categoria=");
        return h_2.i(sb, this.category, ")");
    }
}

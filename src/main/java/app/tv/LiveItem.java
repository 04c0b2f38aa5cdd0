/*
 * Immutable value describing one live channel: name, logo, url, epg and category, all required to
 * be non-null. Equality, hashing and toString cover all five fields, so two entries match only
 * when every field matches.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class LiveItem {
    public final String category;
    public final String epg;
    public final String logo;
    public final String name;
    public final String url;

    public LiveItem(String str, String str2, String str3, String str4, String str5) {
        Intrinsics.checkNotNullParameter(str, "nome");
        Intrinsics.checkNotNullParameter(str2, "logo");
        Intrinsics.checkNotNullParameter(str3, "url");
        Intrinsics.checkNotNullParameter(str4, "epg");
        Intrinsics.checkNotNullParameter(str5, "categoria");
        this.name = str;
        this.logo = str2;
        this.url = str3;
        this.epg = str4;
        this.category = str5;
    }

    /**
     * Bit 1 of the mask keeps the current name and bit 16 keeps the current category, ignoring the
     * matching argument. Logo, url and epg are always carried over. Example: copy(item, null,
     * "Kids", 1) keeps the name and sets the category to Kids. Mask 0 with a null name throws.
     */
    public static LiveItem copy(LiveItem liveItem, String str, String str2, int i) {
        if ((i & 1) != 0) {
            str = liveItem.name;
        }
        if ((i & 16) != 0) {
            str2 = liveItem.category;
        }
        Intrinsics.checkNotNullParameter(str, "nome");
        String str3 = liveItem.logo;
        Intrinsics.checkNotNullParameter(str3, "logo");
        String str4 = liveItem.url;
        Intrinsics.checkNotNullParameter(str4, "url");
        String str5 = liveItem.epg;
        Intrinsics.checkNotNullParameter(str5, "epg");
        Intrinsics.checkNotNullParameter(str2, "categoria");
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
        return Intrinsics.areEqual(this.name, liveItem.name) && Intrinsics.areEqual(this.logo, liveItem.logo) && Intrinsics.areEqual(this.url, liveItem.url) && Intrinsics.areEqual(this.epg, liveItem.epg) && Intrinsics.areEqual(this.category, liveItem.category);
    }

    public final int hashCode() {
        // Equivalent to folding name, logo, url, epg and then category with multiplier 31, which
        // keeps it consistent with equals.
        return this.category.hashCode() + (((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.url.hashCode()) * 31 + this.epg.hashCode()) * 31;
    }

    public final String toString() {
        // The labels use the nome and categoria spellings of the constructor parameters rather
        // than the field names.
        StringBuilder sb = new StringBuilder("LiveItem(nome=");
        sb.append(this.name);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", url=");
        sb.append(this.url);
        sb.append(", epg=");
        sb.append(this.epg);
        sb.append(", categoria=");
        return sb.append(this.category).append(')').toString();
    }
}

/*
 * Immutable value holding five non-null strings for one channel: URL, name, logo, category and EPG
 * alias. Equality, hashing and the text form are all built from these five fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class ChannelEntry {
    public final String url;
    public final String name;
    public final String logo;
    public final String category;
    public final String epgAlias;

    /**
     * Two entries are equal only when all five fields match by String equality, compared in
     * declaration order; an object of any other type is unequal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ChannelEntry)) {
            return false;
        }
        ChannelEntry other = (ChannelEntry) object;
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, other.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, other.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, other.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.epgAlias, other.epgAlias)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the field hashes in declaration order with multiplier 31, as
     * (((url*31+name)*31+logo)*31+category)*31+epgAlias, so equal entries hash alike; the
     * constructor's null checks keep each hashCode call from failing on a null field.
     */
    @Override
    public final int hashCode() {
        int result = (((this.url.hashCode() * 31 + this.name.hashCode()) * 31 + this.logo.hashCode()) * 31 + this.category.hashCode()) * 31;
        return this.epgAlias.hashCode() + result;
    }

    @Override
    public final String toString() {
        // Produces text such as ChannelEntry(url=u, name=n, logo=l, category=c, epgAlias=e).
        return new StringBuilder("ChannelEntry(url=").append(this.url).append(", name=").append(this.name).append(", logo=")
                .append(this.logo).append(", category=").append(this.category).append(", epgAlias=").append(this.epgAlias).append(')').toString();
    }

    /**
     * Every field is passed through Intrinsics.checkNotNullParameter before assignment.
     */
    public ChannelEntry(String url, String name, String logo, String category, String epgAlias) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(category, "category");
        Intrinsics.checkNotNullParameter(epgAlias, "epgAlias");
        this.url = url;
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.epgAlias = epgAlias;
    }
}

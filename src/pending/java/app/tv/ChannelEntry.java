package app.tv;

/**
 * Value type for one channel. Equality compares all five fields in order.
 */
public final class ChannelEntry {
    public final String url;
    public final String name;
    public final String logo;
    public final String category;
    public final String epgAlias;

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ChannelEntry)) {
            return false;
        }
        ChannelEntry other = (ChannelEntry) object;
        if (!U0.d_2.a(this.url, other.url)) {
            return false;
        }
        if (!U0.d_2.a(this.name, other.name)) {
            return false;
        }
        if (!U0.d_2.a(this.logo, other.logo)) {
            return false;
        }
        if (!U0.d_2.a(this.category, other.category)) {
            return false;
        }
        if (!U0.d_2.a(this.epgAlias, other.epgAlias)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the same five fields as equals, so equal entries get equal hashes.
        // url.hashCode() is called directly on the field.
        int result = D.h_2.b(D.h_2.b(D.h_2.b(this.url.hashCode() * 31, 31, this.name), 31, this.logo), 31, this.category);
        return this.epgAlias.hashCode() + result;
    }

    @Override
    public final String toString() {
        return D.h_2.i(new StringBuilder("ChannelEntry(url=").append(this.url).append(", name=").append(this.name).append(", logo=")
                .append(this.logo).append(", category=").append(this.category).append(", epgAlias="), this.epgAlias, ")");
    }

    /**
     * Every field is passed through U0.d_2.e before assignment.
     */
    public ChannelEntry(String url, String name, String logo, String category, String epgAlias) {
        U0.d_2.e("url", url);
        U0.d_2.e("name", name);
        U0.d_2.e("logo", logo);
        U0.d_2.e("category", category);
        U0.d_2.e("epgAlias", epgAlias);
        this.url = url;
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.epgAlias = epgAlias;
    }
}

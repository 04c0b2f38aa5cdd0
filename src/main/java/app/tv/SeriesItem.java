/*
 * Immutable value for a series entry: name, logo, category, seriesId, an optional tmdbRating, a
 * continueUrl and a continuePosition. A bitmask argument to the constructor can replace the last
 * four with defaults. equals, hashCode and toString cover all seven fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesItem {
    public final String name;
    public final String logo;
    public final String category;
    public final String seriesId;
    public final Float tmdbRating;
    public final String continueUrl;
    public final long continuePosition;

    // Set bits in defaults replace the matching argument with its default value.
    public SeriesItem(int defaults, long continuePosition, Float tmdbRating, String name, String logo, String category, String seriesId, String continueUrl) {
        // Only bits 8, 0x10, 0x20 and 0x40 are read, and they default seriesId, tmdbRating,
        // continueUrl and continuePosition. name, logo and category have no default. For example,
        // defaults 0x48 gives seriesId "" and position 0, while tmdbRating and continueUrl are
        // kept as passed.
        if ((defaults & 8) != 0) {
            seriesId = "";
        }
        if ((defaults & 0x10) != 0) {
            tmdbRating = null;
        }
        if ((defaults & 0x20) != 0) {
            continueUrl = "";
        }
        // These checks run after the defaults are applied, so a null seriesId or continueUrl is
        // accepted only when its bit is set.
        Intrinsics.checkNotNullParameter(seriesId, "seriesId");
        Intrinsics.checkNotNullParameter(continueUrl, "continueUrl");
        long position = (defaults & 0x40) != 0 ? 0L : continuePosition;
        // name, logo and category are not null-checked, but hashCode calls hashCode on each of
        // them, so they must be non-null.
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.seriesId = seriesId;
        this.tmdbRating = tmdbRating;
        this.continueUrl = continueUrl;
        this.continuePosition = position;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SeriesItem)) {
            return false;
        }
        SeriesItem seriesItem = (SeriesItem) obj;
        if (!Intrinsics.areEqual(this.name, seriesItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, seriesItem.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, seriesItem.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seriesId, seriesItem.seriesId)) {
            return false;
        }
        // areEqual is null-safe, so two null ratings match.
        if (!Intrinsics.areEqual(this.tmdbRating, seriesItem.tmdbRating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.continueUrl, seriesItem.continueUrl)) {
            return false;
        }
        return this.continuePosition == seriesItem.continuePosition;
    }

    @Override
    public final int hashCode() {
        int hash = (((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.category.hashCode()) * 31 + this.seriesId.hashCode()) * 31;
        Float rating = this.tmdbRating;
        // A null rating adds 0 to the hash, and the long position is folded as high bits XOR low
        // bits.
        int hash2 = ((hash + (rating == null ? 0 : rating.hashCode())) * 31 + this.continueUrl.hashCode()) * 31;
        long position = this.continuePosition;
        return hash2 + ((int) (position ^ (position >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SeriesItem(nome=");
        sb.append(this.name);
        sb.append(", logo=");
        sb.append(this.logo);
        sb.append(", category=");
        sb.append(this.category);
        sb.append(", seriesId=");
        sb.append(this.seriesId);
        sb.append(", tmdb_rating=");
        sb.append(this.tmdbRating);
        sb.append(", continueUrl=");
        sb.append(this.continueUrl);
        sb.append(", continuePosition=");
        sb.append(this.continuePosition);
        sb.append(")");
        return sb.toString();
    }
}

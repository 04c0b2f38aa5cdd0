/*
 * Immutable value type for one shelf entry: a title, subtitle, poster and backdrop URL, plus
 * optional overview, media type and target section. Equality, hashing and the text form all cover
 * the seven fields.
 */
package app.tv;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class TmdbShelfItem {
    public final String title;
    public final String subtitle;
    public final String posterUrl;
    public final String backdropUrl;
    public final String overview;
    public final String mediaType;
    public final String targetSection;

    /**
     * Only title, subtitle, posterUrl and backdropUrl go through Intrinsics.checkNotNullParameter. overview, mediaType and
     * targetSection do not.
     */
    public TmdbShelfItem(String title, String subtitle, String posterUrl, String backdropUrl, String overview, String mediaType, String targetSection) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(subtitle, "subtitle");
        Intrinsics.checkNotNullParameter(posterUrl, "posterUrl");
        Intrinsics.checkNotNullParameter(backdropUrl, "backdropUrl");
        this.title = title;
        this.subtitle = subtitle;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.overview = overview;
        this.mediaType = mediaType;
        this.targetSection = targetSection;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference short-circuits before any field is compared.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TmdbShelfItem)) {
            return false;
        }
        TmdbShelfItem tmdbShelfItem = (TmdbShelfItem) obj;
        if (!Intrinsics.areEqual(this.title, tmdbShelfItem.title) || !Intrinsics.areEqual(this.subtitle, tmdbShelfItem.subtitle) || !Intrinsics.areEqual(this.posterUrl, tmdbShelfItem.posterUrl) || !Intrinsics.areEqual(this.backdropUrl, tmdbShelfItem.backdropUrl) || !Intrinsics.areEqual(this.overview, tmdbShelfItem.overview) || !Intrinsics.areEqual(this.mediaType, tmdbShelfItem.mediaType) || !Intrinsics.areEqual(this.targetSection, tmdbShelfItem.targetSection)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // overview, mediaType and targetSection may be null and then hash as 0. title times 31
        // seeds the chain, and targetSection is added last.
        return Objects.hashCode(this.targetSection) + (((((this.title.hashCode() * 31 + this.subtitle.hashCode()) * 31 + this.posterUrl.hashCode()) * 31 + this.backdropUrl.hashCode()) * 31 + Objects.hashCode(this.overview)) * 31 + Objects.hashCode(this.mediaType)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TmdbShelfItem(title=");
        sb.append(this.title);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", posterUrl=");
        sb.append(this.posterUrl);
        sb.append(", backdropUrl=");
        sb.append(this.backdropUrl);
        sb.append(", overview=");
        sb.append(this.overview);
        sb.append(", mediaType=");
        sb.append(this.mediaType);
        sb.append(", targetSection=");
        return sb.append(this.targetSection).append(')').toString();
    }
}

/*
 * An immutable value for one movie entry with value equality. The constructor takes a bitmask
 * whose bits choose defaults: bit 16 sets movieId to "", bit 32 sets the rating to null, and bit
 * 64 sets continuePosition to 0. equals, hashCode and toString all use name, logo, url, category,
 * movieId, rating and continuePosition. The title field copies name and is not used by any of
 * them.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class MovieItem {
    public final String name;
    // The same value under the name the players' and Home's helpers read.
    public final String title;
    public final String logo;
    public final String url;
    public final String category;
    public final String movieId;
    public final java.lang.Float rating;
    public final long continuePosition;

    /**
     * The defaults are applied before the null checks, so a null movieId is accepted when bit 16
     * is set. For example, mask 96 (32 | 64) gives a null rating and a position of 0 but keeps
     * movieId.
     */
    public MovieItem(int i, long j, java.lang.Float f, String str, String str2, String str3, String str4, String str5) {
        if ((i & 16) != 0) str5 = "";
        Intrinsics.checkNotNullParameter(str, "nome");
        Intrinsics.checkNotNullParameter(str2, "logo");
        Intrinsics.checkNotNullParameter(str3, "url");
        Intrinsics.checkNotNullParameter(str4, "category");
        Intrinsics.checkNotNullParameter(str5, "movieId");
        // If bit 32 is set, the given rating is ignored even when it is not null.
        java.lang.Float f2 = (i & 32) == 0 ? f : null;
        long j2 = (i & 64) != 0 ? 0L : j;
        this.name = str;
        this.title = str;
        this.logo = str2;
        this.url = str3;
        this.category = str4;
        this.movieId = str5;
        this.rating = f2;
        this.continuePosition = j2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MovieItem)) {
            return false;
        }

        MovieItem movieItem = (MovieItem) obj;

        if (!Intrinsics.areEqual(name, movieItem.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(logo, movieItem.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(url, movieItem.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(category, movieItem.category)) {
            return false;
        }
        if (!Intrinsics.areEqual(movieId, movieItem.movieId)) {
            return false;
        }
        if (!Intrinsics.areEqual(rating, movieItem.rating)) {
            return false;
        }
        return continuePosition == movieItem.continuePosition;
    }

    public final int hashCode() {
        // This uses the usual multiply-by-31 chain over the same fields that equals compares, so
        // equal items hash the same. A null rating adds 0.
        int b3 = ((((name.hashCode() * 31 + logo.hashCode()) * 31 + url.hashCode()) * 31 + category.hashCode()) * 31 + movieId.hashCode()) * 31;
        Float f = rating;
        int hashCode = (b3 + (f == null ? 0 : f.hashCode())) * 31;
        long j = continuePosition;
        // Folds the 64-bit position into 32 bits by XOR-ing its high and low halves.
        int i = (int) (j ^ (j >>> 32));
        return hashCode + i;
    }

    public final String toString() {
        // The labels say "nome" and "tmdb_rating" rather than the field names, so logs show those
        // labels.
        StringBuilder sb = new StringBuilder("MovieItem(nome=");
        sb.append(name);
        sb.append(", logo=");
        sb.append(logo);
        sb.append(", url=");
        sb.append(url);
        sb.append(", category=");
        sb.append(category);
        sb.append(", movieId=");
        sb.append(movieId);
        sb.append(", tmdb_rating=");
        sb.append(rating);
        sb.append(", continuePosition=");
        sb.append(continuePosition);
        sb.append(")");
        return sb.toString();
    }
}

/*
 * Immutable value holding the text and image URLs for one featured movie, plus the time it was
 * loaded. equals, hashCode and toString cover all eight fields, including loadedAt. So two
 * instances built from the same movie in different milliseconds are not equal.
 */
package app.tv;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
public final class Premium3HeroData {
    public final String movieId;
    public final String movieName;
    public final String displayTitle;
    public final String starsText;
    public final String overview;
    public final String backdropUrl;
    public final String posterUrl;
    /**
     * Wall-clock milliseconds from System.currentTimeMillis when built through the seven-argument
     * constructor.
     */
    public final long loadedAt;

    /**
     * Delegates to the full constructor, so its non-null checks apply here too.
     */
    public Premium3HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl) {
        this(movieId, movieName, displayTitle, starsText, overview, backdropUrl, posterUrl, System.currentTimeMillis());
    }

    /**
     * Compares fields in declaration order and returns at the first difference. Strings use
     * null-safe areEqual, so two null movieIds count as equal.
     */
    public final boolean equals(Object it) {
        if (this == it) {
            return true;
        }

        if (!(it instanceof Premium3HeroData)) {
            return false;
        }

        Premium3HeroData premium3HeroData = (Premium3HeroData) it;
        
        String that = premium3HeroData.movieId;

        if (!Intrinsics.areEqual(this.movieId, that)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.movieName, premium3HeroData.movieName)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.displayTitle, premium3HeroData.displayTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.starsText, premium3HeroData.starsText)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.overview, premium3HeroData.overview)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.backdropUrl, premium3HeroData.backdropUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.posterUrl, premium3HeroData.posterUrl)) {
            return false;
        }
        if (this.loadedAt != premium3HeroData.loadedAt) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each field is folded in with multiplier 31, starting from movieId's hash (0 when null).
        int result = ((((((Objects.hashCode(this.movieId) * 31 + this.movieName.hashCode()) * 31 + this.displayTitle.hashCode()) * 31 + Objects.hashCode(this.starsText)) * 31 + Objects.hashCode(this.overview)) * 31 + this.backdropUrl.hashCode()) * 31 + this.posterUrl.hashCode()) * 31;
        // Folds the 64-bit loadedAt into 32 bits by XORing its high and low halves, the same way
        // Long.hashCode does.
        long loadedAtValue = this.loadedAt;
        return result + ((int) (loadedAtValue ^ (loadedAtValue >>> 32)));
    }

    public final String toString() {
        return "Premium3HeroData(movieId=" + this.movieId + ", movieName=" + this.movieName + ", displayTitle=" + this.displayTitle + ", starsText=" + this.starsText + ", overview=" + this.overview + ", backdropUrl=" + this.backdropUrl + ", posterUrl=" + this.posterUrl + ", loadedAt=" + this.loadedAt + ")";
    }

    /**
     * Only movieName, displayTitle, backdropUrl and posterUrl pass through Intrinsics.checkNotNullParameter. movieId,
     * starsText and overview are stored as given.
     */
    public Premium3HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl, long loadedAt) {
        Intrinsics.checkNotNullParameter(movieName, "movieName");
        Intrinsics.checkNotNullParameter(displayTitle, "displayTitle");
        Intrinsics.checkNotNullParameter(backdropUrl, "backdropUrl");
        Intrinsics.checkNotNullParameter(posterUrl, "posterUrl");
        this.movieId = movieId;
        this.movieName = movieName;
        this.displayTitle = displayTitle;
        this.starsText = starsText;
        this.overview = overview;
        this.backdropUrl = backdropUrl;
        this.posterUrl = posterUrl;
        this.loadedAt = loadedAt;
    }
}

package app.tv;

/**
 * Value holder for the hero banner. Equality covers every field, including loadedAt.
 */
public final class Premium3HeroData {
    public final String movieId;
    public final String movieName;
    public final String displayTitle;
    public final String starsText;
    public final String overview;
    public final String backdropUrl;
    public final String posterUrl;
    public final long loadedAt;

    /**
     * loadedAt is stamped with the current wall-clock time. Two instances built from the same data
     * in different milliseconds are therefore not equal.
     */
    public Premium3HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl) {
        this(movieId, movieName, displayTitle, starsText, overview, backdropUrl, posterUrl, System.currentTimeMillis());
    }

    public final boolean equals(Object it) {
        if (this == it) {
            return true;
        }

        if (!(it instanceof Premium3HeroData)) {
            return false;
        }

        Premium3HeroData premium3HeroData = (Premium3HeroData) it;
        
        String that = premium3HeroData.movieId;

        if (!U0.d_2.a(this.movieId, that)) {
            return false;
        }

        if (!U0.d_2.a(this.movieName, premium3HeroData.movieName)) {
            return false;
        }

        if (!U0.d_2.a(this.displayTitle, premium3HeroData.displayTitle)) {
            return false;
        }
        if (!U0.d_2.a(this.starsText, premium3HeroData.starsText)) {
            return false;
        }
        if (!U0.d_2.a(this.overview, premium3HeroData.overview)) {
            return false;
        }
        if (!U0.d_2.a(this.backdropUrl, premium3HeroData.backdropUrl)) {
            return false;
        }
        if (!U0.d_2.a(this.posterUrl, premium3HeroData.posterUrl)) {
            return false;
        }
        if (this.loadedAt != premium3HeroData.loadedAt) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Each field is folded in with multiplier 31, starting from movieId.hashCode().
        int result = common.HashHelper.combine(common.HashHelper.combine(common.HashHelper.combine(common.HashHelper.combine(common.HashHelper.combine(common.HashHelper.combine(this.movieId.hashCode() * 31, 31, this.movieName), 31, this.displayTitle), 31, this.starsText), 31, this.overview), 31, this.backdropUrl), 31, this.posterUrl);
        long loadedAtValue = this.loadedAt;
        // loadedAt is folded as its high 32 bits XOR its low 32 bits, the same as Long.hashCode.
        // For example, 0x1_00000002 gives 3.
        return result + ((int) (loadedAtValue ^ (loadedAtValue >>> 32)));
    }

    public final String toString() {
        return "Premium3HeroData(movieId=" + this.movieId + ", movieName=" + this.movieName + ", displayTitle=" + this.displayTitle + ", starsText=" + this.starsText + ", overview=" + this.overview + ", backdropUrl=" + this.backdropUrl + ", posterUrl=" + this.posterUrl + ", loadedAt=" + this.loadedAt + ")";
    }

    /**
     * Only movieName, displayTitle, backdropUrl and posterUrl pass through U0.d_2.e. movieId,
     * starsText and overview are stored as given.
     */
    public Premium3HeroData(String movieId, String movieName, String displayTitle, String starsText, String overview, String backdropUrl, String posterUrl, long loadedAt) {
        U0.d_2.e("movieName", movieName);
        U0.d_2.e("displayTitle", displayTitle);
        U0.d_2.e("backdropUrl", backdropUrl);
        U0.d_2.e("posterUrl", posterUrl);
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

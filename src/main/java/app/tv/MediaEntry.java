package app.tv;

import kotlin.text.StringsKt;
import kotlin.NoWhenBranchMatchedException;
/**
 * Only MovieEntry and SeriesEntry are handled. For any other subclass, each method throws NoWhenBranchMatchedException.
 */
public abstract class MediaEntry {
    public final String code() {
        if (this instanceof MovieEntry) {
            return StringsKt.trim((CharSequence) ((MovieEntry) this).item.name).toString();
        }
        if (this instanceof SeriesEntry) {
            return StringsKt.trim((CharSequence) ((SeriesEntry) this).item.name).toString();
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Keys have the form MOVIE:<url>:<code> or SERIES:<seriesId>:<code>. A null movie url leaves
     * the middle empty, giving "MOVIE::" followed by the code.
     */
    public final String key() {
        if (this instanceof MovieEntry) {
            MovieItem movieItem = ((MovieEntry) this).item;
            String url = movieItem.url;
            return "MOVIE:" + (url != null ? StringsKt.trim((CharSequence) url).toString() : "") + ":" + code();
        } else if (this instanceof SeriesEntry) {
            SeriesItem seriesItem = ((SeriesEntry) this).item;
            return "SERIES:" + StringsKt.trim((CharSequence) seriesItem.seriesId).toString() + ":" + code();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * The entry's logo, which the kids grid loads as the card's image (its text is code()). A null
     * movie logo yields an empty string.
     */
    public final String title() {
        boolean isMovie = this instanceof MovieEntry;
        if (isMovie) {
            MovieItem movieItem = ((MovieEntry) this).item;
            String title = movieItem.logo;
            String trimmed = title != null ? StringsKt.trim((CharSequence) title).toString() : null;
            return trimmed == null ? "" : trimmed;
        } else if (this instanceof SeriesEntry) {
            return StringsKt.trim((CharSequence) ((SeriesEntry) this).item.logo).toString();
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }
}

package app.tv;

import U0.d_2;

/**
 * Browsable wrapper for one movie. Equality and hash come only from the wrapped item.
 */
public final class MovieEntry extends Browsable {
    public final MovieItem item;

    public MovieEntry(MovieItem movieItem) {
        d_2.e("item", movieItem);
        this.item = movieItem;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof MovieEntry) && d_2.a(this.item, ((MovieEntry) obj).item);
    }

    public final int hashCode() {
        return this.item.hashCode();
    }

    public final String toString() {
        return "MovieEntry(item=" + this.item + ")";
    }
}

/*
 * A value record for one episode, identified by season and episode number and carrying its stream
 * url and logo. Equality and hashing cover every field, title included.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class EpisodeItem {
    public final int season;
    public final int episode;
    public final String url;
    public final String logo;
    /**
     * title is always the empty string: it is set here and no constructor assigns it, so it never
     * tells two items apart in equals or hashCode.
     */
    public final String title = "";

    public EpisodeItem(int season, int episode, String url, String logo) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(logo, "logo");
        this.season = season;
        this.episode = episode;
        this.url = url;
        this.logo = logo;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpisodeItem)) {
            return false;
        }
        EpisodeItem episodeItem = (EpisodeItem) obj;
        if (this.season != episodeItem.season) {
            return false;
        }
        if (this.episode != episodeItem.episode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, episodeItem.url)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, episodeItem.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, episodeItem.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier chain in the order season, episode, url, logo, title; for
        // example, season 1 and episode 2 give 1*31+2 = 33 before the strings are folded in.
        return this.title.hashCode() + ((((this.season * 31) + this.episode) * 31 + this.url.hashCode()) * 31 + this.logo.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("EpisodeItem(season=").append(this.season).append(", episode=").append(this.episode).append(", url=").append(this.url).append(", logo=").append(this.logo).append(", title=").append(this.title).append(')').toString();
    }
}

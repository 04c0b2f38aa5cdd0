package app.tv;

import helpers.DataClasses;
import runtime.Checks;

/**
 * Value type for one episode entry. title is fixed to the empty string for every instance, yet it
 * still takes part in equals, hashCode and toString.
 */
public final class EpisodeItem {
    public final int season;
    public final int episode;
    public final String url;
    public final String logo;
    /**
     * Never set by the constructor, so comparing titles in equals never tells two items apart.
     */
    public final String title = "";

    public EpisodeItem(int season, int episode, String url, String logo) {
        Checks.checkParameterNotNull("url", url);
        Checks.checkParameterNotNull("logo", logo);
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
        if (!Checks.areEqual(this.url, episodeItem.url)) {
            return false;
        }
        if (!Checks.areEqual(this.logo, episodeItem.logo)) {
            return false;
        }
        if (!Checks.areEqual(this.title, episodeItem.title)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The title term adds the same amount to every hash, so only season, episode, url and logo
        // spread the values.
        return this.title.hashCode() + DataClasses.hashCombine(DataClasses.hashCombine(((this.season * 31) + this.episode) * 31, 31, this.url), 31, this.logo);
    }

    @Override
    public final String toString() {
        return DataClasses.finishToString(new StringBuilder("EpisodeItem(season=").append(this.season).append(", episode=").append(this.episode).append(", url=").append(this.url).append(", logo=").append(this.logo).append(", title="), this.title, ")");
    }
}

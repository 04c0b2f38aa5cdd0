/*
 * Holds parental-control rules for three content types (movies, series and live). Each type has an
 * allow-all flag, a set of blocked ids and a set of blocked categories, and a loaded flag covers
 * the whole record. equals, hashCode and toString all use the same ten fields, so two instances
 * with equal contents behave as the same value. The one-argument constructor builds a fully
 * permissive rule set.
 */
package app.tv;

import java.util.Set;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

public final class ParentalRules {
    public final boolean allowAllLive;
    public final boolean allowAllMovies;
    public final boolean allowAllSeries;
    public final Set blockedLiveCategories;
    public final Set blockedLiveIds;
    public final Set blockedMovieCategories;
    public final Set blockedMovieIds;
    public final Set blockedSeriesCategories;
    public final Set blockedSeriesIds;
    /**
     * Part of equality, so a permissive set that is loaded and one that is not are unequal.
     */
    public final boolean loaded;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ParentalRules)) {
            return false;
        }
        ParentalRules parentalRules = (ParentalRules) obj;
        // Intrinsics.areEqual falls back to Set.equals, which compares elements. Two rule sets
        // holding different Set implementations with the same elements are therefore equal.
        if (this.allowAllMovies != parentalRules.allowAllMovies || this.allowAllSeries != parentalRules.allowAllSeries || this.allowAllLive != parentalRules.allowAllLive || !Intrinsics.areEqual(this.blockedMovieIds, parentalRules.blockedMovieIds) || !Intrinsics.areEqual(this.blockedSeriesIds, parentalRules.blockedSeriesIds) || !Intrinsics.areEqual(this.blockedLiveIds, parentalRules.blockedLiveIds) || !Intrinsics.areEqual(this.blockedMovieCategories, parentalRules.blockedMovieCategories) || !Intrinsics.areEqual(this.blockedSeriesCategories, parentalRules.blockedSeriesCategories) || !Intrinsics.areEqual(this.blockedLiveCategories, parentalRules.blockedLiveCategories) || this.loaded != parentalRules.loaded) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Booleans become 1231 for true
        // and 1237 for false, as Boolean.hashCode does. Every set must be non-null here. Because
        // Set.hashCode depends only on the elements, this stays consistent with equals.
        return ((this.blockedLiveCategories.hashCode() + ((this.blockedSeriesCategories.hashCode() + ((this.blockedMovieCategories.hashCode() + ((this.blockedLiveIds.hashCode() + ((this.blockedSeriesIds.hashCode() + ((this.blockedMovieIds.hashCode() + ((((((this.allowAllMovies ? 1231 : 1237) * 31) + (this.allowAllSeries ? 1231 : 1237)) * 31) + (this.allowAllLive ? 1231 : 1237)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31)) * 31) + (this.loaded ? 1231 : 1237);
    }

    public final String toString() {
        // The text starts with "Rules(", not the class name.
        return "Rules(allowAllMovies=" + this.allowAllMovies + ", allowAllSeries=" + this.allowAllSeries + ", allowAllLive=" + this.allowAllLive + ", blockedMovieIds=" + this.blockedMovieIds + ", blockedSeriesIds=" + this.blockedSeriesIds + ", blockedLiveIds=" + this.blockedLiveIds + ", blockedMovieCategories=" + this.blockedMovieCategories + ", blockedSeriesCategories=" + this.blockedSeriesCategories + ", blockedLiveCategories=" + this.blockedLiveCategories + ", loaded=" + this.loaded + ')';
    }

    /**
     * Every allow-all flag is true and every blocked set is Collections.emptySet(). Only loaded varies.
     */
    public ParentalRules(boolean loaded) {
        this(true, true, true, Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), loaded);
    }

    /**
     * The sets are stored as passed. Changing their contents later would change equals and
     * hashCode results for this instance.
     */
    public ParentalRules(boolean allowAllMovies, boolean allowAllSeries, boolean allowAllLive, Set blockedMovieIds, Set blockedSeriesIds, Set blockedLiveIds, Set blockedMovieCategories, Set blockedSeriesCategories, Set blockedLiveCategories, boolean loaded) {
        this.allowAllMovies = allowAllMovies;
        this.allowAllSeries = allowAllSeries;
        this.allowAllLive = allowAllLive;
        this.blockedMovieIds = blockedMovieIds;
        this.blockedSeriesIds = blockedSeriesIds;
        this.blockedLiveIds = blockedLiveIds;
        this.blockedMovieCategories = blockedMovieCategories;
        this.blockedSeriesCategories = blockedSeriesCategories;
        this.blockedLiveCategories = blockedLiveCategories;
        this.loaded = loaded;
    }
}

/*
 * Immutable value for a related entry: a name, logo, category and star rating. name, logo and
 * category must be non-null, and a failed name check reports "nome".
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class RelatedItem {
    public final String name;
    public final String logo;
    public final String category;
    public final float stars;

    public RelatedItem(String name, String logo, String category, float stars) {
        Intrinsics.checkNotNullParameter(name, "nome");
        Intrinsics.checkNotNullParameter(logo, "logo");
        Intrinsics.checkNotNullParameter(category, "category");
        this.name = name;
        this.logo = logo;
        this.category = category;
        this.stars = stars;
    }

    public final boolean equals(Object it) {
        if (this == it) {
            return true;
        }

        if (!(it instanceof RelatedItem)) {
            return false;
        }

        RelatedItem relatedItem = (RelatedItem) it;
        
        String that = relatedItem.name;

        if (!Intrinsics.areEqual(this.name, that)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.logo, relatedItem.logo)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.category, relatedItem.category)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f. This matches
        // floatToIntBits in hashCode, so equal objects hash alike.
        if (Float.compare(this.stars, relatedItem.stars) != 0) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // The three strings were checked non-null in the constructor, so their hashCode is called
        // directly.
        int result = ((this.name.hashCode() * 31 + this.logo.hashCode()) * 31 + this.category.hashCode()) * 31;
        return Float.floatToIntBits(this.stars) + result;
    }

    public final String toString() {
        return "RelatedItem(nome=" + this.name + ", logo=" + this.logo + ", category=" + this.category + ", stars=" + this.stars + ")";
    }
}

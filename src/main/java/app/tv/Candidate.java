/*
 * Immutable pairing of a MovieItem with a long timestamp, with equals, hashCode and toString all
 * built from both fields, so two candidates match only when the time and the item are both equal.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class Candidate {
    public final long addedAt;
    public final MovieItem item;

    public Candidate(long addedAt, MovieItem item) {
        this.addedAt = addedAt;
        this.item = item;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Candidate)) {
            return false;
        }
        Candidate candidate = (Candidate) obj;
        return this.addedAt == candidate.addedAt && Intrinsics.areEqual(this.item, candidate.item);
    }

    @Override
    public final int hashCode() {
        // Calls item.hashCode() directly, so a Candidate built with a null item throws here even
        // though equals handles null through areEqual. Equal candidates still hash alike because
        // both fields take part in both methods.
        return this.item.hashCode() + (Long.hashCode(this.addedAt) * 31);
    }

    @Override
    public final String toString() {
        return "Candidate(addedAt=" + this.addedAt + ", item=" + this.item + ')';
    }
}

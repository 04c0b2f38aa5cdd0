/*
 * Immutable value holding one program guide entry: a required title, start and end times as longs,
 * and an optional description. equals, hashCode and toString all cover the same four fields, so
 * two entries with equal fields match in hash-based collections.
 */
package app.tv;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EpgItem {
    public final String description;
    public final long endTime;
    public final long startTime;
    public final String title;

    /**
     * Only title is checked for null. description may be null, and equals and hashCode handle that
     * through Intrinsics.areEqual and Objects.hashCode.
     */
    public EpgItem(String title, String description, long startTime, long endTime) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.description = description;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgItem)) {
            return false;
        }
        EpgItem epgItem = (EpgItem) obj;
        return Intrinsics.areEqual(this.title, epgItem.title) && this.startTime == epgItem.startTime && this.endTime == epgItem.endTime && Intrinsics.areEqual(this.description, epgItem.description);
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme. Each long is folded to an int
        // by XORing its high and low 32-bit halves, which gives the same value as Long.hashCode.
        int hashCode = this.title.hashCode() * 31;
        long j = this.startTime;
        int i = (hashCode + ((int) (j ^ (j >>> 32)))) * 31;
        long j2 = this.endTime;
        return Objects.hashCode(this.description) + ((i + ((int) (j2 ^ (j2 >>> 32)))) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EPGItem(title=");
        sb.append(this.title);
        sb.append(", startTime=");
        sb.append(this.startTime);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append(", description=");
        return sb.append(this.description).append(')').toString();
    }
}

/*
 * Immutable value holding a program title with its start and end times. It is compared, hashed and
 * printed on all three fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class ProgramState {
    public final String title;
    public final long startTime;
    public final long endTime;

    public ProgramState(String title, long startTime, long endTime) {
        // A null title is rejected here, and hashCode relies on that.
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgramState)) {
            return false;
        }
        ProgramState programState = (ProgramState) obj;
        if (!Intrinsics.areEqual(this.title, programState.title)) {
            return false;
        }
        if (this.startTime != programState.startTime) {
            return false;
        }
        return this.endTime == programState.endTime;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits, and the parts are
        // combined with factor 31. For example, an endTime of 4294967297 (2^32 + 1) folds to
        // 0x100000000 ^ 1 = 0x100000000, which truncates to 0, the same as an endTime of 0.
        int hashCode = this.title.hashCode() * 31;
        long start = this.startTime;
        int partial = (hashCode + ((int) (start ^ (start >>> 32)))) * 31;
        long end = this.endTime;
        return ((int) (end ^ (end >>> 32))) + partial;
    }

    @Override
    public final String toString() {
        String title = this.title;
        long start = this.startTime;
        long end = this.endTime;
        StringBuilder sb = new StringBuilder("ProgramState(title=");
        sb.append(title);
        sb.append(", startTime=");
        sb.append(start);
        sb.append(", endTime=");
        sb.append(end);
        sb.append(")");
        return sb.toString();
    }
}

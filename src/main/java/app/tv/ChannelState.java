/*
 * Immutable snapshot of one channel's schedule: the program list, the current and following
 * program, and when it was fetched. The copy helper rebuilds a snapshot with selected fields kept.
 * Equality and hashing cover all four fields.
 */
package app.tv;

import java.util.List;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;

public final class ChannelState {

    public final long fetchedAt;
    public final List<EpgItem> programs;
    public final ProgramState now;
    public final ProgramState next;

    /**
     * Empty snapshot with no programs and no current or next entry, stamped with the given time.
     */
    public ChannelState(long currentTimeMillis) {
        this(Collections.emptyList(), null, null, currentTimeMillis);
    }

    public ChannelState(List<EpgItem> list, ProgramState programState, ProgramState programState2, long j) {
        Intrinsics.checkNotNullParameter(list, "programs");
        this.programs = list;
        this.now = programState;
        this.next = programState2;
        this.fetchedAt = j;
    }

    /**
     * Each set bit in n keeps the source's value instead of the argument: 2 for now, 4 for next, 8
     * for fetchedAt. Programs is always carried over. For example, n = 8 takes the given now and
     * next but keeps the old fetchedAt.
     */
    public static ChannelState copy$default(ChannelState channelState, ProgramState programState, ProgramState programState2, long l, int n) {
        if ((n & 2) != 0) {
            programState = channelState.now;
        }
        if ((n & 4) != 0) {
            programState2 = channelState.next;
        }
        if ((n & 8) != 0) {
            l = channelState.fetchedAt;
        }
        Intrinsics.checkNotNullParameter(channelState.programs, "programs");
        return new ChannelState(channelState.programs, programState, programState2, l);
    }

    @Override
    public final boolean equals(Object object2) {
        if (this == object2) {
            return true;
        }
        if (!(object2 instanceof ChannelState)) {
            return false;
        }
        ChannelState other = (ChannelState) object2;
        if (!Intrinsics.areEqual(this.programs, other.programs)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.now, other.now)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.next, other.next)) {
            return false;
        }
        return this.fetchedAt == other.fetchedAt;
    }

    /**
     * Folds programs, now, next and fetchedAt in that order with multiplier 31. Null states count
     * as 0, and the long is folded by XOR of its halves. The empty snapshot at time 0 hashes to
     * 29791: an empty list hashes to 1, giving 31, then 961, then 29791.
     */
    @Override
    public final int hashCode() {
        int n = this.programs.hashCode();
        int n2 = 0;
        int n3 = n * 31;
        n = this.now == null ? 0 : this.now.hashCode();
        n = (n + n3) * 31;
        int n4 = this.next == null ? n2 : this.next.hashCode();
        n4 = (n + n4) * 31;
        long l = this.fetchedAt;
        n = (int) (l ^ l >>> 32);
        return n4 + n;
    }

    @Override
    public final String toString() {
        return "ChannelState(programs=" + this.programs + ", now=" + this.now + ", next=" + this.next + ", fetchedAt=" + this.fetchedAt + ")";
    }
}

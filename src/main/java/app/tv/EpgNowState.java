/*
 * Immutable value describing what is on now for a channel: channel name, title, display time text,
 * start and end times, and the time it was fetched. Equality, hashing and toString all cover the
 * same six fields. The short constructors fill gaps through one mask-driven constructor.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;


public final class EpgNowState {
    public final String channelName;
    public final long endTime;
    public final long fetchedAt;
    public final long startTime;
    public final String timeText;
    public final String title;

    /**
     * Mask constructor: bit 1 replaces str with "", bit 2 replaces str2 with "", and bit 32
     * replaces j with 0. Whatever the mask, timeText is always "" here and startTime and endTime
     * are always 0.
     */
    public EpgNowState(String str, String str2, long j, int i) {
        this((i & 1) != 0 ? "" : str, (i & 2) != 0 ? "" : str2, "", 0L, 0L, (i & 32) != 0 ? 0L : j);
    }

    /** The Kotlin default-argument forms PlaybackController uses: all defaults, or a channel only. */
    public EpgNowState() {
        // Mask 35 is 1+2+32, so every argument passed is discarded and all fields end up empty or
        // zero.
        this("", "", 0L, 35);
    }

    public EpgNowState(String channelName) {
        // Mask 34 is 2+32: bit 1 is clear, so channelName is kept, while title and fetchedAt fall
        // back to "" and 0.
        this(channelName, "", 0L, 34);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgNowState)) {
            return false;
        }
        EpgNowState epgNowState = (EpgNowState) obj;
        if (!Intrinsics.areEqual(this.channelName, epgNowState.channelName) || !Intrinsics.areEqual(this.title, epgNowState.title) || !Intrinsics.areEqual(this.timeText, epgNowState.timeText) || this.startTime != epgNowState.startTime || this.endTime != epgNowState.endTime || this.fetchedAt != epgNowState.fetchedAt) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCombine = ((this.channelName.hashCode() * 31 + this.title.hashCode()) * 31 + this.timeText.hashCode()) * 31;
        long j = this.startTime;
        // Each long is folded to an int by XORing its high and low halves, as Long.hashCode does,
        // so equal states hash alike.
        int i = (hashCombine + ((int) (j ^ (j >>> 32)))) * 31;
        long j2 = this.endTime;
        int i2 = (i + ((int) (j2 ^ (j2 >>> 32)))) * 31;
        long j3 = this.fetchedAt;
        return i2 + ((int) (j3 ^ (j3 >>> 32)));
    }

    @Override
    public final String toString() {
        return "EpgNowState(channelName=" + this.channelName + ", title=" + this.title + ", timeText=" + this.timeText + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ", fetchedAt=" + this.fetchedAt + ")";
    }

    public EpgNowState(String channelName, String title, String timeText, long j, long j2, long j3) {
        // Null strings are rejected before any field is set; the three times are stored as given.
        Intrinsics.checkNotNullParameter(channelName, "channelName");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(timeText, "timeText");
        this.channelName = channelName;
        this.title = title;
        this.timeText = timeText;
        this.startTime = j;
        this.endTime = j2;
        this.fetchedAt = j3;
    }
}

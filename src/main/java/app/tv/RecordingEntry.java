/*
 * Holds the metadata of one recording as an immutable value with field-by-field equality, a
 * matching hash and a readable text form. fileName must be non-null at construction while the
 * other strings may be null; the two long fields come first in the constructor but follow the
 * strings in equality, hashing and printing.
 */
package app.tv;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;
public final class RecordingEntry {
    public final String id;
    public final String channelName;
    public final String fileName;
    public final String uri;
    public final long createdAt;
    public final long sizeBytes;
    public final String mimeType;
    public final String status;

    public RecordingEntry(long createdAt, long sizeBytes, String id, String channelName, String fileName, String uri, String mimeType, String status) {
        // A null fileName throws here, before any field is set; no other argument is checked.
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        this.id = id;
        this.channelName = channelName;
        this.fileName = fileName;
        this.uri = uri;
        this.createdAt = createdAt;
        this.sizeBytes = sizeBytes;
        this.mimeType = mimeType;
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        // Fields are compared in declaration order and the first difference returns false; two
        // null strings count as equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordingEntry)) {
            return false;
        }
        RecordingEntry recordingEntry = (RecordingEntry) obj;
        if (!Intrinsics.areEqual(this.id, recordingEntry.id)) {
            return false;
        }
        String str = recordingEntry.channelName;
        if (!Intrinsics.areEqual(this.channelName, str)) {
            return false;
        }
        str = recordingEntry.fileName;
        if (!Intrinsics.areEqual(this.fileName, str)) {
            return false;
        }
        str = recordingEntry.uri;
        if (!Intrinsics.areEqual(this.uri, str)) {
            return false;
        }
        long j = recordingEntry.createdAt;
        if (this.createdAt != j) {
            return false;
        }
        j = this.sizeBytes;
        long j2 = recordingEntry.sizeBytes;
        if (j != j2) {
            return false;
        }
        str = recordingEntry.mimeType;
        if (!Intrinsics.areEqual(this.mimeType, str)) {
            return false;
        }
        str = recordingEntry.status;
        if (!Intrinsics.areEqual(this.status, str)) {
            return false;
        }
        return true;
    }

    /**
     * fileName is dereferenced directly; the other strings may be null and go through the helper
     * calls.
     */
    @Override
    public final int hashCode() {
        int b;
        // Fields are folded with the multiplier 31 in the same order equals uses, so equal entries
        // always hash alike.
        b = (((Objects.hashCode(this.id) * 31 + Objects.hashCode(this.channelName)) * 31 + this.fileName.hashCode()) * 31 + Objects.hashCode(this.uri)) * 31;
        long j = this.createdAt;
        long j2 = this.sizeBytes;
        // Each long is reduced to an int by xoring its high and low halves: createdAt 4294967297,
        // that is 2^32 plus 1, gives 1 xor 1, which is 0.
        b = (((b + ((int) (j ^ (j >>> 32)))) * 31 + ((int) (j2 ^ (j2 >>> 32)))) * 31 + Objects.hashCode(this.mimeType)) * 31;
        return Objects.hashCode(this.status) + b;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("RecordingEntry(id=");
        sb.append(this.id);
        sb.append(", channelName=");
        sb.append(this.channelName);
        sb.append(", fileName=");
        sb.append(this.fileName);
        sb.append(", uri=");
        sb.append(this.uri);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", sizeBytes=");
        sb.append(this.sizeBytes);
        sb.append(", mimeType=");
        sb.append(this.mimeType);
        sb.append(", status=");
        return sb.append(this.status).append(')').toString();
    }
}

/*
 * Holds per-key paging state for series loading: a key, a two-argument loader, an offset, an
 * exhausted flag and a deque buffer. It starts at offset 0, not exhausted, with an empty buffer,
 * and only offset and exhausted can be reassigned.
 */
package app.tv;

import java.util.ArrayDeque;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SeriesSourceCursor {
    public final ArrayDeque buffer;
    public final String key;
    public final Lambda loader;
    public int offset;
    public boolean exhausted;

    public SeriesSourceCursor(final String key, final Function2 loader) {
        final ArrayDeque buffer = new ArrayDeque<>();
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.loader = (Lambda)loader;
        this.offset = 0;
        this.exhausted = false;
        this.buffer = buffer;
    }

    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SeriesSourceCursor)) {
            return false;
        }
        final SeriesSourceCursor seriesSourceCursor = (SeriesSourceCursor)o;
        // ArrayDeque keeps Object equality, so two cursors are equal only when they share the same
        // buffer instance.
        return Intrinsics.areEqual(this.key, seriesSourceCursor.key) && Intrinsics.areEqual(this.loader, seriesSourceCursor.loader) && this.offset == seriesSourceCursor.offset && this.exhausted == seriesSourceCursor.exhausted && Intrinsics.areEqual(this.buffer, seriesSourceCursor.buffer);
    }

    @Override
    public final int hashCode() {
        // offset and exhausted feed the hash, so it changes whenever they are updated.
        return this.buffer.hashCode() + (((this.loader.hashCode() + this.key.hashCode() * 31) * 31 + this.offset) * 31 + (this.exhausted ? 1231 : 1237)) * 31;
    }

    @Override
    public final String toString() {
        return "SeriesSourceCursor(key=" + this.key + ", loader=" + this.loader + ", offset=" + this.offset + ", exhausted=" + this.exhausted + ", buffer=" + this.buffer + ")";
    }
}

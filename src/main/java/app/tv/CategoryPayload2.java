/*
 * Immutable holder of one int count; equality and hashCode use only that count, so payloads with
 * equal counts are interchangeable as keys, and toString prints it as CategoryPayload(count=N).
 */
package app.tv;

public final class CategoryPayload2 {
    public final int count;

    public CategoryPayload2(int count) {
        this.count = count;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryPayload2)) {
            return false;
        }
        return this.count == ((CategoryPayload2) obj).count;
    }

    @Override
    public final int hashCode() {
        return this.count;
    }

    @Override
    public final String toString() {
        return "CategoryPayload(count=" + this.count + ")";
    }
}

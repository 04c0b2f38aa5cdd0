/*
 * Immutable holder of one count; equality, hash code and text form depend on that count alone, so
 * payloads with equal counts are interchangeable.
 */
package app.tv;

public final class CategoryPayload {
    public final int count;

    public CategoryPayload(int count) {
        this.count = count;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof CategoryPayload)) return false;
        CategoryPayload other = (CategoryPayload)object;
        return this.count == other.count;
    }

    @Override
    public final int hashCode() {
        // The count is its own hash, matching equals.
        return this.count;
    }

    @Override
    public final String toString() {
        return "CategoryPayload(count=" + this.count + ")";
    }
}

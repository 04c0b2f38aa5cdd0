/*
 * Immutable row holding a category name and three integer sort keys (bucket, preferred, original),
 * with value-based equality, hashing and a string form. Equality needs all four fields to match.
 */
package app.tv;

public final class CategoriaSortRow {
    public final String name;
    public final int bucket;
    public final int preferred;
    public final int original;

    public CategoriaSortRow(String name, int bucket, int preferred, int original) {
        this.name = name;
        this.bucket = bucket;
        this.preferred = preferred;
        this.original = original;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof CategoriaSortRow)) {
                return false;
            } else {
                CategoriaSortRow that = (CategoriaSortRow)other;
                if (!java.util.Objects.equals(this.name, that.name)) {
                    return false;
                } else if (this.bucket != that.bucket) {
                    return false;
                } else if (this.preferred != that.preferred) {
                    return false;
                } else {
                    return this.original == that.original;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four fields in declaration order with the 31 multiplier. name is dereferenced
        // directly, so it must be non-null here.
        return (((this.name.hashCode() * 31 + this.bucket) * 31 + this.preferred) * 31 + this.original);
    }

    @Override
    public final String toString() {
        // The name field is labelled "nome" in this output.
        return "CategoriaSortRow(nome=" + this.name + ", bucket=" + this.bucket + ", preferred=" + this.preferred + ", original=" + this.original + ")";
    }
}

/*
 * Immutable pair of two flags, needsReload and hasSavedSignature, with value-based equality,
 * hashing and a readable string form; two instances are equal exactly when both flags match.
 */
package app.tv;

public final class AssetCheckResult {
    public final boolean needsReload;
    public final boolean hasSavedSignature;

    public AssetCheckResult(boolean deveRecarregar, boolean temAssinaturaSalva) {
        this.needsReload = deveRecarregar;
        this.hasSavedSignature = temAssinaturaSalva;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof AssetCheckResult)) {
                return false;
            } else {
                AssetCheckResult that = (AssetCheckResult)other;
                if (this.needsReload != that.needsReload) {
                    return false;
                } else {
                    return this.hasSavedSignature == that.hasSavedSignature;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Uses the same values Boolean.hashCode gives (1231 for true, 1237 for false) folded with
        // the usual 31 multiplier, so (true, false) gives 1231 * 31 + 1237 = 39398.
        return (this.needsReload ? 1231 : 1237) * 31 + (this.hasSavedSignature ? 1231 : 1237);
    }

    @Override
    public final String toString() {
        // The labels in this string are the constructor parameter names, not the field names.
        return "AssetCheckResult(deveRecarregar=" + this.needsReload + ", temAssinaturaSalva=" + this.hasSavedSignature + ")";
    }
}

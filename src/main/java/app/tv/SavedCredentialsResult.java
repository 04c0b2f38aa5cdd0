/*
 * Immutable three-field result with value equality: an ok flag, an expired flag and an expiration
 * text.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class SavedCredentialsResult {
    public final boolean expired;
    public final String expirationText;
    public final boolean ok;

    /**
     * Argument order is text, ok, expired, and only the text is null-checked.
     */
    public SavedCredentialsResult(String str, boolean z, boolean z2) {
        Intrinsics.checkNotNullParameter(str, "expirationText");
        this.ok = z;
        this.expired = z2;
        this.expirationText = str;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedCredentialsResult)) {
            return false;
        }
        SavedCredentialsResult savedCredentialsResult = (SavedCredentialsResult) obj;
        return this.ok == savedCredentialsResult.ok && this.expired == savedCredentialsResult.expired && Intrinsics.areEqual(this.expirationText, savedCredentialsResult.expirationText);
    }

    public final int hashCode() {
        // Booleans hash to 1231 for true and 1237 for false, as Boolean.hashCode does; the two
        // flags are chained with multiplier 31 before the text's hash is added.
        return this.expirationText.hashCode() + ((((this.ok ? 1231 : 1237) * 31) + (this.expired ? 1231 : 1237)) * 31);
    }

    public final String toString() {
        return new StringBuilder("CredenciaisSalvasResult(ok=").append(this.ok).append(", expired=").append(this.expired).append(", expirationText=").append(this.expirationText).append(')').toString();
    }
}

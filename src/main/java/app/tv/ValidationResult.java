/*
 * Holds an immutable validation outcome: whether it authenticated, whether it expired, an
 * expiration text and a message. Two results are equal, and hash alike, exactly when all four
 * values match.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class ValidationResult {
    public final boolean isAuthenticated;
    public final boolean isExpired;
    public final String expirationText;
    public final String message;

    public ValidationResult(boolean isAuthenticated, boolean isExpired, String expirationText, String message) {
        Intrinsics.checkNotNullParameter(expirationText, "expirationText");
        Intrinsics.checkNotNullParameter(message, "message");
        this.isAuthenticated = isAuthenticated;
        this.isExpired = isExpired;
        this.expirationText = expirationText;
        this.message = message;
    }

    /**
     * Builds a result that is neither authenticated nor expired, with empty expiration text,
     * carrying only the message.
     */
    public ValidationResult(String message) {
        this(false, false, "", message);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValidationResult)) {
            return false;
        }
        ValidationResult validationResult = (ValidationResult) obj;
        return this.isAuthenticated == validationResult.isAuthenticated && this.isExpired == validationResult.isExpired && Intrinsics.areEqual(this.expirationText, validationResult.expirationText) && Intrinsics.areEqual(this.message, validationResult.message);
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are the Boolean.hashCode values for true and false. The sum equals ((a *
        // 31 + e) * 31 + expirationText hash) * 31 + message hash, which keeps it consistent with
        // equals.
        return this.message.hashCode() + ((((this.isAuthenticated ? 1231 : 1237) * 31) + (this.isExpired ? 1231 : 1237)) * 31 + this.expirationText.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return "ValidationResult(isAuthenticated=" + this.isAuthenticated + ", isExpired=" + this.isExpired + ", expirationText=" + this.expirationText + ", message=" + this.message + ")";
    }

}

/*
 * An immutable value holding the outcome of a license check: a success flag, a message, a domain,
 * the raw status text and an HTTP code. equals, hashCode and toString compare or print all five
 * fields. The four-argument constructor builds only failures, with ok false and an empty domain,
 * and bits of a mask choose the defaults for the rest.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class LicenseValidationResult {
    public final boolean ok;
    public final String message;
    public final String domain;
    public final String rawStatus;
    public final int httpCode;

    /**
     * Mask bit 8 replaces str2 with "" and mask bit 16 replaces i with 200. For example, (0, 24,
     * "x", "y") gives ok=false, message "x", domain "", rawStatus "" and httpCode 200. str must
     * not be null.
     */
    public LicenseValidationResult(int i, int i2, String str, String str2) {
        this(false, str, "", (i2 & 8) != 0 ? "" : str2, (i2 & 16) != 0 ? 200 : i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicenseValidationResult)) {
            return false;
        }
        LicenseValidationResult other = (LicenseValidationResult) obj;
        boolean bool = other.ok;
        if (this.ok != bool) {
            return false;
        }
        String str = other.message;
        if (!Intrinsics.areEqual(this.message, str)) {
            return false;
        }
        String str2 = other.domain;
        if (!Intrinsics.areEqual(this.domain, str2)) {
            return false;
        }
        String str3 = other.rawStatus;
        if (!Intrinsics.areEqual(this.rawStatus, str3)) {
            return false;
        }
        return this.httpCode == other.httpCode;
    }

    @Override
    public final int hashCode() {
        // 1231 and 1237 are what Boolean.hashCode gives for true and false. The fields are then
        // combined in declaration order with multiplier 31.
        int bl = this.ok ? 1231 : 1237;
        return (((bl * 31 + this.message.hashCode()) * 31 + this.domain.hashCode()) * 31 + this.rawStatus.hashCode()) * 31 + this.httpCode;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LicenseValidationResult(ok=");
        sb.append(this.ok);
        sb.append(", message=");
        sb.append(this.message);
        sb.append(", domain=");
        sb.append(this.domain);
        sb.append(", rawStatus=");
        sb.append(this.rawStatus);
        sb.append(", httpCode=");
        sb.append(this.httpCode);
        sb.append(")");
        return sb.toString();
    }

    public LicenseValidationResult(boolean ok, String message, String domain, String rawStatus, int httpCode) {
        // Null strings are rejected here, so hashCode can call hashCode() on each field without a
        // check.
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(domain, "domain");
        Intrinsics.checkNotNullParameter(rawStatus, "rawStatus");
        this.ok = ok;
        this.message = message;
        this.domain = domain;
        this.rawStatus = rawStatus;
        this.httpCode = httpCode;
    }
}

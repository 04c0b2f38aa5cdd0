/*
 * Holds whether an account is expired together with its expiration text, as an immutable value
 * with field-by-field equality, hashing and a readable string form.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class XtreamAccountStatus {
    public final boolean expired;
    public final String expirationText;

    public XtreamAccountStatus(boolean expired, String expirationText) {
        this.expired = expired;
        this.expirationText = expirationText;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof XtreamAccountStatus)) {
            return false;
        }
        XtreamAccountStatus xtreamAccountStatus = (XtreamAccountStatus) obj;
        if (this.expired != xtreamAccountStatus.expired) {
            return false;
        }
        return Intrinsics.areEqual(this.expirationText, xtreamAccountStatus.expirationText);
    }

    @Override
    public final int hashCode() {
        // Maps the flag to 1231 for true or 1237 for false, as Boolean.hashCode does, times 31,
        // then adds the text's hash; an expired status adds 38161.
        return this.expirationText.hashCode() + ((this.expired ? 1231 : 1237) * 31);
    }

    @Override
    public final String toString() {
        return "XtreamAccountStatus(isExpired=" + this.expired + ", expirationText=" + this.expirationText + ")";
    }
}

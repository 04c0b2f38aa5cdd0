/*
 * Immutable four-field value whose equality, hash and string form are built from all of its
 * fields.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelSortKey {
    public final String normalizedBase;
    public final int numberWeight;
    public final String rawNormalized;
    public final String suffixText;

    /**
     * Argument order differs from field order: str is normalizedBase, str2 suffixText, str3
     * rawNormalized and i numberWeight. Only suffixText is null-checked; a null in the other two
     * strings is stored, but hashCode then throws.
     */
    public ChannelSortKey(String str, String str2, String str3, int i) {
        Intrinsics.checkNotNullParameter(str2, "suffixText");
        this.normalizedBase = str;
        this.numberWeight = i;
        this.suffixText = str2;
        this.rawNormalized = str3;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ChannelSortKey)) {
            return false;
        }
        ChannelSortKey channelSortKey = (ChannelSortKey) obj;
        if (!Intrinsics.areEqual(this.normalizedBase, channelSortKey.normalizedBase)) {
            return false;
        }
        if (this.numberWeight != channelSortKey.numberWeight) {
            return false;
        }
        if (!Intrinsics.areEqual(this.suffixText, channelSortKey.suffixText)) {
            return false;
        }
        return Intrinsics.areEqual(this.rawNormalized, channelSortKey.rawNormalized);
    }

    public final int hashCode() {
        // A 31-multiplier chain over base, weight, suffix and then raw text, covering the same
        // fields that equals compares.
        return this.rawNormalized.hashCode() + (((this.normalizedBase.hashCode() * 31) + this.numberWeight) * 31 + this.suffixText.hashCode()) * 31;
    }

    public final String toString() {
        return "ChannelNumberSortKey(normalizedBase=" + this.normalizedBase + ", numberWeight=" + this.numberWeight + ", suffixText=" + this.suffixText + ", rawNormalized=" + this.rawNormalized + ")";
    }
}

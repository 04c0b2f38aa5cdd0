package app.tv;

import util.Formatter;

public final class ChannelSortKey {
    public final String normalizedBase;
    public final int numberWeight;
    public final String rawNormalized;
    public final String suffixText;

    /**
     * The arguments run base, suffix, raw, weight, so numberWeight is passed last even though it
     * is the second field.
     */
    public ChannelSortKey(String str, String str2, String str3, int i) {
        U0.d_2.e("suffixText", str2);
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
        if (!U0.d_2.a(this.normalizedBase, channelSortKey.normalizedBase)) {
            return false;
        }
        if (this.numberWeight != channelSortKey.numberWeight) {
            return false;
        }
        if (!U0.d_2.a(this.suffixText, channelSortKey.suffixText)) {
            return false;
        }
        return U0.d_2.a(this.rawNormalized, channelSortKey.rawNormalized);
    }

    public final int hashCode() {
        // This dereferences normalizedBase and rawNormalized directly, so both must be non-null
        // whenever a key is hashed.
        return this.rawNormalized.hashCode() + Formatter.combine(((this.normalizedBase.hashCode() * 31) + this.numberWeight) * 31, 31, this.suffixText);
    }

    public final String toString() {
        return "ChannelNumberSortKey(normalizedBase=" + this.normalizedBase + ", numberWeight=" + this.numberWeight + ", suffixText=" + this.suffixText + ", rawNormalized=" + this.rawNormalized + ")";
    }
}

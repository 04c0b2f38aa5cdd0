/*
 * Immutable record describing one JSON source: a label, an optional type, a key, and optional raw
 * JSON text. Equality, hashing and string form cover all four fields and treat type and jsonText
 * as nullable, while label and key are always non-null.
 */
package app.tv;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
public final class JsonSource {

    public final String label;

    public final String type;

    public final String key;

    /**
     * May be null; equals, hashCode and toString all accept a null here.
     */
    public final String jsonText;

    /**
     * Only label and key are passed to Intrinsics.checkNotNullParameter. type and jsonText are stored as given.
     */
    public JsonSource(String label, String type, String key, String jsonText) {
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(key, "key");
        this.label = label;
        this.type = type;
        this.key = key;
        this.jsonText = jsonText;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof JsonSource)) {
            return false;
        } else {
            JsonSource source = (JsonSource) other;
            String own = this.label;
            String theirs = source.label;
            if (!Intrinsics.areEqual(own, theirs)) {
                return false;
            } else {
                own = this.type;
                theirs = source.type;
                if (!Intrinsics.areEqual(own, theirs)) {
                    return false;
                } else {
                    own = this.key;
                    theirs = source.key;
                    if (!Intrinsics.areEqual(own, theirs)) {
                        return false;
                    } else {
                        own = this.jsonText;
                        theirs = source.jsonText;
                        if (!Intrinsics.areEqual(own, theirs)) {
                            return false;
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // type and jsonText may be null; a null field contributes 0 to the hash, matching equals.
        // Non-null fields are hashed with their own hashCode.
        int result = ((this.label.hashCode() * 31 + Objects.hashCode(this.type)) * 31 + this.key.hashCode()) * 31;
        return Objects.hashCode(this.jsonText) + result;
    }

    @Override
    public final String toString() {
        // StringBuilder appends a null type or jsonText as the text "null".
        StringBuilder builder = new StringBuilder("JsonSource(label=");
        builder.append(this.label);
        builder.append(", type=");
        builder.append(this.type);
        builder.append(", key=");
        builder.append(this.key);
        builder.append(", jsonText=");
        return builder.append(this.jsonText).append(')').toString();
    }
}

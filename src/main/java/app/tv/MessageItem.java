/*
 * Holds a text message as an immutable list entry. Equality and hash depend only on the text, so
 * two messages with the same text are equal. toString prints Message(text=...).
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class MessageItem extends ListEntry {

    public final String text;

    public MessageItem(String str) {
        super();
        // Passing null text throws at construction, which lets hashCode call text.hashCode()
        // without a null check.
        Intrinsics.checkNotNullParameter(str, "text");
        this.text = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MessageItem)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, ((MessageItem) obj).text)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    @Override
    public final String toString() {
        return new StringBuilder("Message(text=").append(this.text).append(')').toString();
    }
}

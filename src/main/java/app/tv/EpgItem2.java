/*
 * An immutable EPG row holding channel, time, title and description, with value equality over all
 * four fields.
 */
package app.tv;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

/** Item de EPG exibido na interface. */
public final class EpgItem2 {
    public final String channel;
    public final String time;
    public final String title;
    public final String description;

    /**
     * Only time is checked here; channel, title and description may be null.
     * A null channel, title or description hashes as 0.
     */
    public EpgItem2(String channel, String time, String title, String description) {
        Intrinsics.checkNotNullParameter(time, "time");
        this.channel = channel;
        this.time = time;
        this.title = title;
        this.description = description;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgItem2)) {
            return false;
        }
        EpgItem2 epgItem2 = (EpgItem2) obj;
        // areEqual treats two nulls as equal, so items whose titles are both null can still match.
        return Intrinsics.areEqual(this.channel, epgItem2.channel) && Intrinsics.areEqual(this.time, epgItem2.time) && Intrinsics.areEqual(this.title, epgItem2.title) && Intrinsics.areEqual(this.description, epgItem2.description);
    }

    public final int hashCode() {
        // Combines the fields in the order channel, time, title, description. Example: only time
        // set, with hash t, gives (0*31 + t)*31*31 = 961t.
        return Objects.hashCode(this.description) + ((Objects.hashCode(this.channel) * 31 + this.time.hashCode()) * 31 + Objects.hashCode(this.title)) * 31;
    }

    public final String toString() {
        // The text uses the labels "EpgItemUI" and "desc", not the class and field names, so log
        // lines show those labels.
        StringBuilder sb = new StringBuilder("EpgItemUI(channel=");
        sb.append(this.channel);
        sb.append(", time=");
        sb.append(this.time);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", desc=");
        return sb.append(this.description).append(')').toString();
    }
}

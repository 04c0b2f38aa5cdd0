/*
 * Pairs the TextView that shows an EPG entry with an optional ProgressBar. equals and hashCode
 * both use the two views, so equal pairs behave the same as map keys or set elements.
 */
package app.tv;

import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class EpgBindTarget {
    public final TextView textView;
    /**
     * May be null; a null bar hashes as 0, and two null bars compare equal.
     */
    public final ProgressBar progressBar;

    public EpgBindTarget(TextView textView, ProgressBar progressBar) {
        Intrinsics.checkNotNullParameter(textView, "textView");
        this.textView = textView;
        this.progressBar = progressBar;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EpgBindTarget)) {
            return false;
        }
        EpgBindTarget epgBindTarget = (EpgBindTarget) obj;
        return Intrinsics.areEqual(this.textView, epgBindTarget.textView) && Intrinsics.areEqual(this.progressBar, epgBindTarget.progressBar);
    }

    public final int hashCode() {
        // Example: a textView with hash h and no bar gives 31h.
        int hashCode = this.textView.hashCode() * 31;
        ProgressBar progressBar = this.progressBar;
        return hashCode + (progressBar == null ? 0 : progressBar.hashCode());
    }

    public final String toString() {
        return "EpgBindTarget(textView=" + this.textView + ", progressBar=" + this.progressBar + ")";
    }
}

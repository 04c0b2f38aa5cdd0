/*
 * Groups the views of one list row: an image, a text, an optional "now" guide text with its
 * progress bar, and the row's root view. Equality and hashing compare all five views.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class ViewHolder2 {
    public final ImageView img;
    public final TextView txt;
    /**
     * txtEpgNow and epgProgress may be null; equals handles that through areEqual, and hashCode
     * counts a null view as 0.
     */
    public final TextView txtEpgNow;
    public final ProgressBar epgProgress;
    public final View root;

    public ViewHolder2(ImageView img, TextView txt, TextView txtEpgNow, ProgressBar epgProgress, View root) {
        this.img = img;
        this.txt = txt;
        this.txtEpgNow = txtEpgNow;
        this.epgProgress = epgProgress;
        this.root = root;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ViewHolder2)) {
            return false;
        }
        ViewHolder2 viewHolder2 = (ViewHolder2) obj;
        if (!Intrinsics.areEqual(this.img, viewHolder2.img)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.txt, viewHolder2.txt)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.txtEpgNow, viewHolder2.txtEpgNow)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.epgProgress, viewHolder2.epgProgress)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.root, viewHolder2.root)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the 31-multiplier chain in the order img, txt, txtEpgNow, epgProgress, root, with a
        // null optional view contributing 0.
        int hash = this.img.hashCode() * 31;
        int withTxt = (this.txt.hashCode() + hash) * 31;
        TextView epgNow = this.txtEpgNow;
        int withEpgNow = (withTxt + (epgNow == null ? 0 : epgNow.hashCode())) * 31;
        ProgressBar progressBar = this.epgProgress;
        return this.root.hashCode() + ((withEpgNow + (progressBar != null ? progressBar.hashCode() : 0)) * 31);
    }

    @Override
    public final String toString() {
        // The printed prefix is "ViewHolder(" rather than the class name ViewHolder2.
        return "ViewHolder(img=" + this.img + ", txt=" + this.txt + ", txtEpgNow=" + this.txtEpgNow + ", epgProgress=" + this.epgProgress + ", root=" + this.root + ")";
    }
}

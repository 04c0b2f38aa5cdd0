/*
 * Holds the fixed set of views that make up one card so they can travel together, with equality,
 * hashing and a string form computed over every held view reference.
 */
package app.tv;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import kotlin.jvm.internal.Intrinsics;

public final class CardViewHolder2 {

    public final View root;

    public final FrameLayout posterFrame;

    public final ImageView img;

    public final TextView title;

    public final LinearLayout ratingPill;

    public final TextView txtRating;

    public final ProgressBar progress;

    /**
     * Stores each reference exactly as passed. hashCode dereferences root, posterFrame, img and
     * title directly, so those four must be non-null; only ratingPill, txtRating and progress may
     * be null.
     */
    public CardViewHolder2(View root, FrameLayout posterFrame, ImageView img, TextView title, LinearLayout ratingPill, TextView txtRating, ProgressBar progress) {
        this.root = root;
        this.posterFrame = posterFrame;
        this.img = img;
        this.title = title;
        this.ratingPill = ratingPill;
        this.txtRating = txtRating;
        this.progress = progress;
    }

    /**
     * Fields are compared in declaration order with Intrinsics.areEqual, which is null-safe, so
     * two holders are equal only when each pair of views is equal under the view's own equals.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CardViewHolder2)) {
            return false;
        }
        CardViewHolder2 other = (CardViewHolder2) obj;
        if (!Intrinsics.areEqual(this.root, other.root)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.posterFrame, other.posterFrame)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.img, other.img)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, other.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.ratingPill, other.ratingPill)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.txtRating, other.txtRating)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.progress, other.progress)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds fields in the same order as equals with multiplier 31: for field hashes r, p, i,
        // t, a, b, c the result is ((((((r*31+p)*31+i)*31+t)*31+a)*31+b)*31+c), with a null in the
        // last three counting as 0 and int overflow simply wrapping.
        int hashCode = ((((this.root.hashCode() * 31) + this.posterFrame.hashCode()) * 31 + this.img.hashCode()) * 31 + this.title.hashCode()) * 31;
        LinearLayout linearLayout = this.ratingPill;
        hashCode = (hashCode + (linearLayout == null ? 0 : linearLayout.hashCode())) * 31;
        TextView textView = this.txtRating;
        hashCode = (hashCode + (textView == null ? 0 : textView.hashCode())) * 31;
        ProgressBar progressBar = this.progress;
        return hashCode + (progressBar != null ? progressBar.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Labels the output with the short prefix "VH" rather than the class name.
        return "VH(root=" + this.root + ", posterFrame=" + this.posterFrame + ", img=" + this.img + ", title=" + this.title + ", ratingPill=" + this.ratingPill + ", txtRating=" + this.txtRating + ", progress=" + this.progress + ")";
    }
}

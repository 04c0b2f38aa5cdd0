/*
 * Holds the views of one poster item: the root, poster frame, image, title, an optional rating
 * pill with its text, and a progress bar. equals, hashCode and toString are based on these seven
 * view references.
 */
package app.tv;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Objects;

public final class ViewHolder {
    public final View root;

    public final FrameLayout posterFrame;
    public final ImageView img;
    public final TextView title;

    /**
     * ratingPill, txtRating and progress may be null: hashCode counts a null one as 0 and equals
     * matches null only with null. The other four fields are dereferenced in hashCode, so they
     * must be non-null.
     */
    public final LinearLayout ratingPill;

    public final TextView txtRating;

    public final ProgressBar progress;


    public ViewHolder(View root, FrameLayout posterFrame, ImageView img, TextView title, LinearLayout ratingPill, TextView txtRating, ProgressBar progress) {
        this.root = root;
        this.posterFrame = posterFrame;
        this.img = img;
        this.title = title;
        this.ratingPill = ratingPill;
        this.txtRating = txtRating;
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof ViewHolder)) {
                return false;
            } else {
                ViewHolder that = (ViewHolder)other;
                // Compares the seven fields in declaration order and stops at the first mismatch.
                if (!Objects.equals(this.root, that.root)) {
                    return false;
                } else if (!Objects.equals(this.posterFrame, that.posterFrame)) {
                    return false;
                } else if (!Objects.equals(this.img, that.img)) {
                    return false;
                } else if (!Objects.equals(this.title, that.title)) {
                    return false;
                } else if (!Objects.equals(this.ratingPill, that.ratingPill)) {
                    return false;
                } else if (!Objects.equals(this.txtRating, that.txtRating)) {
                    return false;
                } else {
                    return Objects.equals(this.progress, that.progress);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with the 31 multiplier. With all three optional views null, the
        // result is the first four hashes, each shifted by three further multiplications by 31.
        int result = this.root.hashCode();
        result = result * 31 + this.posterFrame.hashCode();
        result = result * 31 + this.img.hashCode();
        result = result * 31 + this.title.hashCode();
        result = result * 31 + (this.ratingPill == null ? 0 : this.ratingPill.hashCode());
        result = result * 31 + (this.txtRating == null ? 0 : this.txtRating.hashCode());
        result = result * 31 + (this.progress == null ? 0 : this.progress.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Prints each view's own toString, or "null" for a missing optional view, under the label
        // "VH".
        return "VH(root=" + this.root + ", posterFrame=" + this.posterFrame + ", img=" + this.img + ", title=" + this.title + ", ratingPill=" + this.ratingPill + ", txtRating=" + this.txtRating + ", progress=" + this.progress + ")";
    }
}

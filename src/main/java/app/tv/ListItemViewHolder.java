/*
 * Holds one list row: looks up its eight text views and one poster image once, at construction, by
 * resource id, so binding code can set them without searching the layout again.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.R;
import kotlin.jvm.internal.Intrinsics;

public final class ListItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final TextView genre;

    public final TextView extra;

    public final TextView title;

    public final ImageView poster;

    public final TextView subtitle;

    public final TextView description;

    public final TextView rating;

    public final TextView year;

    public final TextView duration;

    /**
     * Each lookup is checked for null, so a row layout lacking any of these ids fails here at
     * construction. A view of the wrong type fails at its cast.
     */
    public ListItemViewHolder(View view) {
        // Registers the row view as this holder's itemView with RecyclerView.
        super(view);
        View titleView = view.findViewById(R.id.txtTitle);
        Intrinsics.checkNotNullExpressionValue(titleView, "findViewById(...)");
        this.title = (TextView) titleView;
        View posterView = view.findViewById(R.id.imgPoster);
        Intrinsics.checkNotNullExpressionValue(posterView, "findViewById(...)");
        this.poster = (ImageView) posterView;
        View subtitleView = view.findViewById(R.id.txtSubtitle);
        Intrinsics.checkNotNullExpressionValue(subtitleView, "findViewById(...)");
        this.subtitle = (TextView) subtitleView;
        View descriptionView = view.findViewById(R.id.txtDescription);
        Intrinsics.checkNotNullExpressionValue(descriptionView, "findViewById(...)");
        this.description = (TextView) descriptionView;
        View ratingView = view.findViewById(R.id.txtRating);
        Intrinsics.checkNotNullExpressionValue(ratingView, "findViewById(...)");
        this.rating = (TextView) ratingView;
        View yearView = view.findViewById(R.id.txtYear);
        Intrinsics.checkNotNullExpressionValue(yearView, "findViewById(...)");
        this.year = (TextView) yearView;
        View durationView = view.findViewById(R.id.txtDuration);
        Intrinsics.checkNotNullExpressionValue(durationView, "findViewById(...)");
        this.duration = (TextView) durationView;
        View genreView = view.findViewById(R.id.txtGenre);
        Intrinsics.checkNotNullExpressionValue(genreView, "findViewById(...)");
        this.genre = (TextView) genreView;
        View extraView = view.findViewById(R.id.txtExtra);
        Intrinsics.checkNotNullExpressionValue(extraView, "findViewById(...)");
        this.extra = (TextView) extraView;
    }
}

package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.R;

/**
 * All nine views are looked up once, when the holder is created, so binding does not search the
 * layout again.
 */
public final class ListItemViewHolder extends androidx.recyclerview.widget.d0_2 {

    public final TextView genre;

    public final TextView extra;

    public final TextView title;

    public final ImageView poster;

    public final TextView subtitle;

    public final TextView description;

    public final TextView rating;

    public final TextView year;

    public final TextView duration;

    public ListItemViewHolder(View view) {
        super(view);
        // The inflated layout must contain every id below. Each view must have the type it is cast
        // to, or the constructor throws ClassCastException.
        View titleView = view.findViewById(R.id.txtTitle);
        U0.d_2.d("findViewById(...)", titleView);
        this.title = (TextView) titleView;
        View posterView = view.findViewById(R.id.imgPoster);
        U0.d_2.d("findViewById(...)", posterView);
        this.poster = (ImageView) posterView;
        View subtitleView = view.findViewById(R.id.txtSubtitle);
        U0.d_2.d("findViewById(...)", subtitleView);
        this.subtitle = (TextView) subtitleView;
        View descriptionView = view.findViewById(R.id.txtDescription);
        U0.d_2.d("findViewById(...)", descriptionView);
        this.description = (TextView) descriptionView;
        View ratingView = view.findViewById(R.id.txtRating);
        U0.d_2.d("findViewById(...)", ratingView);
        this.rating = (TextView) ratingView;
        View yearView = view.findViewById(R.id.txtYear);
        U0.d_2.d("findViewById(...)", yearView);
        this.year = (TextView) yearView;
        View durationView = view.findViewById(R.id.txtDuration);
        U0.d_2.d("findViewById(...)", durationView);
        this.duration = (TextView) durationView;
        View genreView = view.findViewById(R.id.txtGenre);
        U0.d_2.d("findViewById(...)", genreView);
        this.genre = (TextView) genreView;
        View extraView = view.findViewById(R.id.txtExtra);
        U0.d_2.d("findViewById(...)", extraView);
        this.extra = (TextView) extraView;
    }
}

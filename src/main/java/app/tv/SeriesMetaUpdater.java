/*
 * Fills a SeriesDetailsActivity's metadata views from fetched series data: the overview text, a
 * rating, an audio label and a backdrop image loaded through Glide. All of that sits in a single
 * try, so the first failure, whether a null argument or an unset view, silently skips the
 * remaining steps. The loading view is then hidden regardless, unless loadingMeta itself is unset.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.SeriesDetailsActivity;

import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class SeriesMetaUpdater implements Runnable {

    public final SeriesDetailsActivity activity;
    public final String overview;
    public final double voteAverage;
    public final String language;
    public final String posterPath;

    @Override
    public final void run() {
        String overview = this.overview;
        double voteAverage = this.voteAverage;
        String language = this.language;
        String posterPath = this.posterPath;
        SeriesDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        try {
            TextView textView = activity.txtSerieOverview;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtSerieOverview");
                throw null;
            } else {
                // A null overview throws here and the catch swallows it, so the rating, audio
                // label and image are all skipped.
                Intrinsics.checkNotNull(overview);
                String shownOverview = overview;

                if (overview.length() <= 0) {
                    shownOverview = "";
                }

                textView.setText(shownOverview);
                // The vote average is halved and clamped to 0..5; for example, 7.8 gives 3.9, 12
                // gives 5 and -1 gives 0.
                activity.setRating((float) RangesKt.coerceIn(voteAverage / 2.0, 0.0, 5.0));
                textView = activity.txtAudio;

                if (textView != null) {
                    Intrinsics.checkNotNull(language);
                    Locale locale = Locale.ROOT;
                    // Locale.ROOT makes the case mapping independent of the device language, so
                    // "IT" still lowercases to "it" under a Turkish locale.
                    String audioLabel = language.toLowerCase(locale);

                    Intrinsics.checkNotNullExpressionValue(audioLabel, "toLowerCase(...)");

                    switch (audioLabel) {
                        // Any listed code is shown as "DUB". Every other code is shown
                        // upper-cased, so "sv" becomes "SV" and an empty code stays empty.
                        case "hi", "pt", "es", "ko", "de", "fr", "tr", "it", "ru", "en", "ja":
                            audioLabel = "DUB";
                            break;
                        default:
                            audioLabel = language.toUpperCase(locale);

                            Intrinsics.checkNotNullExpressionValue(audioLabel, "toUpperCase(...)");
                    }

                    textView.setText(audioLabel);
                    Intrinsics.checkNotNull(posterPath);

                    if (posterPath.length() > 0) {
                        // posterPath is appended to the fixed TMDB image base for w780 images, and
                        // the resulting URL is also kept in backdropUrl.
                        activity.backdropUrl = "https://image.tmdb.org/t/p/w780".concat(posterPath);

                        // Glide.with(activity) ties the load to the activity's lifecycle, and the
                        // activity's requestOptions are applied to it.
                        com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(activity).load(activity.backdropUrl).apply(activity.requestOptions);
                        ImageView backdrop = activity.imgBackdrop;

                        if (backdrop == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("imgBackdrop");
                            throw null;
                        } else {
                            request.into(backdrop);
                        }
                    }

                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("txtAudio");
                    throw null;
                }
            }
        } catch (Exception ignored) {
        }

        // This runs after the try, so the loading indicator is hidden even when filling the fields
        // failed.
        View loading = activity.loadingMeta;
        if (loading != null) {
            // Gone, so the loading view no longer takes layout space.
            loading.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
            throw null;
        }
    }

    public SeriesMetaUpdater(SeriesDetailsActivity activity, String overview, double voteAverage, String language, String posterPath) {
        this.activity = activity;
        this.overview = overview;
        this.voteAverage = voteAverage;
        this.language = language;
        this.posterPath = posterPath;
    }
}

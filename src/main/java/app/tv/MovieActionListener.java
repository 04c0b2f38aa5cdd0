/*
 * Handles the button clicks on the movie details screen, with the action picked by mode. Mode 0
 * plays the movie, mode 1 opens the live screen, and any other mode toggles the movie as a
 * favorite. All of them work on shared state of MovieDetailsActivity: streamUrl, title, logo,
 * btnPlay, mainHandler, executor and repo.
 */
package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MovieActionListener implements View.OnClickListener {
    public final int mode;
    public final MovieDetailsActivity activity;

    public MovieActionListener(int i, MovieDetailsActivity movieDetailsActivity) {
        this.mode = i;
        this.activity = movieDetailsActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final MovieDetailsActivity movieDetailsActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                final String str = movieDetailsActivity.streamUrl;
                // The quick path runs only when streamUrl is non-blank and equals the non-blank
                // PlayerHolder.currentUrl. It starts PlayerActivity with url, title, logo and
                // use_prewarmed_player=true, and a failed launch is ignored.
                if (!StringsKt.isBlank(str) && !StringsKt.isBlank(PlayerHolder.currentUrl) && Intrinsics.areEqual(PlayerHolder.currentUrl, str)) {
                    try {
                        movieDetailsActivity.startActivity(new Intent(movieDetailsActivity, PlayerActivity.class).putExtra("url", str).putExtra("title", movieDetailsActivity.title).putExtra("logo", movieDetailsActivity.logo).putExtra("use_prewarmed_player", true));
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                final View view2 = movieDetailsActivity.btnPlay;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                    throw null;
                }
                // The play button is disabled before the two MovieDetailsTask2 jobs start. Kind 0
                // is posted to the main handler to run 1000 ms later, and kind 1 runs on the
                // executor now, so further clicks on the disabled button do nothing meanwhile.
                view2.setEnabled(false);
                movieDetailsActivity.mainHandler.postDelayed(new MovieDetailsTask2(0, movieDetailsActivity), 1000L);
                movieDetailsActivity.executor.execute(new MovieDetailsTask2(1, movieDetailsActivity));
                return;
            case 1:
                int i2 = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                try {
                    // A failure to start LiveActivity is swallowed, so the click then does
                    // nothing.
                    movieDetailsActivity.startActivity(new Intent(movieDetailsActivity, LiveActivity.class));
                    return;
                } catch (Exception e2) {
                    return;
                }
            default:
                int i3 = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                // A failed or empty lookup by title leaves movie null, and the click then does
                // nothing. A failed toggle is swallowed, but updateFavoriteState still runs.
                MovieItem movie = null;
                try {
                    ContentRepository repo = movieDetailsActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    movie = repo.getMovieByTitle(movieDetailsActivity.title);
                } catch (Exception e3) {
                }
                if (movie != null) {
                    try {
                        ContentRepository repo = movieDetailsActivity.repo;
                        if (repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        // The type key "movie" is passed together with the stored name, logo, url
                        // and category.
                        repo.toggleFavorite("movie", movie.name, movie.logo, movie.url, movie.category);
                    } catch (Exception e4) {
                    }
                    movieDetailsActivity.updateFavoriteState();
                    return;
                }
                return;
        }
    }
}

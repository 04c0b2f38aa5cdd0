/*
 * Holds a MovieDetailsActivity and does one of three jobs, chosen by mode. Mode 0 re-enables the
 * Play button. Mode 1 resolves the play URL for the title and posts either a fallback action or a
 * PlayerLaunchTask to the UI. Any other mode resolves the URL and calls PlayerHolder.play with a
 * saved position. Modes 1 and 2 both compare the resolved URL with PlayerHolder.currentUrl to tell
 * whether the shared player already holds that stream.
 */
package app.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MovieDetailsTask2
implements Runnable {
    public final int mode;
    public final MovieDetailsActivity activity;

    public MovieDetailsTask2(int n2, MovieDetailsActivity movieDetailsActivity) {
        this.mode = n2;
        this.activity = movieDetailsActivity;
    }

    private final void run$0() {
        MovieDetailsActivity movieDetailsActivity = this.activity;
        int n2 = MovieDetailsActivity.ZERO;
        Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
        try {
            View view = movieDetailsActivity.btnPlay;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                throw null;
            }
            view.setEnabled(true);
        }
        catch (Exception exception) {}
    }

    private final void run$1() {
        MovieDetailsActivity movie = this.activity;
        int n2 = MovieDetailsActivity.ZERO;
        Intrinsics.checkNotNullParameter(movie, "this$0");
        String movieUrl = movie.resolvePlayUrl(movie.title);
        // When StringsKt.isBlank is true for the resolved URL, the fallback UI task runs instead of
        // playback.
        if (StringsKt.isBlank(movieUrl)) {
            movie.postOnUi(new MovieDetailsAction(0, movie));
        } else {
            String string = movie.title;
            String string2 = movie.logo;
            // bl2 is true only when the player's current URL is non-blank and equal to the
            // resolved one. PlayerLaunchTask receives this flag together with the title and logo.
            boolean bl2 = !StringsKt.isBlank(PlayerHolder.currentUrl) && Intrinsics.areEqual(PlayerHolder.currentUrl, movieUrl);
            movie.postOnUi(new PlayerLaunchTask(movie, movieUrl, string, string2, bl2));
        }
    }

    private final void run$2() {
        MovieDetailsActivity movieDetailsActivity = this.activity;
        int n2 = MovieDetailsActivity.ZERO;
        Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
        try {
            String string = movieDetailsActivity.resolvePlayUrl(movieDetailsActivity.title);
            if (StringsKt.isBlank(string)) return;
            // If the URL matches both the last one handled here and the player's current one, only
            // streamUrl is refreshed and play() is not called again.
            if (Intrinsics.areEqual(movieDetailsActivity.lastUrl, string) && !StringsKt.isBlank(PlayerHolder.currentUrl) && PlayerHolder.currentUrl.equals(string)) {
                movieDetailsActivity.streamUrl = string;
                return;
            }
            movieDetailsActivity.streamUrl = string;
            movieDetailsActivity.lastUrl = string;
            SharedPreferences sharedPreferences = movieDetailsActivity.prefs;
            if (sharedPreferences == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // The saved position is stored under "movie_pos_" plus the URL and defaults to 0 when
            // absent. Example: URL "u" reads key "movie_pos_u".
            long l2 = sharedPreferences.getLong("movie_pos_".concat(string), 0L);
            PlayerHolder playerHolder = PlayerHolder.instance;
            Context context = movieDetailsActivity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
            playerHolder.play(context, string, l2);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void run() {
        // Mode 0 re-enables Play, mode 1 launches through the UI, and every other value plays
        // directly.
        switch (this.mode) {
            case 0: {
                this.run$0();
                return;
            }
            case 1: {
                this.run$1();
                return;
            }
            default: {
                this.run$2();
                return;
            }
        }
    }
}

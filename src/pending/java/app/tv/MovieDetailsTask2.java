package app.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;

/**
 * mode 0 re-enables play, mode 1 resolves the URL and posts the UI action, and any other mode
 * starts playback from the saved position.
 */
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
        U0.d_2.e("this$0", movieDetailsActivity);
        // A failure here is ignored, so the button may stay disabled.
        try {
            View view = movieDetailsActivity.btnPlay;
            if (view == null) {
                U0.d_2.h("btnPlay");
                throw null;
            }
            view.setEnabled(true);
        }
        catch (Exception exception) {}
    }

    private final void run$1() {
        MovieDetailsActivity movie = this.activity;
        int n2 = MovieDetailsActivity.ZERO;
        U0.d_2.e("this$0", movie);
        String movieUrl = movie.resolvePlayUrl(movie.title);
        // When b1.q_2.F is true for the resolved URL, the fallback UI task runs instead of
        // playback.
        if (b1.q_2.F(movieUrl)) {
            movie.postOnUi(new MovieDetailsUiTask(0, movie));
        } else {
            String string = movie.title;
            String string2 = movie.logo;
            // true only when PlayerHolder already has a URL equal to this one.
            boolean bl2 = !b1.q_2.F(PlayerHolder.url) && U0.d_2.a(PlayerHolder.url, movieUrl);
            movie.postOnUi(new MoviePlaybackTask(movie, movieUrl, string, string2, bl2));
        }
    }

    private final void run$2() {
        MovieDetailsActivity movieDetailsActivity = this.activity;
        int n2 = MovieDetailsActivity.ZERO;
        U0.d_2.e("this$0", movieDetailsActivity);
        try {
            String string = movieDetailsActivity.resolvePlayUrl(movieDetailsActivity.title);
            if (b1.q_2.F(string)) return;
            // Same URL as last time and already loaded in PlayerHolder, so only streamUrl is
            // updated and playback is not restarted.
            if (U0.d_2.a(movieDetailsActivity.lastUrl, string) && !b1.q_2.F(PlayerHolder.url) && PlayerHolder.url.equals(string)) {
                movieDetailsActivity.streamUrl = string;
                return;
            }
            movieDetailsActivity.streamUrl = string;
            movieDetailsActivity.lastUrl = string;
            SharedPreferences sharedPreferences = movieDetailsActivity.prefs;
            if (sharedPreferences == null) {
                U0.d_2.h("prefs");
                throw null;
            }
            // The resume position is stored per URL under "movie_pos_" + url. It defaults to 0,
            // which means start from the beginning.
            long l2 = sharedPreferences.getLong("movie_pos_".concat(string), 0L);
            PlayerHolder playerHolder = PlayerHolder.instance;
            Context context = movieDetailsActivity.getApplicationContext();
            U0.d_2.d("getApplicationContext(...)", context);
            playerHolder.play(context, string, l2);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void run() {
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

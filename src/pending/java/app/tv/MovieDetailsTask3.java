package app.tv;

import com.vellenix.tv.MovieDetailsActivity;

import org.json.JSONObject;
import kotlin.Unit;

/**
 * Callback that applies a movie payload to the activity.
 */
public final class MovieDetailsTask3 extends U0.e_2 implements T0.a_2 {

    public final int kind;

    public final MovieDetailsActivity activity;

    public final int movieId;

    public final JSONObject payload;

    public MovieDetailsTask3(MovieDetailsActivity activity, int movieId, JSONObject payload, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.movieId = movieId;
        this.payload = payload;
    }

    @Override
    public final Object a() {
        // Every kind, known or not, makes the same call with the flag false.
        switch (this.kind) {
            case 0:
                int i = MovieDetailsActivity.ZERO;
                this.activity.applyMovieMeta(this.movieId, this.payload, false);
                return Unit.INSTANCE;
            default:
                int i2 = MovieDetailsActivity.ZERO;
                this.activity.applyMovieMeta(this.movieId, this.payload, false);
                return Unit.INSTANCE;
        }
    }
}

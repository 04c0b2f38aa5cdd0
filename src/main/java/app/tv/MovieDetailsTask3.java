/*
 * A no-argument function object that applies a stored movie metadata JSONObject to a
 * MovieDetailsActivity for one movie id when invoked. Both branches of the kind switch make the
 * same applyMovieMeta call with false as its last argument, so kind does not change what happens;
 * invoke always returns Unit.
 */
package app.tv;

import com.vellenix.tv.MovieDetailsActivity;

import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class MovieDetailsTask3 extends Lambda implements Function0 {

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
    public final Object invoke() {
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

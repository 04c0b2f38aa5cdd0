/*
 * Runs a deferred action chosen by kind. Kind 0 marks a live group unlocked and selects its
 * category, kind 1 opens a movie by index, and any other kind searches with a Regex. The
 * three-argument constructor always sets kind 1.
 */
package app.tv;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

public final class ActivityAction extends Lambda implements Function0 {
    public final int kind;
    public final int $title;
    public final Object activity;
    public final String title_1;

    public ActivityAction(int i, MoviesActivity moviesActivity, String str) {
        super(0);
        this.kind = 1;
        this.$title = i;
        this.activity = moviesActivity;
        this.title_1 = str;
    }

    /**
     * Kinds 0 and 1 return Unit; other kinds return Regex.find from index $title, which is null
     * when nothing matches. Kind 1 skips an out-of-range index: with 3 movies, index 3 or -1 does
     * nothing.
     */
    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        String str = this.title_1;
        int i = this.$title;
        Object obj = this.activity;
        switch (this.kind) {
            case 0: {
                LiveActivity liveActivity = (LiveActivity) obj;
                liveActivity.unlockedGroups.add(str);
                liveActivity.selectCategory(i);
                return unit;
            }
            case 1:
                if (i >= 0) {
                    MoviesActivity moviesActivity = (MoviesActivity) obj;
                    if (i < moviesActivity.movies.size()) {
                        int i2 = MoviesActivity.PAGE_LIMIT;
                        moviesActivity.openMovie(i, str);
                    }
                }
                return unit;
            default: {
                // In the default kind, `activity` must be a Regex.
                Matcher matcher = ((Regex) obj).toPattern().matcher(str);
                Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                return ((Regex) obj).find(str, i);
            }
        }
    }

    /**
     * activity must match the kind: LiveActivity for 0, MoviesActivity for 1 and Regex otherwise.
     */
    public ActivityAction(Object obj, String str, int i, int i2) {
        super(0);
        this.kind = i2;
        this.activity = obj;
        this.title_1 = str;
        this.$title = i;
    }
}

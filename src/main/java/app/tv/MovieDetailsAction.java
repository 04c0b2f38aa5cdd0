/*
 * Kotlin-style no-argument callback that performs one of several small UI steps on a
 * MovieDetailsActivity, picked by the mode passed at construction, and returns Unit. Mode 0
 * re-enables the play button, modes 1 and 2 hide the metadata loading view and make the metadata
 * box fully opaque, and any other mode asks the activity to load its poster.
 */
package app.tv;

import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class MovieDetailsAction extends Lambda implements Function0 {
    public final int mode;
    public final MovieDetailsActivity activity;

    public MovieDetailsAction(int i3, MovieDetailsActivity movieDetailsActivity) {
        super(0);
        this.mode = i3;
        this.activity = movieDetailsActivity;
    }

    @Override
    public final Object invoke() {
        MovieDetailsActivity movieDetailsActivity = this.activity;
        switch (this.mode) {
            case 0:
                // The missing-field throw sits inside the try, so an uninitialized btnPlay is
                // swallowed and the call returns Unit with no effect.
                try {
                    View view = movieDetailsActivity.btnPlay;
                    if (view != null) {
                        view.setEnabled(true);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                        throw null;
                    }
                } catch (Exception unused) {
                }
                return Unit.INSTANCE;
            case 1:
                // loadingMeta is checked outside the try, so its absence propagates as
                // UninitializedPropertyAccessException, while a missing metaBox is caught and
                // ignored after loadingMeta has already been hidden.
                View view2 = movieDetailsActivity.loadingMeta;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    try {
                        View view3 = movieDetailsActivity.metaBox;
                        if (view3 != null) {
                            view3.setAlpha(1.0f);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                    } catch (Exception unused2) {
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                throw null;
            // Same steps and same exception behaviour as mode 1.
            case 2:
                View view4 = movieDetailsActivity.loadingMeta;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                    try {
                        View view5 = movieDetailsActivity.metaBox;
                        if (view5 != null) {
                            view5.setAlpha(1.0f);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("metaBox");
                            throw null;
                        }
                    } catch (Exception unused3) {
                    }
                    return Unit.INSTANCE;
                }
                Intrinsics.throwUninitializedPropertyAccessException("loadingMeta");
                throw null;
            default:
                // Any mode other than 0, 1 or 2 lands here.
                int companionValue = MovieDetailsActivity.companionValue;
                movieDetailsActivity.loadPoster();
                return Unit.INSTANCE;
        }
    }
}

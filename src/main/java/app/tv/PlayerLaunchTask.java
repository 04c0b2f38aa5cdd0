package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin no-argument function that opens PlayerActivity for a stream, passing the url, title, logo
 * and pre-warm flag as intent extras. btnPlay is re-enabled afterwards whether or not the start
 * succeeds. Exceptions never leave invoke; an Error still propagates after the button has been
 * re-enabled.
 */
public final class PlayerLaunchTask extends Lambda implements Function0 {
    public final MovieDetailsActivity activity;
    public final String logo;
    public final String title;
    public final String url;
    /**
     * Sent as the boolean extra "use_prewarmed_player".
     */
    public final boolean usePrewarmedPlayer;

    public PlayerLaunchTask(MovieDetailsActivity movieDetailsActivity, String url, String title, String logo, boolean usePrewarmedPlayer) {
        super(0);
        this.activity = movieDetailsActivity;
        this.url = url;
        this.title = title;
        this.logo = logo;
        this.usePrewarmedPlayer = usePrewarmedPlayer;
    }

    @Override
    public final Object invoke() {
        MovieDetailsActivity movieDetailsActivity = this.activity;
        try {
            try {
                try {
                    // The extras are keyed by plain strings, so any reader of this intent must use
                    // these exact names.
                    movieDetailsActivity.startActivity(new Intent(movieDetailsActivity, (Class<?>) PlayerActivity.class).putExtra("url", this.url).putExtra("title", this.title).putExtra("logo", this.logo).putExtra("use_prewarmed_player", this.usePrewarmedPlayer));
                    View view = movieDetailsActivity.btnPlay;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                        throw null;
                    }
                    view.setEnabled(true);
                } catch (Throwable th) {
                    try {
                        View view2 = movieDetailsActivity.btnPlay;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                            throw null;
                        }
                        view2.setEnabled(true);
                    } catch (Exception ignored) {
                    }
                    throw th;
                }
            } catch (Exception ignored) {
                View view3 = movieDetailsActivity.btnPlay;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnPlay");
                    throw null;
                }
                view3.setEnabled(true);
            }
        } catch (Exception ignored) {
        }
        return Unit.INSTANCE;
    }
}

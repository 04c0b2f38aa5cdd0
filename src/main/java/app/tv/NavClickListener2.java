/*
 * Handles the movies screen's navigation clicks, with kind choosing the action. Kind 0 returns
 * home and closes the screen. Kind 1 restarts the list cache download and confirms it with a short
 * toast. The other kinds open a screen on top of this one. Every branch except kind 0 swallows
 * exceptions from the start call.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class NavClickListener2 implements android.view.View.OnClickListener {
    /**
     * 0 goes home and finishes; 1 refreshes the list; 2 to 5 open Home, Config, Series and Movies;
     * any other value opens Live.
     */
    public final int kind;
    public final com.vellenix.tv.MoviesActivity activity;

    public NavClickListener2(com.vellenix.tv.MoviesActivity moviesActivity, int kind) {
        this.kind = kind;
        this.activity = moviesActivity;
    }

    @Override
    public final void onClick(android.view.View view) {
        com.vellenix.tv.MoviesActivity moviesActivity = this.activity;
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // CLEAR_TOP drops activities above an existing HomeActivity, then this screen
                // finishes. This branch has no try, so a failed start throws.
                moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.HomeActivity.class).addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
                moviesActivity.finish();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    // The toast appears only if the service start did not throw; errors are
                    // dropped silently.
                    moviesActivity.startService(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.M3UCacheService.class));
                    android.widget.Toast.makeText(moviesActivity, "Atualizando lista...", android.widget.Toast.LENGTH_SHORT).show();
                    return;
                } catch (java.lang.Exception unused) {
                    return;
                }
            case 2:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    // Unlike kind 0, these branches keep the current screen open and put the
                    // target on top of it.
                    moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.HomeActivity.class));
                    return;
                } catch (java.lang.Exception unused2) {
                    return;
                }
            case 3:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.ConfigActivity.class));
                    return;
                } catch (java.lang.Exception unused3) {
                    return;
                }
            case 4:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.SeriesActivity.class));
                    return;
                } catch (java.lang.Exception unused4) {
                    return;
                }
            case 5:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    // Opens another MoviesActivity on top of this one, with no flags.
                    moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.MoviesActivity.class));
                    return;
                } catch (java.lang.Exception unused5) {
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    moviesActivity.startActivity(new android.content.Intent(moviesActivity, (java.lang.Class<?>) com.vellenix.tv.LiveActivity.class));
                    return;
                } catch (java.lang.Exception unused6) {
                    return;
                }
        }
    }
}

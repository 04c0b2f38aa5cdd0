/*
 * Runs one of two jobs for the home screen, chosen by which constructor built it. Mode 0 looks up
 * a movie in the repository, falls back to the item's own URL, and hands a non-blank trimmed URL
 * back to the UI thread through BackgroundTask3. Mode 1 applies the cached hero for an item, but
 * only while the activity is active and neither finishing nor destroyed. Every failure is
 * swallowed, so a failed lookup or URL step never reaches the caller.
 */
package app.tv;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HomeTaskRunner implements Runnable {

    public final int mode;

    public final HomeActivity activity;

    public final MovieItem item;

    /**
     * The (MovieItem, HomeActivity) argument order selects mode 0; the reversed order below
     * selects mode 1.
     */
    public HomeTaskRunner(MovieItem movieItem, HomeActivity homeActivity) {
        this.mode = 0;
        this.item = movieItem;
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int ignored = HomeActivity.zeroValue;
                MovieItem movieItem = this.item;
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                String movieId = movieItem.movieId;
                HomeActivity homeActivity = this.activity;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Stays null whenever the lookup throws, which sends the code below to the item's
                // own URL.
                MovieItem resolved = null;
                try {
                    // Look the movie up by id when there is one, else by its name
                    if (!StringsKt.isBlank(movieId)) {
                        IptvRepository repository = homeActivity.repo;
                        // An unset repo throws here, but the surrounding catch absorbs it, so
                        // resolved stays null and the item's URL is used instead.
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        resolved = repository.getMovieById(movieId);
                    } else {
                        IptvRepository repository = homeActivity.repo;
                        if (repository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        resolved = repository.getMovieByTitle(movieItem.name);
                    }
                } catch (Exception unused) {
                }
                try {
                    // Prefers the resolved movie's URL and otherwise uses the item's URL, then
                    // trims it. For example, with resolved null and item.url " abc ", the result
                    // is "abc". Any exception in this block ends the task without posting
                    // anything.
                    String charSequence = StringsKt.trim((CharSequence) (resolved != null && resolved.url != null ? resolved.url : movieItem.url)).toString();
                    // A blank URL, for example one made only of spaces, posts nothing.
                    if (!StringsKt.isBlank(charSequence)) {
                        // Passes the URL, the possibly null resolved movie and the original item
                        // to a BackgroundTask3 in mode 1 on the UI thread.
                        homeActivity.runOnUiThread(new BackgroundTask3(homeActivity, charSequence, resolved, movieItem, 1));
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            default: {
                int ignored = HomeActivity.zeroValue;
                MovieItem movieItem = this.item;
                HomeActivity homeActivity = this.activity;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Keeps hero updates from touching an activity that has been left or torn down.
                if (homeActivity.isActive && !homeActivity.isFinishing() && !homeActivity.isDestroyed()) {
                    homeActivity.applyCachedHero(movieItem);
                    return;
                }
                return;
            }
        }
    }

    /**
     * The (HomeActivity, MovieItem) argument order selects mode 1.
     */
    public HomeTaskRunner(HomeActivity homeActivity, MovieItem movieItem) {
        this.mode = 1;
        this.activity = homeActivity;
        this.item = movieItem;
    }
}

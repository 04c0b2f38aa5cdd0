/*
 * Resolves a shelf item to a local entry by its title and hands the result to the activity's
 * mainHandler. Kind 0 looks up a movie and any other kind a series. Both try each key from
 * buildSearchKeys in order and keep the first match whose url or seriesId is not blank. The
 * result, or null when no key matched, is wrapped in a MainThreadTask2 tagged 22 for movies and 21
 * for series.
 */
package app.tv;

import com.vellenix.tv.Premium4UnifiedActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

public final class PremiumItemTask implements Runnable {
    public final int kind;
    public final Premium4UnifiedActivity activity;
    public final TmdbShelfItem item;

    public PremiumItemTask(Premium4UnifiedActivity premium4UnifiedActivity, TmdbShelfItem tmdbShelfItem, int i10) {
        this.kind = i10;
        this.activity = premium4UnifiedActivity;
        this.item = tmdbShelfItem;
    }

    @Override
    public final void run() {
        // Result slot shared by both branches; it stays null if the key list is empty or no key
        // matches.
        Object obj = null;
        TmdbShelfItem tmdbShelfItem = this.item;
        Premium4UnifiedActivity premium4UnifiedActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i10 = Premium4UnifiedActivity.$r8$clinit;
                Intrinsics.checkNotNullParameter(premium4UnifiedActivity, "this$0");
                Intrinsics.checkNotNullParameter(tmdbShelfItem, "$item");
                // Keys are tried in order. A movie whose url StringsKt.isBlank rejects is skipped, and the
                // search goes on to the next key.
                for (String key : (List<String>) Premium4UnifiedActivity.buildSearchKeys(tmdbShelfItem.title)) {
                    ContentRepository repo = premium4UnifiedActivity.repo;
                    // repo is checked for every key; if it was never set, the lookup throws and
                    // nothing is posted.
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    MovieItem movieByTitle = repo.getMovieByTitle(key);
                    if (movieByTitle != null && !StringsKt.isBlank(movieByTitle.url)) {
                        obj = movieByTitle;
                        break;
                    }
                }
                // The result is posted even when it is null, so the not-found case also reaches
                // the main thread.
                premium4UnifiedActivity.mainHandler.post(new MainThreadTask2(obj, 22, premium4UnifiedActivity));
                return;
            default:
                int i11 = Premium4UnifiedActivity.$r8$clinit;
                Intrinsics.checkNotNullParameter(premium4UnifiedActivity, "this$0");
                Intrinsics.checkNotNullParameter(tmdbShelfItem, "$item");
                for (String key : (List<String>) Premium4UnifiedActivity.buildSearchKeys(tmdbShelfItem.title)) {
                    ContentRepository repo = premium4UnifiedActivity.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    SeriesItem seriesByTitle = repo.getSeriesByTitle(key);
                    // A series match needs a non-blank seriesId, while a movie match needs a
                    // non-blank url.
                    if (seriesByTitle != null && !StringsKt.isBlank(seriesByTitle.seriesId)) {
                        obj = seriesByTitle;
                        break;
                    }
                }
                premium4UnifiedActivity.mainHandler.post(new MainThreadTask2(obj, 21, premium4UnifiedActivity));
                return;
        }
    }
}

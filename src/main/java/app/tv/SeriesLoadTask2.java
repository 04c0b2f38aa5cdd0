/*
 * Loads one batch of series and hands it back to the activity's main handler. The constructor's
 * argument order picks the mode: activity first searches by text, text first loads the category
 * named by text. In both modes the result passes through AccessRules.filterItems and is posted in
 * a SeriesResultsUpdater with the requestId and a mode flag of 1 for search or 0 for category. Any
 * failure leaves the batch empty but still posts, so the activity receives a result for every run.
 */
package app.tv;

import com.vellenix.tv.SeriesActivity;

import java.util.List;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesLoadTask2 implements Runnable {
    public final int kind;
    public final String text;
    public final SeriesActivity activity;
    /**
     * Passed on to the repository; for the special categories it is the number of items skipped.
     */
    public final int page;
    /**
     * Copied unchanged into the posted updater.
     */
    public final int requestId;

    /** Loads a page of search results for {@code text}. */
    public SeriesLoadTask2(SeriesActivity activity, String text, int page, int requestId) {
        this.kind = 0;
        this.activity = activity;
        this.text = text;
        this.page = page;
        this.requestId = requestId;
    }

    /** Loads a page of the category {@code text}. */
    public SeriesLoadTask2(String text, SeriesActivity activity, int page, int requestId) {
        this.kind = 1;
        this.text = text;
        this.activity = activity;
        this.page = page;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        final int page = this.page;
        List items = Collections.emptyList();
        switch (kind) {
            case 0: {
                final SeriesActivity obj = this.activity;
                Intrinsics.checkNotNullParameter(obj, "this$0");
                final String s = this.text;
                Intrinsics.checkNotNullParameter(s, "$q");
                try {
                    final IptvRepository repo = obj.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Filtering sits inside the try here, so a failure yields an empty list that
                    // was never filtered.
                    items = AccessRules.filterItems(obj, repo.searchSeriesPaged(page, obj.maxNameLength, s));
                }
                catch (Exception ex) {}
                obj.mainHandler.post((Runnable)new SeriesResultsUpdater(this.requestId, obj, s, items, 1));
                return;
            }
            default: {
                final String s = this.text;
                Intrinsics.checkNotNullParameter(s, "$cat");
                final SeriesActivity obj = this.activity;
                Intrinsics.checkNotNullParameter(obj, "this$0");
                final int maxNameLength = obj.maxNameLength;
                try {
                    final IptvRepository repo = obj.repo;
                    if (repo == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // Special categories are sliced locally, the others are paged by the repository
                    switch (s) {
                        case "Continuar assistindo":
                            // drop(page) then take(maxNameLength) cuts a window from the full
                            // list; page 40 and maxNameLength 20 give items 40 to 59, and fewer or
                            // none near the end.
                            items = CollectionsKt.take(CollectionsKt.drop(repo.getContinueWatchingSeries(), page), maxNameLength);
                            break;
                        case "Adultos +18":
                            items = CollectionsKt.take(CollectionsKt.drop(repo.getAdultSeries(), page), maxNameLength);
                            break;
                        case "\u2b50 Favoritos":
                            items = CollectionsKt.take(CollectionsKt.drop(repo.getFavoriteSeries(), page), maxNameLength);
                            break;
                        default:
                            // Every other name goes to the repository with page, maxNameLength and
                            // the name, in that order.
                            items = repo.getSeriesByCategory(page, maxNameLength, s);
                            break;
                    }
                }
                catch (Exception ex) {}
                // Filtering runs after the try, so it also applies to the empty list left by a
                // failure.
                final List list = AccessRules.filterItems(obj, items);
                obj.mainHandler.post((Runnable)new SeriesResultsUpdater(this.requestId, obj, s, list, 0));
                return;
            }
        }
    }
}

/*
 * Loads one page of movies off the UI thread and hands the result back through the activity's UI
 * handler. The task runs in one of two modes picked by constructor argument order: a search by
 * query text, or a load by category name. In both modes the result list starts empty, an exception
 * inside the loading step leaves it empty, and a MovieLoadTask2 carrying the same index, the query
 * or category and a mode flag is posted even when loading fails.
 */
package app.tv;

import com.vellenix.tv.MoviesActivity;

import java.util.List;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MovieLoadTask implements Runnable {

    /**
     * 0 for a text search, 1 for a category load; only the constructors set it, and run branches
     * on it.
     */
    public final int mode;
    public final MoviesActivity activity;
    public final String query;
    public final int page;
    public final int index;

    /**
     * Activity first, then query, selects search mode.
     */
    public MovieLoadTask(MoviesActivity activity, String query, int page, int index) {
        this.mode = 0;
        this.activity = activity;
        this.query = query;
        this.page = page;
        this.index = index;
    }

    /**
     * Query first, then activity, selects category mode; the query field then holds the category
     * name.
     */
    public MovieLoadTask(String query, MoviesActivity activity, int page, int index) {
        this.mode = 1;
        this.query = query;
        this.activity = activity;
        this.page = page;
        this.index = index;
    }

    @Override
    public void run() {
        List list = Collections.emptyList();
        switch (this.mode) {
            case 0: {
                MoviesActivity activity = this.activity;
                String query = this.query;
                int page = this.page;
                int marker = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$q");
                try {
                    IptvRepository iptvRepository = activity.repo;
                    if (iptvRepository == null) {
                        // An unset repo throws here, inside the try, so the catch below swallows
                        // it and an empty list is posted.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // The page value is passed straight to the repository search together with the
                    // activity's maxResults limit.
                    list = iptvRepository.searchMoviesPaged(page, activity.maxResults, query);
                } catch (Exception ignored) {
                }
                activity.uiHandler.post(new MovieLoadTask2(this.index, activity, query, list, 0));
                return;
            }
            default: {
                String query2 = this.query;
                int marker = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(query2, "$cat");
                MoviesActivity activity2 = this.activity;
                Intrinsics.checkNotNullParameter(activity2, "this$0");
                try {
                    String category = query2;
                    // Special categories are served from local lists; anything else is loaded by category name.
                    load:
                    {
                        // Switching on the hash only narrows the candidates; each case still
                        // checks equals, and a string whose hash matches but whose text differs
                        // breaks out of the switch and is loaded by category name below.
                        switch (category.hashCode()) {
                            case -2018117987:
                                if (category.equals("\u2b50 Favoritos")) {
                                    IptvRepository iptvRepository2 = activity2.repo;
                                    if (iptvRepository2 != null) {
                                        // For these local lists page acts as an item offset: drop
                                        // skips that many items and take keeps at most maxResults,
                                        // so page 40 with maxResults 20 gives items 40 through 59;
                                        // break load skips the generic category load.
                                        list = CollectionsKt.take(CollectionsKt.drop(iptvRepository2.getFavoriteMovies(), this.page), activity2.maxResults);
                                        break load;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -1926773392:
                                if (category.equals("Adultos +18")) {
                                    IptvRepository iptvRepository3 = activity2.repo;
                                    if (iptvRepository3 != null) {
                                        list = CollectionsKt.take(CollectionsKt.drop(iptvRepository3.getAdultMovies(), this.page), activity2.maxResults);
                                        break load;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                            case -424932598:
                                if (category.equals("Continuar assistindo")) {
                                    IptvRepository iptvRepository4 = activity2.repo;
                                    if (iptvRepository4 != null) {
                                        list = CollectionsKt.take(CollectionsKt.drop(iptvRepository4.getContinueWatchingMovies(), this.page), activity2.maxResults);
                                        break load;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                                break;
                        }
                        IptvRepository iptvRepository5 = activity2.repo;
                        if (iptvRepository5 != null) {
                            // Categories not matched above reach here and are fetched by name with
                            // the same page and maxResults.
                            list = iptvRepository5.getMoviesByCategory(this.page, activity2.maxResults, category);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                } catch (Exception ignored) {
                }
                // Posted with flag 1, where the search branch posts 0, so both branches share the
                // same reply type.
                activity2.uiHandler.post(new MovieLoadTask2(this.index, activity2, query2, list, 1));
                return;
            }
        }
    }
}

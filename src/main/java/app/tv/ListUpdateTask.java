/*
 * Applies a finished page of remote results to a screen, picked by mode: 0 for a movie category
 * page, 1 for a movie search, any other value for a kids-content search. Every mode first drops
 * the result when its request id no longer equals the activity's request counter or the category
 * or query has changed, so only the latest request reaches the lists. The movie modes update the
 * shared movie list, paging offset and end flag before handing the list to the poster adapter.
 */
package app.tv;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ListUpdateTask implements Runnable {
    public final Activity activity;
    public final int mode;
    public final List items;
    public final String query;
    public final int requestId;
    public final int total;

    /**
     * Used for the kids-content search, which always runs with mode 2.
     */
    public ListUpdateTask(int requestId, KidsContentActivity activity, String query, List items, int total) {
        this.mode = 2;
        this.requestId = requestId;
        this.activity = activity;
        this.query = query;
        this.items = items;
        this.total = total;
    }

    /**
     * The mode decides which branch of run reads the fields; query holds a category name for mode
     * 0 and the raw search text for mode 1.
     */
    public ListUpdateTask(int requestId, MoviesActivity activity, String query, int total, List items, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.activity = activity;
        this.query = query;
        this.total = total;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int requestId = this.requestId;
                MoviesActivity this$03 = (MoviesActivity)this.activity;
                String $cat = this.query;
                int total = this.total;
                List $page = this.items;
                int defaultPosition = MoviesActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // Stale check: both the request id and the category must still match, otherwise
                // the page is discarded without touching any state.
                if (requestId == this$03.requestCounter.get() && $cat.equals(this$03.currentCategory)) {
                    BaseAdapter categoriesAdapter = this$03.categoriasAdapter;
                    // An adapter field that was never assigned raises an uninitialized-property
                    // error here, not a plain null pointer failure.
                    if (categoriesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    categoriesAdapter.notifyDataSetChanged();
                    this$03.onCategoryLoaded();
                    this$03.totalCount = total;
                    // The page is appended to whatever movies the list already holds.
                    this$03.movies.addAll($page);
                    // offset becomes the size of this page, and the end is reached when that size
                    // covers the total; a page of 40 with total 120 leaves endReached false, and a
                    // page of 30 with total 30 sets it true.
                    this$03.endReached = (this$03.offset = $page.size()) >= this$03.totalCount;
                    this$03.loading = false;
                    MoviesAdapter moviePosterAdapter = this$03.filmesAdapter;
                    if (moviePosterAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    // Progress bars are shown only for the category named by this literal; every
                    // other category hides them.
                    moviePosterAdapter.setProgressVisible(Intrinsics.areEqual(this$03.currentCategory, "Continuar assistindo"));
                    MoviesAdapter moviePosterAdapter2 = this$03.filmesAdapter;
                    if (moviePosterAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                        throw null;
                    }
                    moviePosterAdapter2.replaceItems(this$03.movies);
                    MoviesActivity.updateStatusText(this$03);
                    // The grid action is posted only when there is something to show.
                    if (!this$03.movies.isEmpty()) {
                        View view = this$03.gridFilmes;
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        view.post(new MoviesUiTask(this$03, 7));
                    }
                    // Prefetch the category that follows the current one
                    int index = this$03.categoryNames.indexOf($cat);
                    // A category missing from the name list gets no prefetch; for names [A, B, C],
                    // a page for B prefetches C, while C has no successor and stops here.
                    if (index != -1) {
                        int next = index + 1;
                        if (next >= 0 && next < this$03.categoryNames.size()) {
                            Object item = this$03.categoryNames.get(next);
                            Intrinsics.checkNotNullExpressionValue(item, "get(...)");
                            String nextCategory = (String)item;
                            boolean cached;
                            // The cache lookup is made while holding the cache's own monitor.
                            synchronized (this$03.pageCache) {
                                cached = this$03.pageCache.containsKey(nextCategory);
                            }
                            if (!cached && (!this$03.pendingPrefetch.contains(nextCategory) && (MoviesActivity.isPrefetchable(nextCategory) && !this$03.isCategoryLoaded(nextCategory)))) {
                                // The name is marked pending before the task is submitted, so a
                                // second page arriving for B does not queue another prefetch of C.
                                this$03.pendingPrefetch.add(nextCategory);
                                this$03.getExecutor().execute(new SearchTask(nextCategory, this$03));
                            }
                        }
                    }
                }
                return;
            }
            case 1: {
                int n3 = MoviesActivity.DEFAULT_POSITION;
                MoviesActivity this$02 = (MoviesActivity)this.activity;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                String $query = this.query;
                List $page = this.items;
                // Search results are current only while the category holds the search prefix
                // joined with this query and the request id still matches.
                boolean bl = this.requestId == this$02.requestCounter.get() && Intrinsics.areEqual(this$02.currentCategory, "__BUSCA__".concat($query));
                if (!bl) return;
                int n5 = this.total;
                this$02.totalCount = n5;
                ArrayList arrayList = this$02.movies;
                MoviesActivity moviesActivity = this$02;
                boolean bl2 = false;
                // Unlike mode 0, a search replaces the movie list instead of appending to it.
                arrayList.clear();
                arrayList.addAll($page);
                moviesActivity.offset = $page.size();
                if (moviesActivity.offset >= moviesActivity.totalCount) {
                    bl2 = true;
                }
                moviesActivity.endReached = bl2;
                moviesActivity.loading = false;
                MoviesAdapter moviePosterAdapter = this$02.filmesAdapter;
                if (moviePosterAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                moviePosterAdapter.setProgressVisible(Intrinsics.areEqual(this$02.currentCategory, "Continuar assistindo"));
                MoviesAdapter moviePosterAdapter2 = this$02.filmesAdapter;
                if (moviePosterAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                moviePosterAdapter2.replaceItems(arrayList);
                // Hint examples: a total of 0 gives the zero text; 20 loaded of 55 gives 20/55;
                // once the end is reached, only the total is shown.
                String hintText = n5 <= 0 ? "Resultados: 0" : (this$02.endReached ? "Resultados: " + n5 : "Resultados: " + this$02.movies.size() + "/" + n5);
                TextView textView = this$02.txtBuscarHint;
                if (textView != null) {
                    textView.setText(this$02.buildHintText(hintText));
                    if (this$02.movies.isEmpty()) return;
                    View view = this$02.gridFilmes;
                    if (view != null) {
                        view.post(new MoviesUiTask(this$02, 8));
                        return;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                throw null;
            }
            default: {
                int defaultPosition = KidsContentActivity.DEFAULT_POSITION;
                KidsContentActivity this$0 = (KidsContentActivity)this.activity;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                String $query = this.query;
                Intrinsics.checkNotNullParameter($query, "$query");
                List $page = this.items;
                Intrinsics.checkNotNullParameter($page, "$page");
                // The activity's search text is trimmed before comparing, so spaces typed after
                // the request do not make it stale; the query passed in is compared as given.
                if (this.requestId != this$0.requestCounter.get() || !Intrinsics.areEqual(StringsKt.trim((CharSequence) this$0.searchQuery).toString(), $query)) return;
                KidsContentActivity kidsContentActivity = this$0;
                List list = $page;
                int n2 = this.total;
                PagingMode $this$showRemoteItems$iv = PagingMode.SEARCH_PAGED;
                // Display and paging bookkeeping for kids results are left to showRemoteItems in
                // search-paged mode, and the category list is then redrawn.
                kidsContentActivity.showRemoteItems(list, n2, $this$showRemoteItems$iv);
                BaseAdapter listAdapter = this$0.categoryAdapter;
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                throw null;
            }
        }
    }
}

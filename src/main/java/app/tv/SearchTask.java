/*
 * Runs one of three MoviesActivity jobs chosen by mode. Mode 0 refreshes the category list after
 * clearing the search hint. Mode 1 counts a category's items and stores the result. Any other
 * value turns the search text into either a new search or a return to the selected category. The
 * String-first constructor fixes mode 1. Every branch reads and writes the activity's fields
 * directly, and each lateinit view, adapter or repo it touches must already be set or the task
 * throws.
 */
package app.tv;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vellenix.tv.MoviesActivity;

import java.util.HashSet;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SearchTask implements Runnable {
    public final int mode;
    public final MoviesActivity activity;
    public final String query;

    /**
     * Fixes mode 1, the category count job.
     */
    public SearchTask(String query, MoviesActivity activity) {
        super();
        this.mode = 1;
        this.query = query;
        this.activity = activity;
    }

    public SearchTask(int mode, MoviesActivity activity, String query) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        String query = this.query;
        MoviesActivity moviesActivity = this.activity;
        switch(this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                TextView hintView = moviesActivity.txtBuscarHint;
                if(hintView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                    throw null;
                }
                hintView.setText("");
                BaseAdapter categoriesAdapter = moviesActivity.categoriasAdapter;
                if(categoriesAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                categoriesAdapter.notifyDataSetChanged();
                int selected = moviesActivity.selectedCategory;
                // The search re-runs only when a category is selected and its name still equals
                // query; for example, selectedCategory 3 with categorias[3] equal to query. An
                // index past the end gives null, and no search runs.
                if(selected >= 0 && Intrinsics.areEqual(CollectionsKt.getOrNull(moviesActivity.categorias, selected), query)) {
                    moviesActivity.performSearch(query);
                }
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                HashSet seenIds = moviesActivity.seenIds;
                try {
                    int size;
                    // The adult category is counted from the full adult movie list; every other
                    // name uses the repository's cached count.
                    if(query.equals("Adultos +18")) {
                        IptvRepository repo = moviesActivity.repo;
                        if(repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = repo.getAdultMovies().size();
                    }
                    else {
                        IptvRepository repo = moviesActivity.repo;
                        if(repo == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = repo.getCachedCategoryCount(query);
                    }
                    Integer count = size;
                    // The count goes into pendingRequests and the key is flagged in loadingKeys
                    // before the payload is cached and a UI update is posted.
                    moviesActivity.pendingRequests.put(query, count);
                    moviesActivity.loadingKeys.put(query, Boolean.TRUE);
                    moviesActivity.cacheResult(query, new CategoryPayload2(size));
                    moviesActivity.uiHandler.post(new MoviesUiTask(moviesActivity, 9));
                }
                catch(Exception ignored) {
                }
                finally {
                    // Runs even when counting throws, so the query always leaves seenIds and can
                    // be requested again.
                    seenIds.remove(query);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // For example, "  ab " trims to "ab", length 2, which starts a search, while "a"
                // can only end search mode.
                String trimmed = StringsKt.trim((CharSequence) query).toString();
                String category = (String)CollectionsKt.getOrNull(moviesActivity.categorias, moviesActivity.selectedCategory);
                if(category == null) {
                    category = "";
                }
                // For a blocked category the hint is reset, and typing never starts a search.
                if(moviesActivity.isBlockedCategory(category)) {
                    TextView hintView = moviesActivity.txtBuscarHint;
                    if(hintView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                        throw null;
                    }
                    hintView.setText(moviesActivity.buildHintText(""));
                    return;
                }
                if(trimmed.length() < 2) {
                    // Short input only acts when a search was active: it ends search mode and
                    // reloads the selected category, or "" when none is selected.
                    if(moviesActivity.searching) {
                        moviesActivity.searching = false;
                        TextView hintView = moviesActivity.txtBuscarHint;
                        if(hintView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                            throw null;
                        }
                        hintView.setText(moviesActivity.buildHintText(""));
                        moviesActivity.performSearch(category);
                    }
                }
                else {
                    moviesActivity.searching = true;
                    String term = StringsKt.trim((CharSequence) trimmed).toString();
                    if(term.length() >= 2) {
                        // Each search takes a new id from the shared counter and passes it to the
                        // loader, which ties the results to this request.
                        int requestId = moviesActivity.requestCounter.incrementAndGet();
                        // currentCategory becomes the term with the __BUSCA__ prefix, for example
                        // "__BUSCA__ab".
                        moviesActivity.currentCategory = "__BUSCA__" + term;
                        moviesActivity.lastFilter = term;
                        moviesActivity.filterApplied = true;
                        // The list and adapter are emptied and loading is set before the loader is
                        // queued, so the old results are gone before the executor starts.
                        moviesActivity.resetMovieList();
                        moviesActivity.loading = true;
                        MoviesAdapter moviesAdapter = moviesActivity.filmesAdapter;
                        if(moviesAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                            throw null;
                        }
                        moviesAdapter.setProgressVisible(false);
                        MoviesAdapter filmsAdapter = moviesActivity.filmesAdapter;
                        if(filmsAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                            throw null;
                        }
                        filmsAdapter.replaceItems(Collections.emptyList());
                        TextView hintView = moviesActivity.txtBuscarHint;
                        if(hintView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                            throw null;
                        }
                        hintView.setText("Buscando...");
                        moviesActivity.getExecutor().execute(new CategoryLoader(moviesActivity, term, requestId, 1));
                    }
                }
            }
        }
    }
}

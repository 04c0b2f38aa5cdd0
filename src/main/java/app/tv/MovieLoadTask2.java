/*
 * Applies one finished page of a movie load to MoviesActivity. run first checks that requestId
 * still equals the activity's request counter and that the activity still shows the same search or
 * category. Only then does it append the page to the activity's movie list and its adapter,
 * advance offset, set endReached and refresh the result text. Mode 0 handles a search, whose
 * category key is "__BUSCA__" followed by the query, and writes txtBuscarHint itself; any other
 * mode handles a category and leaves the text to updateStatusText. Once the null checks pass,
 * hasMore is set to false on every exit, including a throw.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** Applies a loaded page of movies (search results or a category) to the screen. */
public final class MovieLoadTask2 implements Runnable {
    public final int mode;
    /**
     * Counter value taken when the load began; if the activity's requestCounter has moved on
     * since, the page belongs to a superseded request and is dropped.
     */
    public final int requestId;
    public final MoviesActivity activity;
    /**
     * Search text in mode 0 and category name otherwise; it is compared with currentCategory, so a
     * page is never applied once the activity shows something else.
     */
    public final String query;
    /**
     * Stored as Object and cast back to List in run.
     */
    public final Object results;

    public MovieLoadTask2(int requestId, MoviesActivity activity, String query, List list, int mode) {
        this.mode = mode;
        this.requestId = requestId;
        this.activity = activity;
        this.query = query;
        this.results = list;
    }

    @Override
    public final void run() {
        // Starts true and is lowered only while offset is below totalCount, so endReached ends up
        // as offset >= totalCount.
        boolean reachedEnd = true;
        int requestId = this.requestId;
        List list = (List) this.results;
        String query = this.query;
        MoviesActivity moviesActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int sentinel = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$q");
                try {
                    // Ignore results of a superseded request or a search the user has left.
                    if (requestId == moviesActivity.requestCounter.get() && Intrinsics.areEqual(moviesActivity.currentCategory, "__BUSCA__".concat(query))) {
                        boolean isEmpty = list.isEmpty();
                        ArrayList arrayList = moviesActivity.movies;
                        // An empty page ends paging without moving offset, and the hint shows the
                        // count already held, for example "Resultados: 40" when 40 movies are
                        // loaded.
                        if (isEmpty) {
                            moviesActivity.endReached = true;
                            TextView textView = moviesActivity.txtBuscarHint;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                            textView.setText(moviesActivity.buildHintText("Resultados: " + arrayList.size()));
                        } else {
                            arrayList.addAll(list);
                            // Offset counts items received so far: with offset 20, a page of 20
                            // and totalCount 50, offset becomes 40, which is below 50, so
                            // endReached stays false; a later page of 10 brings it to 50 and ends
                            // paging.
                            moviesActivity.offset += list.size();
                            if (moviesActivity.offset < moviesActivity.totalCount) {
                                reachedEnd = false;
                            }
                            moviesActivity.endReached = reachedEnd;
                            CollectionsKt.toList(arrayList);
                            MoviesAdapter adapter = moviesActivity.filmesAdapter;
                            if (adapter != null) {
                                // currentCategory was just shown to start with "__BUSCA__", so it
                                // cannot equal "Continuar assistindo" here and the progress flag
                                // is always false on this path.
                                adapter.setProgressVisible(Intrinsics.areEqual(moviesActivity.currentCategory, "Continuar assistindo"));
                                MoviesAdapter sameAdapter = moviesActivity.filmesAdapter;
                                if (sameAdapter != null) {
                                    // The adapter receives only the new page, while movies keeps
                                    // every page appended so far.
                                    sameAdapter.appendItems(list);
                                    // While pages remain the hint shows loaded over total, such as
                                    // "Resultados: 40/50"; at the end it shows only the total,
                                    // "Resultados: 50".
                                    String hint = moviesActivity.endReached ? "Resultados: " + moviesActivity.totalCount : "Resultados: " + arrayList.size() + "/" + moviesActivity.totalCount;
                                    TextView hintView = moviesActivity.txtBuscarHint;
                                    if (hintView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                        throw null;
                                    }
                                    hintView.setText(moviesActivity.buildHintText(hint));
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                    // Reached both when the page was applied and when it was dropped as stale.
                    moviesActivity.hasMore = false;
                    return;
                } catch (Throwable throwable) {
                    moviesActivity.hasMore = false;
                    throw throwable;
                }
            }
            default: {
                int sentinel = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$cat");
                try {
                    // Ignore results of a superseded request or a category the user has left.
                    if (requestId == moviesActivity.requestCounter.get() && query.equals(moviesActivity.currentCategory)) {
                        if (list.isEmpty()) {
                            moviesActivity.endReached = true;
                            // An empty page ends paging without moving offset; the status text is
                            // rebuilt from the activity's current state.
                            MoviesActivity.updateStatusText(moviesActivity);
                        } else {
                            ArrayList arrayList = moviesActivity.movies;
                            arrayList.addAll(list);
                            moviesActivity.offset += list.size();
                            if (moviesActivity.offset < moviesActivity.totalCount) {
                                reachedEnd = false;
                            }
                            moviesActivity.endReached = reachedEnd;
                            CollectionsKt.toList(arrayList);
                            MoviesAdapter adapter = moviesActivity.filmesAdapter;
                            if (adapter != null) {
                                // Here the progress flag is on exactly when the category is
                                // "Continuar assistindo".
                                adapter.setProgressVisible(Intrinsics.areEqual(moviesActivity.currentCategory, "Continuar assistindo"));
                                MoviesAdapter sameAdapter = moviesActivity.filmesAdapter;
                                if (sameAdapter != null) {
                                    sameAdapter.appendItems(list);
                                    MoviesActivity.updateStatusText(moviesActivity);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                                throw null;
                            }
                        }
                    }
                    moviesActivity.hasMore = false;
                    return;
                } catch (Throwable throwable) {
                    moviesActivity.hasMore = false;
                    throw throwable;
                }
            }
        }
    }
}

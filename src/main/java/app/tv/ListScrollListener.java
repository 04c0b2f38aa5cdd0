/*
 * Turns list scroll events from five screens into image prefetching and paged loading. On each
 * onScroll call it works out the last visible row, clamped to the last item, and lets that
 * screen's adapter prefetch the visible range where it has one. When that row is within one page
 * of the end of the loaded items, it marks a load in flight and starts one background load. The
 * in-flight flag is set before the task is queued, so further scroll callbacks start nothing while
 * it stays set.
 */
package app.tv;

import android.widget.AbsListView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Scroll listener shared by several screens.
 * kind values: 0=KidsContentActivity, 1=LiveActivity, 2=MoviesActivity,
 *              3=SeriesActivity, 4=StreamingBrowseActivity.
 */
public final class ListScrollListener implements AbsListView.OnScrollListener {

    /**
     * Cast in each case to the activity that matches kind; a mismatch throws ClassCastException on
     * the first scroll.
     */
    public final Object target;
    public final int kind;

    public ListScrollListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
        switch (this.kind) {
            case 4: {
                if (totalCount <= 0) return; if (visibleCount <= 0) return;
                // An empty list or no visible rows has already returned. Clamp example:
                // firstVisible 10, visibleCount 8 and totalCount 15 give lastVisible 17, which is
                // clamped to 14.
                int lastVisible = firstVisible + visibleCount - 1;
                int lastIndex = totalCount - 1;
                StreamingBrowseActivity.maybeLoadMore(
                        (StreamingBrowseActivity) this.target, lastVisible > lastIndex ? lastIndex : lastVisible);
                return;
            }
            case 2: {
                if (totalCount <= 0) return; if (visibleCount <= 0) return;
                int lastVisible = firstVisible + visibleCount - 1;
                int lastIndex = totalCount - 1;
                int last = lastVisible > lastIndex ? lastIndex : lastVisible;
                MoviesActivity activity = (MoviesActivity) this.target;
                MoviesAdapter adapter = activity.filmesAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                    throw null;
                }
                // The adapter gets the visible range on every scroll event, before any paging
                // check.
                adapter.onVisibleRange(firstVisible, last);
                // hasMore serves as the in-flight flag here: it is set just before a load is
                // queued.
                if (activity.hasMore || activity.endReached || activity.movies.isEmpty()) return;
                int threshold = activity.movies.size() - activity.pageSize;
                // A load starts once the last visible row is within pageSize rows of the end; for
                // example, 60 movies with pageSize 20 load when row 40 shows, and with fewer
                // movies than one page the threshold floors at 0.
                if (last < (threshold >= 0 ? threshold : 0)) return;
                boolean filterApplied = activity.filterApplied;
                AtomicInteger requestCounter = activity.requestCounter;
                // Without a filter, the next page comes from the last search text; a blank text
                // starts nothing.
                if (!filterApplied) {
                    if (!activity.hasMore && !activity.endReached && !filterApplied && !StringsKt.isBlank(activity.lastQuery)) {
                        String query = activity.lastQuery;
                        int request = requestCounter.get();
                        int offset = activity.offset;
                        activity.hasMore = true;
                        // The current requestCounter value and the offset to read from travel with
                        // the task; the query-first argument order selects the search constructor.
                        activity.getExecutor().execute(new MovieLoadTask(query, activity, offset, request));
                    }
                    return;
                }
                if (activity.hasMore || activity.endReached || !filterApplied || StringsKt.isBlank(activity.lastFilter)) return;
                String filter = activity.lastFilter;
                int request = requestCounter.get();
                int offset = activity.offset;
                activity.hasMore = true;
                // The activity-first argument order selects the filter constructor.
                activity.getExecutor().execute(new MovieLoadTask(activity, filter, offset, request));
                return;
            }
            case 0: {
                if (totalCount <= 0) return; if (visibleCount <= 0) return;
                int lastVisible = firstVisible + visibleCount - 1;
                int lastIndex = totalCount - 1;
                int last = lastVisible > lastIndex ? lastIndex : lastVisible;
                KidsContentActivity activity = (KidsContentActivity) this.target;
                ContentAdapter2 adapter = activity.gridAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                adapter.prefetchImages(firstVisible, last);
                // busy is this screen's in-flight flag, and it is set below before any task is
                // queued.
                if (activity.busy || activity.endReached || activity.visibleItems.isEmpty()) return;
                int threshold = activity.visibleItems.size() - activity.initialBatch;
                int minIndex = threshold < 0 ? 0 : threshold;
                if (last < minIndex || activity.busy || activity.endReached) return;
                activity.busy = true;
                // The load mode's ordinal picks the task: 0 queues a KidsContentTask on the
                // executor, 1 queues a KidsSearchTask with the trimmed search text, and 2 posts a
                // KidsContentTask to mainHandler instead of the executor; any other ordinal
                // returns with busy already set.
                int mode = activity.loadMode.ordinal();
                if (mode == 0) {
                    activity.getExecutor().execute(new KidsContentTask(activity, 4));
                    return;
                }
                if (mode == 1) {
                    String query = StringsKt.trim((CharSequence) activity.searchQuery).toString();
                    activity.getExecutor().execute(new KidsSearchTask(activity, query, 0));
                    return;
                }
                if (mode != 2) return;
                activity.mainHandler.post(new KidsContentTask(activity, 3));
                return;
            }
            case 1: {
                if (totalCount <= 0) return; if (visibleCount <= 0) return;
                // LiveActivity.maybeLoadMore receives the last visible row without clamping, and
                // no prefetch happens here.
                LiveActivity.maybeLoadMore((LiveActivity) this.target, firstVisible + visibleCount - 1);
                return;
            }
            case 3: {
                if (totalCount <= 0) return; if (visibleCount <= 0) return;
                int lastVisible = firstVisible + visibleCount - 1;
                int lastIndex = totalCount - 1;
                int last = lastVisible > lastIndex ? lastIndex : lastVisible;
                SeriesActivity activity = (SeriesActivity) this.target;
                SeriesPosterAdapter adapter = activity.seriesAdapter;
                if (adapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                adapter.prefetchRange(firstVisible, last);
                // Same paging rule as movies, using seriesItems and the series pageSize. Here
                // endReached is the in-flight flag, filterActive marks everything loaded,
                // categoryLocked a search, currentSeriesName the category and currentCategory the
                // search text.
                if (activity.endReached || activity.filterActive || activity.seriesItems.isEmpty()) return;
                int threshold = activity.seriesItems.size() - activity.pageSize;
                int minIndex = threshold < 0 ? 0 : threshold;
                // Example: 45 series with pageSize 20 start a load once row 25 is visible.
                if (last < minIndex) return;
                boolean filterApplied = activity.categoryLocked;
                AtomicInteger requestCounter = activity.requestCounter;
                if (!filterApplied) {
                    if (activity.endReached || activity.filterActive || filterApplied || StringsKt.isBlank(activity.currentSeriesName)) return;
                    String query = activity.currentSeriesName;
                    int request = requestCounter.get();
                    int offset = activity.pageIndex;
                    activity.endReached = true;
                    // As with movies, the argument order selects which SeriesLoadTask2 constructor
                    // runs, and pageIndex is the offset passed on.
                    activity.getExecutor().execute(new SeriesLoadTask2(query, activity, offset, request));
                    return;
                }
                if (activity.endReached || activity.filterActive || !filterApplied || StringsKt.isBlank(activity.currentCategory)) return;
                String filter = activity.currentCategory;
                int request = requestCounter.get();
                int offset = activity.pageIndex;
                activity.endReached = true;
                activity.getExecutor().execute(new SeriesLoadTask2(activity, filter, offset, request));
                return;
            }
            default:
                return;
        }
    }

    private void scrollIdle(AbsListView view, int state) {
    }

    private void scrollTop(AbsListView view, int state) {
    }

    private void scrollEnd(AbsListView view, int state) {
    }

    private void scrollStart(AbsListView view, int state) {
    }

    private void scrollBottom(AbsListView view, int state) {
    }

    private void scrollAt(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The screens' lists page in onScroll; a change of scroll state needs nothing.
    }
}

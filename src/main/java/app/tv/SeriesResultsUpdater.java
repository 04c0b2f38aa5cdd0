/*
 * Runs once a page of series has been fetched and applies it only if the request is still current.
 * The captured token must equal the activity's request counter, and the activity's last opened key
 * must still match: the category in mode 0, or the search prefix plus query in any other mode. An
 * empty page marks the list as complete. A non-empty page is appended to the activity's item list
 * and adapter, advances the loaded count, and marks completion once that count reaches the total.
 * On every exit, including a stale-request return, the activity's endReached flag is cleared.
 */
package app.tv;

import com.vellenix.tv.SeriesActivity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies a loaded page of series to the activity if the request is still the current one.
 * Mode 0 handles a category page, any other mode handles search results.
 */
public final class SeriesResultsUpdater implements Runnable {
    public final SeriesActivity activity;
    /**
     * The category name in mode 0, or the raw search text in any other mode.
     */
    public final String query;
    public final List items;
    /**
     * Request number captured when the load started; a later request bumps the counter, so older
     * results are dropped.
     */
    public final int token;
    /**
     * 0 applies a category page; any other value applies search results.
     */
    public final int mode;

    public SeriesResultsUpdater(int token, SeriesActivity seriesActivity, String query, List list, int mode) {
        this.mode = mode;
        this.token = token;
        this.activity = seriesActivity;
        this.query = query;
        this.items = list;
    }

    @Override
    public final void run() {
        int token = this.token;
        List items = this.items;
        String query = this.query;
        SeriesActivity seriesActivity = this.activity;
        switch (this.mode) {
            case 0:
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$cat");
                // The finally block clears endReached even when the result is ignored or an
                // exception is thrown.
                try {
                    // Ignore results of a stale request or of a category that is no longer shown
                    if (token != seriesActivity.requestCounter.get() || !query.equals(seriesActivity.lastOpenedSeries)) {
                        return;
                    }
                    // No more rows came back, so the list is flagged as complete without appending
                    // anything.
                    if (items.isEmpty()) {
                        seriesActivity.filterActive = true;
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    }
                    ArrayList seriesItems = seriesActivity.seriesItems;
                    seriesItems.addAll(items);
                    // With pageIndex 40, a page of 20 and totalItems 60, pageIndex becomes 60 and
                    // filterActive becomes true.
                    seriesActivity.filterActive = (seriesActivity.pageIndex += items.size()) >= seriesActivity.totalItems;
                    CollectionsKt.toList(seriesItems);
                    SeriesPosterAdapter seriesAdapter = seriesActivity.seriesAdapter;
                    if (seriesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    // The adapter's continue-watching flag is true only when the last opened key
                    // equals that literal category name.
                    seriesAdapter.setContinueWatching(Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "Continuar assistindo"));
                    SeriesPosterAdapter seriesAdapter2 = seriesActivity.seriesAdapter;
                    if (seriesAdapter2 != null) {
                        seriesAdapter2.appendItems(items);
                        SeriesActivity.updateStatusText(seriesActivity);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                } finally {
                    seriesActivity.endReached = false;
                }
            default:
                int searchSentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$q");
                try {
                    // A search is keyed as the prefix joined to the query, so the query "lost"
                    // must match "__BUSCA__lost".
                    if (token != seriesActivity.requestCounter.get() || !Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "__BUSCA__".concat(query))) {
                        return;
                    }
                    boolean isEmpty = items.isEmpty();
                    ArrayList seriesItems2 = seriesActivity.seriesItems;
                    // On an empty page the hint shows how many results are already loaded.
                    if (isEmpty) {
                        seriesActivity.filterActive = true;
                        seriesActivity.setSearchHint("Resultados: " + seriesItems2.size());
                    } else {
                        seriesItems2.addAll(items);
                        seriesActivity.filterActive = (seriesActivity.pageIndex += items.size()) >= seriesActivity.totalItems;
                        CollectionsKt.toList(seriesItems2);
                        SeriesPosterAdapter seriesAdapter3 = seriesActivity.seriesAdapter;
                        if (seriesAdapter3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        seriesAdapter3.setContinueWatching(Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "Continuar assistindo"));
                        SeriesPosterAdapter seriesAdapter4 = seriesActivity.seriesAdapter;
                        if (seriesAdapter4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        seriesAdapter4.appendItems(items);
                        // With 40 of 60 loaded the hint reads "Resultados: 40/60"; once complete
                        // it shows only the total, for example "Resultados: 60".
                        seriesActivity.setSearchHint(seriesActivity.filterActive ? "Resultados: " + seriesActivity.totalItems : "Resultados: " + seriesItems2.size() + "/" + seriesActivity.totalItems);
                    }
                    return;
                } finally {
                    // Runs on every exit from the search branch, matching the category branch.
                    seriesActivity.endReached = false;
                }
        }
    }
}

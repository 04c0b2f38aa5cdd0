/*
 * Applies background results to the series screen on the main thread, with kind choosing category
 * page or search. Both branches drop results unless the captured generation still equals
 * requestGeneration and the screen still shows the same request. Applying results updates
 * totalItems, seriesItems, pageIndex and filterActive, refreshes the poster adapter and the
 * results label, and posts a grid update when there are items. A category load also queues a
 * background prefetch of the next category, at most once per name while it stays queued.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesResultsUpdater2 implements java.lang.Runnable {
    /**
     * 0 applies a category page; any other value applies search results.
     */
    public final int kind;
    public final int generation;
    public final com.vellenix.tv.SeriesActivity activity;
    /**
     * The category name, or the search text for searches.
     */
    public final java.lang.String key;
    public final int total;
    public final java.util.List items;

    public SeriesResultsUpdater2(int i, com.vellenix.tv.SeriesActivity seriesActivity, java.lang.String str, int i2, java.util.List list, int i3) {
        this.kind = i3;
        this.generation = i;
        this.activity = seriesActivity;
        this.key = str;
        this.total = i2;
        this.items = list;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Applies a loaded category page if it still belongs to the current request.
                int generation = this.generation;
                com.vellenix.tv.SeriesActivity seriesActivity = this.activity;
                java.lang.String key = this.key;
                int total = this.total;
                java.util.List items = this.items;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // The generation must still be current and the screen must still show this
                // category. A quick switch between categories therefore discards the earlier load.
                if (generation == seriesActivity.requestGeneration.get() && key.equals(seriesActivity.lastOpenedSeries)) {
                    android.widget.BaseAdapter categoriasAdapter = seriesActivity.categoriasAdapter;
                    if (categoriasAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    categoriasAdapter.notifyDataSetChanged();
                    seriesActivity.updateCategorySelection();
                    seriesActivity.totalItems = total;
                    // Appends to seriesItems rather than replacing its contents.
                    seriesActivity.seriesItems.addAll(items);
                    // pageIndex becomes the page size, and filterActive is set once it reaches the
                    // total. For example, a total of 115 with 45 items gives pageIndex 45 and
                    // filterActive false, while 45 of 45 sets it true.
                    seriesActivity.filterActive = (seriesActivity.pageIndex = items.size()) >= seriesActivity.totalItems;
                    seriesActivity.loadingCatalog = false;
                    SeriesPosterAdapter seriesAdapter = seriesActivity.seriesAdapter;
                    if (seriesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    // Poster progress bars are shown only for the continue-watching category.
                    seriesAdapter.setShowProgress(Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "Continuar assistindo"));
                    SeriesPosterAdapter seriesAdapter2 = seriesActivity.seriesAdapter;
                    if (seriesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    seriesAdapter2.setItems(seriesActivity.seriesItems);
                    com.vellenix.tv.SeriesActivity.refreshResultsLabel(seriesActivity);
                    if (!seriesActivity.seriesItems.isEmpty()) {
                        android.view.View gridSeries = seriesActivity.gridSeries;
                        if (gridSeries == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        gridSeries.post(new SeriesUpdateTask(seriesActivity, 1));
                    }
                    // Prefetch the next category in the background.
                    int indexOf = seriesActivity.categoryNames.indexOf(key);
                    if (indexOf != -1) {
                        int next = indexOf + 1;
                        if (next < seriesActivity.categoryNames.size()) {
                            java.lang.Object nextItem = seriesActivity.categoryNames.get(next);
                            Intrinsics.checkNotNullExpressionValue(nextItem, "get(...)");
                            java.lang.String nextCategory = (java.lang.String) nextItem;
                            boolean containsKey;
                            synchronized (seriesActivity.memoryCache) {
                                containsKey = seriesActivity.memoryCache.containsKey(nextCategory);
                            }
                            // Prefetches only a category that is not in memory, not already
                            // queued, not special and has no cached page. It is queued before the
                            // task starts, so a repeated update does not prefetch it twice.
                            if (!containsKey && (!seriesActivity.prefetchQueue.contains(nextCategory) && (com.vellenix.tv.SeriesActivity.isNotSpecialCategory(nextCategory) && !seriesActivity.hasCachedPage(nextCategory)))) {
                                seriesActivity.prefetchQueue.add(nextCategory);
                                seriesActivity.getExecutor().execute(new SeriesTask(nextCategory, seriesActivity));
                            }
                        }
                    }
                }
                return;
            }
            default: {
                // Applies search results if they still belong to the current search.
                com.vellenix.tv.SeriesActivity seriesActivity = this.activity;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                java.lang.String key = this.key;
                java.util.List items = this.items;
                int current = seriesActivity.requestGeneration.get();
                // Results apply only while the generation is current and the screen still shows
                // "__BUSCA__" followed by this query.
                if (this.generation == current && Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "__BUSCA__".concat(key))) {
                    int total = this.total;
                    seriesActivity.totalItems = total;
                    java.util.ArrayList list = seriesActivity.seriesItems;
                    // Searches replace the list, unlike category loads, which append.
                    list.clear();
                    list.addAll(items);
                    seriesActivity.filterActive = (seriesActivity.pageIndex = items.size()) >= seriesActivity.totalItems;
                    seriesActivity.loadingCatalog = false;
                    SeriesPosterAdapter seriesAdapter = seriesActivity.seriesAdapter;
                    if (seriesAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    // Always false here, because the guard has already matched lastOpenedSeries to
                    // the search key.
                    seriesAdapter.setShowProgress(Intrinsics.areEqual(seriesActivity.lastOpenedSeries, "Continuar assistindo"));
                    SeriesPosterAdapter seriesAdapter2 = seriesActivity.seriesAdapter;
                    if (seriesAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    seriesAdapter2.setItems(list);
                    // With no results the label reads "Resultados: 0". When everything is loaded
                    // it shows the total, and otherwise shown/total, such as "Resultados: 50/130".
                    seriesActivity.setResultsText(total <= 0 ? "Resultados: 0"
                            : seriesActivity.filterActive ? "Resultados: " + total : "Resultados: " + list.size() + "/" + total);
                    if (!list.isEmpty()) {
                        android.view.View gridSeries = seriesActivity.gridSeries;
                        if (gridSeries == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                        // With results present, SeriesUpdateTask 4 is posted through the grid
                        // view's message queue.
                        gridSeries.post(new SeriesUpdateTask(seriesActivity, 4));
                    }
                }
                return;
            }
        }
    }
}

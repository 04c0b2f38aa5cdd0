/*
 * Runs on the UI thread after series categories finish loading, since it changes views and the
 * adapter. It first checks that its generation still matches loadGeneration. It then rebuilds
 * categories as two fixed entries followed by the three loaded lists. It clears the per-category
 * data, refreshes the adapter and selects and focuses the first entry. Last, it gives the new
 * category list to the executor.
 */
package app.tv;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;


import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Applies loaded series categories to SeriesActivity (kind 0, which its constructor sets; any
 * other kind does nothing). The generic fields hold the generation, the screen and three lists.
 */
public final class SeriesRefreshTask implements Runnable {
    public final int kind;
    /**
     * Value of loadGeneration captured when the load began.
     */
    public final int generation;
    public final Object owner;
    public final Object data;
    public final Object extra;
    public final Object payload;

    public SeriesRefreshTask(int generation, SeriesActivity seriesActivity, ArrayList leadingCategories, ArrayList middleCategories, ArrayList trailingCategories) {
        this.kind = 0;
        this.generation = generation;
        this.owner = seriesActivity;
        this.data = leadingCategories;
        this.extra = middleCategories;
        this.payload = trailingCategories;
    }


    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                int generation = this.generation;
                SeriesActivity seriesActivity = (SeriesActivity) this.owner;
                ArrayList leadingCategories = (ArrayList) this.data;
                ArrayList middleCategories = (ArrayList) this.extra;
                ArrayList trailingCategories = (ArrayList) this.payload;
                // Only apply the result if no newer load has started meanwhile.
                if (generation == seriesActivity.loadGeneration.get()) {
                    seriesActivity.categories.clear();
                    // These two fixed entries always come first, so loaded categories start at
                    // index 2.
                    seriesActivity.categories.add("\u2b50 Favoritos");
                    seriesActivity.categories.add("Continuar assistindo");
                    seriesActivity.categories.addAll(leadingCategories);
                    seriesActivity.categories.addAll(middleCategories);
                    seriesActivity.categories.addAll(trailingCategories);
                    // Items, requested pages and cache from the previous category set are dropped
                    // so nothing stale is shown for the new list.
                    seriesActivity.seriesItems.clear();
                    seriesActivity.requestedPages.clear();
                    // Cleared under the cache's own lock, matching any other code that
                    // synchronizes on it.
                    synchronized (seriesActivity.seriesCache) {
                        seriesActivity.seriesCache.clear();
                    }
                    BaseAdapter adapter = seriesActivity.categoriasAdapter;
                    if (adapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    // Notified after categories is rebuilt so the list view redraws from the new
                    // contents.
                    adapter.notifyDataSetChanged();
                    seriesActivity.selectedCategoryIndex = 0;
                    // At this point categories holds at least the two fixed entries, so index 0
                    // always exists and the "" fallback is not reached here.
                    String firstCategory = (String) CollectionsKt.getOrNull(seriesActivity.categories, 0);
                    seriesActivity.selectedCategory = firstCategory == null ? "" : firstCategory;
                    ListView listView = seriesActivity.listCategorias;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    listView.setSelection(0);
                    // Called after selectedCategoryIndex and selectedCategory are set, so it sees
                    // the new selection.
                    seriesActivity.selectCategory(0);
                    View focusView = seriesActivity.listCategorias;
                    if (focusView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    focusView.requestFocus();
                    ArrayList categories = seriesActivity.categories;
                    // Passes the live categories list, not a copy.
                    seriesActivity.getExecutor().execute(new MainThreadTask2(categories, 28, seriesActivity));
                }
                return;
            default:
                return;
        }
    }
}

/*
 * Carries one of several UI updates for SeriesActivity, chosen by mode, and reads the activity's
 * fields only when run executes. Mode 0 acts on the focused category only if its index is in range
 * and both its name and lastOpenedSeries still equal categoryFilter. It then either selects that
 * category or, if the category is blocked, empties the poster grid and shows a lock hint. Modes 1
 * and 4 scroll the grid to the top and ask the poster adapter to prefetch the cells now visible.
 * Mode 2 confirms a removal from "Continuar assistindo" and reselects that category if it is
 * current; mode 3 and any other value redraw the category list.
 */
package app.tv;

import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.Toast;

import com.vellenix.tv.SeriesActivity;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/** UI updates posted to the series screen; {@code mode} selects the update. */
public final class SeriesUpdateTask implements Runnable {
    /**
     * Values 0 to 4 pick a case; any other value behaves like 3.
     */
    public final int mode;
    public final SeriesActivity activity;

    public SeriesUpdateTask(SeriesActivity seriesActivity, int mode) {
        this.mode = mode;
        this.activity = seriesActivity;
    }

    @Override
    public final void run() {
        SeriesActivity seriesActivity = this.activity;
        // Fallback end of the prefetch range in modes 1 and 4, used when the computed last index
        // is negative.
        int lastPosition = 0;
        switch (this.mode) {
            case 0: {
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                String category = seriesActivity.categoryFilter;
                int focusedIndex = seriesActivity.focusedCategoryIndex;
                // All three checks must hold: an index of -1 or past the list end, or a focused
                // name or lastOpenedSeries that no longer equals categoryFilter, makes the task do
                // nothing.
                if (focusedIndex >= 0 && focusedIndex < seriesActivity.categoryNames.size() && Intrinsics.areEqual(seriesActivity.categoryNames.get(focusedIndex), category) && Intrinsics.areEqual(seriesActivity.lastOpenedSeries, category)) {
                    if (seriesActivity.isCategoryBlocked(category)) {
                        // For a blocked category the list is reset, progress indicators are hidden
                        // and the adapter is given an empty list before the lock hint is set, so
                        // no poster of that category stays on screen.
                        seriesActivity.resetSeriesList();
                        SeriesPosterAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;
                        if (seriesPosterAdapter != null) {
                            seriesPosterAdapter.setShowProgress(false);
                            SeriesPosterAdapter sameAdapter = seriesActivity.seriesAdapter;
                            if (sameAdapter != null) {
                                sameAdapter.replaceItems(Collections.emptyList());
                                seriesActivity.setSearchHint("🔒 Conteúdo bloqueado (aperte OK para liberar)");
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                        throw null;
                    }
                    // Not blocked: selectCategory is handed the focused index.
                    seriesActivity.selectCategory(focusedIndex);
                    return;
                }
                return;
            }
            case 1: {
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                try {
                    GridView gridView = seriesActivity.seriesGrid;
                    if (gridView != null) {
                        // Selection moves to the top before the visible range is read.
                        gridView.setSelection(0);
                        GridView visibleGrid = seriesActivity.seriesGrid;
                        if (visibleGrid != null) {
                            int first = visibleGrid.getFirstVisiblePosition();
                            // getFirstVisiblePosition can return AdapterView.INVALID_POSITION
                            // (-1), which is clamped to 0.
                            if (first < 0) {
                                first = 0;
                            }
                            GridView childGrid = seriesActivity.seriesGrid;
                            if (childGrid != null) {
                                // Last visible position is first plus child count minus one: first
                                // 0 with 12 children gives 0 to 11; with no children it is -1, so
                                // lastPosition stays 0 and the range is 0 to 0.
                                int last = childGrid.getChildCount() + first - 1;
                                if (last >= 0) {
                                    lastPosition = last;
                                }
                                SeriesPosterAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;
                                if (seriesPosterAdapter != null) {
                                    seriesPosterAdapter.prefetchRange(first, lastPosition);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                } catch (Exception ignored) {
                    return;
                }
                return;
            }
            case 2: {
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // A short toast confirms the removal.
                Toast.makeText(seriesActivity, "Removido de Continuar assistindo", Toast.LENGTH_SHORT).show();
                // getOrNull yields null when selectedCategoryIndex is out of range; the empty
                // string that replaces it fails the check below, so nothing is reselected.
                String categoryName = (String) CollectionsKt.getOrNull(seriesActivity.categoryNames, seriesActivity.selectedCategoryIndex);
                if (categoryName == null) {
                    categoryName = "";
                }
                // Only the "Continuar assistindo" category is reselected; any other shown category
                // is left as it is.
                if (categoryName.equals("Continuar assistindo")) {
                    seriesActivity.selectCategory(seriesActivity.selectedCategoryIndex);
                }
                // Runs whether or not the category was reselected.
                seriesActivity.clearPendingState();
                return;
            }
            case 3: {
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // Unlike modes 1 and 4 this is not inside a try, so an unset adapter throws out of
                // run.
                BaseAdapter baseAdapter = seriesActivity.categoryAdapter;
                if (baseAdapter != null) {
                    // Redraws the category rows from whatever data the adapter holds now.
                    baseAdapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
            }
            case 4: {
                // Same steps as mode 1: scroll to the top, then prefetch the visible range.
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                try {
                    GridView gridView = seriesActivity.seriesGrid;
                    if (gridView != null) {
                        gridView.setSelection(0);
                        GridView visibleGrid = seriesActivity.seriesGrid;
                        if (visibleGrid != null) {
                            int first = visibleGrid.getFirstVisiblePosition();
                            if (first < 0) {
                                first = 0;
                            }
                            GridView childGrid = seriesActivity.seriesGrid;
                            if (childGrid != null) {
                                int last = childGrid.getChildCount() + first - 1;
                                if (last >= 0) {
                                    lastPosition = last;
                                }
                                SeriesPosterAdapter seriesPosterAdapter = seriesActivity.seriesAdapter;
                                if (seriesPosterAdapter != null) {
                                    seriesPosterAdapter.prefetchRange(first, lastPosition);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                } catch (Exception ignored) {
                    return;
                }
                return;
            }
            default: {
                // Same redraw as mode 3, reached for every mode outside 0 to 4.
                int sentinel = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                BaseAdapter baseAdapter = seriesActivity.categoryAdapter;
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
            }
        }
    }
}

/*
 * Remote-control key handling for the series screen, where mode picks the view. Mode 0 handles the
 * series grid, mode 1 moves focus into the grid on Down, and any other value handles the category
 * list. All branches share SeriesActivity state (categoryNames, selectedCategoryIndex,
 * seriesItems, the grid, the list and two handlers) and route blocked categories through
 * isCategoryBlocked and requirePin. Key codes are KeyEvent values (19 up, 20 down, 21 left, 22
 * right, 23 center, 66 enter), actions are 0 for down and 1 for up, and true consumes the event.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesKeyListener implements View.OnKeyListener {
    public final int mode;
    public final SeriesActivity activity;

    public SeriesKeyListener(SeriesActivity seriesActivity, int i) {
        this.mode = i;
        this.activity = seriesActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        SeriesActivity seriesActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                AdapterView adapterView = seriesActivity.seriesGrid;
                if (adapterView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                    throw null;
                }
                int selectedItemPosition2 = adapterView.getSelectedItemPosition();
                // This check runs before any action test, so with no grid selection both down and
                // up events go to the grid's default handling.
                if (selectedItemPosition2 < 0) {
                    return false;
                }
                ArrayList arrayList = seriesActivity.categoryNames;
                // The opened category decides blocking, not the grid item; an out-of-range index
                // becomes an empty name.
                String str = (String) CollectionsKt.getOrNull(arrayList, seriesActivity.selectedCategoryIndex);
                if (str == null) {
                    str = "";
                }
                boolean z2 = keyCode == 23 || keyCode == 66;
                // Blocked categories allow only select, which asks for the PIN with a
                // SeriesFocusTask as follow-up, and Left back to the list; other keys continue
                // below.
                if (seriesActivity.isCategoryBlocked(str)) {
                    if (event.getAction() == 0 && z2) {
                        seriesActivity.requirePin(str, new SeriesFocusTask(seriesActivity, 1));
                        return true;
                    }
                    if (event.getAction() == 0 && keyCode == 21) {
                        View view3 = seriesActivity.categoryList;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        view3.requestFocus();
                        return true;
                    }
                }
                // In the category titled Continuar assistindo, select becomes a timed hold: down
                // arms a 3000 ms SeriesLoadTask, and up either opens the series or only ends the
                // hold.
                if (str.equals("Continuar assistindo") && selectedItemPosition2 >= 0 && z2) {
                    int action = event.getAction();
                    Handler handler = seriesActivity.delayHandler;
                    if (action == 0) {
                        // Repeated downs return true without re-arming, so lastActionTime stays at
                        // the first press.
                        if (event.getRepeatCount() == 0) {
                            seriesActivity.clearPendingState();
                            seriesActivity.pendingRequest = selectedItemPosition2;
                            seriesActivity.lastActionTime = SystemClock.elapsedRealtime();
                            seriesActivity.pendingSearch = false;
                            // pendingRequest records the index and pendingSearch is cleared before
                            // the task is posted, so a new hold never starts with the flag already
                            // set.
                            handler.postDelayed(new SeriesLoadTask(seriesActivity, selectedItemPosition2, 1), 3000L);
                            seriesActivity.setSearchHint("Segure 3s para remover");
                        }
                        return true;
                    } else if (event.getAction() == 1) {
                        // Hold time is measured from the first down. Example: a release at 800 ms
                        // opens the series, while a release at 3200 ms opens nothing and sets
                        // lastSearchTime 800 ms ahead.
                        long elapsedRealtime = SystemClock.elapsedRealtime() - seriesActivity.lastActionTime;
                        // Removes every callback on delayHandler, including the armed
                        // SeriesLoadTask after an early release.
                        handler.removeCallbacksAndMessages(null);
                        String str4 = (String) CollectionsKt.getOrNull(arrayList, seriesActivity.selectedCategoryIndex);
                        // If the category changed during the hold, the state is cleared and the
                        // key is consumed without opening anything.
                        if (!(str4 != null ? str4 : "").equals("Continuar assistindo")) {
                            seriesActivity.clearPendingState();
                            return true;
                        } else if (seriesActivity.pendingSearch) {
                            seriesActivity.lastSearchTime = SystemClock.elapsedRealtime() + 800;
                            seriesActivity.clearPendingState();
                            return true;
                        } else if (elapsedRealtime < 3000) {
                            seriesActivity.clearPendingState();
                            seriesActivity.openSeriesAt(selectedItemPosition2);
                            return true;
                        } else {
                            seriesActivity.lastSearchTime = SystemClock.elapsedRealtime() + 800;
                            seriesActivity.clearPendingState();
                            return true;
                        }
                    }
                }
                // The remaining keys act on key-down only.
                if (event.getAction() != 0) {
                    return false;
                }
                if (keyCode == 19) {
                    // Top row only. Example: with columnCount 5, positions 0 to 4 send Up to the
                    // search input, and position 7 returns false.
                    if (selectedItemPosition2 >= 0 && selectedItemPosition2 < seriesActivity.columnCount) {
                        // The uninitialized-view throw is inside the try, so a missing searchInput
                        // is silently ignored and Up is still consumed.
                        try {
                            View inputView = seriesActivity.searchInput;
                            if (inputView != null) {
                                inputView.requestFocus();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                                throw null;
                            }
                        } catch (Exception unused) {
                        }
                        return true;
                    }
                    return false;
                } else if (keyCode != 21) {
                    if (keyCode != 23 && keyCode != 66) {
                        return false;
                    }
                    seriesActivity.openSeriesAt(selectedItemPosition2);
                    return true;
                } else {
                    // First column only. Example: with columnCount 5, position 10 gives 0 and
                    // focuses the list, while position 12 gives 2 and lets the grid move. A
                    // columnCount of 0 would throw here.
                    if (selectedItemPosition2 % seriesActivity.columnCount != 0) {
                        return false;
                    }
                    View view2 = seriesActivity.categoryList;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    view2.requestFocus();
                    return true;
                }
            case 1:
                int i2 = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // Down enters the grid only when there are items; a blocked current category
                // swallows the key instead.
                if (event.getAction() == 0 && keyCode == 20 && !seriesActivity.seriesItems.isEmpty()) {
                    ArrayList arrayList2 = seriesActivity.categoryNames;
                    String str2 = (String) CollectionsKt.getOrNull(arrayList2, seriesActivity.selectedCategoryIndex);
                    if (seriesActivity.isCategoryBlocked(str2 != null ? str2 : "")) {
                        return true;
                    }
                    View view6 = seriesActivity.seriesGrid;
                    if (view6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                    view6.requestFocus();
                    GridView gridView = seriesActivity.seriesGrid;
                    if (gridView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                        throw null;
                    }
                    gridView.setSelection(0);
                    return true;
                }
                return false;
            default:
                int i3 = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                if (event.getAction() == 0) {
                    AdapterView adapterView2 = seriesActivity.categoryList;
                    if (adapterView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    // The highlighted row, not selectedCategoryIndex, is what gets opened or
                    // PIN-checked.
                    int selectedItemPosition3 = adapterView2.getSelectedItemPosition();
                    String str3 = (String) CollectionsKt.getOrNull(seriesActivity.categoryNames, selectedItemPosition3);
                    if (str3 == null) {
                        str3 = "";
                    }
                    ArrayList arrayList3 = seriesActivity.seriesItems;
                    if (keyCode == 23 || keyCode == 66) {
                        if (seriesActivity.isCategoryBlocked(str3)) {
                            // A FocusTask carrying the row index is handed to requirePin as the
                            // follow-up.
                            seriesActivity.requirePin(str3, new FocusTask(seriesActivity, selectedItemPosition3, 1));
                        } else {
                            // Pending timerHandler callbacks are dropped before the switch and the
                            // grid then takes focus; the selection moves to 0 only when
                            // seriesItems is non-empty after selectCategory returns.
                            seriesActivity.timerHandler.removeCallbacksAndMessages(null);
                            seriesActivity.selectCategory(selectedItemPosition3);
                            View view4 = seriesActivity.seriesGrid;
                            if (view4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                throw null;
                            }
                            view4.requestFocus();
                            if (!arrayList3.isEmpty()) {
                                AdapterView adapterView3 = seriesActivity.seriesGrid;
                                if (adapterView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                    throw null;
                                }
                                adapterView3.setSelection(0);
                            }
                        }
                        return true;
                    } else if (keyCode != 22 || arrayList3.isEmpty()) {
                        return false;
                    } else {
                        // Right is consumed even for a blocked row, so focus stays on the list
                        // instead of reaching the grid.
                        if (!seriesActivity.isCategoryBlocked(str3)) {
                            View view5 = seriesActivity.seriesGrid;
                            if (view5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                throw null;
                            }
                            view5.requestFocus();
                            AdapterView adapterView4 = seriesActivity.seriesGrid;
                            if (adapterView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridSeries");
                                throw null;
                            }
                            adapterView4.setSelection(0);
                        }
                        return true;
                    }
                }
                return false;
        }
    }
}

/*
 * A Runnable holding one of eleven UI follow-ups for MoviesActivity, picked by action. Every case
 * reads views or adapters of the activity, so the task has to run on the main thread. Some actions
 * share a body: 3 and 4 are the same, as are 5 and 9, and 7 and 8. A missing view or adapter
 * throws through throwUninitializedPropertyAccessException. Cases wrapped in try swallow that
 * exception, and the others let it leave run().
 */
package app.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MoviesUiTask implements Runnable {
    /**
     * Any value outside 0 to 9 selects the redraw branch at the end.
     */
    public final int action;
    public final MoviesActivity activity;

    public MoviesUiTask(MoviesActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MoviesActivity moviesActivity = this.activity;
        switch (this.action) {
            case 0:
                int i2 = MoviesActivity.NONE;
                // Every case starts with this check, which throws if the task was built with a
                // null activity.
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                TextView textView = moviesActivity.txtBuscarHint;
                if (textView != null) {
                    // This case has no try, so an unassigned txtBuscarHint throws out of run().
                    textView.setText("Carregando catálogo...");
                    return;
                } else { Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint"); throw null; }
            case 1:
                int i3 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    GridView gridView2 = moviesActivity.gridFilmes;
                    if (gridView2 != null) {
                        // The grid is moved back to the last clicked item and then focused, in
                        // that order.
                        gridView2.setSelection(moviesActivity.lastClickedPos);
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }

                    View focusedChild = moviesActivity.gridFilmes;
                    if (focusedChild != null) {
                        focusedChild.requestFocus();
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }

                    GridView view2 = moviesActivity.gridFilmes;
                    if (view2 != null) {
                        int firstVisiblePosition = view2.getFirstVisiblePosition();
                        ViewGroup view3 = moviesActivity.gridFilmes;
                        if (view3 != null) {
                            int childCount = view3.getChildCount();
                            // The last visible position is first + child count - 1. For example,
                            // first 12 with 8 children gives 19, while an empty grid at 0 gives
                            // -1, which is clamped to 0 below.
                            int i4 = (firstVisiblePosition + childCount) - 1;
                            MoviesAdapter moviesAdapter = moviesActivity.filmesAdapter;
                            if (moviesAdapter != null) {
                                // Both ends are clamped so the adapter never receives a negative
                                // position. Here first is clamped after the end was computed, so
                                // first -1 with 5 children reports 0 to 3.
                                if (firstVisiblePosition < 0) {
                                    firstVisiblePosition = 0;
                                }
                                if (i4 < 0) {
                                    i4 = 0;
                                }
                                // The on-screen range of grid positions is reported to the
                                // adapter.
                                moviesAdapter.onVisibleRange(firstVisiblePosition, i4);
                                return;
                            } else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }
                        } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }

                } catch (Exception e) {
                    // Any failure, an unassigned view included, ends the task quietly, after
                    // whichever steps already ran.
                    return;
                }
            case 2:
                int i5 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                String cat = moviesActivity.currentTitle;
                int index = moviesActivity.focusedIndex;
                // This acts only if the focused index is in range, the category at that index
                // equals currentTitle, and currentCategory equals it as well. If focus has moved
                // to another category, nothing happens.
                if (index >= 0 && index < moviesActivity.categorias.size() && Intrinsics.areEqual(moviesActivity.categorias.get(index), cat) && Intrinsics.areEqual(moviesActivity.currentCategory, cat)) {
                    // A blocked category is emptied: the list is reset, progress hidden, no items
                    // shown and the hint built from an empty query. Any other category is loaded
                    // through onCategoryClicked with false.
                    if (moviesActivity.isBlockedCategory(cat)) {
                        moviesActivity.resetMovieList();

                        MoviesAdapter moviesAdapter2 = moviesActivity.filmesAdapter;
                        if (moviesAdapter2 != null) { moviesAdapter2.setProgressVisible(false); }
                        else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }

                        MoviesAdapter moviesAdapter3 = moviesActivity.filmesAdapter;
                        if (moviesAdapter3 != null) { moviesAdapter3.replaceItems(Collections.emptyList()); }
                        else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }

                        TextView hint = moviesActivity.txtBuscarHint;
                        if (hint != null) { hint.setText(moviesActivity.buildHintText("")); }
                        else { Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint"); throw null; }
                    } else {
                        moviesActivity.onCategoryClicked(index, false);
                    }
                }
                return;
            case 3:
                int i6 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    // The grid is focused first, and the selection goes to 0 only when there are
                    // movies. Any exception is ignored.
                    View focusedChild = moviesActivity.gridFilmes;
                    if (focusedChild != null) {
                        focusedChild.requestFocus();

                        if (!moviesActivity.movies.isEmpty()) {
                            GridView gridView3 = moviesActivity.gridFilmes;
                            if (gridView3 != null) {
                                gridView3.setSelection(0);
                            } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                        }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }

                } catch (Exception e2) { }
                return;
            case 4:
                int i7 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    View focusedChild = moviesActivity.gridFilmes;
                    if (focusedChild != null) {
                        // The same steps as action 3.
                        focusedChild.requestFocus();

                        if (!moviesActivity.movies.isEmpty()) {
                            GridView gridView4 = moviesActivity.gridFilmes;
                            if (gridView4 != null) {
                                gridView4.setSelection(0);
                            } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                        }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }

                } catch (Exception e3) { }
                return;
            case 5:
                int i8 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                BaseAdapter adapter = moviesActivity.categoriasAdapter;
                if (adapter != null) {
                    // This case has no try, so an unassigned category adapter throws out of run().
                    adapter.notifyDataSetChanged();
                    return;
                } else { Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter"); throw null; }
            case 6:
                int i9 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // A short toast confirms the removal.
                Toast.makeText(moviesActivity, "Removido de Continuar assistindo", Toast.LENGTH_SHORT).show();
                ArrayList arrayList = moviesActivity.categorias;
                // getOrNull gives null for an out-of-range selectedCategory, such as -1. That null
                // becomes "" and skips the reload.
                String str = (String) CollectionsKt.getOrNull(arrayList, moviesActivity.selectedCategory);
                if (str == null) {
                    str = "";
                }
                // Only the "Continuar assistindo" category is reloaded through performSearch.
                // Other categories keep their grid as it is.
                if (str.equals("Continuar assistindo")) {
                    moviesActivity.performSearch("Continuar assistindo");
                }
                // This runs for every category, after any reload.
                moviesActivity.resetPendingSelection();
                return;
            case 7:
                int i10 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    GridView gridView5 = moviesActivity.gridFilmes;
                    if (gridView5 != null) {
                        // The grid jumps to the top and then reports the visible range. Unlike
                        // action 1, first is clamped before the end is computed, so first -1 with
                        // 5 children reports 0 to 4.
                        gridView5.setSelection(0);

                        GridView view4 = moviesActivity.gridFilmes;
                        if (view4 != null) {
                            int firstVisiblePosition = view4.getFirstVisiblePosition();
                            if (firstVisiblePosition < 0) {
                                firstVisiblePosition = 0;
                            }
                            ViewGroup view5 = moviesActivity.gridFilmes;
                            if (view5 != null) {
                                int childCount = view5.getChildCount();
                                int i11 = (firstVisiblePosition + childCount) - 1;
                                MoviesAdapter moviesAdapter = moviesActivity.filmesAdapter;
                                if (moviesAdapter != null) {
                                    if (i11 < 0) {
                                        i11 = 0;
                                    }
                                    moviesAdapter.onVisibleRange(firstVisiblePosition, i11);
                                    return;
                                } else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }
                            } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                        } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                } catch (Exception e4) {
                    return;
                }
            case 8:
                int i12 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    GridView gridView6 = moviesActivity.gridFilmes;
                    if (gridView6 != null) {
                        // The same steps as action 7.
                        gridView6.setSelection(0);

                        GridView view6 = moviesActivity.gridFilmes;
                        if (view6 != null) {
                            int firstVisiblePosition = view6.getFirstVisiblePosition();
                            if (firstVisiblePosition < 0) {
                                firstVisiblePosition = 0;
                            }
                            ViewGroup view7 = moviesActivity.gridFilmes;
                            if (view7 != null) {
                                int childCount = view7.getChildCount();
                                int i13 = (firstVisiblePosition + childCount) - 1;
                                MoviesAdapter moviesAdapter = moviesActivity.filmesAdapter;
                                if (moviesAdapter != null) {
                                    if (i13 < 0) {
                                        i13 = 0;
                                    }
                                    moviesAdapter.onVisibleRange(firstVisiblePosition, i13);
                                    return;
                                } else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }
                            } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                        } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                } catch (Exception e5) {
                    return;
                }
            case 9:
                int i14 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                BaseAdapter adapter2 = moviesActivity.categoriasAdapter;
                if (adapter2 != null) {
                    // The same as action 5, with no try.
                    adapter2.notifyDataSetChanged();
                    return;
                } else { Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter"); throw null; }
            default:
                int i15 = MoviesActivity.NONE;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                try {
                    GridView gridView7 = moviesActivity.gridFilmes;
                    if (gridView7 != null) {
                        // invalidateViews rebuilds the visible cells, and notifyDataSetChanged
                        // then notifies the adapter's observers. Any exception is ignored.
                        gridView7.invalidateViews();

                        MoviesAdapter moviesAdapter4 = moviesActivity.filmesAdapter;
                        if (moviesAdapter4 != null) {
                            moviesAdapter4.notifyDataSetChanged();
                            return;
                        } else { Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter"); throw null; }
                    } else { Intrinsics.throwUninitializedPropertyAccessException("gridFilmes"); throw null; }
                } catch (Exception e6) {
                    return;
                }
        }
    }
}

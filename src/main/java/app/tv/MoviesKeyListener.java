/*
 * Remote-control key handling for the movies screen, where one class serves three views through
 * mode. Mode 0 moves focus into the movie grid on Down, mode 1 drives the category list, and any
 * other value drives the movie grid. Every branch reads MoviesActivity state (category names, the
 * selected category, the grid, the search input and handlers) and routes blocked categories
 * through isBlockedCategory and requestPin. Key codes are KeyEvent values (19 up, 20 down, 21
 * left, 22 right, 23 center, 66 enter), with action 0 for down and 1 for up. Returning true
 * consumes the event, and false leaves it to the view.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.vellenix.tv.MoviesActivity;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class MoviesKeyListener implements View.OnKeyListener {
    public final int mode;
    public final MoviesActivity activity;

    public MoviesKeyListener(MoviesActivity moviesActivity, int i) {
        this.mode = i;
        this.activity = moviesActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        MoviesActivity moviesActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                // Only key-down is handled here, so the matching key-up always goes to default
                // handling.
                if (event.getAction() == 0) {
                    // A non-empty movie list is required before setSelection(0); with no movies,
                    // Down is left to the view.
                    if (keyCode == 20 && !moviesActivity.movies.isEmpty()) {
                        String categoryName = (String) CollectionsKt.getOrNull(moviesActivity.categorias, moviesActivity.selectedCategory);
                        // A blocked current category swallows Down, so focus cannot reach its
                        // movies; an out-of-range index becomes an empty name before the check.
                        if (moviesActivity.isBlockedCategory(categoryName != null ? categoryName : "")) {
                            return true;
                        }
                        View view2 = moviesActivity.gridFilmes;
                        if (view2 == null) {
                            // gridFilmes is a late-initialized view; reaching this before the
                            // activity sets it throws UninitializedPropertyAccessException.
                            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                            throw null;
                        }
                        view2.requestFocus();
                        GridView gridView = moviesActivity.gridFilmes;
                        if (gridView != null) {
                            gridView.setSelection(0);
                            return true;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                        throw null;
                    }
                    return false;
                }
                return false;
            case 1:
                int i2 = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                if (event.getAction() == 0) {
                    AdapterView adapterView = moviesActivity.listCategorias;
                    if (adapterView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    // The row under the cursor decides what happens, not selectedCategory, so a
                    // blocked row is caught even before it has been opened.
                    int selectedItemPosition2 = adapterView.getSelectedItemPosition();
                    String str = (String) CollectionsKt.getOrNull(moviesActivity.categorias, selectedItemPosition2);
                    if (str == null) {
                        str = "";
                    }
                    // Checked first so that a blocked category never reaches onCategoryClicked;
                    // requestPin receives a MovieAction built for this name as its follow-up.
                    if ((keyCode == 23 || keyCode == 66) && moviesActivity.isBlockedCategory(str)) {
                        moviesActivity.requestPin(str, new MovieAction(1, moviesActivity, str));
                        return true;
                    }
                    Handler handler = moviesActivity.uiHandler;
                    if (keyCode == 22 && !moviesActivity.isBlockedCategory(str)) {
                        // Right on an unblocked category posts a MoviesUiTask after 5 ms. Right on
                        // a blocked one falls to the next test and returns false, because Right is
                        // not a select key.
                        handler.postDelayed(new MoviesUiTask(moviesActivity, 3), 5L);
                        return true;
                    }
                    if ((keyCode != 23 && keyCode != 66) || moviesActivity.isBlockedCategory(str)) {
                        return false;
                    }
                    // All pending delayHandler callbacks are dropped before the category opens, so
                    // an earlier queued action does not run later; a second MoviesUiTask is then
                    // posted after 10 ms.
                    moviesActivity.delayHandler.removeCallbacksAndMessages(null);
                    moviesActivity.onCategoryClicked(selectedItemPosition2, true);
                    handler.postDelayed(new MoviesUiTask(moviesActivity, 4), 10L);
                    return true;
                }
                return false;
            default:
                int i3 = MoviesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(moviesActivity, "this$0");
                AdapterView adapterView2 = moviesActivity.gridFilmes;
                if (adapterView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
                    throw null;
                }
                int selectedItemPosition3 = adapterView2.getSelectedItemPosition();
                String str2 = (String) CollectionsKt.getOrNull(moviesActivity.categorias, moviesActivity.selectedCategory);
                if (str2 == null) {
                    str2 = "";
                }
                // Select means either D-pad center or Enter; both keys share every select path
                // below.
                boolean z2 = keyCode == 23 || keyCode == 66;
                // In a blocked category the grid answers only select, which asks for the PIN, and
                // Left, which returns to the list; other keys fall through to the checks below.
                if (moviesActivity.isBlockedCategory(str2)) {
                    if (event.getAction() == 0 && z2) {
                        moviesActivity.requestPin(str2, new MovieAction(2, moviesActivity, str2));
                        return true;
                    }
                    if (event.getAction() == 0 && keyCode == 21) {
                        View view3 = moviesActivity.listCategorias;
                        if (view3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                            throw null;
                        }
                        view3.requestFocus();
                        return true;
                    }
                }
                // In the category titled Continuar assistindo, select becomes a timed hold: down
                // arms a 3000 ms task, and up decides whether the item opens.
                if (str2.equals("Continuar assistindo") && selectedItemPosition3 >= 0 && z2) {
                    int action = event.getAction();
                    Handler handler2 = moviesActivity.timerHandler;
                    if (action == 0) {
                        // Auto-repeated downs are consumed without re-arming, so pendingSince
                        // keeps the time of the first press.
                        if (event.getRepeatCount() == 0) {
                            moviesActivity.resetPendingSelection();
                            moviesActivity.pendingIndex = selectedItemPosition3;
                            moviesActivity.pendingSince = SystemClock.elapsedRealtime();
                            moviesActivity.longPressPending = false;
                            // The MoviesSortTask for the pressed index is due 3000 ms later;
                            // releasing earlier cancels it through removeCallbacksAndMessages.
                            handler2.postDelayed(new MoviesSortTask(moviesActivity, selectedItemPosition3, 1), 3000L);
                            TextView textView = moviesActivity.txtBuscarHint;
                            if (textView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                                throw null;
                            }
                            textView.setText("Segure OK por 3s no filme para remover da lista");
                        }
                        return true;
                    } else if (event.getAction() == 1) {
                        // Hold time is measured from the first down. Example: a release at 1200 ms
                        // opens the item, while a release at 3500 ms opens nothing and sets
                        // startTime 800 ms ahead.
                        long elapsedRealtime = SystemClock.elapsedRealtime() - moviesActivity.pendingSince;
                        // Clearing every timerHandler callback cancels the armed MoviesSortTask
                        // along with any other message queued on that handler.
                        handler2.removeCallbacksAndMessages(null);
                        String str3 = (String) CollectionsKt.getOrNull(moviesActivity.categorias, moviesActivity.selectedCategory);
                        // The category is read again on release; if it changed during the hold,
                        // the state is reset and nothing opens.
                        if (!(str3 != null ? str3 : "").equals("Continuar assistindo")) {
                            moviesActivity.resetPendingSelection();
                            return true;
                        } else if (moviesActivity.longPressPending) {
                            moviesActivity.startTime = SystemClock.elapsedRealtime() + 800;
                            moviesActivity.resetPendingSelection();
                            return true;
                        } else if (elapsedRealtime < 3000) {
                            moviesActivity.resetPendingSelection();
                            moviesActivity.openCategory(selectedItemPosition3);
                            return true;
                        } else {
                            moviesActivity.startTime = SystemClock.elapsedRealtime() + 800;
                            moviesActivity.resetPendingSelection();
                            return true;
                        }
                    }
                }
                // From here only key-down with a real selection is handled; position -1 leaves the
                // event to the grid.
                if (event.getAction() != 0 || selectedItemPosition3 < 0) {
                    return false;
                }
                if (keyCode == 19) {
                    // Up leaves the grid only from the top row. Example: with columnCount 4,
                    // positions 0 to 3 go to the search input, and position 5 returns false so the
                    // grid moves up.
                    if (selectedItemPosition3 >= 0 && selectedItemPosition3 < moviesActivity.columnCount) {
                        // The uninitialized-view throw sits inside the try, so a missing
                        // inputBuscar is swallowed and Up is still consumed.
                        try {
                            View inputView = moviesActivity.inputBuscar;
                            if (inputView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                                throw null;
                            }
                            inputView.requestFocus();
                        } catch (Exception unused) {
                        }
                        return true;
                    }
                    return false;
                } else if (keyCode != 21) {
                    if (keyCode != 23 && keyCode != 66) {
                        return false;
                    }
                    // Select outside the timed-hold category opens the item at once, passing
                    // openCategory the grid position.
                    moviesActivity.openCategory(selectedItemPosition3);
                    return true;
                } else {
                    // Left leaves the grid only from the first column. Example: with columnCount
                    // 4, position 8 gives 0 and focuses the list, while position 9 gives 1 and the
                    // grid moves. columnCount must be non-zero here, or the modulo throws.
                    if (selectedItemPosition3 % moviesActivity.columnCount != 0) {
                        return false;
                    }
                    View view4 = moviesActivity.listCategorias;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    view4.requestFocus();
                    return true;
                }
        }
    }
}

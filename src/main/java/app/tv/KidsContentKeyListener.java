/*
 * Handles D-pad and back keys for one kids content screen, with the mode chosen at construction
 * selecting one of four behaviours. Mode 0 closes the screen on back or confirm. Modes 1 and 2
 * move focus into the grid's first item through a delayed KidsContentTask posted on the activity's
 * mainHandler, and modes 1 and 2 move toward categories or search input. Any other mode drives
 * grid navigation: it opens the selected item, or hands focus to the search input or the category
 * list when the selection sits in the first row or column. In every mode only ACTION_DOWN events
 * are acted on; other actions return false.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.vellenix.tv.KidsContentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class KidsContentKeyListener implements View.OnKeyListener {

    public final KidsContentActivity activity;
    /**
     * 0, 1 and 2 select the fixed behaviours; every other value uses the grid behaviour in the
     * default branch.
     */
    public final int mode;

    public KidsContentKeyListener(KidsContentActivity kids, int mode) {
        this.mode = mode;
        this.activity = kids;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        KidsContentActivity kids = this.activity;
        // Stays false for non-down events, so key-up and repeats of other kinds pass on to the
        // view's default handling.
        boolean handled = false;
        switch (this.mode) {
            case 0: {
                // Back or confirm closes the screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_DPAD_CENTER
                            && keyCode != KeyEvent.KEYCODE_ENTER) {
                        handled = false;
                    } else {
                        kids.finish();
                        handled = true;
                    }
                }
                return handled;
            }
            // Back closes; confirm or down enters the grid; left focuses the category list; every
            // other key returns false.
            case 1: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER
                                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                                return false;
                            }
                            // Failures while focusing the category list are ignored, and the key
                            // still counts as handled.
                            try {
                                View categoryList = kids.listCategorias;
                                if (categoryList == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                                    throw null;
                                }
                                categoryList.requestFocus();
                            } catch (Exception e) {
                            }
                        } else {
                            ContentAdapter2 adapter = kids.adapter;
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                            // With an empty adapter the key is not consumed, so the system can
                            // move focus normally.
                            if (adapter.items.size() <= 0) {
                                return false;
                            }
                            GridView grid = kids.grid;
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            grid.setSelection(0);
                            // The follow-up task, created with argument 1, runs on mainHandler 20
                            // ms later, after this event has returned and the selection change has
                            // been applied.
                            kids.mainHandler.postDelayed(new KidsContentTask(kids, 1), 20L);
                        }
                    } else {
                        kids.finish();
                    }
                    handled = true;
                }
                return handled;
            }
            // Back closes; right enters the grid with a task created with argument 0; every other
            // key returns false. Right is consumed even when the adapter is empty and nothing
            // moves.
            case 2: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode != KeyEvent.KEYCODE_BACK) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return false;
                        }
                        ContentAdapter2 adapter = kids.adapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        }
                        if (adapter.items.size() > 0) {
                            GridView grid = kids.grid;
                            if (grid == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("grid");
                                throw null;
                            }
                            grid.setSelection(0);
                            kids.mainHandler.postDelayed(new KidsContentTask(kids, 0), 20L);
                        }
                    } else {
                        kids.finish();
                    }
                    handled = true;
                }
                return handled;
            }
            default: {
                // Grid navigation: leaving the first row or column moves focus to search or categories.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    GridView grid = kids.grid;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    int selected = grid.getSelectedItemPosition();
                    // No selected item, a position of -1, leaves every key unconsumed.
                    if (selected >= 0) {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_UP) {
                                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
                                    if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                                        return false;
                                    }
                                    kids.openItem(selected);
                                } else {
                                    // Left only leaves the grid from the first column. For
                                    // example, with gridColumns 5, position 10 gives 0 and focuses
                                    // categories, while 11 returns false so the grid moves left.
                                    // gridColumns must be non-zero or the modulo throws.
                                    if (selected % kids.gridColumns != 0) {
                                        return false;
                                    }
                                    View categoryList = kids.listCategorias;
                                    if (categoryList == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                                        throw null;
                                    }
                                    categoryList.requestFocus();
                                }
                            } else {
                                // Up only leaves the grid from the first row. With gridColumns 5,
                                // position 3 gives -2 and focuses the search input, while 7 gives
                                // 2 and returns false so the grid moves up.
                                if (selected - kids.gridColumns >= 0) {
                                    return false;
                                }
                                View searchInput = kids.edtBuscar;
                                if (searchInput == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("edtBuscar");
                                    throw null;
                                }
                                searchInput.requestFocus();
                            }
                        } else {
                            kids.finish();
                        }
                        handled = true;
                    }
                }
                return handled;
            }
        }
    }
}

/*
 * Reacts to selection changes in two adapter views of a browse screen, with the behaviour picked
 * by the mode given at construction. In mode 0 it styles the newly selected grid cell as focused,
 * removes that style from every other visible cell, and passes the selected position to the
 * activity's load-more check. In any other mode it switches the activity to the selected category,
 * unless that category is already the selected one.
 */
package app.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vellenix.tv.StreamingBrowseActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 restyles the grid cells around the selected one, any other mode switches the category.
 */
public final class GridSelectionListener implements AdapterView.OnItemSelectedListener {
    /**
     * Activity whose grid, styling helpers and category state are read and changed on each
     * selection.
     */
    public final StreamingBrowseActivity activity;
    /**
     * Picks the behaviour: 0 for the item grid, anything else for the category list.
     */
    public final int mode;

    public GridSelectionListener(StreamingBrowseActivity streamingBrowseActivity, int mode) {
        this.mode = mode;
        this.activity = streamingBrowseActivity;
    }

    private final void onSelectionChanged(AdapterView adapterView) {
    }

    private final void onSelectionReset(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (this.mode) {
            case 0:
                StreamingBrowseActivity streamingBrowseActivity = this.activity;
                // The selected view can be null, so only a present view gets the focused style.
                if (view != null) {
                    StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, view, true);
                }
                // The grid is read through a field that throws if it has not been assigned yet, so
                // this path needs the activity's grid to be set up first.
                ViewGroup viewGroup = streamingBrowseActivity.grid;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                // Only the visible cells are children, so child index i maps to adapter position
                // getFirstVisiblePosition() + i.
                int childCount = viewGroup.getChildCount();
                // Remove the focus style from every visible cell except the selected one
                for (int childIndex = 0; childIndex < childCount; childIndex++) {
                    ViewGroup viewGroup2 = streamingBrowseActivity.grid;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View childAt = viewGroup2.getChildAt(childIndex);
                    AdapterView adapterView2 = streamingBrowseActivity.grid;
                    if (adapterView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // With first visible position 12 and selection 14, child 2 keeps its style and
                    // all other children are unstyled.
                    if (adapterView2.getFirstVisiblePosition() + childIndex != position) {
                        Intrinsics.checkNotNull(childAt);
                        StreamingBrowseActivity.applyFocusStyle(streamingBrowseActivity, childAt, false);
                    }
                }
                // Runs after the styling so the selected cell is already highlighted before any
                // further loading is triggered.
                StreamingBrowseActivity.maybeLoadMore(streamingBrowseActivity, position);
                return;
            default:
                StreamingBrowseActivity streamingBrowseActivity2 = this.activity;
                // Re-selecting the current category does nothing, which avoids reloading the same
                // content.
                if (position != streamingBrowseActivity2.selectedCategoryIndex) {
                    streamingBrowseActivity2.selectCategory(position, false);
                    return;
                }
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (this.mode) {
            default:
        }
    }
}

/*
 * Listens to item selection in the KidsContentActivity grid, with behaviour picked by the action
 * code. Code 0 draws the focus border on the newly selected view and removes it from every other
 * visible child. Any other code debounces the selection: it cancels pending work on retryHandler
 * and posts an ActivityActionTask for the position 35 ms later. onNothingSelected does nothing.
 */
package app.tv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.vellenix.tv.KidsContentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class KidsSelectionListener implements AdapterView.OnItemSelectedListener {

    public final int action;

    public final KidsContentActivity activity;

    public KidsSelectionListener(KidsContentActivity kidsContentActivity, int i) {
        this.action = i;
        this.activity = kidsContentActivity;
    }

    private final void noOpSelected(AdapterView adapterView) {
    }

    private final void noOpNothingSelected(AdapterView adapterView) {
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int i, long j) {
        KidsContentActivity kidsContentActivity = this.activity;
        switch (this.action) {
            case 0:
                // The view can be null. In that case no border is drawn, but the loop below still
                // clears the other children.
                if (view != null) {
                    KidsContentActivity.applyFocusBorder(kidsContentActivity, view, true);
                }
                // gridView must be set before any selection event. If it is null, an
                // UninitializedPropertyAccessException is thrown instead of a plain
                // NullPointerException.
                ViewGroup viewGroup = kidsContentActivity.gridView;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("grid");
                    throw null;
                }
                int childCount = viewGroup.getChildCount();
                // Clear the focus border on every visible child except the selected one
                for (int i2 = 0; i2 < childCount; i2++) {
                    ViewGroup viewGroup2 = kidsContentActivity.gridView;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    View childAt = viewGroup2.getChildAt(i2);
                    AdapterView grid = kidsContentActivity.gridView;
                    if (grid == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // Child index i2 maps to adapter position firstVisiblePosition + i2. For
                    // example, with the first visible position 10 and selection 12, child 2 keeps
                    // its border and every other child loses it.
                    if (grid.getFirstVisiblePosition() + i2 != i) {
                        Intrinsics.checkNotNull(childAt);
                        KidsContentActivity.applyFocusBorder(kidsContentActivity, childAt, false);
                    }
                }
                return;
            default:
                // Clearing the handler first means rapid selection changes leave only the latest
                // task pending. The null token drops every callback queued on retryHandler, not
                // just earlier selection tasks.
                kidsContentActivity.retryHandler.removeCallbacksAndMessages(null);
                kidsContentActivity.retryHandler.postDelayed(new ActivityActionTask(kidsContentActivity, i, 1), 35L);
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}

/*
 * Runs one of several actions on a KidsContentActivity, picked by the mode given at construction.
 * Modes 0 and 1 move focus to the grid. Mode 2 and any mode not listed scroll the grid to its
 * first cell and ask the adapter to prefetch images for the range of cells laid out. Mode 3
 * appends the next batch of already loaded items, and mode 4 fetches a page and posts the result
 * through the activity's mainHandler. All modes work directly on the activity's fields, such as
 * gridView, gridAdapter, shownCount, batchSize, allItems, visibleItems, endReached and busy.
 */
package app.tv;

import android.os.Handler;
import android.widget.GridView;

import com.vellenix.tv.KidsContentActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class KidsContentTask implements Runnable {

    /**
     * Fixed per instance; it selects which branch of run executes.
     */
    public final int mode;

    public final KidsContentActivity activity;

    public KidsContentTask(KidsContentActivity kidsContentActivity, int i4) {
        this.mode = i4;
        this.activity = kidsContentActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int firstVisiblePosition;
        int i4 = 0;
        switch (this.mode) {
            case 0:
                int i5 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Any exception is swallowed here, including Kotlin's uninitialized-property error
                // when gridView is still null. Running this before the grid exists therefore does
                // nothing.
                try {
                    GridView gridView = this.activity.gridView;
                    if (gridView != null) {
                        gridView.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                } catch (Exception ignored) {
                    return;
                }
            case 1:
                int i6 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                try {
                    GridView gridView2 = this.activity.gridView;
                    if (gridView2 != null) {
                        gridView2.requestFocus();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                } catch (Exception ignored) {
                    return;
                }
            case 2:
                int i7 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                try {
                    GridView gridView3 = this.activity.gridView;
                    if (gridView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // The grid is scrolled to its first cell. The range is then computed from
                    // getFirstVisiblePosition and getChildCount.
                    gridView3.setSelection(0);
                    GridView gridView4 = this.activity.gridView;
                    if (gridView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    firstVisiblePosition = gridView4.getFirstVisiblePosition();
                    // A negative first position, which the grid reports when it has no cells laid
                    // out, is clamped to 0.
                    int i8 = firstVisiblePosition < 0 ? 0 : firstVisiblePosition;
                    GridView gridView5 = this.activity.gridView;
                    if (gridView5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    // The last index is the first index plus the child count minus one. For
                    // example, first 0 with 12 children gives 0 to 11. An empty grid gives -1,
                    // which is clamped so the range becomes 0 to 0.
                    i4 = (gridView5.getChildCount() + i8) - 1;
                    if (i4 < 0) {
                        i4 = 0;
                    }
                    ContentAdapter2 contentAdapter2 = this.activity.gridAdapter;
                    if (contentAdapter2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    // A null gridAdapter or any failure inside prefetchImages is caught below, and
                    // the prefetch is skipped without notice.
                    contentAdapter2.prefetchImages(i8, i4);
                } catch (Exception ignored) {
                }
                return;
            case 3:
                int i9 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                try {
                    int i10 = this.activity.shownCount;
                    int i11 = this.activity.batchSize;
                    // The batch end is shownCount plus batchSize, capped at the list size. For
                    // example, shownCount 40, batchSize 20 and 50 items give an end of 50, so
                    // items 40 to 49 are appended.
                    int i12 = i10 + i11;
                    ArrayList arrayList = this.activity.allItems;
                    int size = arrayList.size();
                    if (i12 > size) {
                        i12 = size;
                    }
                    // When nothing is left to show, the end flag is set and the status refreshed
                    // without touching the adapter.
                    if (i10 >= i12) {
                        this.activity.endReached = true;
                        this.activity.updateStatus();
                        return;
                    }
                    // The same sub-range of allItems goes both into visibleItems and to the
                    // adapter, so the two stay in step.
                    List subList = arrayList.subList(i10, i12);
                    Intrinsics.checkNotNullExpressionValue(subList, "subList(...)");
                    this.activity.visibleItems.addAll(subList);
                    this.activity.shownCount = i12;
                    // The batch that reaches the last item already marks the end. The next run
                    // then takes the early return above.
                    this.activity.endReached = i12 >= arrayList.size();
                    ContentAdapter2 contentAdapter22 = this.activity.gridAdapter;
                    if (contentAdapter22 != null) {
                        contentAdapter22.appendItems(subList);
                        this.activity.updateStatus();
                        return;
                    }
                    // Reached only when gridAdapter is null. shownCount and visibleItems have
                    // already advanced by then, so the batch counts as shown without being handed
                    // to an adapter.
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // Runs on every exit from this branch, including the early return, the throw
                    // and a caught exception, so busy never stays set afterwards.
                    this.activity.busy = false;
                }
            case 4:
                int i13 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // fetchPage is called with the current shownCount and batchSize. No exception it
                // throws is caught in this branch.
                List liveItems = this.activity.fetchPage(this.activity.shownCount, this.activity.batchSize);
                Handler handler = this.activity.mainHandler;
                KidsContentActivity kidsContentActivity = this.activity;
                // The fetched list is applied by a KidsItemsUpdater with selector 0 posted to
                // mainHandler, not by this run.
                handler.post(new KidsItemsUpdater(liveItems, kidsContentActivity, 0));
                return;
            // Any mode other than 0 to 4 repeats the mode-2 scroll and prefetch step for step.
            default:
                int i14 = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                try {
                    GridView gridView6 = this.activity.gridView;
                    if (gridView6 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    gridView6.setSelection(0);
                    GridView gridView7 = this.activity.gridView;
                    if (gridView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    firstVisiblePosition = gridView7.getFirstVisiblePosition();
                    int i15 = firstVisiblePosition < 0 ? 0 : firstVisiblePosition;
                    GridView gridView8 = this.activity.gridView;
                    if (gridView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("grid");
                        throw null;
                    }
                    i4 = (gridView8.getChildCount() + i15) - 1;
                    if (i4 < 0) {
                        i4 = 0;
                    }
                    ContentAdapter2 contentAdapter23 = this.activity.gridAdapter;
                    if (contentAdapter23 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                    contentAdapter23.prefetchImages(i15, i4);
                } catch (Exception ignored) {
                }
                return;
        }
    }
}

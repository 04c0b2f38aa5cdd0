/*
 * Appends one fetched page of items to a KidsContentActivity and updates its paging state. A page
 * adds to visibleItems, raises shownCount, decides endReached against totalCount and feeds the
 * grid adapter. An empty page only marks the end. In both branches, busy is cleared at the end, so
 * the activity can request another page.
 */
package app.tv;

import com.vellenix.tv.KidsContentActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class KidsItemsUpdater implements Runnable {

    public final int mode;
    public final List novos;
    public final KidsContentActivity activity;

    @Override
    public final void run() {
        // Starts as true and is cleared only when items remain beyond those shown, so it becomes
        // the new endReached value.
        boolean is = true;
        KidsContentActivity activity = this.activity;
        List novos = this.novos;
        switch (this.mode) {
         case 0:
                int position = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(novos, "$novos");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                try {
                    // An empty page means there is nothing more to load, so paging stops without
                    // touching the grid.
                    if (novos.isEmpty()) {
                        activity.endReached = true;
                        activity.updateStatus();
                    } else {
                        activity.visibleItems.addAll(novos);
                        activity.shownCount += novos.size();
                        // The end is reached once shownCount meets totalCount. For example, 40
                        // shown of 100 leaves endReached false, and a page that brings the count
                        // to 100 sets it true.
                        if (activity.shownCount < activity.totalCount) {
                            is = false;
                        }
                        activity.endReached = is;
                        ContentAdapter2 adapter = activity.gridAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        } else {
                            // visibleItems and the adapter receive the same page, which keeps the
                            // activity's list and the grid in step.
                            adapter.appendItems(novos);
                            activity.updateStatus();
                        }
                    }
                } finally {
                    // busy is cleared in finally, so even if the adapter throws, including the
                    // uninitialised-adapter exception, loading is not blocked for good.
                    activity.busy = false;
                }
                break;
         default:
                int defaultPosition = KidsContentActivity.DEFAULT_POSITION;

                Intrinsics.checkNotNullParameter(novos, "$novos");
                Intrinsics.checkNotNullParameter(activity, "this$0");

                try {
                    if (novos.isEmpty()) {
                        activity.endReached = true;
                        activity.updateStatus();
                    } else {
                        activity.visibleItems.addAll(novos);
                        activity.shownCount += novos.size();

                        // Uses the same end test as the first branch.
                        if (activity.shownCount < activity.totalCount) {
                            is = false;
                        }

                        activity.endReached = is;

                        ContentAdapter2 gridAdapter = activity.gridAdapter;

                        if (gridAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            throw null;
                        } else {
                            gridAdapter.appendItems(novos);
                            activity.updateStatus();
                        }
                    }
                } finally {
                    // As in the first branch, the flag is released even when appending fails.
                    activity.busy = false;
                }

                break;
        }
    }

    public KidsItemsUpdater(List novos, KidsContentActivity activity, int mode) {
        super();
        this.mode = mode;
        this.novos = novos;
        this.activity = activity;
    }
}

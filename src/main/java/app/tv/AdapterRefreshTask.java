/*
 * Runs one of two jobs on a MoviesAdapter, chosen by mode. Mode 0 clears the adapter's
 * refreshPosted flag and redraws the whole list through notifyDataSetChanged, unless the owning
 * activity is finishing or destroyed. Any other mode moves the selection back to index 0 and calls
 * prefetchDetails for up to the first six items. Both jobs read and write the adapter's own fields
 * directly, so the task has to run on the thread that owns the adapter.
 */
package app.tv;

import android.app.Activity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class AdapterRefreshTask implements Runnable {
    public final int mode;
    public final MoviesAdapter adapter;

    public AdapterRefreshTask(MoviesAdapter moviePosterAdapter, int i) {
        this.mode = i;
        this.adapter = moviePosterAdapter;
    }

    @Override
    public final void run() {
        int i = this.mode;
        MoviesAdapter moviePosterAdapter = this.adapter;
        switch (i) {
            case 0:
                Intrinsics.checkNotNullParameter(moviePosterAdapter, "this$0");
                Activity activity = moviePosterAdapter.activity;
                // The flag is cleared before the lifecycle check, so it is reset even when the
                // redraw is skipped or throws.
                moviePosterAdapter.refreshPosted = false;
                try {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }
                    moviePosterAdapter.notifyDataSetChanged();
                    return;
                } catch (Exception unused) {
                    // A redraw failure is swallowed, so a posted refresh can never crash the
                    // caller.
                    return;
                }
            default:
                Intrinsics.checkNotNullParameter(moviePosterAdapter, "this$0");
                ArrayList arrayList = moviePosterAdapter.items;
                // Nothing happens when the list is empty or the selection is already at 0, so this
                // mode does no prefetching in either case.
                if (!arrayList.isEmpty() && moviePosterAdapter.selectedIndex != 0) {
                    moviePosterAdapter.selectedIndex = 0;
                    // Prefetch details for at most the first six items
                    int size = arrayList.size();
                    int i2 = 6;
                    // The count is capped at six. With 10 items, i2 stays 6. With 4 items, i2
                    // becomes 4, so the loop never indexes past the list.
                    if (size <= 6) {
                        i2 = arrayList.size();
                    }
                    for (int i3 = 0; i3 < i2; i3++) {
                        moviePosterAdapter.prefetchDetails(i3);
                    }
                    return;
                }
                return;
        }
    }

}

/*
 * Runs one of two jobs for a SeriesPosterAdapter, chosen by mode. Mode 0 performs a pending full
 * refresh if the adapter's activity is still alive. Any other mode prefetches titles for the
 * leading entries, once for each time the anchor is nonzero.
 */
package app.tv;

import android.app.Activity;

import java.util.ArrayList;

public final class ListRefreshTask implements Runnable {

    public final int mode;

    public final SeriesPosterAdapter adapter;

    public ListRefreshTask(SeriesPosterAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                SeriesPosterAdapter seriesPosterAdapter = this.adapter;
                U0.d_2.e("this$0", seriesPosterAdapter);
                Activity activity = seriesPosterAdapter.activity;
                // The pending flag is cleared before the liveness check, so a new refresh can be
                // scheduled even when this one is skipped or throws.
                seriesPosterAdapter.notifyPending = false;
                try {
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        seriesPosterAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            default: {
                SeriesPosterAdapter seriesPosterAdapter = this.adapter;
                U0.d_2.e("this$0", seriesPosterAdapter);
                ArrayList items = seriesPosterAdapter.items;
                // An empty list or a zero anchor exits without changes. Resetting the anchor next
                // makes repeated runs do nothing until it is set again.
                if (items.isEmpty() || seriesPosterAdapter.anchor == 0) {
                    return;
                }
                seriesPosterAdapter.anchor = 0;
                // Only the first few entries are handled up front
                int min = Math.min(6, items.size());
                // With 10 items this prefetches indices 0 to 5; with 4 items, indices 0 to 3.
                for (int i = 0; i < min; i++) {
                    seriesPosterAdapter.prefetchTitle(i);
                }
                return;
            }
        }
    }
}

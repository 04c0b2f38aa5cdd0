/*
 * Runs one search step for a KidsContentActivity query. Mode 0 fetches the next page of matches
 * and posts it to mainHandler in a KidsItemsUpdater with mode 1. Any other mode calls
 * applySearch(query) directly on the thread running this task.
 */
package app.tv;

import com.vellenix.tv.KidsContentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class KidsSearchTask implements Runnable {
    public final int mode;
    public final KidsContentActivity activity;
    public final String query;

    public KidsSearchTask(KidsContentActivity kidsContentActivity, String str, int i) {
        this.mode = i;
        this.activity = kidsContentActivity;
        this.query = str;
    }

    @Override
    public final void run() {
        String str = this.query;
        KidsContentActivity kidsContentActivity = this.activity;
        switch (mode) {
            case 0:
                int i = KidsContentActivity.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$q");
                // shownCount is read when the task runs, not when it is created. Example: with
                // shownCount 40 and batchSize 20, searchPage(40, 20, q) is called.
                kidsContentActivity.mainHandler.post(new KidsItemsUpdater(kidsContentActivity.searchPage(kidsContentActivity.shownCount, kidsContentActivity.batchSize, str), kidsContentActivity, 1));
                return;
            default:
                Intrinsics.checkNotNullParameter(kidsContentActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$q");
                int i2 = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.applySearch(str);
                return;
        }
    }
}

package app.tv;

import com.vellenix.tv.KidsContentActivity;

import U0.d_2;

/**
 * Mode 0 fetches the next search page for query on the calling thread; any other mode applies
 * query on the activity.
 */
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
                d_2.e("this$0", kidsContentActivity);
                d_2.e("$q", str);
                // shownCount and batchSize are read when the task runs, not when it was created.
                kidsContentActivity.mainHandler.post(new KidsItemsUpdater(kidsContentActivity.searchPage(kidsContentActivity.shownCount, kidsContentActivity.batchSize, str), kidsContentActivity, 1));
                return;
            default:
                d_2.e("this$0", kidsContentActivity);
                d_2.e("$q", str);
                int i2 = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.applySearch(str);
                return;
        }
    }
}

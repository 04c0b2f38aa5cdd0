/*
 * Runnable that hands a list to HomeActivity.showGamesList, but only while the activity is marked
 * active and is neither finishing nor destroyed, so a result that arrives late is dropped once the
 * screen is gone. Both kind values take the same path.
 */
package app.tv;

import com.vellenix.tv.HomeActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class HomeListUpdater implements Runnable {
    @Override
    public final void run() {
        Object target = this.items;
        HomeActivity activity = this.activity;

        if (this.kind == 0) {
            int unused = HomeActivity.zeroValue;
            Intrinsics.checkNotNullParameter(activity, "this$0");
            if (!(!activity.isActive || activity.isFinishing() || activity.isDestroyed())) {
                activity.showGamesList((List) target);
            }
            return;
        }
        int unused = HomeActivity.zeroValue;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        if (!(!activity.isActive || activity.isFinishing() || activity.isDestroyed())) {
            activity.showGamesList((List) target);
        }
    }

    public final int kind;
    public final HomeActivity activity;
    public final Object items;

    /**
     * items is stored as given and passed unchanged to showGamesList.
     */
    public HomeListUpdater(HomeActivity activity, List items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }
}

/*
 * Runnable that applies one EPG update to the TV player screen. It stores the current programme's
 * start and end on the activity, writes the now and next titles and times into four text views,
 * and then refreshes the progress display. Titles pass through formatEpgTitle, while times are
 * shown exactly as given.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.PlayerActivityTv;
import kotlin.jvm.internal.Intrinsics;

public final class EpgUpdateTask implements Runnable {
    public final PlayerActivityTv activity;
    public final long nowEnd;
    public final long nowStart;
    public final String nowTime;
    public final String nowTitle;
    public final String nextTime;
    public final String nextTitle;

    public EpgUpdateTask(int kind, PlayerActivityTv playerActivityTv, long nowStart, long nowEnd, String nowTitle, String nowTime, String nextTitle, String nextTime) {
        this.activity = playerActivityTv;
        this.nowStart = nowStart;
        this.nowEnd = nowEnd;
        this.nowTitle = nowTitle;
        this.nowTime = nowTime;
        this.nextTitle = nextTitle;
        this.nextTime = nextTime;
    }

    @Override
    public final void run() {
        String missingView;
        int flags = PlayerActivityTv.NO_FLAGS;
        PlayerActivityTv playerActivityTv = this.activity;
        Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
        String nowTitle = this.nowTitle;
        String nextTitle = this.nextTitle;
        Intrinsics.checkNotNullParameter(this.nextTime, "$timeNext");
        // Start and end are stored before any view is checked, so they are kept even when a
        // missing view aborts the rest of the update.
        playerActivityTv.epgStart = this.nowStart;
        playerActivityTv.epgEnd = this.nowEnd;
        // Views are filled in the order now-title, now-time, next-title, next-time. For example,
        // if epgNextTitleView was never assigned, both now views are already updated when the
        // exception naming that view is thrown, and updateEpgProgress is skipped.
        TextView nowTitleView = playerActivityTv.epgNowTitleView;
        if (nowTitleView != null) {
            nowTitleView.setText(PlayerActivityTv.formatEpgTitle(nowTitle));
            TextView nowTimeView = playerActivityTv.epgNowTimeView;
            if (nowTimeView != null) {
                nowTimeView.setText(this.nowTime);
                TextView nextTitleView = playerActivityTv.epgNextTitleView;
                if (nextTitleView != null) {
                    nextTitleView.setText(PlayerActivityTv.formatEpgTitle(nextTitle));
                    TextView nextTimeView = playerActivityTv.epgNextTimeView;
                    if (nextTimeView != null) {
                        nextTimeView.setText(this.nextTime);
                        playerActivityTv.updateEpgProgress();
                        return;
                    }
                    missingView = "epgNextTimeView";
                } else {
                    missingView = "epgNextTitleView";
                }
            } else {
                missingView = "epgNowTimeView";
            }
        } else {
            missingView = "epgNowTitleView";
        }
        Intrinsics.throwUninitializedPropertyAccessException(missingView);
        throw null;
    }
}

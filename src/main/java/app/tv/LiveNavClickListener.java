/*
 * Routes clicks on LiveActivity's navigation and control views, with mode fixing the one action
 * each listener instance performs. One mode acts as back: it closes the activity from the first
 * panel state and hides the content panel from the next two. Other modes open the series or movies
 * screens, or call the favorite, quality, schedule or recording actions on the activity.
 */
package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import kotlin.jvm.internal.Intrinsics;

public final class LiveNavClickListener implements View.OnClickListener {
    public final int mode;
    public final LiveActivity activity;

    public LiveNavClickListener(LiveActivity liveActivity, int mode) {
        this.mode = mode;
        this.activity = liveActivity;
    }

    @Override
    public final void onClick(View view) {
        LiveActivity liveActivity = this.activity;
        switch (mode) {
            case 0:
                int defaultIndex = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Branches on currentPanel's ordinal: 0 finishes the activity, 1 or 2 hides the
                // content panel, and any later constant is ignored.
                int ordinal = liveActivity.currentPanel.ordinal();
                if (ordinal != 0) {
                    if (ordinal == 1 || ordinal == 2) {
                        liveActivity.hideContentPanel();
                    }
                    break;
                } else {
                    liveActivity.finish();
                    break;
                }
            case 1:
                int defaultIndex1 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.hideContentPanel();
                break;
            case 2:
                int defaultIndex2 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // A failed startActivity is swallowed, so the click simply has no effect.
                try {
                    liveActivity.startActivity(new Intent(liveActivity, SeriesActivity.class));
                } catch (Exception unused) {
                }
                break;
            case 3:
                int defaultIndex3 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                try {
                    liveActivity.startActivity(new Intent(liveActivity, MoviesActivity.class));
                } catch (Exception ignored) {
                }
                break;
            case 4:
                int defaultIndex4 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.toggleFavorite();
                break;
            case 5:
                int defaultIndex5 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.showQualityDialog();
                break;
            case 6:
                int defaultIndex6 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.showScheduleDialog();
                break;
            // Every mode above 6 ends up here and toggles recording.
            default:
                int defaultIndex7 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.toggleRecording();
                break;
        }
    }
}

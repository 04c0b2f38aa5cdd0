/*
 * Carries out SeriesPlayerActivity's control-bar timing, chosen by mode. Mode 0 restarts the
 * progress updater, and mode 1 focuses the subtitle button. Mode 2 arms the auto-hide task, and
 * mode 3 refreshes controls and focuses play/pause. Any other mode is the auto-hide check itself,
 * which reschedules the task stored in hideControlsTask every 400 ms until the bar may be hidden.
 * The check relies on hideControlsTask being set, which mode 2 does.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import com.vellenix.tv.SeriesPlayerActivity;

public final class SeriesPlayerTask implements Runnable {
    public final SeriesPlayerActivity activity;
    public final int mode;

    public SeriesPlayerTask(SeriesPlayerActivity seriesPlayerActivity, int i) {
        this.mode = i;
        this.activity = seriesPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i = SeriesPlayerActivity.staticMarker;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                Handler handler = seriesPlayerActivity.progressHandler;
                // Clearing everything on progressHandler first keeps a single progress task
                // running, however often this mode runs.
                handler.removeCallbacksAndMessages(null);
                handler.post(new SeriesProgressTask(seriesPlayerActivity, 1));
                return;
            case 1:
                int i2 = SeriesPlayerActivity.staticMarker;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                View view = seriesPlayerActivity.btnSubtitle;
                if (view != null) {
                    view.requestFocus();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnSubtitle");
                    throw null;
                }
            case 2:
                int i3 = SeriesPlayerActivity.staticMarker;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                SeriesPlayerTask seriesPlayerTask = seriesPlayerActivity.hideControlsTask;
                Handler handler2 = seriesPlayerActivity.hideHandler;
                // The previous hide task is removed before a new one is stored, so only one check
                // is pending. That first check runs 5000 ms later.
                if (seriesPlayerTask != null) {
                    handler2.removeCallbacks(seriesPlayerTask);
                }
                SeriesPlayerTask seriesPlayerTask2 = new SeriesPlayerTask(seriesPlayerActivity, 4);
                seriesPlayerActivity.hideControlsTask = seriesPlayerTask2;
                handler2.postDelayed(seriesPlayerTask2, 5000L);
                return;
            case 3:
                int i4 = SeriesPlayerActivity.staticMarker;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                seriesPlayerActivity.refreshControls();
                View view2 = seriesPlayerActivity.btnPlayPause;
                if (view2 != null) {
                    view2.requestFocus();
                    // postponeAutoHide gets 1200 ms here, after focus has moved to play/pause.
                    seriesPlayerActivity.postponeAutoHide(1200L);
                    seriesPlayerActivity.updateUiState();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                throw null;
            default:
                int i5 = SeriesPlayerActivity.staticMarker;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                // While seeking, the check retries after 400 ms without looking at the deadline.
                if (seriesPlayerActivity.seeking) {
                    Handler handler3 = seriesPlayerActivity.hideHandler;
                    SeriesPlayerTask seriesPlayerTask3 = seriesPlayerActivity.hideControlsTask;
                    // checkNotNull throws NullPointerException when hideControlsTask is unset. The
                    // reposted instance is the stored one, which may differ from the task now
                    // running.
                    Intrinsics.checkNotNull(seriesPlayerTask3);
                    handler3.postDelayed(seriesPlayerTask3, 400L);
                    return;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Hiding needs both an unlocked bar and a passed deadline. Example: a first check
                // at 5000 ms with controlsHideAtMs at 5900 retries at 5400 and 5800, then hides at
                // 6200.
                if (!seriesPlayerActivity.barLocked && elapsedRealtime >= seriesPlayerActivity.controlsHideAtMs) {
                    View view3 = seriesPlayerActivity.barraPlayer;
                    if (view3 != null) {
                        view3.setVisibility(View.GONE);
                        // Focus is cleared from the bar and moved to playerView, so it does not
                        // stay on a hidden view.
                        seriesPlayerActivity.controlsVisible = false;
                        View view4 = seriesPlayerActivity.barraPlayer;
                        if (view4 != null) {
                            view4.clearFocus();
                            seriesPlayerActivity.refreshControls();
                            View view5 = seriesPlayerActivity.playerView;
                            if (view5 != null) {
                                view5.requestFocus();
                                seriesPlayerActivity.updateUiState();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");
                    throw null;
                }
                Handler handler4 = seriesPlayerActivity.hideHandler;
                SeriesPlayerTask seriesPlayerTask4 = seriesPlayerActivity.hideControlsTask;
                Intrinsics.checkNotNull(seriesPlayerTask4);
                handler4.postDelayed(seriesPlayerTask4, 400L);
                return;
        }
    }
}

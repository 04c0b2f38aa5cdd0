/*
 * Handles the buttons of a HomeActivity dialog, chosen by mode. Mode 0 logs out: it stops
 * background refreshes, pending handler work and playback, clears app data, and restarts at
 * LoginActivity in a fresh task. Any other mode just finishes the activity.
 */
package app.tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import kotlin.jvm.internal.Intrinsics;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LoginActivity;

import java.util.concurrent.Future;

public final class ExitDialogListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;
    public final int mode;

    public ExitDialogListener(HomeActivity homeActivity, int i) {
        this.mode = i;
        this.activity = homeActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i2 = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Each cleanup step has its own catch, so a failure in one still lets the
                // remaining steps and the restart run.
                try {
                    homeActivity.isActive = false;
                    try {
                        Future<?> future = homeActivity.moviesRefreshTask;
                        if (future != null) {
                            // cancel(true) interrupts a refresh that is already running, not only
                            // one that is still queued.
                            future.cancel(true);
                        }
                    } catch (Exception unused) {
                    }
                    try {
                        Future<?> future2 = homeActivity.seriesRefreshTask;
                        if (future2 != null) {
                            future2.cancel(true);
                        }
                    } catch (Exception unused2) {
                    }
                    try {
                        // Passing null removes every pending callback and message on the handler.
                        homeActivity.mainHandler.removeCallbacksAndMessages(null);
                    } catch (Exception unused3) {
                    }
                    try {
                        homeActivity.uiHandler.removeCallbacksAndMessages(null);
                    } catch (Exception unused4) {
                    }
                    try {
                        Handler handler = homeActivity.updateHandler;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    } catch (Exception unused5) {
                    }
                    try {
                        PlaybackController.stopPlayback();
                    } catch (Exception unused6) {
                    }
                    // resetAppData is covered only by the outer catch. If it or any later step
                    // throws, the method returns silently without starting LoginActivity.
                    homeActivity.resetAppData();
                    Intent intent = new Intent(homeActivity, LoginActivity.class);
                    // Together these flags start LoginActivity as the root of a new task after
                    // clearing the existing one, so Back cannot return to the screens left behind.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("force_clean_login", true);
                    intent.putExtra("session_expired", false);
                    intent.putExtra("logged_out", true);
                    homeActivity.startActivity(intent);
                    homeActivity.overridePendingTransition(17432576, 17432577);
                    // finishAffinity closes this activity and the ones below it in the same task.
                    homeActivity.finishAffinity();
                    return;
                } catch (Exception unused7) {
                    return;
                }
            default:
                int i3 = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.finish();
                return;
        }
    }
}

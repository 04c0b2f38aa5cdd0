/*
 * Runs two self-rescheduling loops for PlayerActivity, chosen by kind. Kind 0 calls reportPlayback
 * every 10 seconds through startupHandler. Any other kind refreshes the position text, duration
 * text and seek bar every second through loopHandler and stores the position. Each pass reposts
 * the same instance only while destroyed is false, so setting destroyed ends a loop at its next
 * run.
 */
package app.tv;

import kotlin.ranges.RangesKt;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.vellenix.tv.PlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerProgressTask implements Runnable {
    public final int kind;
    public final PlayerActivity activity;

    public PlayerProgressTask(PlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PlayerActivity dispatcher = this.activity;
        switch (this.kind) {
            case 0:
                if (!dispatcher.destroyed) {
                    // reportPlayback runs before the repost, so an exception thrown by it ends the
                    // 10-second loop.
                    dispatcher.reportPlayback(false);
                    dispatcher.startupHandler.postDelayed(this, 10000);
                }
                break;
            default:
                if (!dispatcher.destroyed) {
                    try {
                        Player player = dispatcher.player;
                        if (player != null) {
                            // A negative position is clamped to 0 before it is displayed, used for
                            // the percentage or stored.
                            long currentPosition = RangesKt.coerceAtLeast(player.getCurrentPosition(), 0L);
                            long duration = player.getDuration();
                            
                            TextView txtCurrentTime = dispatcher.txtPosition;
                            if (txtCurrentTime == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                                throw null;
                            }
                            txtCurrentTime.setText(PlayerActivity.formatTime(dispatcher, currentPosition));
                            
                            // Media3 reports an unknown duration as a negative constant, so any
                            // duration of 0 or less shows "--:--" and resets the bar instead of
                            // dividing by it.
                            if (duration > 0) {
                                TextView txtTotalTime = dispatcher.txtDuration;
                                if (txtTotalTime == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                    throw null;
                                }
                                txtTotalTime.setText(PlayerActivity.formatTime(dispatcher, duration));
                                // The bar is left alone while userSeeking is set, so this timer
                                // does not overwrite the position the user is choosing.
                                if (!dispatcher.userSeeking) {
                                    ProgressBar seekBarObj = dispatcher.seekBar;
                                    if (seekBarObj == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                        throw null;
                                    }
                                    // A percentage computed in long arithmetic: 90000 ms into a
                                    // 600000 ms item gives 9000000 / 600000 = 15. coerceIn holds a
                                    // position past the end at 100.
                                    int progressPercentage = (int) ((100 * currentPosition) / duration);
                                    seekBarObj.setProgress(RangesKt.coerceIn(progressPercentage, 0, 100));
                                }
                            } else {
                                TextView txtDurationObj = dispatcher.txtDuration;
                                if (txtDurationObj == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                    throw null;
                                }
                                txtDurationObj.setText("--:--");
                                if (!dispatcher.userSeeking) {
                                    ProgressBar seekBarObj = dispatcher.seekBar;
                                    if (seekBarObj == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                        throw null;
                                    }
                                    seekBarObj.setProgress(0);
                                }
                            }
                            // Stored on every pass that has a player, including passes where the
                            // duration is unknown.
                            PlayerActivity.storePosition(dispatcher, currentPosition);
                        }
                    } catch (Exception e) {
                        // ignored; the update is scheduled again below
                    }
                    // Reposted whether or not player is null, so the loop keeps polling until a
                    // player is assigned.
                    dispatcher.loopHandler.postDelayed(this, 1000);
                    break;
                }
                break;
        }
    }
}

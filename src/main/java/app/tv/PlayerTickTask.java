/*
 * Runs one of four repeating loops for PlayerActivityTv, chosen by the action code. Each loop
 * reposts itself on a handler after doing its work. Code 0 animates the buffering overlay every
 * 240 ms, raising a simulated progress value toward a cap set by overlayMode, and it stops itself
 * once the activity is finishing or the overlay is hidden. Code 1 calls reportProgress every 15 s
 * on timerHandler, and code 2 calls sendHeartbeat every 30 s on keepAliveHandler. Any other code
 * calls refreshClock every second on timerHandler. Codes 1, 2 and the default never stop
 * themselves; only removing the handler's callbacks ends them.
 */
package app.tv;

import android.os.SystemClock;
import kotlin.ranges.RangesKt;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.PlayerActivityTv;

public final class PlayerTickTask implements Runnable {

    public final int action;

    public final PlayerActivityTv activity;

    public PlayerTickTask(PlayerActivityTv playerActivityTv, int i) {
        this.action = i;
        this.activity = playerActivityTv;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i;
        boolean fast;
        PlayerActivityTv playerActivityTv = this.activity;
        switch (this.action) {
            case 0:
                if (playerActivityTv.isFinishing() || playerActivityTv.isDestroyed()) {
                    // Stops the loop by not reposting, and clears hideScheduled as it ends.
                    playerActivityTv.hideScheduled = false;
                    return;
                }
                View view = playerActivityTv.speedOverlay;
                // A visibility of 0 is View.VISIBLE, so a missing or hidden overlay also ends the
                // loop.
                if (view == null || view.getVisibility() != 0) {
                    playerActivityTv.hideScheduled = false;
                    return;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                // Cycles through 0 to 9 on each tick.
                playerActivityTv.speedSeed = (playerActivityTv.speedSeed + 1) % 10;
                // Measures time since the overlay appeared, clamped at 0 in case overlayShownAt is
                // later than now.
                long max = RangesKt.coerceAtLeast(elapsedRealtime - playerActivityTv.overlayShownAt, 0L);
                String str = playerActivityTv.overlayMode;
                // The simulated progress is capped according to the current buffering state
                switch (str) {
                    case "buffering":
                        i = 70;
                        break;
                    case "stall":
                        i = 74;
                        break;
                    case "reconnect":
                        i = 78;
                        break;
                    case "fallback_quality":
                        i = 86;
                        break;
                    default:
                        // Any mode not listed caps progress at 64.
                        i = 64;
                        break;
                }
                if (max < 250) {
                    fast = true;
                } else {
                    fast = false;
                }
                // The step is 12 during the first 250 ms, 7 until 700 ms, then 3, and progress
                // never exceeds the cap. For example, in "buffering" mode at 500 ms with progress
                // 60, the value becomes 67; the next tick gives min(70, 70) = 70, and it stays at
                // 70 from then on.
                playerActivityTv.speedProgress = Math.min(i, playerActivityTv.speedProgress + (fast ? 12 : max < 700 ? 7 : 3));
                // Failures while updating the views are ignored, so the loop still reposts.
                try {
                    ProgressBar progressBar = playerActivityTv.speedBar;
                    if (progressBar != null) {
                        progressBar.setProgress(playerActivityTv.speedProgress);
                    }
                    TextView textView = playerActivityTv.speedLabel;
                    if (textView != null) {
                        textView.setText(PlayerActivityTv.bufferLabel(playerActivityTv.overlayMode));
                    }
                    TextView textView2 = playerActivityTv.speedRate;
                    if (textView2 != null) {
                        textView2.setText(PlayerActivityTv.formatElapsed(playerActivityTv, elapsedRealtime));
                    }
                } catch (Exception ignored) {
                }
                // Reposts the same instance, so the overlay updates about every 240 ms until one
                // of the stop checks above returns.
                playerActivityTv.uiHandler.postDelayed(this, 240L);
                return;
            case 1: {
                int flags = PlayerActivityTv.DEFAULT_FLAGS;
                playerActivityTv.reportProgress();
                // These loops have no stop check; they repeat until timerHandler's or
                // keepAliveHandler's callbacks are removed.
                playerActivityTv.timerHandler.postDelayed(this, 15000L);
                return;
            }
            case 2: {
                int flags = PlayerActivityTv.DEFAULT_FLAGS;
                playerActivityTv.sendHeartbeat();
                playerActivityTv.keepAliveHandler.postDelayed(this, 30000L);
                return;
            }
            default: {
                int flags = PlayerActivityTv.DEFAULT_FLAGS;
                playerActivityTv.refreshClock();
                playerActivityTv.timerHandler.postDelayed(this, 1000L);
                return;
            }
        }
    }
}

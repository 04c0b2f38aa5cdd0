/*
 * Seek bar listener shared by the movie player (kind 0) and the series player (any other kind).
 * Bar progress is read as a percentage of the media duration, and user drags seek the player.
 * Touch start and stop toggle the activity's seeking flag, call extendControlsTimeout with a long
 * or short value, and show or hide the controls.
 */
package app.tv;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.vellenix.tv.PlayerActivity;
import com.vellenix.tv.SeriesPlayerActivity;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final int kind;
    public final Activity activity;

    public PlayerSeekListener(Activity activity, int n) {
        this.kind = n;
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int n, boolean bl) {
        switch (this.kind) {
            case 0: {
                // Only user-made changes seek, so programmatic progress updates are ignored. A
                // missing player also stops the seek, as does a duration of 0 or less, which is
                // what an unknown duration reports.
                if (!bl) break;
                PlayerActivity activity2 = (PlayerActivity) this.activity;
                Player player = activity2.player;
                if (player == null) break;
                long l2 = player.getDuration();
                if (l2 <= 0L) break;
                // Position is duration times progress over 100. For example, a 3,600,000 ms item
                // at 25 seeks to 900,000 ms. The time label is set directly from that value.
                l2 = l2 * n;
                long divisor = 100;
                try {
                    long l = l2 / divisor;
                    player.seekTo(l);
                    TextView txtCurrentTime = activity2.txtPosition;
                    if (txtCurrentTime == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                        throw null;
                    }
                    txtCurrentTime.setText(PlayerActivity.formatTime(activity2, l));
                    activity2.extendControlsTimeout(1200L);
                }
                catch (Exception e) {
                    // seeking errors are ignored
                }
                break;
            }
            default: {
                if (!bl) break;
                SeriesPlayerActivity activity2 = (SeriesPlayerActivity) this.activity;
                Player player = activity2.player;
                if (player == null) break;
                Intrinsics.checkNotNull(player);
                long l = player.getDuration();
                if (l <= 0L) break;
                // Same arithmetic as kind 0, but with no catch around it, and the label is
                // refreshed through updateTimeDisplay.
                l = l * n / 100;
                Player player2 = activity2.player;
                Intrinsics.checkNotNull(player2);
                player2.seekTo(l);
                activity2.updateTimeDisplay();
                activity2.extendControlsTimeout(1200L);
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                PlayerActivity activity2 = (PlayerActivity) this.activity;
                activity2.userSeeking = true;
                // While a drag is in progress the timeout is set to 60000 ms, and each progress
                // change during the drag calls it again with 1200 ms.
                activity2.extendControlsTimeout(60000L);
                activity2.showControls(true);
                break;
            }
            default: {
                SeriesPlayerActivity activity2 = (SeriesPlayerActivity) this.activity;
                activity2.seeking = true;
                activity2.extendControlsTimeout(60000L);
                activity2.revealControlBar(true);
            }
        }
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                PlayerActivity activity2 = (PlayerActivity) this.activity;
                activity2.userSeeking = false;
                // Only the movie player saves the position when the drag ends. Both branches then
                // call extendControlsTimeout with 1000 ms and showControls(false).
                activity2.savePosition();
                activity2.extendControlsTimeout(1000L);
                activity2.showControls(false);
                break;
            }
            default: {
                SeriesPlayerActivity activity2 = (SeriesPlayerActivity) this.activity;
                activity2.seeking = false;
                activity2.extendControlsTimeout(1000L);
                activity2.showControls(false);
            }
        }
    }
}

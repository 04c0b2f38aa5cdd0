/*
 * Runs one of two repeating loops for SeriesPlayerActivity, chosen by the action code. Code 0
 * hides the controls and reposts itself on hideHandler every 10 s. Any other code is the playback
 * tick on tickHandler, repeating every 900 ms. The tick updates the seek bar and time labels from
 * the player. For an episode not yet marked done in prefs, it also stores the duration, then
 * either marks the episode completed at 97% or more or saves the resume position. Resume saves are
 * throttled by distance moved and time elapsed. The episode key is the playlist string at index,
 * which is the suffix of every series_* preference key.
 */
package app.tv;

import android.content.SharedPreferences;
import android.os.SystemClock;
import kotlin.ranges.RangesKt;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.Player;

import com.vellenix.tv.SeriesPlayerActivity;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesProgressTask implements Runnable {

    public final int action;

    public final SeriesPlayerActivity activity;

    public SeriesProgressTask(SeriesPlayerActivity seriesPlayerActivity, int i) {
        this.action = i;
        this.activity = seriesPlayerActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long percent;
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = SeriesPlayerActivity.NO_FLAGS;
                seriesPlayerActivity.setControlsVisible(false);
                // Reposts itself, so the controls are hidden again on each 10 s pass until
                // hideHandler's callbacks are removed.
                seriesPlayerActivity.hideHandler.postDelayed(this, 10000L);
                return;
            default:
                Player player = seriesPlayerActivity.player;
                // With no player, the tick skips all updates but still reposts below, so the loop
                // keeps running until a player exists.
                if (player != null) {
                    long duration = player.getDuration();
                    long currentPosition = player.getCurrentPosition();
                    // A duration of 0 or less, meaning unknown, takes the else branch, which shows
                    // --:-- and saves nothing.
                    if (duration > 0) {
                        // While the user is seeking, the bar is left alone so the tick does not
                        // fight the drag.
                        if (!seriesPlayerActivity.seeking) {
                            ProgressBar progressBar = seriesPlayerActivity.seekBar;
                            if (progressBar != null) {
                                // Sets the percent played, clamped to 0..100. For example, 30 000
                                // ms of 120 000 ms gives 25.
                                progressBar.setProgress(RangesKt.coerceIn((int) ((currentPosition * 100) / duration), 0, 100));
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("seekBar");
                                throw null;
                            }
                        }
                        TextView textView = seriesPlayerActivity.currentTimeText;
                        if (textView != null) {
                            textView.setText(SeriesPlayerActivity.formatTime(seriesPlayerActivity, currentPosition));
                            TextView textView2 = seriesPlayerActivity.totalTimeText;
                            if (textView2 != null) {
                                textView2.setText(SeriesPlayerActivity.formatTime(seriesPlayerActivity, duration));
                                ArrayList arrayList = seriesPlayerActivity.playlist;
                                if (arrayList == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("playlist");
                                    throw null;
                                }
                                // The string at index is the key for all preferences below. index
                                // must lie within the playlist, or get() throws.
                                Object obj = arrayList.get(seriesPlayerActivity.index);
                                Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
                                String str = (String) obj;
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                SharedPreferences sharedPreferences = seriesPlayerActivity.prefs;
                                if (sharedPreferences != null) {
                                    // Episodes already flagged series_done_<key> are not written
                                    // again, so a finished episode keeps its completed state when
                                    // replayed.
                                    if (!sharedPreferences.getBoolean("series_done_".concat(str), false)) {
                                        if (duration > 0) {
                                            SharedPreferences sharedPreferences2 = seriesPlayerActivity.prefs;
                                            if (sharedPreferences2 != null) {
                                                // Duration is saved on every tick, even when the
                                                // position save below is throttled.
                                                sharedPreferences2.edit().putLong("series_dur_".concat(str), duration).apply();
                                            } else {
                                                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                throw null;
                                            }
                                        }
                                        if (duration > 0) {
                                            // Uses integer percent. For example, 116 400 of 120
                                            // 000 ms gives 97, which counts as completed.
                                            percent = (100 * currentPosition) / duration;
                                        } else {
                                            percent = 0;
                                        }
                                        if (duration > 0 && percent >= 97) {
                                            // Completion replaces the position save, so no resume
                                            // position is stored on this tick.
                                            seriesPlayerActivity.markEpisodeCompleted();
                                        } else {
                                            long moved;
                                            long lastPos = seriesPlayerActivity.resumeMarker;
                                            // A negative resumeMarker means nothing has been saved
                                            // yet. Long.MAX_VALUE then guarantees the first save.
                                            if (lastPos >= 0) {
                                                moved = Math.abs(currentPosition - lastPos);
                                            } else {
                                                moved = Long.MAX_VALUE;
                                            }
                                            // Save only after enough movement or enough time since the last save
                                            if (moved >= 1500 || elapsedRealtime - seriesPlayerActivity.resumePosition >= 2500) {
                                                // resumeMarker holds the last saved position and
                                                // resumePosition the clock time of that save. For
                                                // example, after a save at position 60 000 ms, a
                                                // tick 900 ms later at 60 900 ms skips; a tick 2 700
                                                // ms after the save saves even without a seek; a
                                                // seek to 90 000 ms saves on the next tick.
                                                seriesPlayerActivity.resumeMarker = currentPosition;
                                                seriesPlayerActivity.resumePosition = elapsedRealtime;
                                                SharedPreferences sharedPreferences3 = seriesPlayerActivity.prefs;
                                                if (sharedPreferences3 != null) {
                                                    // Position and duration go in one edit, with
                                                    // duration clamped at 0. apply() writes to disk
                                                    // asynchronously.
                                                    sharedPreferences3.edit().putLong("series_pos_".concat(str), currentPosition).putLong("series_dur_".concat(str), RangesKt.coerceAtLeast(duration, 0L)).apply();
                                                    seriesPlayerActivity.rememberItem(str);
                                                    seriesPlayerActivity.updateProgressUi(currentPosition, duration, false);
                                                } else {
                                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                                    throw null;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                            throw null;
                        }
                    } else {
                        TextView textView3 = seriesPlayerActivity.currentTimeText;
                        if (textView3 != null) {
                            textView3.setText(SeriesPlayerActivity.formatTime(seriesPlayerActivity, currentPosition));
                            TextView textView4 = seriesPlayerActivity.totalTimeText;
                            if (textView4 != null) {
                                // For an unknown duration the current time is still shown, and the
                                // total reads --:--.
                                textView4.setText("--:--");
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtTotalTime");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtCurrentTime");
                            throw null;
                        }
                    }
                }
                // Reposted in every case, including when there is no player, so the tick repeats
                // about every 900 ms until tickHandler's callbacks are removed.
                seriesPlayerActivity.tickHandler.postDelayed(this, 900L);
                return;
        }
    }
}

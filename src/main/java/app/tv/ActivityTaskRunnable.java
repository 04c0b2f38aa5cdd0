/*
 * Runs one of several small tasks, chosen by mode, which each constructor sets. Mode 0 refreshes a
 * recording player's time label and progress bar. It then reposts itself on the activity's
 * playbackHandler every 500 ms for as long as value still equals the activity's loadToken, so a
 * new token ends the loop. Mode 1 reports an emoji initialization result to a snapshot of
 * callbacks: onInitialized when value is 1, and onFailed with the stored error otherwise.
 */
package app.tv;

import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.leanback.widget.SearchBar;
import androidx.media3.common.Player;

import com.vellenix.tv.RecordingPlayerActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityTaskRunnable implements Runnable {
    /**
     * Picks the branch in run; it is set once by whichever constructor was used.
     */
    public final int mode;
    /**
     * In mode 0 this is the load token the refresh loop belongs to; in mode 1 it is the load state
     * that picks success or failure.
     */
    public final int value;
    public final Object target;
    private Throwable error;

    /**
     * Builds the mode 0 refresher. run posts each later tick itself.
     */
    public ActivityTaskRunnable(int value, RecordingPlayerActivity activity) {
        this.mode = 0;
        this.value = value;
        this.target = activity;
    }
    /**
     * The callback list is copied, so later changes to the caller's list do not change which
     * callbacks run. error is passed to onFailed.
     */
    public ActivityTaskRunnable(List list, int size, Throwable error) {
        mode = 1;
        this.error = error;
        androidx.core.util.Preconditions.checkNotNull(list, "initCallbacks cannot be null");
        target = new ArrayList<>(list);
        this.value = size;
    }
    public ActivityTaskRunnable(SearchBar searchBar, int value) {
        mode = 2;
        this.target = searchBar;
        this.value = value;
    }
    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                RecordingPlayerActivity activity = (RecordingPlayerActivity) this.target;

                // A stale token skips both the update and the repost, which stops this loop once
                // the activity's loadToken changes.
                if (this.value == activity.loadToken) {
                    try {
                        long duration = 0;
                        Player player = activity.player;
                        if (player == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("player");
                            throw null;
                        }

                        // If the player reports this sentinel duration, duration stays 0, so the
                        // label shows a zero total and the bar is reset to 0 below.
                        if (player.getDuration() != -9223372036854775807L) {
                            Player player2 = activity.player;
                            if (player2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("player");
                                throw null;
                            }
                            
                            duration = player2.getDuration();
                        }

                        Player player3 = activity.player;
                        if (player3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("player");
                            throw null;
                        }

                        long currentPosition = player3.getCurrentPosition();

                        // The label reads "position / total", both formatted by the activity.
                        String timeString = RecordingPlayerActivity.formatTime(activity, currentPosition)
                                + " / " + RecordingPlayerActivity.formatTime(activity, duration);
                        
                        TextView textView = activity.timeText;
                        
                        if (textView != null) {
                            textView.setText(timeString);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("timeTxt");
                            throw null;
                        }

                        // Progress is scaled to 0..1000. At 30000 ms of 120000 ms, 0.25 * 1000
                        // gives 250. Values outside the range, such as a position past the
                        // duration, are clamped to 0 or 1000.
                        if (duration > 0) {
                            int progress = (int) (((double) currentPosition / duration) * 1000.0);
                            ProgressBar progressBar = activity.progressBar;
                            if (progressBar == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("progress");
                                throw null;
                            }

                            int maxProgress = 1000;
                            maxProgress = Math.min(maxProgress, Math.max(0, progress));
                            progressBar.setProgress(maxProgress);

                        } else {
                            ProgressBar progressBar2 = activity.progressBar;
                            if (progressBar2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("progress");
                                throw null;
                            }

                            progressBar2.setProgress(0);
                        }
                    } catch (Exception unused) {
                    }

                    // Any exception above, including the uninitialized-property ones, is
                    // swallowed, so the loop keeps running and tries again on the next tick.
                    int delay = 500;
                    activity.playbackHandler.postDelayed(this, delay);
                    return;
                }
                return;

            case 1:
                // Iterates by index over the copy taken in the constructor.
                ArrayList arrayList = (ArrayList) this.target;
                int size = arrayList.size();

                int loadState = this.value;
                // Any state other than 1 counts as failure. Each callback gets the same error
                // object.
                if (loadState != 1) {
                    int index = 0;
                    while (index < size) {
                        Object callback = arrayList.get(index);
                        index++;
                        ((EmojiCompat.InitCallback) callback).onFailed(this.error);
                    }
                } else {
                    int index = 0;
                    while (index < size) {
                        Object callback = arrayList.get(index);
                        index++;
                        ((EmojiCompat.InitCallback) callback).onInitialized();
                    }
                }
                return;

        }
    }
}

/*
 * Runs one step of playback for PlaybackController, but only if the controller's switchId still
 * equals the generation captured when the task was made, so tasks from an earlier switch do
 * nothing. Action 0 notifies the activity. Action 1 nudges a buffering player, or one that is
 * ready but paused, to play. Any other action prepares and starts the player, reports the stream
 * title and sends status. Player exceptions are caught and dropped, which ends that step silently.
 */
package app.tv;

import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import kotlin.text.StringsKt;

public final class PlayerTask implements Runnable {
    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                int currentId = PlaybackController.switchId.get();
                if (this.generation == currentId) {
                    PlaybackController.notifyActivity();
                }
                break;
            }
            case 1: {
                int currentId = PlaybackController.switchId.get();
                if (this.generation == currentId) {
                    Player player = PlaybackController.player;
                    if (player != null) {
                        try {
                            int playbackState = player.getPlaybackState();
                            // 2 = buffering, 3 = ready
                            if (playbackState != 2) {
                                // A ready player that is already playing is left alone, and so are
                                // idle or ended players.
                                if (playbackState == 3 && !player.isPlaying()) {
                                    player.setPlayWhenReady(true);
                                    player.play();
                                }
                            } else {
                                player.setPlayWhenReady(true);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                break;
            }
            default: {
                int currentId = PlaybackController.switchId.get();
                if (this.generation == currentId) {
                    try {
                        Player player = PlaybackController.player;
                        if (player != null) {
                            // A media item is set from currentUrl, with its position reset, only
                            // when the player has none; otherwise the existing item is prepared
                            // again.
                            if (!StringsKt.isBlank(PlaybackController.currentUrl) && player.getCurrentMediaItem() == null) {
                                player.setMediaItem(MediaItem.fromUri(Uri.parse(PlaybackController.currentUrl)), true);
                            }
                            player.prepare();
                            player.setPlayWhenReady(true);
                            player.play();
                        }
                        // The title is reported only when it is not blank, while sendStatus(false)
                        // runs in either case.
                        if (!StringsKt.isBlank(PlaybackController.currentTitle)) {
                            PlaybackController.reportStream(PlaybackController.currentTitle);
                        }
                        PlaybackController.sendStatus(false);
                    } catch (Exception ignored) {
                    }
                }
                break;
            }
        }
    }

    public final int action;
    public final int generation;

    public PlayerTask(int generation, int action) {
        this.action = action;
        this.generation = generation;
    }
}

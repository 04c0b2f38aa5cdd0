/*
 * Turns media3 player callbacks into calls on one PlayerActivity. Becoming ready, starting to play
 * and the first rendered frame call handlePlaybackStarted and reportPlayback(false). Stopping and
 * reaching the end call reportPlayback(true). The first rendered frame also fades out the cover
 * splash once. The listener shares two flags with the activity: it reads assumePlaying when the
 * player turns ready, and it uses ignoreBuffering to limit the splash fade, setting it on the
 * first frame and clearing it on an error so the next first frame fades the splash again. Every
 * other callback only calls the Player.Listener default.
 */
package app.tv;

import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import com.vellenix.tv.PlayerActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerEventListener implements Player.Listener {
    /**
     * The activity whose fields (ignoreBuffering, assumePlaying, imgCoverSplash) and methods every
     * active callback reads or calls.
     */
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }

    /**
     * Each callback that only calls the interface default adds no behavior. The listener acts only
     * on isPlaying, playback state, errors and the first rendered frame.
     */
    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    /**
     * The batched onEvents is left to the default, so each change is handled once, through its own
     * callback.
     */
    @Override
    public final void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The UI is refreshed on both transitions, before the start or stop is reported.
        this.activity.refreshPlaybackUi();
        if (isPlaying) {
            // handlePlaybackStarted and reportPlayback(false) also run on STATE_READY when not paused and on the
            // first frame, so they must tolerate repeated calls for one start.
            PlayerActivity.handlePlaybackStarted(this.activity);
            this.activity.reportPlayback(false);
        } else {
            // Any change to not playing is reported with true, the same value the ended state
            // sends.
            this.activity.reportPlayback(true);
        }
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    /**
     * A change of media item triggers nothing here. Start and stop reporting depends only on the
     * isPlaying and state callbacks.
     */
    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    /**
     * playWhenReady changes are not used directly. The start and stop reports depend on isPlaying
     * and the ready state instead.
     */
    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 3 = ready, 4 = ended
        if (playbackState == 3) {
            // onPlayerReady runs before the UI refresh, so the refresh comes after whatever it
            // changes.
            this.activity.onPlayerReady();
            this.activity.refreshPlaybackUi();
            // A player that turns ready while paused, as after a seek, reports nothing.
            if (this.activity.assumePlaying) {
                PlayerActivity.handlePlaybackStarted(this.activity);
                this.activity.reportPlayback(false);
            }
            return;
        }
        // Every state other than ready and ended is ignored.
        if (playbackState != 4) {
            return;
        }
        // When playback ends, isPlaying also turns false, so reportPlayback(true) can run twice
        // for one end and must tolerate that.
        this.activity.reportPlayback(true);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // A null error throws before ignoreBuffering or handlePlayerError is touched.
        Intrinsics.checkNotNullParameter(playbackException, "error");
        // Clearing the flag lets the next onRenderedFirstFrame run the splash fade again.
        this.activity.ignoreBuffering = false;
        this.activity.handlePlayerError();
    }

    /**
     * Only onPlayerError acts on errors. This change callback just forwards to the default.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    /**
     * Position jumps are not handled here. A seek that rebuffers reaches the listener through
     * onPlaybackStateChanged when the player turns ready again.
     */
    @Override
    public final void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        PlayerActivity playerActivity = this.activity;
        // ignoreBuffering limits the splash handling to once until the flag is next cleared. Later
        // frames go straight to the start report.
        if (!playerActivity.ignoreBuffering) {
            // The flag is set before the fade is tried, so a fade that fails is not retried on the
            // next frame.
            playerActivity.ignoreBuffering = true;
            try {
                ImageView imageView = playerActivity.imgCoverSplash;
                if (imageView == null) {
                    // An unset imgCoverSplash throws here. The outer catch absorbs it, and the
                    // fallback's own throw is swallowed by the inner catch, so the method still
                    // reaches the start report.
                    Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                    throw null;
                }
                // 0 is View.VISIBLE, so a splash that is already invisible or gone is left alone.
                if (imageView.getVisibility() == 0) {
                    ImageView imageView2 = playerActivity.imgCoverSplash;
                    if (imageView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                        throw null;
                    }
                    // Fades to transparent over 160 ms, then runs PlayerActionRunnable with code 2.
                    imageView2.animate().alpha(0.0f).setDuration(160L).withEndAction(new PlayerActionRunnable(playerActivity, 2)).start();
                }
            } catch (Exception unused) {
                try {
                    ImageView imageView3 = playerActivity.imgCoverSplash;
                    if (imageView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");
                        throw null;
                    }
                    // If the fade could not start, the splash is hidden at once.
                    imageView3.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
            }
        }
        // The start is reported on every rendered first frame, whether or not the splash was
        // handled.
        PlayerActivity.handlePlaybackStarted(playerActivity);
        playerActivity.reportPlayback(false);
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    /**
     * The List overload of onCues forwards to the default like the CueGroup one, so this listener
     * shows no cues.
     */
    @Override
    public final void onCues(List list) {
        Player.Listener.super.onCues(list);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }
}

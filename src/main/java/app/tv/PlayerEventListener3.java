/*
 * Turns Media3 playback events into calls on PlaybackController's static state and helpers.
 * Playing, ready and first-frame events mark activity, report a non-blank title and send status
 * false. Losing playWhenReady and reaching the ended state send status true. Idle and buffering
 * schedule reports, and player errors post a PlayerTask after a backoff that is longer when errors
 * arrive close together. Each scheduled report or task carries the switchId value read at the
 * moment it was queued.
 */
package app.tv;

import android.os.SystemClock;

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
import androidx.media3.ui.PlayerView;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Reacts to a few player callbacks (play start, pause, state changes, first frame, errors). Every
 * other callback only hands this listener and its arguments to Player.Listener.super.
 */
public final class PlayerEventListener3
implements Player.Listener {
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        Player.Listener.super.onAvailableCommandsChanged(availableCommands);
    }

    @Override
    public void onCues(CueGroup cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onCues(List cues) {
        Player.Listener.super.onCues(cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        Player.Listener.super.onDeviceVolumeChanged(volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    /**
     * Only the change to playing acts. Stopping is left to onPlayWhenReadyChanged and
     * onPlaybackStateChanged, and notifyActivity and postTick run before any title report, with
     * the status sent last.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        if (!isPlaying) return;
        PlaybackController.notifyActivity();
        PlaybackController.postTick();
        // The stream is reported only when StringsKt.isBlank returns false for currentTitle.
        if (!StringsKt.isBlank(PlaybackController.currentTitle)) {
            PlaybackController.reportStream(PlaybackController.currentTitle);
        }
        PlaybackController.sendStatus(false);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    /**
     * Only playWhenReady turning false sends status true, whatever the reason argument is. Turning
     * true sends nothing here, because the playing and ready callbacks cover it.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (playWhenReady) return;
        PlaybackController.sendStatus(true);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * These are Media3 state constants: 1 is STATE_IDLE, 2 STATE_BUFFERING, 3 STATE_READY and 4
     * STATE_ENDED. Any other value returns without action.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == 1) {
            // Idle schedules the regular report, tagged with the switchId value read right now.
            PlaybackController.scheduleReport(PlaybackController.switchId.get());
            return;
        }
        if (playbackState == 2) {
            // Buffering passes the "buffering" label to notifyActivitySwitch and schedules the
            // short report variant, again tagged with the current switchId.
            PlaybackController.notifyActivitySwitch("buffering");
            PlaybackController.scheduleShortReport(PlaybackController.switchId.get());
            return;
        }
        if (playbackState == 3) {
            PlaybackController.notifyActivity();
            // In the ready state, preloadNext is given the context returned by appContext(). The
            // title report and the hiding of the controls follow before the status is sent.
            PlaybackController.preloadNext(PlaybackController.appContext());
            if (!StringsKt.isBlank(PlaybackController.currentTitle)) {
                PlaybackController.reportStream(PlaybackController.currentTitle);
            }
            try {
                PlayerView playerView = PlaybackController.playerView;
                // A null playerView is skipped and any exception from hideController is swallowed,
                // so the status below is still sent.
                if (playerView != null) {
                    playerView.hideController();
                }
            }
            catch (Exception exception) {}
            PlaybackController.sendStatus(false);
            return;
        }
        // Ended marks activity and sends status true, the same flag used when playWhenReady drops.
        if (playbackState != 4) return;
        PlaybackController.notifyActivity();
        PlaybackController.sendStatus(true);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        long now2 = SystemClock.elapsedRealtime();
        // Backoff example: if lastUpdateTime is 10,000 and this error comes at 11,000, the gap of
        // 1,000 is under 1,800, so the retry waits 1,200 ms. With a gap of 2,000 it waits 400 ms.
        long backoff = now2 - PlaybackController.lastUpdateTime < 1800L ? 1200L : 400L;
        // now is stored only after the comparison, so the next error is measured against this one.
        PlaybackController.lastUpdateTime = now2;
        PlaybackController.notifyActivitySwitch("reconnect");
        // switchId is read once and stored in the PlayerTask, so the delayed task keeps the value
        // from when the error happened even if switchId changes before it runs.
        int localSwitch = PlaybackController.switchId.get();
        PlaybackController.uiHandler.postDelayed(new PlayerTask(localSwitch, 2), backoff);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        Player.Listener.super.onPlayerErrorChanged(error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    /**
     * The first rendered frame repeats the ready-state work except preloading: it marks activity,
     * hides the controls if present, reports a non-blank title and sends status false.
     */
    @Override
    public void onRenderedFirstFrame() {
        PlaybackController.notifyActivity();
        try {
            PlayerView playerView = PlaybackController.playerView;
            if (playerView != null) {
                playerView.hideController();
            }
        }
        catch (Exception exception) {}
        if (!StringsKt.isBlank(PlaybackController.currentTitle)) {
            PlaybackController.reportStream(PlaybackController.currentTitle);
        }
        PlaybackController.sendStatus(false);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        Player.Listener.super.onSurfaceSizeChanged(width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.Listener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        Player.Listener.super.onTracksChanged(tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }
}

/*
 * Player listener that keeps the series player screen in step with playback. Three callbacks act
 * on the activity. Playing-state changes toggle the paused display. The ready state hides loading
 * and marks playback started when play was requested, and the ended state moves on to the next
 * episode. The first rendered frame also marks playback started, so onPlaybackStarted can be
 * reached from three callbacks during one start. Every other callback only calls the interface
 * default, so those events are not handled here.
 */
package app.tv;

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

import com.vellenix.tv.SeriesPlayerActivity;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesPlayerListener implements Player.Listener {
    public final SeriesPlayerActivity activity;

    public SeriesPlayerListener(SeriesPlayerActivity seriesPlayerActivity) {
        this.activity = seriesPlayerActivity;
    }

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

    @Override
    public final void onEvents(Player player, Player.Events events) {
        // Batched events are not inspected; each event is handled through its own callback.
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        Player.Listener.super.onIsLoadingChanged(isLoading);
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        // Playing clears the paused display after marking playback started. Any stop, including
        // buffering or a pause, shows the paused state.
        if (isPlaying) {
            SeriesPlayerActivity.onPlaybackStarted(seriesPlayerActivity);
            seriesPlayerActivity.showPausedState(false);
            return;
        }
        int flags = SeriesPlayerActivity.NO_FLAGS;
        seriesPlayerActivity.showPausedState(true);
    }

    @Override
    public final void onLoadingChanged(boolean isLoading) {
        // Older loading callback kept alongside onIsLoadingChanged; both only defer to the
        // interface.
        Player.Listener.super.onLoadingChanged(isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        // Moving to another media item is not handled here; the next episode is requested from the
        // ended branch of onPlaybackStateChanged.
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

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // A change to playWhenReady alone does nothing here; the play button icon is updated only
        // in the ready branch of onPlaybackStateChanged.
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        // State 3 is Player.STATE_READY. Idle and buffering match neither branch and are ignored.
        if (state == 3) {
            int flags = SeriesPlayerActivity.NO_FLAGS;
            // When ready, the player is marked ready first. Then loading hides and, if play was
            // requested, the button shows the pause icon and playback counts as started.
            seriesPlayerActivity.onPlayerReady();
            // If btnPlayPause is missing, onPlayerReady has already run when the exception is
            // thrown, and the loading indicator is left showing.
            ImageView playPauseButton = seriesPlayerActivity.btnPlayPause;
            if (playPauseButton != null) {
                seriesPlayerActivity.showLoading(false);
                // When play was not requested, the button icon and the paused display are left as
                // they were.
                if (seriesPlayerActivity.player.getPlayWhenReady()) {
                    playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                    SeriesPlayerActivity.onPlaybackStarted(seriesPlayerActivity);
                    seriesPlayerActivity.showPausedState(false);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");
                throw null;
            }
        }
        // State 4 is Player.STATE_ENDED. The paused display is shown and onEpisodeEnded runs
        // before playNextEpisode is asked for the following episode.
        if (state == 4) {
            int flags = SeriesPlayerActivity.NO_FLAGS;
            seriesPlayerActivity.showPausedState(true);
            seriesPlayerActivity.onEpisodeEnded();
            seriesPlayerActivity.playNextEpisode();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // Playback errors only reach the interface default, so this listener shows no error
        // message and makes no retry.
        Player.Listener.super.onPlayerError(playbackException);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Older combined callback; the ready and ended handling lives in onPlaybackStateChanged
        // instead.
        Player.Listener.super.onPlayerStateChanged(playWhenReady, state);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        // Older single-argument variant. Neither discontinuity callback reacts to seeks or skips
        // here.
        Player.Listener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        // The first frame on screen counts as playback started, even if isPlaying has not changed
        // yet.
        SeriesPlayerActivity.onPlaybackStarted(seriesPlayerActivity);
        seriesPlayerActivity.showPausedState(false);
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
        // Timeline updates, such as a newly known duration, are not tracked by this listener.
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
        // Video size changes do not resize any view here.
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        Player.Listener.super.onVolumeChanged(volume);
    }

    @Override
    public final void onCues(List cues) {
        // List form of the cue callback. Like the CueGroup form, it only defers to the interface,
        // so this listener draws no subtitles.
        Player.Listener.super.onCues(cues);
    }
}

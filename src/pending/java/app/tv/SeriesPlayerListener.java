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

/**
 * Player listener for the series screen. Only playing changes, playback state and first frame
 * reach the activity. Every other callback goes to the shared default handlers.
 */
public final class SeriesPlayerListener implements Player.Listener {
    public final SeriesPlayerActivity activity;

    public SeriesPlayerListener(SeriesPlayerActivity seriesPlayerActivity) {
        this.activity = seriesPlayerActivity;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        androidx.media3.common.d_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int audioSessionId) {
        androidx.media3.common.d_2.b(this, audioSessionId);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        androidx.media3.common.d_2.c(this, commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        androidx.media3.common.d_2.d(this, cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        androidx.media3.common.d_2.f(this, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int volume, boolean muted) {
        androidx.media3.common.d_2.g(this, volume, muted);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        androidx.media3.common.d_2.h(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        androidx.media3.common.d_2.i(this, isLoading);
    }

    /**
     * onPlaybackStarted is also reached from the ready state and from the first frame, so it can
     * run several times for one start.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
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
        androidx.media3.common.d_2.k(this, isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        androidx.media3.common.d_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        androidx.media3.common.d_2.m(this, mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.n(this, mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        androidx.media3.common.d_2.o(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        androidx.media3.common.d_2.p(this, playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        androidx.media3.common.d_2.q(this, playbackParameters);
    }

    /**
     * 3 is Player.STATE_READY and 4 is Player.STATE_ENDED. Idle and buffering change nothing here.
     */
    @Override
    public final void onPlaybackStateChanged(int state) {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        if (state == 3) {
            int flags = SeriesPlayerActivity.NO_FLAGS;
            // When ready, the player is marked ready first. Then the button shows the pause icon,
            // loading hides and playback counts as started.
            seriesPlayerActivity.onPlayerReady();
            ImageView playPauseButton = seriesPlayerActivity.btnPlayPause;
            // A null btnPlayPause ends in a throw after onPlayerReady has already run.
            if (playPauseButton != null) {
                playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
                seriesPlayerActivity.showLoading(false);
                SeriesPlayerActivity.onPlaybackStarted(seriesPlayerActivity);
                seriesPlayerActivity.showPausedState(false);
            } else {
                U0.d_2.h("btnPlayPause");
                throw null;
            }
        }
        // The episode end is recorded before the next episode is requested.
        if (state == 4) {
            int flags = SeriesPlayerActivity.NO_FLAGS;
            seriesPlayerActivity.showPausedState(true);
            seriesPlayerActivity.onEpisodeEnded();
            seriesPlayerActivity.playNextEpisode();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        androidx.media3.common.d_2.s(this, reason);
    }

    /**
     * Errors are only forwarded, and the activity is not told about them from here.
     */
    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        androidx.media3.common.d_2.t(this, playbackException);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        androidx.media3.common.d_2.u(this, playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int state) {
        androidx.media3.common.d_2.v(this, playWhenReady, state);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.w(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        androidx.media3.common.d_2.x(this, reason);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        androidx.media3.common.d_2.y(this, oldPosition, newPosition, reason);
    }

    /**
     * The first rendered frame counts as playback start, so the paused state clears as soon as
     * video shows.
     */
    @Override
    public final void onRenderedFirstFrame() {
        SeriesPlayerActivity seriesPlayerActivity = this.activity;
        SeriesPlayerActivity.onPlaybackStarted(seriesPlayerActivity);
        seriesPlayerActivity.showPausedState(false);
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        androidx.media3.common.d_2.A(this, repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        androidx.media3.common.d_2.B(this, seekBackIncrementMs);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        androidx.media3.common.d_2.C(this, seekForwardIncrementMs);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        androidx.media3.common.d_2.D(this, shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        androidx.media3.common.d_2.E(this, skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        androidx.media3.common.d_2.F(this, width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        androidx.media3.common.d_2.G(this, timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        androidx.media3.common.d_2.H(this, trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        androidx.media3.common.d_2.I(this, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        androidx.media3.common.d_2.J(this, videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        androidx.media3.common.d_2.K(this, volume);
    }

    /**
     * The List overload of onCues is forwarded as well, alongside the CueGroup one.
     */
    @Override
    public final void onCues(List cues) {
        androidx.media3.common.d_2.e(this, cues);
    }
}

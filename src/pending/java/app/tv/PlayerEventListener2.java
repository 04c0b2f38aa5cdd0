package app.tv;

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
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;

/**
 * Listener that PlayerHolder.play attaches to each player it builds. It keeps its own player so
 * each callback can be checked against the one PlayerHolder still holds. Once that player is taken
 * or replaced, the checks below stop matching.
 */
public final class PlayerEventListener2 implements Player.Listener {

    public final ExoPlayer player;

    public PlayerEventListener2(ExoPlayer player) {
        this.player = player;
    }

    /**
     * Every callback except playback state and player error forwards to d_2 with this listener and
     * the unchanged arguments. Only those two read PlayerHolder.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        androidx.media3.common.d_2.a(this, audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        androidx.media3.common.d_2.b(this, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        androidx.media3.common.d_2.c(this, commands);
    }

    @Override
    public void onCues(CueGroup cueGroup) {
        androidx.media3.common.d_2.d(this, cueGroup);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        androidx.media3.common.d_2.f(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        androidx.media3.common.d_2.g(this, volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        androidx.media3.common.d_2.h(this, player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        androidx.media3.common.d_2.i(this, isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        androidx.media3.common.d_2.j(this, isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        androidx.media3.common.d_2.k(this, isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        androidx.media3.common.d_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        androidx.media3.common.d_2.m(this, mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.n(this, mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        androidx.media3.common.d_2.o(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        androidx.media3.common.d_2.p(this, playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        androidx.media3.common.d_2.q(this, playbackParameters);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        ExoPlayer exoPlayer = this.player;
        // A player already handed over by takePlayer, or replaced by a rebuild, no longer equals
        // PlayerHolder.player. Its late events must not clear the flag that belongs to the current
        // player.
        if (PlayerHolder.player != exoPlayer) {
            return;
        }
        // 3 is Player.STATE_READY: the preloaded player finished preparing
        if (playbackState == 3) {
            // This clears only the flag; the ready player stays held. A later play for the same
            // URL still finds it and skips the rebuild, and takePlayer can hand it over.
            PlayerHolder.started = false;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {
        androidx.media3.common.d_2.s(this, reason);
    }

    @Override
    public void onPlayerError(PlaybackException playbackException) {
        U0.d_2.e("error", playbackException);
        // Same staleness check as for state changes. The failed player is not released here; it
        // stays in PlayerHolder until taken or until the next rebuild.
        if (PlayerHolder.player != this.player) {
            return;
        }
        PlayerHolder.started = false;
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException playbackException) {
        androidx.media3.common.d_2.u(this, playbackException);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        androidx.media3.common.d_2.v(this, playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.w(this, mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        androidx.media3.common.d_2.x(this, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        androidx.media3.common.d_2.z(this);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        androidx.media3.common.d_2.A(this, repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        androidx.media3.common.d_2.B(this, seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        androidx.media3.common.d_2.C(this, seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        androidx.media3.common.d_2.D(this, shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        androidx.media3.common.d_2.E(this, skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        androidx.media3.common.d_2.F(this, width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        androidx.media3.common.d_2.G(this, timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        androidx.media3.common.d_2.H(this, trackSelectionParameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        androidx.media3.common.d_2.I(this, tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        androidx.media3.common.d_2.J(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        androidx.media3.common.d_2.K(this, volume);
    }

    @Override
    public void onCues(List list) {
        androidx.media3.common.d_2.e(this, list);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        androidx.media3.common.d_2.y(this, oldPosition, newPosition, reason);
    }
}

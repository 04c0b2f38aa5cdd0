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

import com.vellenix.tv.RecordingPlayerActivity;

import java.util.List;

/**
 * Player listener for recording playback. Only the ready state and player errors act on the
 * activity; every other callback is passed on, with this listener and its arguments, to the same
 * static helper class.
 */
public final class RecordingPlayerListener implements Player.Listener {
    public final RecordingPlayerActivity activity;

    /**
     * The activity is held for as long as this listener stays registered with the player.
     */
    public RecordingPlayerListener(RecordingPlayerActivity recordingPlayerActivity) {
        this.activity = recordingPlayerActivity;
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        androidx.media3.common.d_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        androidx.media3.common.d_2.b(this, i);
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
    public final void onDeviceVolumeChanged(int i, boolean z) {
        androidx.media3.common.d_2.g(this, i, z);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        androidx.media3.common.d_2.h(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
        androidx.media3.common.d_2.i(this, z);
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        androidx.media3.common.d_2.j(this, z);
    }

    /**
     * Deprecated counterpart of onIsLoadingChanged. It is forwarded on its own and does not touch
     * the activity.
     */
    @Override
    public final void onLoadingChanged(boolean z) {
        androidx.media3.common.d_2.k(this, z);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long j) {
        androidx.media3.common.d_2.l(this, j);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        androidx.media3.common.d_2.m(this, mediaItem, i);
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
    public final void onPlayWhenReadyChanged(boolean z, int i) {
        androidx.media3.common.d_2.p(this, z, i);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        androidx.media3.common.d_2.q(this, playbackParameters);
    }

    /**
     * This fires again each time the player comes back to ready, for example after buffering, so
     * showControls must cope with repeated calls. Idle, buffering and ended leave the controls as
     * they are.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        // 3: player is ready
        if (i == 3) {
            this.activity.showControls();
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
        androidx.media3.common.d_2.s(this, i);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        U0.d_2.e("error", playbackException);
        // Any playback error ends the recording session. The message is shown first and then the
        // activity switches back to live, so there is no retry from here.
        RecordingPlayerActivity recordingPlayerActivity = this.activity;
        recordingPlayerActivity.showToast("Erro ao reproduzir");
        recordingPlayerActivity.exitToLive();
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        androidx.media3.common.d_2.u(this, playbackException);
    }

    /**
     * Deprecated combined form of the play-when-ready and state callbacks. It is only forwarded,
     * so the ready check above is the one place that shows controls.
     */
    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
        androidx.media3.common.d_2.v(this, z, i);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        androidx.media3.common.d_2.w(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        androidx.media3.common.d_2.x(this, i);
    }

    @Override
    public final void onRenderedFirstFrame() {
        androidx.media3.common.d_2.z(this);
    }

    @Override
    public final void onRepeatModeChanged(int i) {
        androidx.media3.common.d_2.A(this, i);
    }

    @Override
    public final void onSeekBackIncrementChanged(long j) {
        androidx.media3.common.d_2.B(this, j);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long j) {
        androidx.media3.common.d_2.C(this, j);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
        androidx.media3.common.d_2.D(this, z);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
        androidx.media3.common.d_2.E(this, z);
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
        androidx.media3.common.d_2.F(this, i, i2);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {
        androidx.media3.common.d_2.G(this, timeline, i);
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
    public final void onVolumeChanged(float f) {
        androidx.media3.common.d_2.K(this, f);
    }

    /**
     * Raw List overload of onCues, forwarded separately from the CueGroup overload.
     */
    @Override
    public final void onCues(List list) {
        androidx.media3.common.d_2.e(this, list);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int i) {
        androidx.media3.common.d_2.y(this, oldPosition, newPosition, i);
    }
}

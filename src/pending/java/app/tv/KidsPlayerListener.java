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
import androidx.media3.common.d_2;
import androidx.media3.common.text.CueGroup;

import app.runtime.Intrinsics;

import com.vellenix.tv.KidsLivePlayerActivity;

import java.util.List;

/**
 * Every callback except onPlayerError passes its arguments unchanged to a d_2 method of the same
 * shape. Only error handling is specific to this screen.
 */
public final class KidsPlayerListener implements Player.Listener {

    public final KidsLivePlayerActivity activity;

    public KidsPlayerListener(KidsLivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        d_2.j(this, isPlaying);
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        d_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        d_2.b(this, i);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        d_2.c(this, commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        d_2.d(this, cueGroup);
    }

    /**
     * Deprecated list form of onCues in media3, implemented alongside the CueGroup form.
     */
    @Override
    public final void onCues(List list) {
        d_2.e(this, list);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        d_2.f(this, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
        d_2.g(this, i, z);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        d_2.h(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
        d_2.i(this, isLoading);
    }

    /**
     * Deprecated media3 callback, forwarded the same way as the rest.
     */
    @Override
    public final void onLoadingChanged(boolean isLoading) {
        d_2.k(this, isLoading);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long seekPosition) {
        d_2.l(this, seekPosition);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        d_2.m(this, mediaItem, reason);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        d_2.n(this, mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        d_2.o(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        d_2.p(this, playWhenReady, reason);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        d_2.q(this, playbackParameters);
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        d_2.r(this, playbackState);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        d_2.s(this, reason);
    }

    /**
     * An error schedules at most three retries in total, each posted 1500 ms later on the
     * activity's handler. The counter lives on the activity and is never reset here. After three
     * errors, further errors are ignored.
     */
    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.e("error", error);
        KidsLivePlayerActivity activity = this.activity;
        int i = activity.retryCount;
        if (i < 3) {
            activity.retryCount = i + 1;
            activity.handler.postDelayed(new KidsPlayerTask(this.activity, 1), 1500L);
        }
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
        d_2.u(this, error);
    }

    /**
     * Deprecated media3 callback, forwarded the same way as the rest.
     */
    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        d_2.v(this, playWhenReady, playbackState);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        d_2.w(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        d_2.y(this, oldPosition, newPosition, reason);
    }

    /**
     * Deprecated overload without position info, kept next to the three-argument form.
     */
    @Override
    public final void onPositionDiscontinuity(int reason) {
        d_2.x(this, reason);
    }

    @Override
    public final void onRenderedFirstFrame() {
        d_2.z(this);
    }

    @Override
    public final void onRepeatModeChanged(int repeatMode) {
        d_2.A(this, repeatMode);
    }

    @Override
    public final void onSeekBackIncrementChanged(long increment) {
        d_2.B(this, increment);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long increment) {
        d_2.C(this, increment);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        d_2.D(this, shuffleModeEnabled);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        d_2.E(this, skipSilenceEnabled);
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
        d_2.F(this, width, height);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        d_2.G(this, timeline, reason);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        d_2.H(this, trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        d_2.I(this, tracks);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        d_2.J(this, videoSize);
    }

    @Override
    public final void onVolumeChanged(float volume) {
        d_2.K(this, volume);
    }
}

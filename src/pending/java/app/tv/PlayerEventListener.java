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

import com.vellenix.tv.PlayerActivity;

import java.util.List;

/**
 * Acts on playing state, playback state, errors and the first rendered frame. The other callbacks
 * only forward their arguments.
 */
public final class PlayerEventListener implements Player.Listener {
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity playerActivity) {
        this.activity = playerActivity;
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

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // The flag passed to reportPlayback is the inverse of isPlaying.
        this.activity.refreshPlaybackUi();
        if (isPlaying) {
            // handlePlaybackStarted and reportPlayback(false) also run on STATE_READY and on the
            // first frame, so they must tolerate repeated calls for one start.
            PlayerActivity.handlePlaybackStarted(this.activity);
            this.activity.reportPlayback(false);
        } else {
            this.activity.reportPlayback(true);
        }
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

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 3 = ready, 4 = ended
        if (playbackState == 3) {
            // onPlayerReady runs before the UI refresh and the playback report.
            this.activity.onPlayerReady();
            this.activity.refreshPlaybackUi();
            PlayerActivity.handlePlaybackStarted(this.activity);
            this.activity.reportPlayback(false);
            return;
        }
        // STATE_IDLE (1) and STATE_BUFFERING (2) are ignored.
        if (playbackState != 4) {
            return;
        }
        this.activity.reportPlayback(true);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        androidx.media3.common.d_2.s(this, playbackSuppressionReason);
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        U0.d_2.e("error", playbackException);
        // Clearing the flag before handlePlayerError lets the next first frame fade the splash
        // again.
        this.activity.ignoreBuffering = false;
        this.activity.handlePlayerError();
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        androidx.media3.common.d_2.u(this, playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        androidx.media3.common.d_2.v(this, playWhenReady, playbackState);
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
    public final void onRenderedFirstFrame() {
        PlayerActivity playerActivity = this.activity;
        // ignoreBuffering makes the splash fade run only once until onPlayerError clears it.
        if (!playerActivity.ignoreBuffering) {
            playerActivity.ignoreBuffering = true;
            try {
                ImageView imageView = playerActivity.imgCoverSplash;
                // A null imgCoverSplash ends in an exception that the catch below meets again and
                // swallows, so a missing view is silently skipped.
                if (imageView == null) {
                    U0.d_2.h("imgCoverSplash");
                    throw null;
                }
                // 0 is View.VISIBLE: the fade runs only while the splash is showing.
                if (imageView.getVisibility() == 0) {
                    ImageView imageView2 = playerActivity.imgCoverSplash;
                    if (imageView2 == null) {
                        U0.d_2.h("imgCoverSplash");
                        throw null;
                    }
                    // Fades to transparent over 160 ms, then runs PlayerTask2 with code 2.
                    imageView2.animate().alpha(0.0f).setDuration(160L).withEndAction(new PlayerTask2(playerActivity, 2)).start();
                }
            } catch (Exception unused) {
                try {
                    ImageView imageView3 = playerActivity.imgCoverSplash;
                    if (imageView3 == null) {
                        U0.d_2.h("imgCoverSplash");
                        throw null;
                    }
                    // 8 is View.GONE. If the fade could not start, the splash is hidden at once.
                    imageView3.setVisibility(8);
                } catch (Exception ignored) {
                }
            }
        }
        // Runs on every first-frame callback, whether or not the splash was handled.
        PlayerActivity.handlePlaybackStarted(playerActivity);
        playerActivity.reportPlayback(false);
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

    @Override
    public final void onCues(List list) {
        androidx.media3.common.d_2.e(this, list);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        androidx.media3.common.d_2.y(this, oldPosition, newPosition, reason);
    }
}

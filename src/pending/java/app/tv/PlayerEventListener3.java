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
import androidx.media3.common.d_2;
import androidx.media3.common.text.CueGroup;
import androidx.media3.ui.PlayerView;

import java.util.List;

/**
 * Reacts to a few player callbacks (play start, pause, state changes, first frame, errors). Every
 * other callback only hands this listener and its arguments to d_2.
 */
public final class PlayerEventListener3
implements Player.Listener {
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        d_2.a(this, audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        d_2.b(this, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands availableCommands) {
        d_2.c(this, availableCommands);
    }

    @Override
    public void onCues(CueGroup cues) {
        d_2.d(this, cues);
    }

    @Override
    public void onCues(List cues) {
        d_2.e(this, cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        d_2.f(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        d_2.g(this, volume, muted);
    }

    @Override
    public void onEvents(Player player, Player.Events events) {
        d_2.h(this, player, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        d_2.i(this, isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // Only the switch to playing is handled here. Stopping is covered by
        // onPlayWhenReadyChanged and onPlaybackStateChanged.
        if (!isPlaying) return;
        PlaybackController.notifyActivity();
        PlaybackController.postTick();
        // The stream is reported only when b1.q_2.F returns false for currentTitle.
        if (!b1.q_2.F(PlaybackController.currentTitle)) {
            PlaybackController.reportStream(PlaybackController.currentTitle);
        }
        PlaybackController.sendStatus(false);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        d_2.k(this, isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        d_2.l(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        d_2.m(this, mediaItem, reason);
    }

    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        d_2.n(this, mediaMetadata);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        d_2.o(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // Only a pause request (playWhenReady false) sends status; resuming is handled by
        // onIsPlayingChanged.
        if (playWhenReady) return;
        PlaybackController.sendStatus(true);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        d_2.q(this, playbackParameters);
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // 1 is Player.STATE_IDLE. The switchId value is read now and passed on, so later
        // increments do not change what this report receives.
        if (playbackState == 1) {
            PlaybackController.scheduleReport(PlaybackController.switchId.get());
            return;
        }
        // 2 is Player.STATE_BUFFERING. The activity text is switched before the short report is
        // scheduled with the current switchId.
        if (playbackState == 2) {
            PlaybackController.notifyActivitySwitch("buffering");
            PlaybackController.scheduleShortReport(PlaybackController.switchId.get());
            return;
        }
        // 3 is Player.STATE_READY. Preloading and reporting run before the controller is hidden
        // and status is sent.
        if (playbackState == 3) {
            PlaybackController.notifyActivity();
            PlaybackController.preloadNext(PlaybackController.appContext());
            if (!b1.q_2.F(PlaybackController.currentTitle)) {
                PlaybackController.reportStream(PlaybackController.currentTitle);
            }
            // Any failure while hiding the controller is ignored, so sendStatus below still runs.
            try {
                PlayerView playerView = PlaybackController.playerView;
                if (playerView != null) {
                    playerView.hideController();
                }
            }
            catch (Exception exception) {}
            PlaybackController.sendStatus(false);
            return;
        }
        // 4 is Player.STATE_ENDED. Any other value is ignored.
        if (playbackState != 4) return;
        PlaybackController.notifyActivity();
        PlaybackController.sendStatus(true);
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        d_2.s(this, playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        U0.d_2.e("error", error);
        // The retry delay depends on how soon this error follows the last one. For example, an
        // error 1000 ms after the previous one waits 1200 ms; one 5000 ms after waits 400 ms.
        long now2 = SystemClock.elapsedRealtime();
        long backoff = now2 - PlaybackController.lastUpdateTime < 1800L ? 1200L : 400L;
        // lastUpdateTime is overwritten on every error, so each error measures only the gap since
        // the one before it.
        PlaybackController.lastUpdateTime = now2;
        PlaybackController.notifyActivitySwitch("reconnect");
        // The retry task gets the switchId read at error time, not the value when it runs.
        int localSwitch = PlaybackController.switchId.get();
        PlaybackController.uiHandler.postDelayed(new PlaybackTask(localSwitch, 2), backoff);
    }

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {
        d_2.u(this, error);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        d_2.v(this, playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        d_2.w(this, mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        d_2.x(this, reason);
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        d_2.y(this, oldPosition, newPosition, reason);
    }

    @Override
    public void onRenderedFirstFrame() {
        PlaybackController.notifyActivity();
        // Hiding the controller may throw; that is ignored so the report and status still happen.
        try {
            PlayerView playerView = PlaybackController.playerView;
            if (playerView != null) {
                playerView.hideController();
            }
        }
        catch (Exception exception) {}
        if (!b1.q_2.F(PlaybackController.currentTitle)) {
            PlaybackController.reportStream(PlaybackController.currentTitle);
        }
        PlaybackController.sendStatus(false);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        d_2.A(this, repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        d_2.B(this, seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        d_2.C(this, seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        d_2.D(this, shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        d_2.E(this, skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        d_2.F(this, width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        d_2.G(this, timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        d_2.H(this, parameters);
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
        d_2.I(this, tracks);
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        d_2.J(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        d_2.K(this, volume);
    }
}

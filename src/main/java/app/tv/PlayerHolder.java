/*
 * Keeps one process-wide slot for a single ExoPlayer prepared ahead of time for one stream URL.
 * play builds and prepares a paused player, takePlayer gives it out only to a caller asking for
 * the same URL and empties the slot, and releasePlayer frees whatever is held. The static volatile
 * fields are shared with the PlayerEventListener2 attached in play, which clears started once the
 * held player is ready or fails. play and takePlayer lock on the shared instance.
 */
package app.tv;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public final class PlayerHolder {

    /**
     * True from the start of a build until the player is ready, fails, is taken or is released.
     */
    public static volatile boolean started;

    /**
     * The empty string means no URL is held. takePlayer compares against this value, so an empty
     * request never matches a real stream.
     */
    public static volatile String currentUrl = "";

    /**
     * The prepared player. It stays null until play's prepare succeeds.
     */
    public static volatile ExoPlayer player;
    public static final PlayerHolder instance = new PlayerHolder();

    /**
     * Release errors are swallowed and the three fields are reset regardless, so the slot always
     * ends empty.
     */
    public static void releasePlayer() {
        try {
            Player exoPlayer = player;
            if (exoPlayer != null) {
                exoPlayer.release();
            }
        } catch (Exception unused) {
        }
        player = null;
        currentUrl = "";
        started = false;
    }

    // Prepares a paused player for the URL in advance so it can be handed over by takePlayer
    public final synchronized void play(Context context, String url, long positionMs) {
        // Calling play twice with URL "a" while started is true makes the second call do nothing.
        // Once "a" is ready, started is false, but the inner check finds a player for "a" and
        // keeps it. Only a different URL, or an empty slot, rebuilds. A blank URL is ignored.
        Intrinsics.checkNotNullParameter(url, "url");
        if (!StringsKt.isBlank(url) && (!started || !currentUrl.equals(url))) {
            if (player == null || !currentUrl.equals(url)) {
                // Frees the previous player before the new one is built, so at most one player is
                // held here at a time.
                releasePlayer();
                started = true;
                currentUrl = url;
                Context applicationContext = context.getApplicationContext();
                // Sets the buffer targets: at least 700 ms, at most 12000 ms, with 250 ms needed
                // to start and 500 ms to resume after a rebuffer. Time thresholds take priority
                // over byte size.
                DefaultLoadControl defaultLoadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(700, 12000, 250, 500).setPrioritizeTimeOverSizeThresholds(true).build();
                Intrinsics.checkNotNullExpressionValue(defaultLoadControl, "build(...)");
                DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(applicationContext);
                // Removes any bitrate cap and forces the highest supported bitrate. Track type 3
                // is the text type, so subtitle tracks are disabled.
                defaultTrackSelector.setParameters(defaultTrackSelector.buildUponParameters().setMaxVideoBitrate(Integer.MAX_VALUE).setForceHighestSupportedBitrate(true).setAllowVideoMixedMimeTypeAdaptiveness(true).setTrackTypeDisabled(3, true));
                // Every request uses a 12 s connect timeout, a 16 s read timeout, cross-protocol
                // redirects and the same fixed header set.
                DefaultHttpDataSource.Factory defaultRequestProperties = new DefaultHttpDataSource.Factory().setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36").setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(12000).setReadTimeoutMs(16000).setDefaultRequestProperties(MapsKt.mapOf(new kotlin.Pair("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"), new kotlin.Pair("Accept", "*/*"), new kotlin.Pair("Accept-Language", "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7"), new kotlin.Pair("Connection", "keep-alive"), new kotlin.Pair("Origin", "https://www.google.com"), new kotlin.Pair("Referer", "https://www.google.com/"), new kotlin.Pair("Cache-Control", "no-cache"), new kotlin.Pair("Pragma", "no-cache")));
                Intrinsics.checkNotNullExpressionValue(defaultRequestProperties, "setDefaultRequestProperties(...)");
                DefaultDataSource.Factory factory = new DefaultDataSource.Factory(applicationContext, defaultRequestProperties);
                DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(factory);
                ExoPlayer exoPlayer = new ExoPlayer.Builder(applicationContext).setTrackSelector(defaultTrackSelector).setLoadControl(defaultLoadControl).setMediaSourceFactory(defaultMediaSourceFactory).build();
                Intrinsics.checkNotNullExpressionValue(exoPlayer, "build(...)");
                // The listener is bound to this exact instance, so its events match only while
                // this player is the held one.
                exoPlayer.addListener(new PlayerEventListener2(exoPlayer));
                MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(url)).build();
                Intrinsics.checkNotNullExpressionValue(mediaItem, "build(...)");
                try {
                    // Passing true resets the start position. The seek then applies only a
                    // positive position, so 0 or a negative value starts at the beginning.
                    exoPlayer.setMediaItem(mediaItem, true);
                    if (positionMs > 0) {
                        exoPlayer.seekTo(positionMs);
                    }
                    // Stays paused while preparing, so buffering begins without playback.
                    exoPlayer.setPlayWhenReady(false);
                    exoPlayer.prepare();
                    // Published only after prepare succeeds, so a half-built player is never
                    // visible through the slot.
                    player = exoPlayer;
                } catch (Exception unused) {
                    // On failure the new player is released directly, then releasePlayer resets
                    // started and currentUrl.
                    try {
                        exoPlayer.release();
                    } catch (Exception ignored) {
                    }
                    releasePlayer();
                }
            }
        }
    }

    /**
     * Handles a request for a held player. For example, after play("a"), takePlayer("b") returns
     * null and keeps the player, while takePlayer("a") returns it and empties the slot. From then
     * on the caller must release it, and releasePlayer no longer touches it.
     */
    public final synchronized ExoPlayer takePlayer(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (!Intrinsics.areEqual(currentUrl, url)) {
            return null;
        }
        ExoPlayer exoPlayer = player;
        if (exoPlayer == null) {
            return null;
        }
        player = null;
        started = false;
        currentUrl = "";
        return exoPlayer;
    }
}

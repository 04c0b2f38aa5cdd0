/*
 * Plays one stream full screen with Media3 ExoPlayer, taking the URL and title from the launching
 * intent's "url" and "title" extras. onCreate builds the player with short buffers, binds it to
 * the PlayerView with its built-in controls off, attaches a KidsPlayerListener and starts playUrl.
 * The title overlay is then shown and a task is posted to the main-thread handler after a delay.
 * Remote keys show or toggle the title or close the screen, while onStart, onStop and onDestroy
 * resume, pause and release the single player.
 */
package com.vellenix.tv;

import app.tv.KidsPlayerListener;
import app.tv.KidsPlayerTask;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import kotlin.text.StringsKt;

public final class KidsLivePlayerActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display from sleeping while this screen is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_kids_live_player);

        playerView = findViewById(R.id.playerView);
        txtTitle = findViewById(R.id.txtTitle);

        String url = getIntent().getStringExtra("url");
        streamUrl = url == null ? "" : url;
        String title = getIntent().getStringExtra("title");
        if (title == null) title = "";

        txtTitle.setText(title);

        getWindow().getDecorView().setBackgroundColor(0xFF000000);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        // In Media3 order: at least 1.5 s buffered, at most 6 s, playback starts after 0.5 s and
        // resumes after 1.5 s following a rebuffer; time targets take precedence over byte-size
        // limits.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(1500, 6000, 500, 1500)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();

        // Decoder fallback lets a lower-priority decoder be tried when the preferred one fails to
        // initialise, and extension renderers are used when available.
        DefaultRenderersFactory rf = new DefaultRenderersFactory(this)
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        player = new ExoPlayer.Builder(this)
                .setLoadControl(loadControl)
                .setRenderersFactory(rf)
                .build();

        playerView.setPlayer(player);
        playerView.setUseController(false);

        player.addListener(new KidsPlayerListener(this));

        playUrl(streamUrl);

        showTitleBriefly();
    }

    public final void playUrl(String url) {
        // A blank URL returns before any media item is set, leaving the player idle with only the
        // title shown.
        if (StringsKt.isBlank((CharSequence) url)) return;
        retryCount = 0;

        MediaItem item = new MediaItem.Builder()
                .setUri(Uri.parse(url))
                .build();

        player.setMediaItem(item);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    // Shows the title and schedules it to be hidden again.
    public final void showTitleBriefly() {
        controlsVisible = true;
        txtTitle.setVisibility(View.VISIBLE);

        // Dropping pending callbacks restarts the 2500 ms timer: presses at 0 s and 2 s run the
        // task once, at 4.5 s.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new KidsPlayerTask(this, 0), 2500L);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events (action 0) are handled here; key-up and other actions take the
        // default dispatch.
        if (event.getAction() != 0) return super.dispatchKeyEvent(event);
        switch (event.getKeyCode()) {
            // Android D-pad up, down, left and right re-show the title and return false without
            // passing the event to super.
            case 19:
            case 20:
            case 21:
            case 22:
                showTitleBriefly();
                return false;
            // Android Back closes the player screen.
            case 4:
                finish();
                return true;
            // D-pad center and Enter toggle the title: hide it at once if shown, otherwise show it
            // and restart the timer.
            case 23:
            case 66:
                if (controlsVisible) {
                    txtTitle.setVisibility(View.GONE);
                    controlsVisible = false;
                } else {
                    showTitleBriefly();
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The player is built in onCreate, which always runs before onStart.
        player.setPlayWhenReady(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        player.setPlayWhenReady(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A failure during release is kept from escaping onDestroy.
        try {
            player.release();
        } catch (Exception ignored) {}
    }

    public static final int DEFAULT_INDEX = 0;
    public static int DEFAULT_FLAG;
    public PlayerView playerView;
    public TextView txtTitle;
    public ExoPlayer player;
    public String streamUrl = "";
    public int retryCount = 0;
    /**
     * Bound to the main looper, so the delayed task can change views safely.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean controlsVisible = true;
}

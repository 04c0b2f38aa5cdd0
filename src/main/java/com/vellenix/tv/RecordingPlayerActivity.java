/*
 * Plays one recording full-screen on a TV, taken either from a content URI or from a local file
 * path given in the launching intent. onCreate builds the whole view tree in code: a player view,
 * a top bar with name and size, and a bottom bar with time, progress and key hints. It then sets
 * up an ExoPlayer with a small buffer, starts a background thread to launch the media item, and
 * posts a task carrying loadToken. Two integer tokens, hideControlsToken and loadToken, are handed
 * to posted tasks; onStop bumps loadToken, clears both handlers and pauses, and onRestart resumes
 * and posts a fresh task. Key, player-event, dialog and task helper classes receive this activity
 * and call back into its public methods.
 */
package com.vellenix.tv;

import app.tv.RecordingDialogListener;
import app.tv.ActivityTaskRunnable;
import app.tv.RecordingPlayerListener;
import app.tv.MediaItemLaunchTask;
import app.tv.MainThreadTask2;
import app.tv.ActivityActionTask;
import app.tv.KeyHandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import kotlin.concurrent.ThreadsKt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import kotlin.text.StringsKt;

import java.io.File;
import java.util.Locale;

public final class RecordingPlayerActivity extends Activity {
    public static int ZERO;
    /**
     * Both handlers use the main looper. mainHandler carries the hide-controls and toast tasks,
     * and playbackHandler carries the tasks posted with loadToken; onStop clears each of them
     * separately.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler playbackHandler = new Handler(Looper.getMainLooper());

    public ExoPlayer player;
    public PlayerView playerView;
    public FrameLayout rootLayout;
    /**
     * Stays empty when the intent has no "file_path" extra. In onCreate a non-blank fileUriString
     * wins over this path.
     */
    public String filePath = "";
    public String fileUriString = "";

    /**
     * Incremented in onCreate, onStop and onRestart, so each ActivityTaskRunnable is created with
     * a value that is later bumped once the activity stops.
     */
    public int loadToken = 0;

    public LinearLayout topBar;
    public LinearLayout bottomBar;
    public TextView fileNameText;
    public TextView infoText;
    public TextView timeText;
    public TextView hintText;
    public ProgressBar progressBar;

    /**
     * onCreate sets at most one of these two. Readers check recordingUri first, so a URI source
     * takes priority.
     */
    public File recordingFile;
    public Uri recordingUri;

    public int hideControlsToken = 0;

    /**
     * Every step is wrapped separately, so a failure on one bar still lets the other show and the
     * hide task still gets scheduled.
     */
    public final void showControlsBar() {
        try {
            topBar.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
        try {
            bottomBar.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }

        // A newer token makes earlier pending hide tasks obsolete.
        final int token = ++hideControlsToken;
        // The hide task runs 6000 ms after the most recent call and carries that call's token.
        mainHandler.postDelayed(new ActivityActionTask(token, this), 6000L);
    }

    /**
     * For a URI source, the provider's display name is shown, or a fixed fallback when it is
     * blank. For a file source, the name is shown with a binary-scaled size: 1,572,864 bytes
     * passes the 1,048,576 test and prints "1.50 MB", while 1023 bytes prints "1023 B".
     */
    public final void updateFileInfoUi() {
        if (recordingUri != null) {
            final String name = getDisplayName(recordingUri);
            fileNameText.setText(StringsKt.isBlank(name) ? "Gravação" : name);
            infoText.setText("Google Drive");
            return;
        }
        final File f = recordingFile;
        if (f == null) {
            return;
        }
        fileNameText.setText(f.getName());

        final long len = f.length();
        final String sizeStr;
        // File.length() returns 0 for a file that is missing or unreadable, which also lands here.
        if (len <= 0) {
            sizeStr = "0 B";
        } else {
            final double bytes = len;
            if (bytes >= 1024.0 * 1024.0 * 1024.0) {
                sizeStr = String.format(Locale.US, "%.2f GB", bytes / (1024.0 * 1024.0 * 1024.0));
            } else if (bytes >= 1024.0 * 1024.0) {
                sizeStr = String.format(Locale.US, "%.2f MB", bytes / (1024.0 * 1024.0));
            } else if (bytes >= 1024.0) {
                sizeStr = String.format(Locale.US, "%.2f KB", bytes / 1024.0);
            } else {
                sizeStr = len + " B";
            }
        }
        infoText.setText("Tamanho: " + sizeStr);
    }

    /**
     * Shows no dialog when neither source is set. The Apagar button's action lives in
     * RecordingDialogListener, and Cancelar just dismisses the dialog.
     */
    public final void showDeleteConfirmationDialog() {
        final String name;
        if (recordingUri != null) {
            final String display = getDisplayName(recordingUri);
            name = StringsKt.isBlank(display) ? "Gravação" : display;
        } else if (recordingFile != null) {
            name = recordingFile.getName();
        } else {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Apagar gravação?")
                .setMessage(name)
                .setPositiveButton("Apagar", new RecordingDialogListener(1, this))
                .setNegativeButton("Cancelar", null)
                .show();
    }

    public final int dpToPx(int dp) {
        // The cast truncates. 18 dp at density 1.5 gives 27 px, and at density 1.33 gives 23.94,
        // which becomes 23.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The player is stopped and released before the switch. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing LiveActivity and drops activities above it. finish() still runs if starting the
     * activity throws.
     */
    public final void exitToLive() {
        try {
            player.stop();
        } catch (Exception ignored) {
        }
        try {
            player.release();
        } catch (Exception ignored) {
        }
        try {
            final Intent i = new Intent(this, LiveActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } catch (Exception ignored) {
        }
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept awake, and sticky immersive mode hides the status and navigation
        // bars, which return only briefly on a swipe.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        final String fileName = getIntent().getStringExtra("file_path");
        filePath = fileName == null ? "" : fileName;
        final String uri = getIntent().getStringExtra("file_uri");
        fileUriString = uri == null ? "" : uri;

        rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);

        playerView = new PlayerView(this);
        // The built-in controller is off, and the overlay bars below stand in for it. The view
        // must be focusable so the key listener attached later receives D-pad and remote keys.
        playerView.setUseController(false);
        playerView.setKeepScreenOn(true);
        playerView.setFocusable(true);
        playerView.setFocusableInTouchMode(true);
        rootLayout.addView(
                playerView,
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.VERTICAL);
        topBar.setPadding(dpToPx(18), dpToPx(14), dpToPx(18), dpToPx(12));
        // The hex form is ARGB, so AA gives a translucent black behind the text.
        topBar.setBackgroundColor(Color.parseColor("#AA000000"));

        fileNameText = new TextView(this);
        fileNameText.setTextColor(Color.WHITE);
        fileNameText.setTextSize(16);
        fileNameText.setMaxLines(1);
        fileNameText.setEllipsize(TextUtils.TruncateAt.END);

        infoText = new TextView(this);
        infoText.setTextColor(Color.parseColor("#D0FFFFFF"));
        infoText.setTextSize(12);
        infoText.setMaxLines(1);
        infoText.setPadding(0, dpToPx(6), 0, 0);

        topBar.addView(fileNameText);
        topBar.addView(infoText);

        final FrameLayout.LayoutParams topLp =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topLp.gravity = Gravity.TOP;
        rootLayout.addView(topBar, topLp);

        bottomBar = new LinearLayout(this);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        bottomBar.setPadding(dpToPx(18), dpToPx(10), dpToPx(18), dpToPx(14));
        bottomBar.setBackgroundColor(Color.parseColor("#AA000000"));

        timeText = new TextView(this);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(13);
        timeText.setText("00:00 / 00:00");

        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setIndeterminate(false);
        // Progress is on a 0–1000 scale rather than in milliseconds.
        progressBar.setMax(1000);
        progressBar.setProgress(0);

        final LinearLayout.LayoutParams barLp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(8));
        barLp.topMargin = dpToPx(10);
        progressBar.setLayoutParams(barLp);

        hintText = new TextView(this);
        hintText.setTextColor(Color.parseColor("#D0FFFFFF"));
        hintText.setTextSize(12);
        hintText.setPadding(0, dpToPx(10), 0, 0);
        // These keys are interpreted by the KeyHandler set on playerView below.
        hintText.setText("OK pausar • ←/→ 10s • ↑/↓ 60s • MENU opções • DEL apagar • BACK voltar");

        bottomBar.addView(timeText);
        bottomBar.addView(progressBar);
        bottomBar.addView(hintText);

        final FrameLayout.LayoutParams bottomLp =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomLp.gravity = Gravity.BOTTOM;
        rootLayout.addView(bottomBar, bottomLp);

        playerView.setOnKeyListener(
                new KeyHandler(this, 2));

        setContentView(rootLayout);

        // The arguments are min buffer 500 ms, max buffer 3500 ms, 250 ms buffered before
        // starting, and 500 ms after a rebuffer. Target bytes of -1 (C.LENGTH_UNSET) lets the
        // library compute a size, and prioritizing time makes the durations govern loading.
        final DefaultLoadControl control =
                new DefaultLoadControl.Builder()
                        .setBufferDurationsMs(500, 3500, 250, 500)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true)
                        .build();
        // Decoder fallback lets playback try another decoder when the preferred one fails to
        // initialize. Extension renderers are used when present in the build.
        final DefaultRenderersFactory renderers =
                new DefaultRenderersFactory(this)
                        .setEnableDecoderFallback(true)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        player =
                new ExoPlayer.Builder(this)
                        .setLoadControl(control)
                        .setRenderersFactory(renderers)
                        .build();
        playerView.setPlayer(player);
        player.addListener(new RecordingPlayerListener(this));

        // MediaItemLaunchTask runs on a new non-daemon thread started immediately, with the
        // default priority (-1) and no name or class loader.
        if (!StringsKt.isBlank(fileUriString)) {
            recordingUri = Uri.parse(fileUriString);
            updateFileInfoUi();
            final Uri playUri = recordingUri;
            ThreadsKt.thread(true, false, null, null, -1, new MediaItemLaunchTask(playUri, this));
        } else if (StringsKt.isBlank(filePath)) {
            showToast("Arquivo inválido");
            exitToLive();
            // The early return skips showControlsBar and the load task, because the activity is
            // already finishing.
            return;
        } else {
            final File f = new File(filePath);
            // Anything under 64 bytes is refused, so a 10-byte file counts as not found, just as a
            // directory or missing path does.
            if (!f.exists() || !f.isFile() || f.length() < 64) {
                showToast("Arquivo não encontrado");
                exitToLive();
                return;
            }
            recordingFile = f;
            updateFileInfoUi();
            final Uri playUri = Uri.fromFile(f);
            ThreadsKt.thread(true, false, null, null, -1, new MediaItemLaunchTask(playUri, this));
        }

        showControlsBar();

        // The task receives the incremented token, so later bumps in onStop make its value out of
        // date.
        final int token = ++loadToken;
        playbackHandler.post(
                new ActivityTaskRunnable(token, this));
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // After this, every task created with an earlier token holds a value below the current
            // one.
            loadToken++;
        } catch (Exception ignored) {
        }
        try {
            // Both handlers run on the main looper. Clearing them here drops pending hide, toast
            // and load tasks before the player is paused.
            playbackHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }

        // The player is paused here and resumed in onRestart; it is released in onDestroy.
        try {
            player.pause();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            player.play();
        } catch (Exception ignored) {
        }
        showControlsBar();
        final int token = ++loadToken;
        playbackHandler.post(new ActivityTaskRunnable(token, this));
    }

    @Override
    public final void onDestroy() {
        // exitToLive may already have released the player. This second call is inside try so any
        // exception is swallowed.
        super.onDestroy();
        try {
            player.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sub-second remainders are dropped, and hours appear only when non-zero. 3,725,000 ms gives
     * 3725 s, that is 1 h 2 min 5 s, printed "01:02:05". 65,000 ms prints "01:05", 999 ms prints
     * "00:00", and values at or below 0 print "00:00".
     */
    public static final String formatTime(RecordingPlayerActivity activity, long ms) {
        if (ms <= 0) {
            return "00:00";
        }
        final long totalSeconds = ms / 1000;
        final long hours = totalSeconds / 3600;
        final long minutes = (totalSeconds % 3600) / 60;
        final long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * The target is clamped to [0, duration]. With duration 60,000 and position 55,000, +10,000
     * lands on 60,000, and from 5,000, -10,000 lands on 0. An unknown duration counts as 0, so the
     * clamp sends the seek to 0.
     */
    public final void seekBy(long deltaMs) {
        try {
            final long duration =
                    player.getDuration() != C.TIME_UNSET ? player.getDuration() : 0;
            final long current = player.getCurrentPosition();
            final long target = Math.max(0, Math.min(duration, current + deltaMs));
            player.seekTo(target);
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads only the first row's DISPLAY_NAME, and try-with-resources closes the cursor. A null
     * cursor, no rows, a null value or any exception yields "", which callers replace with the
     * fixed fallback name.
     */
    public final String getDisplayName(Uri uri) {
        try {
            try (Cursor c = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    final String name = c.getString(0);
                    return name == null ? "" : name;
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    // The names the player's helpers (keys, listener, dialogs, tasks) call these by.
    public final void showControls() {
        showControlsBar();
    }

    public final void showDeleteDialog() {
        showDeleteConfirmationDialog();
    }

    public final void updateFileInfo() {
        updateFileInfoUi();
    }

    public final void showMessage(String msg) {
        showToast(msg);
    }

    public final void closePlayer() {
        exitToLive();
    }

    /**
     * Posting through mainHandler queues the message on the main looper from whatever thread calls
     * this. Because onStop clears mainHandler, a message still queued at that point never appears.
     */
    public final void showToast(String msg) {
        mainHandler.post(
                new MainThreadTask2(
                        this,
                        24,
                        msg));
    }
}

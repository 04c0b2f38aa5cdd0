/*
 * Runs full-screen playback of one stream URL taken from the launching intent, either taking over
 * a prewarmed ExoPlayer or building a new one, behind a cover splash and a hidden control bar
 * driven by remote-control keys. The playback position is stored in SharedPreferences under a key
 * built from the URL and is restored the next time the same URL starts on a newly built player.
 * History entries go to IptvRepository only after playback has really started, and repeated writes
 * are throttled by position change and elapsed time. Three main-thread handlers carry the progress
 * loop, the startup check and the controls auto-hide timer, and onDestroy clears all three before
 * it releases the player. Pause, stop and destroy each save the position, force a history write
 * and call reportStatus, which queues a heartbeat on a single-thread executor. Listener and
 * runnable objects are built with this activity and reach its state through the public fields and
 * static helpers.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import app.tv.FocusChangeHandler;
import app.tv.DbHelper;
import app.tv.IptvRepository;
import app.tv.PlayerActionRunnable;
import app.tv.PlayerClickListener;
import app.tv.PlayerEventListener;
import app.tv.PlayerProgressTask;
import app.tv.PlayerHolder;
import app.tv.PlayerSeekListener;
import app.tv.HeartbeatTask2;
import app.tv.ThemeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;

public final class PlayerActivity extends Activity {
  public PlayerActionRunnable hideControlsRunnable;
  /**
   * Deadline on the SystemClock.uptimeMillis clock, set by blockProgressUpdates; anything
   * comparing against it must use that same clock, not elapsedRealtime.
   */
  public long progressBlockedUntil;
  public boolean userSeeking;
  public boolean subtitlesEnabled;
  public boolean startupCheckPosted;
  public boolean progressLoopPosted;
  public boolean released;
  /**
   * Set at the start of onDestroy; reportStatus and the delayed retry in handlePlayerError check
   * it and do nothing once it is true.
   */
  public boolean destroyed;
  /**
   * Lets markPlaybackStarted treat the player as playing before isPlaying turns true;
   * onPlayerReady sets it and handlePlayerError clears it.
   */
  public boolean assumePlaying;
  public boolean playbackStarted;
  /**
   * Ensures markPlaybackStarted calls recordHistory at most once per activity instance.
   */
  public boolean historyRecorded;
  /**
   * Taken from SystemClock.elapsedRealtime in maybeRecordHistory and compared only with values
   * from that clock.
   */
  public long lastHistorySaveTime;
  public PlayerView playerView;
  public ImageButton btnPlayPause;
  public ImageButton btnBack;
  public ImageButton btnForward;
  public ImageButton btnFavorite;
  public ImageButton btnSubtitle;
  public List<ImageButton> controlButtons;
  public TextView txtTitle;
  public ImageView imgCoverSplash;
  public ImageView imgCoverBar;
  public LinearLayout barraPlayer;
  public SeekBar seekBar;
  public TextView txtPosition;
  public TextView txtDuration;
  public ExoPlayer player;
  public DefaultTrackSelector trackSelector;
  public boolean usePrewarmedPlayer;
  public SharedPreferences prefs;
  public IptvRepository iptvRepo;
  public final String prefsName;
  public String url;
  public String title;
  public String logo;
  /**
   * The three handlers are kept apart so that onDestroy can clear each queue on its own; all run
   * on the main thread, so posted tasks may touch views directly.
   */
  public final Handler loopHandler;
  public final Handler startupHandler;
  public final Handler controlsHandler;
  /**
   * A single thread runs heartbeat tasks one at a time in submission order, off the main thread.
   */
  public final ExecutorService executor;
  public final OkHttpClient httpClient;
  public final RequestOptions coverOptions;
  /**
   * -1 means nothing has been saved yet, which makes the first maybeRecordHistory call see an
   * unlimited distance and pass the throttle.
   */
  public long lastHistoryPosition;
  public final PlayerEventListener playerListener;

  public PlayerActivity() {
    prefsName = "iptv_player";
    url = "";
    title = "";
    logo = "";
    loopHandler = new Handler(Looper.getMainLooper());
    startupHandler = new Handler(Looper.getMainLooper());
    controlsHandler = new Handler(Looper.getMainLooper());
    executor = Executors.newSingleThreadExecutor();
    // connectTimeout, readTimeout and writeTimeout each bound one phase, while callTimeout caps a
    // whole call at 7 seconds.
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    TimeUnit unit = TimeUnit.SECONDS;
    builder.connectTimeout(4L, unit);
    builder.readTimeout(5L, unit);
    builder.writeTimeout(5L, unit);
    builder.callTimeout(7L, unit);
    builder.retryOnConnectionFailure(true);
    httpClient = builder.build();
    // The cover options round the corners with a radius of 28 px, skip Glide's fade animation and
    // disallow hardware bitmaps.
    coverOptions = new RequestOptions().transform(new RoundedCorners(28)).dontAnimate().disallowHardwareConfig();
    lastHistoryPosition = -1L;
    playerListener = new PlayerEventListener(this);
  }

  public static final String formatTime(PlayerActivity activity, long millis) {
    // Splits whole seconds; the sub-second remainder is dropped. Example: 3725000 ms gives 3725 s,
    // so 1 hour, 62 % 60 = 2 minutes and 5 seconds, formatted "1:02:05"; 65000 ms has no hours and
    // formats as "01:05".
    int totalSeconds = (int) (millis / 1000L);
    int seconds = totalSeconds % 60;
    int minutes = totalSeconds / 60 % 60;
    int hours = totalSeconds / 3600;
    return hours > 0
        ? String.format("%d:%02d:%02d", hours, minutes, seconds)
        : String.format("%02d:%02d", minutes, seconds);
  }

  // Marks playback as really started and records the title in the history once.
  public static final void markPlaybackStarted(PlayerActivity activity) {
    ExoPlayer player = activity.player;
    // Nothing is marked while play-when-ready is off, even if the player is buffered and ready.
    if (player != null && player.getPlayWhenReady()) {
      try {
        // When the player is not reported as playing and assumePlaying is off, the player must be
        // READY and must show some progress. Example: READY at position 500 ms with buffered
        // position 0 returns early, while READY at 1500 ms counts as started.
        if (!player.isPlaying() && !activity.assumePlaying) {
          if (player.getPlaybackState() != Player.STATE_READY) {
            return;
          }
          if (player.getCurrentPosition() < 1200L && player.getBufferedPosition() <= 0L) {
            return;
          }
        }
      } catch (Exception e) {
        // A failing player query leaves playbackStarted unchanged, so a later call can try again.
        return;
      }
      activity.playbackStarted = true;
      if (!activity.historyRecorded) {
        activity.historyRecorded = true;
        // Passing null makes recordHistory read the current position, and it writes nothing below
        // 1000 ms; because historyRecorded is already true, that single attempt is not repeated,
        // and later entries come from maybeRecordHistory.
        activity.recordHistory(null);
      }
    }
  }

  public static final void storePosition(PlayerActivity activity, long position) {
    try {
      // Uses the same "movie_pos_" + url key as savePosition and the resume lookup in onCreate, so
      // all three share one stored position per URL.
      activity.prefs.edit().putLong("movie_pos_" + activity.url, position).apply();
      activity.maybeRecordHistory(position, false);
    } catch (Exception e) {}
  }

  /**
   * Picks the card drawable from the view's focus at the moment of the call; focus changes later
   * need another call to update it.
   */
  public final void applyFocusBackground(View view) {
    try {
      view.setBackground(ThemeHelper.createCardDrawable(ThemeHelper.INSTANCE, this, view.hasFocus()));
    } catch (Exception e) {}
  }

  @Override
  public final boolean dispatchKeyEvent(KeyEvent event) {
    // Only key-down events are handled here; key-up and repeats of other actions go to the normal
    // dispatch unchanged.
    if (event.getAction() != KeyEvent.ACTION_DOWN) {
      return super.dispatchKeyEvent(event);
    }
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_ESCAPE:
        // Back first hides a visible control bar and consumes the key; only when the bar is hidden
        // does the activity get the key and close as usual.
        if (barraPlayer.getVisibility() == View.VISIBLE) {
          hideControls();
          return true;
        }
        return super.dispatchKeyEvent(event);
      case KeyEvent.KEYCODE_MEDIA_REWIND:
        rewind();
        showControlsAutoHide(true);
        return true;
      case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
        fastForward();
        showControlsAutoHide(true);
        return true;
      // D-pad moves show the bar without forcing focus onto play/pause and still pass on, so focus
      // navigation works normally.
      case KeyEvent.KEYCODE_DPAD_UP:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
        showControlsAutoHide(false);
        return super.dispatchKeyEvent(event);
      case KeyEvent.KEYCODE_ENTER:
      case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
      case KeyEvent.KEYCODE_DPAD_CENTER:
        // With the bar visible and a view focused, the key passes on and reaches the focused
        // button. Otherwise the first press only reveals the bar with focus on play/pause, so
        // play/pause from a remote does not toggle playback while the bar is hidden.
        if (getCurrentFocus() != null && barraPlayer.getVisibility() == View.VISIBLE) {
          return super.dispatchKeyEvent(event);
        }
        showControlsAutoHide(true);
        return true;
      default:
        return super.dispatchKeyEvent(event);
    }
  }

  public final void applySubtitleSelection() {
    try {
      ExoPlayer player = this.player;
      if (player == null) {
        return;
      }
      // Edits only the text-track switch of the current parameters and leaves all other selection
      // settings in place.
      TrackSelectionParameters parameters = player.getTrackSelectionParameters().buildUpon()
          .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, !subtitlesEnabled).build();
      player.setTrackSelectionParameters(parameters);
    } catch (Exception e) {}
  }

  public final void updateSubtitleIcon() {
    try {
      btnSubtitle.setImageResource(subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
    } catch (Exception e) {}
  }

  public final void updatePlayPauseIcon() {
    try {
      ExoPlayer player = this.player;
      // Follows isPlaying, so a player that is buffering with play-when-ready on still shows the
      // play icon.
      boolean playing = player != null && player.isPlaying();
      btnPlayPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    } catch (Exception e) {}
  }

  public final void blockProgressUpdates(long millis) {
    progressBlockedUntil = SystemClock.uptimeMillis() + millis;
  }

  /**
   * The two flags stop repeated calls from posting duplicate progress or startup tasks; the
   * startup check first runs 1.8 s after the first call.
   */
  public final void startLoops() {
    if (!progressLoopPosted) {
      progressLoopPosted = true;
      loopHandler.post(new PlayerProgressTask(this, 1));
    }
    if (!startupCheckPosted) {
      startupCheckPosted = true;
      startupHandler.postDelayed(new PlayerActionRunnable(this, 4), 1800L);
    }
  }

  // Saves the history entry unless forced or the position and time barely changed since the last save.
  public final void maybeRecordHistory(long position, boolean force) {
    // Nothing is saved before playback has started or below 1 s, even when force is true.
    if (playbackStarted && position >= 1000L) {
      long now = SystemClock.elapsedRealtime();
      long lastPosition = lastHistoryPosition;
      // Example: the last save was at 60000 ms, 2 s ago; a call at 61500 ms is only 1500 ms away,
      // so it returns early, while a jump to 70000 ms is 10000 ms away and saves. Skipping needs
      // both a small distance and a short gap in time.
      long distance = lastPosition < 0L ? Long.MAX_VALUE : Math.abs(position - lastPosition);
      if (!force && distance < 3000L && now - lastHistorySaveTime < 3500L) {
        return;
      }
      lastHistoryPosition = position;
      lastHistorySaveTime = now;
      recordHistory(position);
    }
  }

  public final void showControlsAutoHide(boolean focusPlayPause) {
    showControls(focusPlayPause);
    // Cancels the pending hide before posting a new one, so each key press restarts the full 4 s
    // timer instead of stacking hides.
    PlayerActionRunnable previous = hideControlsRunnable;
    Handler handler = this.controlsHandler;
    if (previous != null) {
      handler.removeCallbacks(previous);
    }
    handler.postDelayed(hideControlsRunnable = new PlayerActionRunnable(this, 3), 4000L);
  }

  public final void showControls(boolean focusPlayPause) {
    try {
      // Alpha is reset because hideControls fades the bar to 0, and a bar made visible at alpha 0
      // would stay unseen.
      barraPlayer.setAlpha(1.0F);
      barraPlayer.setVisibility(View.VISIBLE);
      if (focusPlayPause) {
        btnPlayPause.requestFocus();
      }
      refreshButtonStates();
    } catch (Exception e) {}
  }

  /**
   * Cancels any running fade on the cover first, so a fade that is still running cannot move the
   * alpha away from 1 after this.
   */
  public final void showSplash() {
    try {
      imgCoverSplash.animate().cancel();
    } catch (Exception e) {}
    try {
      imgCoverSplash.setBackgroundColor(-16777216);
      imgCoverSplash.setImageDrawable(null);
      imgCoverSplash.setAlpha(1.0F);
      imgCoverSplash.setVisibility(View.VISIBLE);
    } catch (Exception e) {}
  }

  public final void hideControls() {
    try {
      // Fades out over 180 ms, and the end action runs once the fade finishes.
      barraPlayer.animate().alpha(0.0F).setDuration(180L).withEndAction(new PlayerActionRunnable(this, 1)).start();
    } catch (Exception e) {
      // If the animation cannot start, the bar is hidden at once; INVISIBLE keeps its layout
      // space, and focus moves to playerView so D-pad focus does not stay on hidden buttons.
      try {
        barraPlayer.setVisibility(View.INVISIBLE);
        barraPlayer.setAlpha(1.0F);
        barraPlayer.clearFocus();
        playerView.requestFocus();
        refreshButtonStates();
      } catch (Exception e1) {}
    }
  }

  public final void refreshButtonStates() {
    List<ImageButton> buttons = controlButtons;
    if (buttons == null) {
      return;
    }
    // Each button has its own try, so one failing button does not stop the rest from being
    // restyled.
    for (View view : buttons) {
      try {
        // A focused but hidden button is styled as unfocused, so no button looks highlighted while
        // the bar is hidden.
        boolean focused = view.isFocused() && view.getVisibility() == View.VISIBLE;
        view.setBackground(ThemeHelper.createCardDrawable(ThemeHelper.INSTANCE, this, focused));
        view.setScaleX(focused ? 1.08F : 1.0F);
        view.setScaleY(focused ? 1.08F : 1.0F);
        view.setAlpha(focused ? 1.0F : 0.95F);
        view.setSelected(focused);
      } catch (Exception e) {}
    }
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setContentView(2131623990);
    ThemeHelper styles = ThemeHelper.INSTANCE;
    styles.applyThemeToActivity(this, true);
    // Opens the same preferences file that holds the per-URL positions read and written throughout
    // this activity.
    this.prefs = getSharedPreferences(this.prefsName, 0);
    Context applicationContext = getApplicationContext();
    this.iptvRepo = new IptvRepository(applicationContext);
    String urlExtra = getIntent().getStringExtra("url");
    url = urlExtra == null ? "" : urlExtra;
    String titleExtra = getIntent().getStringExtra("title");
    title = titleExtra == null ? "Sem t\u00edtulo" : titleExtra;
    String logoExtra = getIntent().getStringExtra("logo");
    logo = logoExtra != null ? logoExtra : "";
    getIntent().getBooleanExtra("isFullScreen", false);
    this.usePrewarmedPlayer = getIntent().getBooleanExtra("use_prewarmed_player", false);
    // A blank URL closes the activity before any view lookup or player setup, so nothing below
    // runs for it.
    if (StringsKt.isBlank(url)) {
      finish();
      return;
    }
    this.playerView = (PlayerView) findViewById(2131427932);
    this.btnPlayPause = (ImageButton) findViewById(2131427507);
    this.btnBack = (ImageButton) findViewById(2131427446);
    this.btnForward = (ImageButton) findViewById(2131427481);
    this.btnFavorite = (ImageButton) findViewById(2131427478);
    this.btnSubtitle = (ImageButton) findViewById(2131427522);
    this.txtTitle = (TextView) findViewById(2131428286);
    this.imgCoverSplash = (ImageView) findViewById(2131427745);
    this.imgCoverBar = (ImageView) findViewById(2131427743);
    this.barraPlayer = (LinearLayout) findViewById(2131427413);
    this.seekBar = (SeekBar) findViewById(2131428033);
    this.txtPosition = (TextView) findViewById(2131428148);
    this.txtDuration = (TextView) findViewById(2131428298);
    try {
      styles.applyProgressStyle(seekBar, this);
    } catch (Exception e) {}
    txtTitle.setText(title);
    assumePlaying = false;
    try {
      playerView.setBackgroundColor(-16777216);
      playerView.setShutterBackgroundColor(-16777216);
    } catch (Exception e) {}
    try {
      imgCoverSplash.setBackgroundColor(-16777216);
      imgCoverSplash.setImageDrawable(null);
    } catch (Exception e) {}
    showSplash();
    boolean noLogo = StringsKt.isBlank(logo);
    try {
      if (!noLogo) {
        Glide.with(this).load(logo).apply(coverOptions).into(imgCoverBar);
      } else {
        imgCoverBar.setImageResource(2131231367);
      }
    } catch (Exception e) {}
    applyFocusBackground(btnPlayPause);
    applyFocusBackground(btnBack);
    applyFocusBackground(btnForward);
    applyFocusBackground(btnFavorite);
    applyFocusBackground(btnSubtitle);
    // All five buttons get the same focus handler and become focusable in touch mode, so D-pad
    // focus can land on them on touch devices as well.
    btnPlayPause.setOnFocusChangeListener(new FocusChangeHandler(4, this));
    btnBack.setOnFocusChangeListener(new FocusChangeHandler(4, this));
    btnForward.setOnFocusChangeListener(new FocusChangeHandler(4, this));
    btnFavorite.setOnFocusChangeListener(new FocusChangeHandler(4, this));
    btnSubtitle.setOnFocusChangeListener(new FocusChangeHandler(4, this));
    btnPlayPause.setFocusable(true);
    btnBack.setFocusable(true);
    btnForward.setFocusable(true);
    btnFavorite.setFocusable(true);
    btnSubtitle.setFocusable(true);
    btnPlayPause.setFocusableInTouchMode(true);
    btnBack.setFocusableInTouchMode(true);
    btnForward.setFocusableInTouchMode(true);
    btnFavorite.setFocusableInTouchMode(true);
    btnSubtitle.setFocusableInTouchMode(true);
    // Keeps the buttons in one list for refreshButtonStates; a button missing here would not get
    // its focus styling updated.
    controlButtons = CollectionsKt.listOf(new ImageButton[]{btnPlayPause, btnBack, btnForward, btnFavorite, btnSubtitle});
    refreshButtonStates();
    seekBar.setFocusable(true);
    seekBar.setFocusableInTouchMode(true);
    try {
      // The favourite state is read from IptvRepository under the "movie" type and this URL; if
      // the lookup fails, the star keeps its layout default.
      boolean favorite = iptvRepo.isFavorite("movie", url);
      btnFavorite.setImageResource(favorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    } catch (Exception e) {}
    btnPlayPause.setOnClickListener(new PlayerClickListener(this, 1));
    btnBack.setOnClickListener(new PlayerClickListener(this, 2));
    btnForward.setOnClickListener(new PlayerClickListener(this, 3));
    btnFavorite.setOnClickListener(new PlayerClickListener(this, 4));
    btnSubtitle.setOnClickListener(new PlayerClickListener(this, 0));
    seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this, 0));
    PlayerEventListener listener = playerListener;
    setup: {
      // A prewarmed player is used only if the intent asks for one and PlayerHolder returns a
      // player for this URL; a null or a failure falls through to building a new player.
      if (usePrewarmedPlayer) {
        ExoPlayer prewarmed = null;
        try {
          prewarmed = PlayerHolder.instance.takePlayer(url);
        } catch (Exception e) {}
        // The prewarmed player keeps whatever media and position it already has; only the
        // new-player path below restores the saved position.
        if (prewarmed != null) {
          this.player = prewarmed;
          playerView.setPlayer(prewarmed);
          playerView.setUseController(false);
          playerView.setKeepScreenOn(true);
          // Removing before adding keeps a reused player from holding the same listener twice.
          if (this.player != null) {
            this.player.removeListener(listener);
          }
          if (this.player != null) {
            this.player.addListener(listener);
          }
          applySubtitleSelection();
          if (this.player != null) {
            this.player.setPlayWhenReady(true);
          }
          startLoops();
          break setup;
        }
      }
      // setBufferDurationsMs takes minimum buffer, maximum buffer, buffer before playback and
      // buffer after a rebuffer, all in ms; here playback may begin after 250 ms of media.
      DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(700, 6000, 250, 500)
          .setPrioritizeTimeOverSizeThresholds(true).build();
      DefaultTrackSelector selector = new DefaultTrackSelector(this);
      this.trackSelector = selector;
      // Text tracks start disabled; applySubtitleSelection later switches them according to
      // subtitlesEnabled.
      selector.setParameters(selector.buildUponParameters().setMaxVideoBitrate(Integer.MAX_VALUE)
          .setForceHighestSupportedBitrate(true).setAllowVideoMixedMimeTypeAdaptiveness(true)
          .setPreferredTextLanguage("pt").setSelectUndeterminedTextLanguage(false)
          .setIgnoredTextSelectionFlags(0).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true));
      // Every request carries the fixed User-Agent and header map, may follow redirects between
      // http and https, and waits up to 12 s to connect and 16 s per read.
      DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
          .setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36")
          .setAllowCrossProtocolRedirects(true).setConnectTimeoutMs(12000).setReadTimeoutMs(16000)
          .setDefaultRequestProperties(MapsKt.mapOf(new Pair<>("User-Agent",
              "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"),
              new Pair<>("Accept", "*/*"), new Pair<>("Accept-Language", "pt-BR,pt;q=0.9,en-US;q=0.8,en;q=0.7"),
              new Pair<>("Connection", "keep-alive"), new Pair<>("Origin", "https://www.google.com"),
              new Pair<>("Referer", "https://www.google.com/"), new Pair<>("Cache-Control", "no-cache"),
              new Pair<>("Pragma", "no-cache")));
      // DefaultDataSource wraps the HTTP factory so that non-HTTP URIs can still be opened by the
      // same media source factory.
      DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, httpFactory);
      DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
      ExoPlayer newPlayer = new ExoPlayer.Builder(this).setTrackSelector(this.trackSelector).setLoadControl(loadControl)
          .setMediaSourceFactory(mediaSourceFactory).build();
      this.player = newPlayer;
      if (newPlayer != null) {
        playerView.setPlayer(newPlayer);
        playerView.setUseController(false);
        playerView.setKeepScreenOn(true);
        applySubtitleSelection();
        long savedPosition = prefs.getLong("movie_pos_" + url, 0L);
        MediaItem item = new MediaItem.Builder().setUri(Uri.parse(url)).build();
        try {
          // Passing true resets the position to the start, so the seek to the saved position must
          // come after this call and before prepare, so that loading begins at the resume point.
          newPlayer.setMediaItem(item, true);
          if (savedPosition > 0L) {
            // A stored 0 means no resume point; positions come from savePosition and storePosition
            // under the same key.
            newPlayer.seekTo(savedPosition);
          }
          newPlayer.addListener(listener);
          newPlayer.prepare();
          newPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
          // After finish the setup block is left without starting loops, but the lines after the
          // block still run on the same views.
          finish();
          break setup;
        }
        startLoops();
      }
    }
    barraPlayer.setVisibility(View.INVISIBLE);
    // Posted on controlsHandler, so the removeCallbacksAndMessages call in onDestroy drops it if
    // the activity closes within 250 ms.
    this.controlsHandler.postDelayed(new PlayerActionRunnable(this, 0), 250L);
    updateSubtitleIcon();
    updatePlayPauseIcon();
  }

  @Override
  public final void onDestroy() {
    Handler handler = this.controlsHandler;
    // Set before any cleanup so that reportStatus and the posted retry see it.
    destroyed = true;
    try {
      PlayerActionRunnable runnable = hideControlsRunnable;
      if (runnable != null) {
        handler.removeCallbacks(runnable);
      }
    } catch (Exception e) {}
    try {
      // Clearing all queued work on loopHandler also drops a pending retry posted by
      // handlePlayerError.
      loopHandler.removeCallbacksAndMessages(null);
    } catch (Exception e) {}
    try {
      startupHandler.removeCallbacksAndMessages(null);
    } catch (Exception e) {}
    try {
      handler.removeCallbacksAndMessages(null);
    } catch (Exception e) {}
    try {
      // The position is saved and the history written while the player still exists; after release
      // below, it is null and maybeRecordHistory receives 0.
      savePosition();
      ExoPlayer player = this.player;
      maybeRecordHistory(player != null ? player.getCurrentPosition() : 0L, true);
      reportStatus(true);
    } catch (Exception e) {}
    try {
      // The released flag keeps a second pass from releasing the player again; the listener is
      // removed and the view detached before release.
      if (!released) {
        released = true;
        if (this.player != null) {
          this.player.removeListener(playerListener);
        }
        playerView.setPlayer(null);
        if (this.player != null) {
          this.player.release();
        }
        this.player = null;
      }
    } catch (Exception e) {}
    try {
      // shutdownNow discards queued heartbeat tasks and interrupts the one running.
      executor.shutdownNow();
    } catch (Exception e) {}
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    super.onPause();
    try {
      if (this.player != null) {
        // Pausing before saving fixes the position that savePosition and the history write read.
        this.player.pause();
      }
      savePosition();
      ExoPlayer player = this.player;
      // force skips the distance and time throttle, but the rule of started playback and at least
      // 1000 ms still applies.
      maybeRecordHistory(player != null ? player.getCurrentPosition() : 0L, true);
      reportStatus(true);
      updatePlayPauseIcon();
    } catch (Exception e) {}
  }

  @Override
  public final void onStop() {
    super.onStop();
    try {
      // Runs again even though onPause has just saved; writing the same key twice only overwrites
      // the stored value.
      savePosition();
      ExoPlayer player = this.player;
      maybeRecordHistory(player != null ? player.getCurrentPosition() : 0L, true);
      reportStatus(true);
    } catch (Exception e) {}
  }

  /**
   * A null position means "read it from the player"; with no player and no position, nothing is
   * written.
   */
  public final void recordHistory(Long position) {
    try {
      long value;
      if (position != null) {
        value = position;
      } else {
        ExoPlayer player = this.player;
        if (player == null) {
          return;
        }
        value = player.getCurrentPosition();
      }
      // Same lower bound as maybeRecordHistory, so short or unstarted sessions never reach the
      // repository through either path.
      if (!(playbackStarted && value >= 1000L)) {
        return;
      }
      iptvRepo.addToHistory("movie", title, logo, url, "", value, true);
    } catch (Exception e) {}
  }

  public final void savePosition() {
    try {
      ExoPlayer player = this.player;
      if (player == null) {
        return;
      }
      // Stores the raw position, including 0; onCreate treats a stored 0 as no resume point.
      prefs.edit().putLong("movie_pos_" + url, player.getCurrentPosition()).apply();
    } catch (Exception e) {}
  }

  public final void rewind() {
    try {
      ExoPlayer player = this.player;
      if (player == null) {
        return;
      }
      // Example: at 4000 ms, 4000 − 10000 = −6000 is raised to 0, so the seek goes to the start.
      player.seekTo(RangesKt.coerceAtLeast(player.getCurrentPosition() - 10000L, 0L));
      savePosition();
      // Holds off progress updates for 1.2 s so that the new position is not overwritten right
      // after the seek.
      blockProgressUpdates(1200L);
    } catch (Exception e) {}
  }

  public final void fastForward() {
    try {
      ExoPlayer player = this.player;
      if (player == null) {
        return;
      }
      // When the duration is unknown or not positive, the 10 s skip is applied without an upper
      // bound.
      long duration = player.getDuration();
      long target = player.getCurrentPosition() + 10000L;
      if (duration > 0L) {
        // Stay a little before the end so playback does not finish on a skip.
        long limit = RangesKt.coerceAtLeast(duration - 800L, 0L);
        // Example: duration 100000 ms at position 95000 gives a target of 105000 and a limit of
        // 99200, so the seek goes to 99200.
        player.seekTo(target > limit ? limit : target);
      } else {
        player.seekTo(target);
      }
      savePosition();
      blockProgressUpdates(1200L);
    } catch (Exception e) {}
  }

  public final void reportStatus(boolean stopped) {
    if (destroyed) {
      return;
    }
    // The stored user record is read first; a missing record or a failed read leaves this null and
    // moves on to the next candidate.
    String storedMac = null;
    try {
      HashMap info = new DbHelper(this, 1).loadUser();
      storedMac = info != null ? (String) info.get("mac") : null;
    } catch (Exception e) {}
    // First non-blank identifier wins, the Android ID is the last fallback.
    String[] candidates = new String[]{
        storedMac,
        getIntent().getStringExtra("mac"),
        getSharedPreferences("THEFULL_PREFS", 0).getString("mac", null),
        getSharedPreferences("APP_PREFS", 0).getString("mac", null),
        getSharedPreferences(getPackageName(), 0).getString("mac", null),
        Settings.Secure.getString(getContentResolver(), "android_id")
    };
    String mac = "";
    for (String candidate : CollectionsKt.listOf(candidates)) {
      // Candidates are trimmed before the blank check, so a value of spaces only is skipped;
      // example: "  AbC1 " becomes "abc1".
      String trimmed = candidate != null ? StringsKt.trim((CharSequence) candidate).toString() : null;
      mac = trimmed != null ? trimmed : "";
      if (!StringsKt.isBlank(mac)) {
        // Locale.ROOT keeps the lowercasing independent of the device language.
        mac = mac.toLowerCase(Locale.ROOT);
        break;
      }
    }
    // With no usable identifier, no heartbeat is queued at all.
    if (StringsKt.isBlank(mac)) {
      return;
    }
    ExoPlayer player = this.player;
    long duration = 0L;
    long position;
    // A stopped report always sends position 0, duration 0 and "0" for playing, whatever the
    // player holds.
    if (stopped) {
      position = 0L;
    } else if (player != null) {
      try {
        position = player.getCurrentPosition();
      } catch (Exception e) {
        position = 0L;
      }
    } else {
      position = 0L;
    }
    durationCheck: {
      if (!stopped) {
        long playerDuration;
        if (player != null) {
          try {
            playerDuration = player.getDuration();
          } catch (Exception e) {
            break durationCheck;
          }
        } else {
          playerDuration = 0L;
        }
        // An unknown duration (C.TIME_UNSET) or a negative value leaves duration at 0; if
        // getDuration throws, the labelled break also leaves it at 0.
        if (playerDuration != C.TIME_UNSET && playerDuration >= 0L) {
          duration = playerDuration;
        }
      }
    }
    String playing = "0";
    if (!stopped && player != null) {
      try {
        if (player.isPlaying()) {
          playing = "1";
        }
      } catch (Exception e) {}
    }
    // Every value is read on the main thread here; the task only receives copies, so it does not
    // touch the player from the executor thread.
    executor.execute(new HeartbeatTask2(mac, this, position, duration, playing));
  }

  // Names the player's helpers (PlayerActionRunnable, PlayerClickListener, PlayerEventListener, FocusChangeHandler) use.
  public static int MARKER;
  public static int REQUEST_CODE;
  // Set once the splash has faded on the first frame; a player error clears it.
  public boolean ignoreBuffering;

  public static final void handlePlaybackStarted(PlayerActivity activity) {
    markPlaybackStarted(activity);
  }

  public final void reportPlayback(boolean stopped) {
    reportStatus(stopped);
  }

  /**
   * Only moves the progress-update deadline; the controls auto-hide timer is not touched.
   */
  public final void extendControlsTimeout(long millis) {
    blockProgressUpdates(millis);
  }

  public final void refreshPlaybackUi() {
    updatePlayPauseIcon();
  }

  public final void updateFocusState() {
    refreshButtonStates();
  }

  public final void refreshOverlay(boolean focusPlayPause) {
    showControlsAutoHide(focusPlayPause);
  }

  // Ready with play-when-ready on: playback counts as started without waiting for isPlaying.
  public final void onPlayerReady() {
    assumePlaying = player != null && player.getPlayWhenReady();
  }

  // Shows the cover again and retries the same stream from where it stopped, 2 s later.
  public final void handlePlayerError() {
    assumePlaying = false;
    showSplash();
    // The retry reuses the current media item and checks destroyed and player when it runs, since
    // either may have changed within the 2 s.
    loopHandler.postDelayed(() -> {
      try {
        if (!destroyed && player != null) {
          player.prepare();
          player.setPlayWhenReady(true);
        }
      } catch (Exception e) {}
    }, 2000L);
  }
}

/*
 * Runs a full-screen TV playback screen that plays channels through a player shared in
 * SharedPlayerManager. It builds its own view tree with a speed/status overlay and a channel card
 * with guide (EPG) rows. onCreate reads the channel list and the chosen channel from Intent extras
 * and decides whether to start a new stream or keep the shared player's current one. Three
 * main-thread handlers drive the periodic ticks, reports and overlay hides, and the lifecycle
 * callbacks cancel or restart them. Background threads handle guide lookups and heartbeats, and
 * their callbacks come back through onResult and onFailed, which switch to the UI thread.
 */
package com.vellenix.tv;

import app.tv.LogTask;

import app.tv.HeartbeatTask;
import app.tv.PlayerOverlayTask;
import app.tv.PlayerTickTask;
import app.tv.ChannelEntry;
import app.tv.TaskCallback;
import app.tv.OverlayHideTask;
import app.tv.SharedPlayerManager;
import app.tv.MainThreadTask2;
import app.tv.ThemeHelper;
import app.tv.KeyHandler;
import com.bumptech.glide.RequestBuilder;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import kotlin.ranges.RangesKt;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.ui.PlayerView;


import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Is the activity and also the TaskCallback for the guide and heartbeat tasks, so background work
 * reports back to this instance.
 */
public final class PlayerActivityTv extends Activity implements TaskCallback {
   public static final int DEFAULT_FLAGS = 0;
   // Names the helpers (PlayerTickTask, KeyHandler, PlayerOverlayTask, EpgUpdateTask, MainThreadTask2) use.
   public static int NO_FLAGS;
   /**
    * Same Handler object as speedHandler, as timerHandler is tickHandler and keepAliveHandler is
    * reportHandler, so removing callbacks through either name affects the same queue.
    */
   public final Handler uiHandler;
   public final Handler timerHandler;
   public final Handler keepAliveHandler;
   public FrameLayout root;
   public PlayerView playerView;
   public ProgressBar speedBar;
   public TextView speedLabel;
   public TextView speedRate;
   public FrameLayout speedOverlay;
   /**
    * Starting value of the speed bar for the current overlay mode: 12 for "switch" and 18 for the
    * others, out of a maximum of 100.
    */
   public int speedProgress;
   /**
    * Gives the placeholder rates in formatSpeed some variety. showSpeed resets it to 0 each time a
    * new mode is shown.
    */
   public int speedSeed;
   /**
    * A value of -1 (or any non-positive value) means no traffic sample has been taken yet, so the
    * next formatSpeed call only records a baseline.
    */
   public long lastRxBytes = -1L;
   public long lastSampleTime;
   public boolean stopped;
   /**
    * While this is true, showSpeed does not post another PlayerTickTask of kind 0.
    */
   public boolean hideScheduled;
   public boolean closePlayerOnExit;
   /**
    * True unless the caller asked to reuse the shared player. When true, leaving the screen
    * pauses, stops or releases the shared player instead of letting it keep playing.
    */
   public boolean releaseOnExit = true;
   public String overlayMode = "switch";
   /**
    * Time the overlay was shown, on the SystemClock.elapsedRealtime clock. hideSpeedOverlay
    * measures the minimum display time from it.
    */
   public long overlayShownAt;
   public final PlayerOverlayTask hideSpeedTask = new PlayerOverlayTask(this, 2);
   public final Handler speedHandler = new Handler(Looper.getMainLooper());
   public final Handler tickHandler = new Handler(Looper.getMainLooper());
   public final Handler reportHandler = new Handler(Looper.getMainLooper());
   public LinearLayout overlayCard;
   public TextView titleView;
   public TextView categoryView;
   public ImageView logoView;
   public TextView epgNowTitleView;
   public TextView epgNowTimeView;
   public TextView epgNextTitleView;
   public TextView epgNextTimeView;
   public ProgressBar epgProgress;
   public final PlayerOverlayTask hideCardTask = new PlayerOverlayTask(this, 3);
   public int returnCategoryPos;
   public int returnChannelPos;
   /**
    * Guide lookup name for the current channel. An empty value makes loadEpg fall back to the
    * shared player's EPG name and then to its title.
    */
   public String epgAlias = "";
   public final PlayerTickTask tickTask = new PlayerTickTask(this, 1);
   /**
    * Counts guide requests. Each loadEpg call that reaches the network step increments it and
    * passes the new value to the background task as the request id.
    */
   public int tickCount;
   /**
    * Start and end of the current programme as epoch milliseconds, compared against
    * System.currentTimeMillis. A value of 0 or less means unknown.
    */
   public long epgStart;
   public long epgEnd;
   public final OkHttpClient httpClient;
   public final OkHttpClient probeClient;
   public final PlayerTickTask reportTask;

   /**
    * Field initializers run after super() and before this body, so the three handlers already
    * exist when they are aliased at the end.
    */
   public PlayerActivityTv() {
      super();
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      TimeUnit unit = TimeUnit.SECONDS;
      builder.connectTimeout(6L, unit);
      builder.readTimeout(6L, unit);
      this.httpClient = builder.build();
      // Has the same 6 s connect and read limits as httpClient, plus a 6 s write timeout.
      OkHttpClient.Builder probeBuilder = new OkHttpClient.Builder();
      probeBuilder.connectTimeout(6L, unit);
      probeBuilder.readTimeout(6L, unit);
      probeBuilder.writeTimeout(6L, unit);
      this.probeClient = probeBuilder.build();
      this.reportTask = new PlayerTickTask(this, 2);
      this.uiHandler = this.speedHandler;
      this.timerHandler = this.tickHandler;
      this.keepAliveHandler = this.reportHandler;
   }

   /**
    * Static alias of modeLabel.
    */
   public static String bufferLabel(String mode) {
      return modeLabel(mode);
   }

   /**
    * Static alias of formatSpeed. It shares the activity's sampling state, so calling it also
    * moves the baseline forward.
    */
   public static String formatElapsed(PlayerActivityTv activity, long now) {
      return formatSpeed(activity, now);
   }

   public static String formatEpgTitle(String text) {
      return ellipsize(text);
   }

   public final int dpToPx(int value) {
      return dp(value);
   }

   public final void showOverlay() {
      showOverlayCard();
   }

   // A new channel from KeyHandler: its name and logo, the switch overlay, its guide.
   public final void updateChannel() {
      updateInfo();
   }

   /**
    * Shows the speed overlay in "switch" mode, with its shorter 2500 ms auto-hide.
    */
   public final void updatePlayer() {
      showSpeed("switch");
   }

   public final void refreshInfo() {
      loadEpg();
   }

   // PlayerOverlayTask modes 0 and 2: the speed overlay goes once playback answered.
   public final void refreshOverlay() {
      hideSpeedOverlay();
   }

   // PlayerTickTask: the guide reloads every 15 s, its progress bar every second.
   public final void reportProgress() {
      loadEpg();
   }

   /**
    * Recomputes the programme progress bar from epgStart and epgEnd.
    */
   public final void refreshClock() {
      updateEpgProgress();
   }

   // The player's state from onResult (MainThreadTask2 kind 20) shows on the speed overlay.
   public final void updateStatus(String mode) {
      showSpeed(mode);
   }

   /**
    * Immersive mode is applied again in onCreate, onResume and on regaining window focus, because
    * the system bars can come back in between. Any failure is swallowed.
    */
   public final void hideSystemUi() {
      try {
         // From API 30 the WindowInsetsController hides both bar types, and a swipe brings them
         // back only briefly.
         if (Build.VERSION.SDK_INT >= 30) {
            this.getWindow().setDecorFitsSystemWindows(false);
            WindowInsetsController controller = this.getWindow().getInsetsController();
            if (controller != null) {
               int bars = WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars();
               controller.hide(bars);
               controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
         } else {
            // Older devices use the legacy system UI visibility flags on the decor view.
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
         }
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Truncates rather than rounds. For example, 3 dp at density 1.5 gives 4.5 and becomes 4 px,
    * while 18 dp at density 2.0 gives 36 px.
    */
   public final int dp(int value) {
      float scaled = (float)value;
      float density = this.getResources().getDisplayMetrics().density;
      return (int)(scaled * density);
   }

   /**
    * Builds the dark full-screen overlay once, holding a thin bar, a status label and a rate line.
    * It needs root to exist, so it is only valid after onCreate has created the root FrameLayout.
    */
   public final void createSpeedOverlay() {
      // Makes the method idempotent, since both onCreate and every showSpeed call invoke it.
      if (this.speedOverlay != null) {
         return;
      }
      FrameLayout overlay = new FrameLayout(this);
      overlay.setVisibility(View.GONE);
      overlay.setAlpha(0.0f);
      // The overlay takes no clicks or focus, so key events keep reaching the player view while it
      // is shown.
      overlay.setClickable(false);
      overlay.setFocusable(false);
      overlay.setBackgroundColor(Color.parseColor("#66000000"));
      LinearLayout column = new LinearLayout(this);
      column.setOrientation(1);
      column.setGravity(17);
      column.setPadding(0, 0, 0, 0);
      ProgressBar bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
      bar.setIndeterminate(false);
      bar.setMax(100);
      bar.setProgress(8);
      ThemeHelper theme = ThemeHelper.INSTANCE;
      // mutate() gives this bar its own drawable state, so later progress and tint changes do not
      // leak to other users of the same drawable.
      Drawable progressDrawable = ThemeHelper.createProgressDrawableWithDefaults(theme, this, 0, 0, 14).mutate();
      bar.setProgressDrawable(progressDrawable);
      bar.setMinimumHeight(this.dp(3));
      TextView label = new TextView(this);
      label.setText("Abrindo...");
      label.setTextColor(Color.parseColor("#FFF3F3F3"));
      label.setTextSize(10.5f);
      label.setGravity(17);
      label.setPadding(0, this.dp(4), 0, 0);
      TextView rate = new TextView(this);
      rate.setText("0.0 MB/s");
      rate.setTextColor(Color.parseColor("#FFD6D6D6"));
      rate.setTextSize(9.0f);
      rate.setGravity(17);
      rate.setPadding(0, this.dp(1), 0, 0);
      // The bar is fixed at 92 x 3 dp. The two text lines size to their content, and the column is
      // centred in the overlay.
      LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(this.dp(92), this.dp(3));
      column.addView(bar, barParams);
      LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
      column.addView(label, labelParams);
      LinearLayout.LayoutParams rateParams = new LinearLayout.LayoutParams(-2, -2);
      column.addView(rate, rateParams);
      FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(-2, -2, 17);
      overlay.addView(column, columnParams);
      FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(-1, -1);
      this.root.addView(overlay, overlayParams);
      this.speedOverlay = overlay;
      this.speedBar = bar;
      this.speedLabel = label;
      this.speedRate = rate;
      // Styling is applied after the bar is in the hierarchy. If it fails, the bar keeps the
      // drawable set above.
      try {
         theme.applyProgressStyle(bar, this);
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Shows or refreshes the overlay for a playback mode such as "switch", "buffering" or "stall".
    * A repeat of the visible mode keeps the current display, while a new mode resets the bar,
    * label, rate and auto-hide timer.
    */
   public final void showSpeed(String mode) {
      PlayerOverlayTask hideTask = this.hideSpeedTask;
      Handler handler = this.speedHandler;
      // Created lazily here, so a call before onCreate finishes finds root missing and fails
      // instead of showing anything.
      this.createSpeedOverlay();
      FrameLayout overlay = this.speedOverlay;
      if(overlay == null) {
         return;
      }

      try {
         // Drops any pending auto-hide first, so only the timer posted at the end of this call (if
         // any) stays in force.
         handler.removeCallbacks(hideTask);
      }
      catch (Exception ignored) {
      }

      // A blank mode is treated as a channel switch.
      if(StringsKt.isBlank(mode)) {
         mode = "switch";
      }

      long now = SystemClock.elapsedRealtime();
      // The same mode is already visible. The earlier start time is kept through the min, and the
      // method returns without posting a new auto-hide, so the one removed above stays cancelled
      // until hideSpeedOverlay or another post of hideSpeedTask.
      if(overlay.getVisibility() == 0 && Objects.equals(this.overlayMode, mode)) {
         this.overlayShownAt = Math.min(this.overlayShownAt, now);
         if(!this.hideScheduled) {
            this.hideScheduled = true;
            handler.post(new PlayerTickTask(this, 0));
         }

         return;
      }

      // A new mode starts a fresh sample: the rate baseline is cleared, so the first formatSpeed
      // call afterwards only records bytes.
      this.overlayShownAt = now;
      this.speedSeed = 0;
      this.lastRxBytes = -1L;
      this.lastSampleTime = 0L;
      // For example, mode "buffering" starts the bar at 18 and auto-hides after 3200 ms, while
      // "switch" starts at 12 and hides after 2500 ms.
      this.speedProgress = mode.equals("switch") ? 12 : 18;
      this.overlayMode = mode;

      // bringToFront keeps the overlay above the card and the player. If any step throws, the
      // catch still forces it visible and opaque.
      try {
         overlay.bringToFront();
         overlay.setVisibility(View.VISIBLE);
         overlay.animate().cancel();
         overlay.setAlpha(1.0f);
      }
      catch (Exception ignored) {
         overlay.setVisibility(View.VISIBLE);
         overlay.setAlpha(1.0f);
      }

      try {
         ProgressBar bar = this.speedBar;
         if(bar != null) {
            bar.setProgress(this.speedProgress);
         }

         TextView label = this.speedLabel;
         if(label != null) {
            label.setText(modeLabel(mode));
         }

         TextView rate = this.speedRate;
         if(rate != null) {
            rate.setText("0.0 MB/s");
         }
      }
      catch (Exception ignored) {
      }

      // This is posted at most once while hideScheduled is set, even if showSpeed is called
      // repeatedly.
      if(!this.hideScheduled) {
         this.hideScheduled = true;
         handler.post(new PlayerTickTask(this, 0));
      }

      try {
         handler.postDelayed(hideTask, mode.equals("switch") ? 2500L : 3200L);
      }
      catch (Exception ignored) {
      }
   }

   /**
    * Fills the bar and fades the overlay out over 70 ms, unless it has been on screen for less
    * than 120 ms, in which case it retries later.
    */
   public final void hideSpeedOverlay() {
      PlayerOverlayTask hideTask = this.hideSpeedTask;
      Handler handler = this.speedHandler;
      FrameLayout overlay = this.speedOverlay;
      if(overlay == null) {
         return;
      }

      try {
         // Removes the pending hide so the task does not fire a second time while this call is
         // already handling it.
         handler.removeCallbacks(hideTask);
      }
      catch (Exception ignored) {
      }

      long shownFor = SystemClock.elapsedRealtime() - this.overlayShownAt;
      // keep the overlay visible for at least 120 ms
      if(1L <= shownFor && shownFor < 120L) {
         // For example, if the overlay has been shown for 40 ms, the hide is reposted 80 ms later.
         // A difference of 0 ms, or 120 ms and more, hides at once.
         long delay = 120L - shownFor;
         try {
            handler.postDelayed(hideTask, delay);
         }
         catch (Exception ignored) {
         }
         return;
      }

      // The bar jumps to 100 before the fade, so the overlay looks complete as it disappears.
      try {
         ProgressBar bar = this.speedBar;
         if(bar != null) {
            bar.setProgress(100);
         }
      }
      catch (Exception ignored) {
      }

      // Cancels any running fade first, so two overlapping animations cannot fight over alpha.
      overlay.animate().cancel();
      ViewPropertyAnimator animator = overlay.animate().alpha(0.0f);
      // OverlayHideTask runs with the overlay once the 70 ms fade ends.
      animator.setDuration(70L).withEndAction(new OverlayHideTask(overlay, 1)).start();
   }

   /**
    * Needs overlayCard from onCreate. Each call restarts the 4000 ms hide timer, so repeated calls
    * keep the card up until 4 s after the last one.
    */
   public final void showOverlayCard() {
      Handler handler = this.speedHandler;
      PlayerOverlayTask hideTask = this.hideCardTask;
      handler.removeCallbacks(hideTask);
      LinearLayout card = this.overlayCard;
      // A hidden card slides up 18 dp and fades in over 180 ms. A card that is already visible is
      // just snapped to full alpha and its resting position.
      if(card.getVisibility() != 0) {
         card.setVisibility(View.VISIBLE);
         card.setTranslationY((float)this.dp(18));
         ViewPropertyAnimator animator = card.animate().alpha(1.0f).translationY(0.0f);
         animator.setDuration(180L).start();
      }
      else {
         card.setAlpha(1.0f);
         card.setTranslationY(0.0f);
      }

      handler.postDelayed(hideTask, 4000L);
   }

   /**
    * Fills the card's title, category and logo from the shared player's current channel, with
    * fixed Portuguese fallbacks when fields are blank.
    */
   public final void updateInfo() {
      TextView title = this.titleView;
      title.setText(!StringsKt.isBlank(SharedPlayerManager.currentTitle) ? SharedPlayerManager.currentTitle : "Ao vivo");
      TextView category = this.categoryView;
      String categoryName = SharedPlayerManager.currentCategory;
      if(StringsKt.isBlank(categoryName)) {
         categoryName = "Canal ao vivo";
      }

      category.setText(categoryName);
      String logoUrl = SharedPlayerManager.currentLogo;
      if(!StringsKt.isBlank(logoUrl)) {
         try {
            // Glide loads the logo asynchronously and uses the same drawable resource as an error
            // placeholder if the load fails.
            RequestBuilder request = Glide.with(this).load(logoUrl).error(2131231179);
            request.into(this.logoView);
         }
         catch (Exception ignored) {
            // If the Glide call itself throws, the placeholder is set directly.
            this.logoView.setImageResource(2131231179);
         }
      }
      else {
         this.logoView.setImageResource(2131231179);
      }
   }

   /**
    * Shows how far the current programme has progressed, in thousandths, against the bar's maximum
    * of 1000.
    */
   public final void updateEpgProgress() {
      try {
         long now = System.currentTimeMillis();
         long start = this.epgStart;
         long end = this.epgEnd;
         // Unknown or inverted times show an empty bar instead of a misleading value.
         if(start <= 0L || end <= 0L || end <= start) {
            this.epgProgress.setProgress(0);
            return;
         }

         // The elapsed time is clamped to 0..total, so the bar stays empty before the start and
         // full after the end.
         long total = Math.max(1L, end - start);
         long elapsed = Math.min(total, Math.max(0L, now - start));
         // For example, a 60-minute programme 15 minutes in gives 900000 * 1000 / 3600000 = 250, a
         // quarter of the bar.
         this.epgProgress.setProgress((int)(elapsed * 1000L / total));
      }
      catch (Exception ignored) {
         this.epgProgress.setProgress(0);
      }
   }

   /**
    * Picks a guide lookup name, strips any quality suffix, and starts the lookup on a new thread.
    * With no usable name it shows the "no programme" state at once.
    */
   public final void loadEpg() {
      // The name is chosen in order: the channel's EPG alias, then the shared EPG name, then the
      // channel title.
      String query = this.epgAlias;
      if(StringsKt.isBlank(query)) {
         query = SharedPlayerManager.currentEpgName;
         if(StringsKt.isBlank(query)) {
            query = SharedPlayerManager.currentTitle;
         }
      }

      String trimmed;
      if(query != null) {
         trimmed = StringsKt.trim((CharSequence) query).toString();
      }
      else {
         trimmed = null;
      }

      if(trimmed == null) {
         trimmed = "";
      }

      String cleaned;
      if(StringsKt.isBlank(trimmed)) {
         cleaned = "";
      }
      else {
         // strip quality suffixes such as "(HD)", "[FHD]" or "- SD"
         Pattern pattern = Pattern.compile("\\s+\\((FHD|HD|SD|AUTO)\\)$", 66);
         cleaned = pattern.matcher(trimmed).replaceAll("");
         pattern = Pattern.compile("\\s+\\[(FHD|HD|SD|AUTO)\\]$", 66);
         cleaned = pattern.matcher(cleaned).replaceAll("");
         pattern = Pattern.compile("\\s+[-|/]?\\s*(FHD|HD|SD|AUTO)$", 66);
         cleaned = pattern.matcher(cleaned).replaceAll("");
         // For example, "News 24 [FHD]" becomes "News 24" and "Movies - SD" becomes "Movies". Each
         // pattern is anchored at the end, so only a trailing suffix is removed.
         cleaned = StringsKt.trim((CharSequence) cleaned).toString();
      }

      // The guide rows are reset here directly, so stale data from the previous channel does not
      // linger.
      if(StringsKt.isBlank(cleaned)) {
         this.epgNowTitleView.setText("Sem programa\u00e7\u00e3o");
         this.epgNowTimeView.setText("");
         this.epgNextTitleView.setText("-");
         this.epgNextTimeView.setText("");
         this.epgProgress.setProgress(0);
         return;
      }

      // The incremented counter is passed to LogTask as its request id, together with the cleaned
      // name.
      int requestId = ++this.tickCount;
      new Thread(new LogTask(this, cleaned, requestId, 4)).start();
   }

   /**
    * Finds a 12-hex-digit device id, reads the player's position, duration and playing state, and
    * sends them on a new thread with the channel and app version. Without a usable id it sends
    * nothing.
    */
   public final void sendHeartbeat() {
      // Candidates are tried in order: the Intent extra, then three preference files, then the
      // Settings.Secure android_id.
      String[] candidates = new String[5];
      candidates[0] = this.getIntent().getStringExtra("mac");
      SharedPreferences prefs = this.getSharedPreferences("THEFULL_PREFS", 0);
      Player player = null;
      candidates[1] = prefs.getString("mac", null);
      candidates[2] = this.getSharedPreferences("APP_PREFS", 0).getString("mac", null);
      candidates[3] = this.getSharedPreferences(this.getPackageName(), 0).getString("mac", null);
      candidates[4] = Settings.Secure.getString(this.getContentResolver(), "android_id");
      Iterator iterator = ArraysKt.asList(candidates).iterator();
      String mac;
      // take the first candidate that yields at least 12 hex digits
      do {
         boolean hasNext = iterator.hasNext();
         mac = "";
         if(!hasNext) {
            break;
         }

         String candidate = (String) iterator.next();
         String hex;
         // Everything except hex digits is removed and the rest is upper-cased. For example,
         // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF".
         if(candidate != null) {
            String trimmed = StringsKt.trim((CharSequence) candidate).toString();
            Pattern pattern = Pattern.compile("[^A-Fa-f0-9]");
            hex = pattern.matcher(trimmed).replaceAll("");
            hex = hex.toUpperCase(Locale.US);
         }
         else {
            hex = null;
         }

         if(hex == null) {
            hex = "";
         }

         // A candidate with fewer than 12 hex digits leaves mac blank, so the loop moves on. A
         // longer one is cut to its first 12.
         if(hex.length() >= 12) {
            mac = StringsKt.take(hex, 12);
         }
      } while(StringsKt.isBlank(mac));

      if(StringsKt.isBlank(mac)) {
         return;
      }

      // Player access is wrapped in try blocks, so a missing or failing player reports position 0,
      // duration 0 and not playing.
      try {
         player = SharedPlayerManager.getPlayer(this);
      }
      catch (Exception ignored) {
      }

      long position;
      if(player != null) {
         try {
            position = player.getCurrentPosition();
         }
         catch (Exception ignored) {
            position = 0L;
         }
      }
      else {
         position = 0L;
      }

      long duration = 0L;
      if(player != null) {
         try {
            long playerDuration = player.getDuration();
            // A negative duration, which is how the player reports an unknown length, is sent as
            // 0.
            if(playerDuration >= 0L) {
               duration = playerDuration;
            }
         }
         catch (Exception ignored) {
         }
      }

      int playing = 0;
      if(player != null) {
         try {
            playing = player.isPlaying() ? 1 : 0;
         }
         catch (Exception ignored) {
         }
      }

      String currentTitle = SharedPlayerManager.currentTitle;
      String title = StringsKt.isBlank(currentTitle) ? "Ao vivo" : currentTitle;
      String logo = SharedPlayerManager.currentLogo;
      String url = SharedPlayerManager.currentUrl;
      // This is the fallback version when the package manager lookup fails or gives no version
      // name.
      String version = "1.0";
      try {
         String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
         if(versionName != null) {
            version = versionName;
         }
      }
      catch (Exception ignored) {
      }

      // The activity is passed as the TaskCallback alongside the collected values.
      Thread thread = new Thread(new HeartbeatTask(mac, title, logo, url, position, duration, playing, version, this));
      thread.start();
   }

   /**
    * Maps a player state to its overlay text. "switch" and any unknown mode fall through to
    * "Abrindo...". A null mode throws, since a switch on a null String throws.
    */
   public static String modeLabel(String mode) {
      switch(mode) {
         case "buffering":
            return "Buffer...";
         case "stall":
            return "Recuperando...";
         case "reconnect":
            return "Reconectando...";
         case "fallback_quality":
            return "Ajustando qualidade...";
         default:
            break;
      }
      return "Abrindo...";
   }

   /**
    * Texts of up to 52 characters are returned unchanged. A 60-character text keeps 51 characters,
    * with trailing spaces trimmed, plus an ellipsis, so the result is at most 52 characters.
    */
   public static String ellipsize(String text) {
      if(text.length() <= 52) {
         return text;
      }
      return StringsKt.trimEnd((CharSequence) StringsKt.take(text, 51)).toString() + "\u2026";
   }

   /**
    * Formats as a 24-hour "HH:mm" in the device's default time zone, and returns an empty string
    * if formatting throws.
    */
   public static String formatTime(long millis) {
      String time;
      try {
         time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
      }
      catch (Exception ignored) {
         time = "";
      }
      return time;
   }

   /**
    * Estimates download speed from the device-wide received-byte counter between two calls. It
    * updates lastRxBytes and lastSampleTime as a side effect, so each call measures against the
    * previous one.
    */
   public static final String formatSpeed(PlayerActivityTv activity, long now) {
      long rxBytes = -1L;
      try {
         rxBytes = TrafficStats.getTotalRxBytes();
      }
      catch (Exception ignored) {
      }

      String speed;
      // For example, with speedSeed 3 this gives 0.6 + 3 * 0.12 = 0.96, shown as "1.0 MB/s".
      if(rxBytes <= 0L) {
         // traffic counters unavailable: show a placeholder speed
         speed = String.format(Locale.US, "%.1f MB/s", Arrays.copyOf(new Object[]{Double.valueOf(0.6 + ((double)(activity.speedSeed % 7)) * 0.12)}, 1));
      }
      else {
         long lastRx = activity.lastRxBytes;
         // A rate can only be computed once there is a previous sample. The first call stores the
         // baseline and returns a fixed "0.6 MB/s".
         if(lastRx > 0L && activity.lastSampleTime > 0L) {
            // A counter that went backwards gives 0 bytes instead of a negative rate, and the
            // elapsed time is at least 1 ms, so there is no division by zero.
            long receivedBytes = RangesKt.coerceAtLeast(rxBytes - lastRx, 0L);
            long elapsedMs = RangesKt.coerceAtLeast(now - activity.lastSampleTime, 1L);
            activity.lastRxBytes = rxBytes;
            activity.lastSampleTime = now;
            // For example, 3145728 bytes over 1500 ms gives 3 MB / 1.5 s = 2.0 MB/s.
            double megabytesPerSecond = ((double)receivedBytes) / 1024.0 / 1024.0 / (((double)elapsedMs) / 1000.0);
            // Rates above 18 MB/s are capped at 18. NaN, infinite values and rates of 0.03 MB/s or
            // less are replaced by a small seeded placeholder.
            if(!(Double.isNaN(megabytesPerSecond)) && !(Double.isInfinite(megabytesPerSecond)) && !(megabytesPerSecond <= 0.03)) {
               if(megabytesPerSecond > 18.0) {
                  megabytesPerSecond = 18.0;
               }
            }
            else {
               // For example, with speedSeed 0 this gives 0.5, shown as "0.5 MB/s".
               megabytesPerSecond = 0.5 + ((double)(activity.speedSeed % 6)) * 0.11;
            }

            speed = String.format(Locale.US, "%.1f MB/s", Arrays.copyOf(new Object[]{Double.valueOf(megabytesPerSecond)}, 1));
         }
         else {
            activity.lastRxBytes = rxBytes;
            activity.lastSampleTime = now;
            speed = "0.6 MB/s";
         }
      }

      return speed;
   }

   @Override
   public final void onBackPressed() {
      // The shared player is released only when this screen owns it. Otherwise it keeps playing
      // after the activity finishes.
      try {
         if(this.releaseOnExit) {
            SharedPlayerManager.release();
         }
      }
      catch (Exception ignored) {
      }

      super.onBackPressed();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Keeps the screen on and requests full screen before any content is set.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      this.hideSystemUi();
      ThemeHelper theme = ThemeHelper.INSTANCE;
      int accent = ThemeHelper.getAccentColor(this);
      // Makes a copy of the accent colour at alpha 220 of 255, used for the "A SEGUIR" label so it
      // reads weaker than "AGORA".
      int accentDim = Color.argb(220, Color.red(accent), Color.green(accent), Color.blue(accent));
      this.root = new FrameLayout(this);
      this.root.setBackgroundColor(0xFF000000);
      PlayerView player = new PlayerView(this);
      // The player view shows no built-in controls, and it takes focus before its descendants, so
      // the KeyHandler set below receives remote keys.
      player.setUseController(false);
      player.setKeepScreenOn(true);
      player.setKeepContentOnPlayerReset(false);
      player.setShowBuffering(0);
      player.setResizeMode(4);
      player.setBackgroundColor(0xFF000000);
      player.setFocusable(true);
      player.setFocusableInTouchMode(true);
      player.setDescendantFocusability(0x60000);
      this.playerView = player;
      FrameLayout.LayoutParams playerParams = new FrameLayout.LayoutParams(-1, -1);
      this.root.addView(player, playerParams);
      LinearLayout card = new LinearLayout(this);
      card.setOrientation(1);
      // The card starts invisible and transparent, so the first showOverlayCard call takes the
      // slide-in path.
      card.setAlpha(0.0f);
      card.setVisibility(View.GONE);
      card.setPadding(this.dp(18), this.dp(16), this.dp(18), this.dp(14));
      GradientDrawable cardBackground = new GradientDrawable();
      cardBackground.setShape(0);
      cardBackground.setCornerRadius((float)this.dp(22));
      int[] gradientColors = new int[]{Color.parseColor("#CC111111"), Color.parseColor("#A6141414")};
      cardBackground.setColors(gradientColors);
      cardBackground.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
      cardBackground.setStroke(this.dp(1), Color.parseColor("#33FFFFFF"));
      card.setBackground(cardBackground);
      card.setElevation((float)this.dp(12));
      this.overlayCard = card;
      LinearLayout cardRow = new LinearLayout(this);
      cardRow.setOrientation(0);
      cardRow.setGravity(16);
      LinearLayout channelRow = new LinearLayout(this);
      channelRow.setOrientation(0);
      channelRow.setGravity(16);
      ImageView logoImage = new ImageView(this);
      logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
      GradientDrawable logoBackground = new GradientDrawable();
      logoBackground.setShape(0);
      logoBackground.setCornerRadius((float)this.dp(14));
      logoBackground.setColor(Color.parseColor("#1AFFFFFF"));
      logoImage.setBackground(logoBackground);
      logoImage.setPadding(this.dp(8), this.dp(8), this.dp(8), this.dp(8));
      this.logoView = logoImage;
      LinearLayout textColumn = new LinearLayout(this);
      textColumn.setOrientation(1);
      textColumn.setGravity(16);
      TextView titleText = new TextView(this);
      titleText.setTextColor(-1);
      titleText.setTextSize(20f);
      titleText.setTypeface(titleText.getTypeface(), 1);
      titleText.setMaxLines(1);
      this.titleView = titleText;
      TextView categoryText = new TextView(this);
      categoryText.setTextColor(Color.parseColor("#B8FFFFFF"));
      categoryText.setTextSize(13f);
      categoryText.setMaxLines(1);
      this.categoryView = categoryText;
      textColumn.addView(this.titleView);
      LinearLayout.LayoutParams categoryParams = new LinearLayout.LayoutParams(-2, -2);
      categoryParams.topMargin = this.dp(3);
      textColumn.addView(this.categoryView, categoryParams);
      LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(this.dp(66), this.dp(66));
      channelRow.addView(this.logoView, logoParams);
      // Weight 1 with width 0 lets the title column take the space left beside the fixed 66 dp
      // logo.
      LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0, -2, 1f);
      textParams.leftMargin = this.dp(12);
      channelRow.addView(textColumn, textParams);
      LinearLayout epgBox = new LinearLayout(this);
      epgBox.setOrientation(1);
      epgBox.setGravity(16);
      GradientDrawable epgBackground = new GradientDrawable();
      epgBackground.setShape(0);
      epgBackground.setCornerRadius((float)this.dp(16));
      epgBackground.setColor(Color.parseColor("#1AFFFFFF"));
      epgBox.setBackground(epgBackground);
      epgBox.setPadding(this.dp(14), this.dp(10), this.dp(14), this.dp(10));
      TextView nowLabel = new TextView(this);
      nowLabel.setText("AGORA");
      nowLabel.setTextColor(accent);
      nowLabel.setTextSize(11f);
      nowLabel.setTypeface(nowLabel.getTypeface(), 1);
      TextView nowTitle = new TextView(this);
      nowTitle.setTextColor(-1);
      nowTitle.setTextSize(15f);
      nowTitle.setTypeface(nowTitle.getTypeface(), 1);
      nowTitle.setMaxLines(1);
      this.epgNowTitleView = nowTitle;
      TextView nowTime = new TextView(this);
      nowTime.setTextColor(Color.parseColor("#CCFFFFFF"));
      nowTime.setTextSize(12f);
      nowTime.setMaxLines(1);
      this.epgNowTimeView = nowTime;
      TextView nextLabel = new TextView(this);
      nextLabel.setText("A SEGUIR");
      nextLabel.setTextColor(accentDim);
      nextLabel.setTextSize(11f);
      nextLabel.setTypeface(nextLabel.getTypeface(), 1);
      TextView nextTitle = new TextView(this);
      nextTitle.setTextColor(-1);
      nextTitle.setTextSize(14f);
      nextTitle.setMaxLines(1);
      this.epgNextTitleView = nextTitle;
      TextView nextTime = new TextView(this);
      nextTime.setTextColor(Color.parseColor("#CCFFFFFF"));
      nextTime.setTextSize(12f);
      nextTime.setMaxLines(1);
      this.epgNextTimeView = nextTime;
      epgBox.addView(nowLabel);
      // The guide title rows have a fixed 360 dp width, so long programme names stay one line
      // inside the box.
      LinearLayout.LayoutParams nowTitleParams = new LinearLayout.LayoutParams(this.dp(360), -2);
      nowTitleParams.topMargin = this.dp(4);
      epgBox.addView(this.epgNowTitleView, nowTitleParams);
      LinearLayout.LayoutParams nowTimeParams = new LinearLayout.LayoutParams(-2, -2);
      nowTimeParams.topMargin = this.dp(4);
      epgBox.addView(this.epgNowTimeView, nowTimeParams);
      LinearLayout.LayoutParams nextLabelParams = new LinearLayout.LayoutParams(-2, -2);
      nextLabelParams.topMargin = this.dp(10);
      epgBox.addView(nextLabel, nextLabelParams);
      LinearLayout.LayoutParams nextTitleParams = new LinearLayout.LayoutParams(this.dp(360), -2);
      nextTitleParams.topMargin = this.dp(4);
      epgBox.addView(this.epgNextTitleView, nextTitleParams);
      LinearLayout.LayoutParams nextTimeParams = new LinearLayout.LayoutParams(-2, -2);
      nextTimeParams.topMargin = this.dp(4);
      epgBox.addView(this.epgNextTimeView, nextTimeParams);
      LinearLayout.LayoutParams channelRowParams = new LinearLayout.LayoutParams(0, -2, 1f);
      cardRow.addView(channelRow, channelRowParams);
      LinearLayout.LayoutParams epgBoxParams = new LinearLayout.LayoutParams(-2, -2);
      epgBoxParams.leftMargin = this.dp(18);
      cardRow.addView(epgBox, epgBoxParams);
      ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
      // A maximum of 1000 matches the thousandths computed by updateEpgProgress.
      progress.setMax(1000);
      progress.setProgress(0);
      progress.setProgressDrawable(ThemeHelper.createProgressDrawableWithDefaults(theme, this, 0, 0, 14));
      this.epgProgress = progress;
      this.overlayCard.addView(cardRow);
      LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(-1, this.dp(8));
      progressParams.topMargin = this.dp(14);
      this.overlayCard.addView(this.epgProgress, progressParams);
      // The card spans the width and sits at the bottom with 22 dp margins on the left, right and
      // bottom.
      FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(-1, -2);
      cardParams.gravity = 80;
      cardParams.leftMargin = this.dp(22);
      cardParams.rightMargin = this.dp(22);
      cardParams.bottomMargin = this.dp(22);
      this.root.addView(this.overlayCard, cardParams);
      // root must be built before createSpeedOverlay, which adds its overlay to it.
      this.setContentView(this.root);
      this.returnCategoryPos = this.getIntent().getIntExtra("return_category_pos", 0);
      this.returnChannelPos = this.getIntent().getIntExtra("return_channel_pos", 0);
      // Names, URLs, logos, categories and EPG aliases arrive as parallel lists matched by index.
      // A missing list becomes empty.
      ArrayList<String> names = this.getIntent().getStringArrayListExtra("play_list_names");
      if(names == null) {
         names = new ArrayList<>();
      }

      ArrayList<String> urls = this.getIntent().getStringArrayListExtra("play_list_urls");
      if(urls == null) {
         urls = new ArrayList<>();
      }

      ArrayList<String> logos = this.getIntent().getStringArrayListExtra("play_list_logos");
      if(logos == null) {
         logos = new ArrayList<>();
      }

      ArrayList<String> categories = this.getIntent().getStringArrayListExtra("play_list_categories");
      if(categories == null) {
         categories = new ArrayList<>();
      }

      ArrayList<String> aliases = this.getIntent().getStringArrayListExtra("play_list_epg_aliases");
      if(aliases == null) {
         aliases = new ArrayList<>();
      }

      int listIndex = this.getIntent().getIntExtra("play_list_index", this.returnChannelPos);
      String urlExtra = this.getIntent().getStringExtra("url");
      // The single-channel extras are trimmed, and null becomes an empty string. They may be
      // replaced below by the list entry or by the shared player's current channel.
      String url = StringsKt.trim((CharSequence) urlExtra == null ? "" : urlExtra).toString();
      String nameExtra = this.getIntent().getStringExtra("canal_nome");
      String name = StringsKt.trim((CharSequence) nameExtra == null ? "" : nameExtra).toString();
      String logoExtra = this.getIntent().getStringExtra("canal_logo");
      String logo = StringsKt.trim((CharSequence) logoExtra == null ? "" : logoExtra).toString();
      String categoryExtra = this.getIntent().getStringExtra("play_list_category");
      String category = StringsKt.trim((CharSequence) categoryExtra == null ? "" : categoryExtra).toString();
      boolean reuseSharedPlayer = this.getIntent().getBooleanExtra("reuse_shared_player", false);
      this.closePlayerOnExit = this.getIntent().getBooleanExtra("close_player_on_exit", false);
      boolean openedFromGames = this.getIntent().getBooleanExtra("opened_from_games", false);
      // For example, reuse_shared_player=true with both other flags false gives false, so the
      // shared player outlives this screen. Any other combination gives true.
      this.releaseOnExit = this.closePlayerOnExit || openedFromGames || !reuseSharedPlayer;
      // The channel list is rebuilt only when URLs were sent. Otherwise SharedPlayerManager keeps
      // its previous list.
      if(!urls.isEmpty()) {
         ArrayList<ChannelEntry> channels = new ArrayList<>();
         int size = urls.size();
         for(int index = 0; index < size; index++) {
            // getOrNull lets the other lists be shorter than the URL list. For example, three URLs
            // with two names give the third entry an empty name.
            String entryUrl = (String) CollectionsKt.getOrNull(urls, index);
            String entryName = (String) CollectionsKt.getOrNull(names, index);
            String entryLogo = (String) CollectionsKt.getOrNull(logos, index);
            String entryCategory = (String) CollectionsKt.getOrNull(categories, index);
            String entryAlias = (String) CollectionsKt.getOrNull(aliases, index);
            ChannelEntry entry = new ChannelEntry(
                  StringsKt.trim((CharSequence) entryUrl == null ? "" : entryUrl).toString(),
                  StringsKt.trim((CharSequence) entryName == null ? "" : entryName).toString(),
                  StringsKt.trim((CharSequence) entryLogo == null ? "" : entryLogo).toString(),
                  StringsKt.trim((CharSequence) entryCategory == null ? "" : entryCategory).toString(),
                  StringsKt.trim((CharSequence) entryAlias == null ? "" : entryAlias).toString());
            channels.add(entry);
         }

         SharedPlayerManager.setChannels(listIndex, channels);
      }

      String epgExtra = this.getIntent().getStringExtra("canal_epg");
      String alias = StringsKt.trim((CharSequence) epgExtra == null ? "" : epgExtra).toString();
      int clampedIndex;
      if(!urls.isEmpty()) {
         int lastIndex = CollectionsKt.getLastIndex(urls);
         // For example, with three URLs, index 7 becomes 2 and index -1 becomes 0. With no URLs
         // the index is -1.
         clampedIndex = RangesKt.coerceIn(listIndex, 0, lastIndex < 0 ? 0 : lastIndex);
      }
      else {
         clampedIndex = -1;
      }

      int channelIndex;
      if(!urls.isEmpty()) {
         // The requested URL's position in the shared list takes priority over the Intent index.
         channelIndex = SharedPlayerManager.findChannelIndex(url);
         if(channelIndex < 0) {
            channelIndex = clampedIndex;
         }

         // The chosen list entry replaces all five single-channel values, so the displayed data
         // always matches the chosen index.
         if(channelIndex >= 0 && channelIndex < urls.size()) {
            String entryUrl = (String) CollectionsKt.getOrNull(urls, channelIndex);
            url = StringsKt.trim((CharSequence) entryUrl == null ? "" : entryUrl).toString();
            String entryName = (String) CollectionsKt.getOrNull(names, channelIndex);
            name = StringsKt.trim((CharSequence) entryName == null ? "" : entryName).toString();
            String entryLogo = (String) CollectionsKt.getOrNull(logos, channelIndex);
            logo = StringsKt.trim((CharSequence) entryLogo == null ? "" : entryLogo).toString();
            String entryCategory = (String) CollectionsKt.getOrNull(categories, channelIndex);
            category = StringsKt.trim((CharSequence) entryCategory == null ? "" : entryCategory).toString();
            String entryAlias = (String) CollectionsKt.getOrNull(aliases, channelIndex);
            alias = StringsKt.trim((CharSequence) entryAlias == null ? "" : entryAlias).toString();
         }
      }
      else {
         channelIndex = clampedIndex;
      }

      // When reusing, the screen tries to show the stream that is already playing instead of
      // restarting it.
      if(reuseSharedPlayer) {
         String currentUrl = StringsKt.trim((CharSequence) SharedPlayerManager.currentUrl).toString();
         ChannelEntry current;
         // The current channel is matched by trimmed URL in the shared list. If none matches, an
         // entry is rebuilt from the shared current-channel fields.
         if(!StringsKt.isBlank(currentUrl)) {
            current = null;
            Iterator iterator = SharedPlayerManager.channels.iterator();
            while(iterator.hasNext()) {
               ChannelEntry candidate = (ChannelEntry) iterator.next();
               if(Objects.equals(StringsKt.trim((CharSequence) candidate.url).toString(), currentUrl)) {
                  current = candidate;
                  break;
               }
            }

            if(current == null) {
               current = new ChannelEntry(SharedPlayerManager.currentUrl, SharedPlayerManager.currentTitle, SharedPlayerManager.currentLogo, SharedPlayerManager.currentCategory, SharedPlayerManager.currentEpgName);
            }
         }
         else {
            current = null;
         }

         if(current != null) {
            Object lock = SharedPlayerManager.lock;
            String currentEntryUrl = current.url;
            int foundIndex = SharedPlayerManager.findChannelIndex(currentEntryUrl);
            if(foundIndex >= 0) {
               SharedPlayerManager.currentIndex = foundIndex;
            }

            int currentIndex = SharedPlayerManager.currentIndex;
            // The current channel is adopted when the requested URL is already playing, when no
            // URL was given, or when the list index points at the current channel.
            if(SharedPlayerManager.isCurrent(url) || StringsKt.isBlank(url) || !urls.isEmpty() && currentIndex == channelIndex) {
               url = StringsKt.trim((CharSequence) currentEntryUrl).toString();
               name = StringsKt.trim((CharSequence) current.name).toString();
               logo = StringsKt.trim((CharSequence) current.logo).toString();
               category = StringsKt.trim((CharSequence) current.category).toString();
               alias = StringsKt.trim((CharSequence) current.epgAlias).toString();
               if(currentIndex >= 0) {
                  channelIndex = currentIndex;
               }
            }
         }
      }

      // channelIndex becomes the position reported back, and it is left alone when no index could
      // be found.
      if(channelIndex >= 0) {
         this.returnChannelPos = channelIndex;
      }

      this.epgAlias = alias;
      // A new stream starts only when there is a URL and either reuse is off or that URL is not
      // already playing. Errors from play are ignored.
      if(!StringsKt.isBlank(url) && (!reuseSharedPlayer || !SharedPlayerManager.isCurrent(url))) {
         try {
            Object lock = SharedPlayerManager.lock;
            SharedPlayerManager.play(this, new ChannelEntry(url, name, logo, category, alias), channelIndex);
         }
         catch (Exception ignored) {
         }
      }

      // The activity is registered and marked active before attach, so the shared manager sees
      // this screen as its host.
      SharedPlayerManager.activity = this;
      SharedPlayerManager.setActive(true);
      // The overlay must exist before showSpeed and attach, because showSpeed returns early when
      // it is missing.
      this.createSpeedOverlay();
      SharedPlayerManager.attach(this, this.playerView, true);
      this.showSpeed("switch");
      this.updateInfo();
      // The same KeyHandler is set on both the player view and root, so keys are handled whichever
      // of them holds focus.
      KeyHandler keyHandler = new KeyHandler(this, 1);
      this.playerView.setOnKeyListener(keyHandler);
      this.root.setOnKeyListener(keyHandler);
      this.root.setFocusable(true);
      this.root.setFocusableInTouchMode(true);
      this.playerView.requestFocus();
      this.showOverlayCard();
      PlayerTickTask tick = this.tickTask;
      Handler ticks = this.tickHandler;
      // Removing before posting keeps a single copy of tickTask queued if onCreate runs again on
      // this handler.
      try {
         ticks.removeCallbacks(tick);
      }
      catch (Exception ignored) {
      }

      ticks.post(tick);
      // A separate PlayerTickTask of kind 3 is posted once, apart from the repeating tickTask.
      ticks.post(new PlayerTickTask(this, 3));
      this.loadEpg();
      PlayerTickTask report = this.reportTask;
      Handler reports = this.reportHandler;
      try {
         reports.removeCallbacks(report);
      }
      catch (Exception ignored) {
      }

      // onResume removes and posts reportTask and tickTask again, so only one copy of each stays
      // queued after onCreate followed by onResume.
      reports.post(report);
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();

      // The release is wrapped in a try so a failing release cannot crash the teardown.
      try {
         if(this.releaseOnExit) {
            SharedPlayerManager.release();
         }
      }
      catch (Exception ignored) {
      }
   }

   @Override
   public final void onPause() {
      super.onPause();

      // All three handler queues are cleared, which stops the ticks, reports and pending overlay
      // hides while the screen is not in front.
      try {
         this.reportHandler.removeCallbacksAndMessages(null);
      }
      catch (Exception ignored) {
      }

      try {
         this.speedHandler.removeCallbacksAndMessages(null);
      }
      catch (Exception ignored) {
      }

      try {
         this.tickHandler.removeCallbacksAndMessages(null);
      }
      catch (Exception ignored) {
      }

      // Detaching leaves the player itself alive. Whether it keeps playing is decided just below.
      try {
         SharedPlayerManager.setActive(false);
         SharedPlayerManager.detachView(this.playerView);
      }
      catch (Exception ignored) {
      }

      try {
         SharedPlayerManager.activity = null;
      }
      catch (Exception ignored) {
      }

      // An owned player is paused. A shared one is kept playing without a view, so audio continues
      // while another screen is in front. A null player throws and is ignored.
      boolean release = this.releaseOnExit;
      try {
         if(release) {
            Player player = SharedPlayerManager.getPlayer(this);
            player.pause();
            player.setPlayWhenReady(false);
            return;
         }

         Player player = SharedPlayerManager.getPlayer(this);
         player.setPlayWhenReady(true);
         player.play();
      }
      catch (Exception ignored) {
      }
   }

   @Override
   public final void onResume() {
      // Reapplies immersive mode and registers the activity again, undoing what onPause cleared.
      super.onResume();
      this.hideSystemUi();
      SharedPlayerManager.activity = this;
      SharedPlayerManager.setActive(true);

      // Reattaches the view and resumes playback in every case, including when releaseOnExit
      // paused it in onPause.
      try {
         SharedPlayerManager.attach(this, this.playerView, true);
         Player player = SharedPlayerManager.getPlayer(this);
         player.setPlayWhenReady(true);
         player.play();
      }
      catch (Exception ignored) {
      }

      try {
         this.playerView.requestFocus();
      }
      catch (Exception ignored) {
      }

      // Restarts the report and tick tasks that onPause cleared. The kind 3 tick and the speed
      // overlay are not posted again here.
      PlayerTickTask report = this.reportTask;
      Handler handler = this.reportHandler;
      try {
         handler.removeCallbacks(report);
      }
      catch (Exception ignored) {
      }

      handler.post(report);
      PlayerTickTask tick = this.tickTask;
      handler = this.tickHandler;
      try {
         handler.removeCallbacks(tick);
      }
      catch (Exception ignored) {
      }

      handler.post(tick);
      // A heartbeat and a guide refresh are sent on each resume.
      this.sendHeartbeat();
      this.loadEpg();
   }

   @Override
   public final void onStop() {
      super.onStop();
      // Configuration changes are skipped. stopped is never cleared here, so this teardown runs at
      // most once per instance.
      if(!this.isChangingConfigurations() && !this.stopped) {
         this.stopped = true;
         try {
            this.reportHandler.removeCallbacksAndMessages(null);
         }
         catch (Exception ignored) {
         }

         try {
            this.speedHandler.removeCallbacksAndMessages(null);
         }
         catch (Exception ignored) {
         }

         try {
            this.tickHandler.removeCallbacksAndMessages(null);
         }
         catch (Exception ignored) {
         }

         // Hides the speed overlay. If it was shown less than 120 ms ago, this posts a new delayed
         // hide after the queues were cleared.
         try {
            this.hideSpeedOverlay();
         }
         catch (Exception ignored) {
         }

         try {
            SharedPlayerManager.activity = null;
         }
         catch (Exception ignored) {
         }

         try {
            SharedPlayerManager.setActive(false);
            SharedPlayerManager.detachView(this.playerView);
         }
         catch (Exception ignored) {
         }

         // An owned player is stopped and then released. A shared one is told to keep playing
         // after this screen stops.
         if(this.releaseOnExit) {
            try {
               SharedPlayerManager.stopPlayback();
            }
            catch (Exception ignored) {
            }

            try {
               SharedPlayerManager.release();
               return;
            }
            catch (Exception ignored) {
               return;
            }
         }

         try {
            Player player = SharedPlayerManager.getPlayer(this);
            player.setPlayWhenReady(true);
            player.play();
         }
         catch (Exception ignored) {
         }
      }
   }

   @Override
   public final void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Regaining focus, for example after a dialog or the system bars appeared, restores
      // immersive mode and key focus on the player view.
      if(hasFocus) {
         this.hideSystemUi();

         try {
            this.playerView.requestFocus();
         }
         catch (Exception ignored) {
         }
      }
   }

   @Override
   public final void onResult(String result) {
      // The task callback can arrive on a background thread, so the result is handed to the main
      // thread before any view is touched.
      this.runOnUiThread(new MainThreadTask2(this, 20, result));
   }

   @Override
   public final void onFailed() {
      // A failure is also moved to the main thread, where a PlayerOverlayTask of kind 0 handles
      // it.
      this.runOnUiThread(new PlayerOverlayTask(this, 0));
   }
}

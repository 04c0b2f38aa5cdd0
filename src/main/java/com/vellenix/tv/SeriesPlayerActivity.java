/*
 * Plays a list of series episode URLs full-screen with ExoPlayer under remote-control keys,
 * beneath a custom control bar of seven buttons and a seek bar. onCreate reads the playlist,
 * titles, starting index and series details from the launching intent, builds the player with
 * small buffers and text tracks off, and then calls loadCurrentEpisode. loadCurrentEpisode resumes
 * from the larger of the locally cached position and the repository's continue-watching position.
 * Positions, done flags and the last watched episode go into the "series_cache" preferences, keyed
 * by episode URL or by a hash of the series name. playNext and playPrevious move index and the
 * episode counter together and reload, while the lifecycle callbacks save the position and send a
 * paused heartbeat.
 */
package com.vellenix.tv;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import app.tv.ContentRepository;
import app.tv.DbHelper;
import app.tv.FocusChangeHandler;
import app.tv.MultiTask;
import app.tv.PlayerSeekListener;
import app.tv.SeriesHeartbeatTask;
import app.tv.SeriesPlayerClickListener;
import app.tv.SeriesPlayerListener;
import app.tv.SeriesPlayerTask;
import app.tv.SeriesProgressTask;
import app.tv.ThemeHelper;

import kotlin.Pair;


import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import kotlin.ranges.RangesKt;
import kotlin.concurrent.ThreadsKt;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.PlayerView;

import kotlin.text.MatchResult;

import okhttp3.OkHttpClient;
import kotlin.text.Regex;

import com.bumptech.glide.RequestBuilder;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.request.RequestOptions;

/**
 * All playback and UI state lives in public instance fields. The index into playlist is the value
 * that every load, save and heartbeat method reads to find the current episode URL.
 */
public final class SeriesPlayerActivity extends Activity {

    public static final int $stable = 0;

    public SharedPreferences prefs;
    public PlayerView playerView;
    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public boolean subtitlesPending;
    public ImageButton btnPlayPause;
    public ImageButton btnRewind15;
    public ImageButton btnForward15;
    public ImageButton btnBack;
    public ImageButton btnForward;
    public ImageButton btnFavorite;
    public ImageButton btnSubtitle;
    public TextView txtTitle;
    public LinearLayout barraPlayer;
    public SeekBar seekBar;
    public TextView txtCurrentTime;
    public TextView txtDuration;
    public ImageView imgCoverBarra;
    public TextView txtSerieNomeBarra;
    public TextView txtEpisodioBarra;
    /**
     * Holds the seven buttons in onCreate order and stays null until then, which is why
     * resetButtons and updateButtonStates check for null. The seek bar is not in this list, so it
     * is never restyled by them.
     */
    public List controls;
    /**
     * Episode URLs in play order. The same index selects the display title in titles, which may be
     * shorter and is therefore read with getOrNull.
     */
    public ArrayList playlist;
    public ArrayList titles;
    /**
     * Taken from the intent without a bounds check. loadCurrentEpisode and updateFavoriteIcon read
     * playlist with get, so index must be inside the list whenever they run, or they throw.
     */
    public int index;
    public final Handler progressHandler;
    public final Handler startupHandler;
    /**
     * Set true by onCreate and by every loadCurrentEpisode. markPlaybackStarted clears it the
     * first time real playback is seen, so its first-frame task is posted once per episode.
     */
    public boolean awaitingFirstFrame;
    /**
     * An elapsedRealtime deadline in milliseconds that extendControlsTimeout only ever moves
     * later.
     */
    public long controlsHideAtMs;
    public final Handler controlsHandler;
    /**
     * The last delayed task posted by showControls. It is kept so it can be cancelled before a new
     * one is posted, when an episode loads and in onDestroy.
     */
    public SeriesPlayerTask hideControlsTask;
    public boolean controlsVisible;
    public String serieName;
    public String serieCover;
    /**
     * -1 means unknown, for both season and episode. playNext and playPrevious change episode only
     * when it is positive, and buildTitleLine and loadCurrentEpisode print it only when it is
     * positive.
     */
    public int season;
    public int episode;
    public String episodeTitle;
    public ContentRepository iptvRepo;
    public long resumeMarker;
    public long resumePosition;
    public final OkHttpClient httpClient;
    /**
     * Lets markPlaybackStarted write the resume point at most once per episode; loadCurrentEpisode
     * resets it.
     */
    public boolean resumeSaved;
    /**
     * saveWatchProgress writes nothing while this is false. It is false from each
     * loadCurrentEpisode until markPlaybackStarted sees real playback, so positions read while an
     * episode is still loading are not stored.
     */
    public boolean canSaveProgress;
    /**
     * Defaults to false. applyTrackSelection disables the text track type whenever this is false.
     */
    public boolean subtitlesEnabled;
    public final RequestOptions requestOptions;

    /**
     * All three handlers are bound to the main looper, so tasks posted through them run on the UI
     * thread whichever thread posts them.
     */
    public SeriesPlayerActivity() {
        this.progressHandler = new Handler(Looper.getMainLooper());
        this.startupHandler = new Handler(Looper.getMainLooper());
        this.awaitingFirstFrame = true;
        this.controlsHandler = new Handler(Looper.getMainLooper());
        this.serieName = "";
        this.serieCover = "";
        this.season = -1;
        this.episode = -1;
        this.episodeTitle = "";
        this.resumeMarker = -1L;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(7L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
        this.httpClient = clientBuilder.build();
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(24)).dontAnimate();
        options = options.disallowHardwareConfig();
        this.requestOptions = options;
        // hideHandler, handler and mainHandler are the same object as controlsHandler, and
        // tickHandler is progressHandler. Removing callbacks through any alias therefore affects
        // the shared queue.
        this.hideHandler = this.handler = this.mainHandler = this.controlsHandler;
        this.tickHandler = this.progressHandler;
        this.coverRequestOptions = options;
    }

    /**
     * Minutes are not wrapped into hours. For example, 3,725,000 ms is 3,725 s, which formats as
     * "62:05".
     */
    public static final String formatTime(SeriesPlayerActivity activity, long milli) {
        long totalSeconds = milli / 1000;
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d", Arrays.copyOf(new Object[]{minutes, seconds}, 2));
    }

    // Marks playback as started once the player is really playing and stores the resume point once.
    public static final void markPlaybackStarted(SeriesPlayerActivity activity) {
        ExoPlayer p = activity.player;
        if (p != null) {
            boolean playing;
            try {
                // Playback counts as started when the player reports isPlaying, or when it wants
                // to play, is in STATE_READY (3) and has either reached 1,200 ms or buffered
                // something. If the player throws, the method returns without changing any state.
                playing = p.isPlaying() || (p.getPlayWhenReady() && p.getPlaybackState() == 3 && (p.getCurrentPosition() >= 1200 || p.getBufferedPosition() > 0));
            } catch (Exception ignored) {
                return;
            }
            if (playing) {
                activity.canSaveProgress = true;
                // Clearing the flag before posting means repeated calls during the same episode do
                // not post the first-frame task again.
                if (activity.awaitingFirstFrame) {
                    activity.awaitingFirstFrame = false;
                    activity.controlsHandler.post(new SeriesPlayerTask(activity, 2));
                }

                // resumeSaved is set before the attempt, so a failed or skipped save is not
                // retried. For example, at 800 ms nothing is written, yet later calls for this
                // episode still skip this block.
                if (!activity.resumeSaved) {
                    activity.resumeSaved = true;
                    try {
                        long currentPosition = RangesKt.coerceAtLeast(p.getCurrentPosition(), 0L);
                        if (currentPosition >= 1200L) {
                            long duration = RangesKt.coerceAtLeast(p.getDuration(), 0L);
                            activity.saveWatchProgress(currentPosition, duration, true);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * The case-insensitive tags are removed first, then separators become spaces and whitespace
     * runs collapse. Flag 66 combines CASE_INSENSITIVE and UNICODE_CASE. Example: "Show - S01E02 |
     * Pilot" becomes "Show -  | Pilot", then "Show     Pilot", and finally "Show Pilot".
     */
    public static String cleanEpisodeTitle(String raw) {
        Pattern pattern = Pattern.compile("\\bS\\d{1,2}E\\d{1,2}\\b", 66);
        String s = pattern.matcher(raw).replaceAll("");
        // This catches a tag with a space inside, such as "S01 E02", which the first pattern
        // leaves in place.
        pattern = Pattern.compile("\\bS\\d{1,2}\\s*E\\d{1,2}\\b", 66);
        s = pattern.matcher(s).replaceAll("");
        pattern = Pattern.compile("\\bTEMPORADA\\s*\\d+\\s*EPIS[ÓO]DIO\\s*\\d+\\b", 66);
        s = pattern.matcher(s).replaceAll("");
        pattern = Pattern.compile("\\bSEASON\\s*\\d+\\s*EPISODE\\s*\\d+\\b", 66);
        s = pattern.matcher(s).replaceAll("");
        pattern = Pattern.compile("[-–—|:]");
        s = pattern.matcher(s).replaceAll(" ");
        pattern = Pattern.compile("\\s+");
        s = pattern.matcher(s).replaceAll(" ");
        return StringsKt.trim((CharSequence) s).toString();
    }

    /**
     * The jump is 15 s, held 800 ms before the end when the duration is known. For example, with a
     * duration of 60,000 and a position of 50,000, the target 65,000 becomes 59,200. An unknown
     * duration is not positive, so the clamp is skipped and only the floor of 0 applies.
     */
    public final void seekForward() {
        try {
            ExoPlayer p = this.player;
            if (p != null) {
                long dur = p.getDuration();
                long target = p.getCurrentPosition() + 15000L;
                if (dur > 0L) {
                    long safeEnd = dur - 800L;
                    if (target > safeEnd) {
                        target = safeEnd;
                    }
                }

                p.seekTo(RangesKt.coerceAtLeast(target, 0L));
                this.saveCurrentPosition();
                this.extendControlsTimeout(1200L);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Gives a control its unfocused card background and focus behaviour. Focus changes are then
     * handled by the FocusChangeHandler built with 6.
     */
    public final void setupButton(View button) {
        button.setFocusable(true);
        button.setFocusableInTouchMode(true);
        Drawable normal = ThemeHelper.createCardDrawable(ThemeHelper.INSTANCE, this, false);
        button.setBackground(normal);
        button.setSelected(false);
        button.setActivated(false);
        button.setOnFocusChangeListener(new FocusChangeHandler(6, this));
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events (ACTION_DOWN, 0) are intercepted; key-up events always go to the
        // default dispatch.
        if (event.getAction() == 0) {
            switch (event.getKeyCode()) {
                // Back reaches super.dispatchKeyEvent in both branches, because the break also
                // falls through to it. onBackPressed then decides between leaving the screen and
                // showing the bar.
                case 4:
                    if (this.controlsVisible) {
                        return super.dispatchKeyEvent(event);
                    }
                    break;
                // D-pad up and down only reveal a hidden bar and consume the key. Once the bar is
                // visible they fall through to normal focus movement.
                case 19:
                case 20:
                    if (!this.controlsVisible) {
                        this.showControls(true);
                        return true;
                    }
                    break;
                // With the bar hidden, D-pad left and right switch episodes directly and also show
                // the bar. With it visible they move focus between controls.
                case 21:
                    if (!this.controlsVisible) {
                        this.showControls(true);
                        this.playPrevious();
                        return true;
                    }
                    break;
                case 22:
                    if (!this.controlsVisible) {
                        this.showControls(true);
                        this.playNext();
                        return true;
                    }
                    break;
                // Centre and Enter first reveal a hidden bar. With the bar up, a focused control
                // receives the key through super. Otherwise focus jumps to play/pause and the key
                // is consumed.
                case 23:
                case 66:
                    if (!this.controlsVisible) {
                        this.showControls(true);
                        return true;
                    }

                    View focused = this.getCurrentFocus();
                    // A focused player control handles the key itself
                    if (focused != null && (focused.equals(this.btnPlayPause)
                            || focused.equals(this.btnRewind15)
                            || focused.equals(this.btnForward15)
                            || focused.equals(this.btnBack)
                            || focused.equals(this.btnForward)
                            || focused.equals(this.btnFavorite)
                            || focused.equals(this.btnSubtitle)
                            || focused.equals(this.seekBar))) {
                        break;
                    }

                    this.btnPlayPause.requestFocus();
                    this.extendControlsTimeout(1200L);
                    return true;
                // Media rewind and fast-forward keys seek 15 s regardless of whether the bar is
                // visible, and always show it.
                case 89:
                    this.showControls(true);
                    this.rewind();
                    this.extendControlsTimeout(1200L);
                    return true;
                case 90:
                    this.showControls(true);
                    this.seekForward();
                    this.extendControlsTimeout(1200L);
                    return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    public final void applyTrackSelection() {
        try {
            ExoPlayer p = this.player;
            if (p != null) {
                // Starts from the player's current parameters so the language preferences set in
                // onCreate are kept. Only the text track type (3) is switched, disabled when
                // subtitlesEnabled is false.
                TrackSelectionParameters params = p.getTrackSelectionParameters().buildUpon().setTrackTypeDisabled(3, !this.subtitlesEnabled).build();
                p.setTrackSelectionParameters(params);
            }
        } catch (Exception ignored) {
        }
    }

    public final void updateFavoriteIcon() {
        String current = (String) this.playlist.get(this.index);
        // Favorites are looked up per episode URL under the "series" type, not per series name.
        boolean fav = this.iptvRepo.isFavorite("series", current);
        this.btnFavorite.setImageResource(fav ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }

    /**
     * Does nothing on the last episode. markSeriesDone runs before index moves, so the done flag
     * and the cleared position land on the episode being left. The resume fields are reset before
     * loading the next one.
     */
    public final void playNext() {
        ArrayList list = this.playlist;
        if (!list.isEmpty()) {
            if (this.index + 1 < list.size()) {
                this.markSeriesDone();
                ++this.index;
                if (this.episode > 0) {
                    ++this.episode;
                }

                this.resumeMarker = -1L;
                this.resumePosition = 0L;
                this.loadCurrentEpisode();
            }
        }
    }

    public final void extendControlsTimeout(long millis) {
        // The deadline only moves later. For example, if it is already 5,000 ms away, extending by
        // 1,200 leaves it unchanged.
        long target = SystemClock.elapsedRealtime() + millis;
        if (target > this.controlsHideAtMs) {
            this.controlsHideAtMs = target;
        }
    }

    /**
     * Joins the season/episode tag and the cleaned title with " • ", and falls back to serieName
     * when both are blank. Season 1, episode 3 with the title "S01E03 - Pilot" gives "S01E03 •
     * Pilot". With an unknown season it gives "E03 • Pilot". padStart only pads, so 123 stays
     * "123".
     */
    public final String buildTitleLine() {
        String title = this.episodeTitle;
        if (StringsKt.isBlank(title)) {
            title = (String) CollectionsKt.getOrNull(this.titles, this.index);
            if (title == null) {
                title = "";
            }
        }

        String sTxt = StringsKt.trim((CharSequence) cleanEpisodeTitle(title)).toString();
        String seTxt;
        if (this.season > 0 && this.episode > 0) {
            seTxt = "S" + StringsKt.padStart(String.valueOf(this.season), 2, '0') + "E" + StringsKt.padStart(String.valueOf(this.episode), 2, '0');
        } else {
            if (this.episode > 0) {
                seTxt = "E" + StringsKt.padStart(String.valueOf(this.episode), 2, '0');
            } else {
                seTxt = "";
            }
        }

        Iterable candidates = ArraysKt.asList(new String[]{seTxt, sTxt});
        ArrayList parts = new ArrayList();

        for (Object element : candidates) {
            String it = (String) element;
            if (!StringsKt.isBlank(it)) {
                parts.add(element);
            }
        }

        // A limit of -1 means the list is never truncated, so the "..." marker is never used.
        String result = CollectionsKt.joinToString(parts, " • ", "", "", -1, "...", null);
        return StringsKt.isBlank(result) ? this.serieName : result;
    }

    /**
     * Returns every control to its unfocused look. Errors on a single view are swallowed so the
     * remaining views are still reset.
     */
    public final void resetButtons() {
        Iterable buttons = this.controls;
        if (buttons != null) {
            Iterator iterator = buttons.iterator();

            while (iterator.hasNext()) {
                View b = (View) iterator.next();

                try {
                    b.clearFocus();
                    b.setSelected(false);
                    b.setActivated(false);
                    b.setAlpha(1.0F);
                    b.setScaleX(1.0F);
                    b.setScaleY(1.0F);
                    Drawable normal = ThemeHelper.createCardDrawable(ThemeHelper.INSTANCE, this, false);
                    b.setBackground(normal);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Uses the known season and episode when both are positive. Otherwise it parses the first
     * "sNeM" match from the episode title joined with the playlist title, for example "Show S2E10"
     * gives (2, 10), and a missing match gives (-1, -1). A parsed pair marks the episode watched
     * in the repository only when serieName is non-blank.
     */
    public final void markSeriesDone() {
        String current = (String) CollectionsKt.getOrNull(this.playlist, this.index);
        if (current == null) {
            return;
        }
        int s = this.season;
        int e = this.episode;

        Pair pair;
        if (s > 0 && e > 0) {
            pair = new Pair(s, e);
        } else {
            String seedTitle;
            if (StringsKt.isBlank(this.episodeTitle)) {
                seedTitle = null;
            } else {
                seedTitle = this.episodeTitle;
            }

            String source = (String) CollectionsKt.getOrNull(this.titles, this.index);
            String title;
            if (source != null && !StringsKt.isBlank(source)) {
                title = source;
            } else {
                title = null;
            }

            // Fall back to parsing "SxxEyy" from the episode and playlist titles
            title = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[]{seedTitle, title}), " ", "", "", -1, "...", null);
            Pattern pattern = Pattern.compile("[sS](\\d{1,2})\\s*[eE](\\d{1,3})");
            Matcher matcher = pattern.matcher(title);
            // The same pattern is run through Kotlin's Regex. Group 1 is the season, up to two
            // digits, and group 2 is the episode, up to three digits.
            MatchResult match = new Regex(pattern.pattern()).find(title, 0);
            String group;
            Integer parsed;
            int parsedSeason;
            if (match != null && (group = (String) CollectionsKt.getOrNull(match.getGroupValues(), 1)) != null
                    && (parsed = StringsKt.toIntOrNull(group)) != null) {
                parsedSeason = parsed;
            } else {
                parsedSeason = -1;
            }

            int parsedEpisode = -1;
            if (match != null) {
                String episodeGroup = (String) CollectionsKt.getOrNull(match.getGroupValues(), 2);
                if (episodeGroup != null) {
                    Integer episodeValue = StringsKt.toIntOrNull(episodeGroup);
                    if (episodeValue != null) {
                        parsedEpisode = episodeValue;
                    }
                }
            }

            pair = new Pair(parsedSeason, parsedEpisode);
        }

        int sFinal = ((Number) pair.getFirst()).intValue();
        int eFinal = ((Number) pair.getSecond()).intValue();

        // The done flag makes loadCurrentEpisode ignore stored positions for this URL, so a
        // finished episode restarts from 0 when replayed.
        this.prefs.edit().putBoolean("series_done_".concat(current), true).putLong("series_pos_".concat(current), 0L).putLong("series_dur_".concat(current), 0L).apply();

        try {
            if (!StringsKt.isBlank(this.serieName) && sFinal > 0 && eFinal > 0) {
                this.iptvRepo.markEpisodeWatched(sFinal, eFinal, StringsKt.trim((CharSequence) this.serieName).toString());
            }
        } catch (Exception ignored) {
        }

        try {
            // Failures here, as in the watched-episode call above, are swallowed so the
            // last-series record below is still written.
            this.iptvRepo.removeContinueWatching("series", current);
        } catch (Exception ignored) {
        }

        this.saveLastSeries(current);
    }

    /**
     * Cancelling the previous task first leaves at most one pending. Each call restarts the 5,000
     * ms window counted from now.
     */
    public final void showControls(boolean keepFocus) {
        this.showBar(keepFocus);
        SeriesPlayerTask task = this.hideControlsTask;
        if (task != null) {
            this.controlsHandler.removeCallbacks(task);
        }

        this.controlsHandler.postDelayed(this.hideControlsTask = new SeriesPlayerTask(this, 4), 5000L);
    }

    public final void showBar(boolean keepFocus) {
        this.barraPlayer.setVisibility(View.VISIBLE);
        this.controlsVisible = true;
        if (keepFocus) {
            // With keepFocus the follow-up work is posted to run after the current event instead
            // of refreshing button states immediately.
            this.controlsHandler.post(new SeriesPlayerTask(this, 3));
        } else {
            this.updateButtonStates();
        }
    }

    public final void updateButtonStates() {
        Iterable buttons = this.controls;
        if (buttons != null) {
            Iterator iterator = buttons.iterator();

            while (iterator.hasNext()) {
                View b = (View) iterator.next();

                try {
                    // A button is styled as focused only when the bar is visible, the button is
                    // VISIBLE (0) and it holds focus. Unfocused buttons sit at 0.95 alpha.
                    boolean focused = this.controlsVisible && b.getVisibility() == 0 && b.hasFocus();
                    Drawable bg = ThemeHelper.createCardDrawable(ThemeHelper.INSTANCE, this, focused);
                    b.setBackground(bg);
                    b.setScaleX(1.0F);
                    b.setScaleY(1.0F);
                    b.setAlpha(focused ? 1.0F : 0.95F);
                    b.setSelected(focused);
                    b.setActivated(focused);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The first Back press while the bar is hidden only shows it. Back with the bar visible
        // takes the default path, which finishes the activity.
        if (this.controlsVisible) {
            super.onBackPressed();
        } else {
            this.showControls(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(2131623996);
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);
        this.prefs = this.getSharedPreferences("series_cache", 0);
        Context appContext = this.getApplicationContext();
        this.iptvRepo = new ContentRepository(appContext);
        ArrayList<String> listExtra = this.getIntent().getStringArrayListExtra("playlist");
        if (listExtra == null) {
            listExtra = new ArrayList<>();
        }

        this.playlist = listExtra;
        listExtra = this.getIntent().getStringArrayListExtra("titles");
        if (listExtra == null) {
            listExtra = new ArrayList<>();
        }

        this.titles = listExtra;
        this.index = this.getIntent().getIntExtra("index", 0);
        String textExtra = this.getIntent().getStringExtra("serie_name");
        if (textExtra == null) {
            textExtra = "";
        }

        this.serieName = textExtra;
        textExtra = this.getIntent().getStringExtra("serie_cover");
        if (textExtra == null) {
            textExtra = "";
        }

        this.serieCover = textExtra;
        this.season = this.getIntent().getIntExtra("season", -1);
        this.episode = this.getIntent().getIntExtra("episode", -1);
        textExtra = this.getIntent().getStringExtra("episode_title");
        if (textExtra == null) {
            textExtra = "";
        }

        this.episodeTitle = textExtra;

        // An empty playlist finishes the activity before any view or player is set up, so later
        // code can assume at least one URL.
        if (this.playlist.isEmpty()) {
            this.finish();
        } else {
            this.playerView = (PlayerView) this.findViewById(2131427932);

            try {
                this.playerView.setBackgroundColor(-16777216);
                this.playerView.setShutterBackgroundColor(-16777216);
            } catch (Exception ignored) {
            }

            this.btnPlayPause = (ImageButton) this.findViewById(2131427507);
            this.btnRewind15 = (ImageButton) this.findViewById(2131427519);
            this.btnForward15 = (ImageButton) this.findViewById(2131427482);
            this.btnBack = (ImageButton) this.findViewById(2131427446);
            this.btnForward = (ImageButton) this.findViewById(2131427481);
            this.btnFavorite = (ImageButton) this.findViewById(2131427478);
            this.btnSubtitle = (ImageButton) this.findViewById(2131427522);
            this.txtTitle = (TextView) this.findViewById(2131428286);
            this.barraPlayer = (LinearLayout) this.findViewById(2131427413);
            this.seekBar = (SeekBar) this.findViewById(2131428033);
            this.txtCurrentTime = (TextView) this.findViewById(2131428148);
            this.txtDuration = (TextView) this.findViewById(2131428298);
            // After this point currentTimeText and totalTimeText point to the same views as
            // txtCurrentTime and txtDuration.
            this.currentTimeText = this.txtCurrentTime;
            this.totalTimeText = this.txtDuration;

            try {
                ThemeHelper.INSTANCE.applyProgressStyle(this.seekBar, this);
            } catch (Exception ignored) {
            }

            this.imgCoverBarra = (ImageView) this.findViewById(2131427744);
            this.txtSerieNomeBarra = (TextView) this.findViewById(2131428261);
            this.txtEpisodioBarra = (TextView) this.findViewById(2131428179);
            this.txtSerieNomeBarra.setText(this.serieName);

            this.setupButton(this.btnPlayPause);
            this.setupButton(this.btnRewind15);
            this.setupButton(this.btnForward15);
            this.setupButton(this.btnBack);
            this.setupButton(this.btnForward);
            this.setupButton(this.btnFavorite);
            this.setupButton(this.btnSubtitle);

            // The order here matches the SeriesPlayerClickListener variants 0 to 6 assigned below.
            this.controls = ArraysKt.asList(new ImageButton[]{this.btnPlayPause, this.btnRewind15, this.btnForward15, this.btnBack, this.btnForward, this.btnFavorite, this.btnSubtitle});
            this.resetButtons();
            this.btnPlayPause.setOnClickListener(new SeriesPlayerClickListener(this, 0));
            this.btnRewind15.setOnClickListener(new SeriesPlayerClickListener(this, 1));
            this.btnForward15.setOnClickListener(new SeriesPlayerClickListener(this, 2));
            this.btnBack.setOnClickListener(new SeriesPlayerClickListener(this, 3));
            this.btnForward.setOnClickListener(new SeriesPlayerClickListener(this, 4));
            this.btnFavorite.setOnClickListener(new SeriesPlayerClickListener(this, 5));
            this.btnSubtitle.setOnClickListener(new SeriesPlayerClickListener(this, 6));
            this.seekBar.setOnSeekBarChangeListener(new PlayerSeekListener(this, 1));
            this.awaitingFirstFrame = true;
            this.showBar(false);
            this.updateButtonStates();
            this.playerView.requestFocus();

            // Small buffers so playback starts quickly
            DefaultLoadControl loadControl = (new DefaultLoadControl.Builder()).setBufferDurationsMs(1500, 6500, 400, 900).setPrioritizeTimeOverSizeThresholds(true).build();
            DefaultTrackSelector selector = new DefaultTrackSelector(this);
            this.trackSelector = selector;
            // Prefers Portuguese text tracks, never auto-picks tracks of undetermined language,
            // and starts with the text track type disabled. applyTrackSelection later re-applies
            // the on/off state from subtitlesEnabled.
            selector.setParameters(selector.buildUponParameters().setPreferredTextLanguage("pt").setSelectUndeterminedTextLanguage(false).setIgnoredTextSelectionFlags(0).setTrackTypeDisabled(3, true));

            ExoPlayer.Builder playerBuilder = (new ExoPlayer.Builder(this)).setLoadControl(loadControl);
            this.player = playerBuilder.setTrackSelector(this.trackSelector).build();
            this.playerView.setPlayer(this.player);
            this.playerView.setUseController(false);
            this.playerView.setKeepScreenOn(true);
            this.applyTrackSelection();
            // The player must already be attached to playerView and have its track settings
            // applied, because loading prepares and starts playback right away.
            this.loadCurrentEpisode();
            this.progressHandler.post(new SeriesProgressTask(this, 1));
            ExoPlayer p = this.player;
            if (p != null) {
                p.addListener(new SeriesPlayerListener(this));
            }

            // A one-off check 1,800 ms after start-up on startupHandler, which onDestroy clears.
            this.startupHandler.postDelayed(new SeriesPlayerTask(this, 0), 1800L);
            this.updateFavoriteIcon();
            this.btnSubtitle.setImageResource(this.subtitlesEnabled ? android.R.drawable.presence_online : android.R.drawable.presence_invisible);
            // An intent-supplied cover is loaded with the rounded, non-animated options. Without
            // one, the MultiTask with variant 4 runs on a new thread.
            if (this.serieCover.length() > 0) {
                RequestBuilder coverRequest = Glide.with(this).load(this.serieCover).apply(this.requestOptions);
                coverRequest.into(this.imgCoverBarra);
            } else {
                ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new MultiTask(4, this));
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Pending ticks and startup tasks are removed first so none of them runs against the
        // player after it is released below.
        this.progressHandler.removeCallbacksAndMessages(null);
        this.startupHandler.removeCallbacksAndMessages(null);
        SeriesPlayerTask task = this.hideControlsTask;
        if (task != null) {
            this.controlsHandler.removeCallbacks(task);
        }

        try {
            // Saving must happen before release because both calls read the player.
            // reportProgress(true) sends position 0 and not playing.
            this.saveCurrentPosition();
            this.reportProgress(true);
        } catch (Exception ignored) {
        }

        try {
            ExoPlayer p = this.player;
            if (p != null) {
                p.release();
            }
        } catch (Exception ignored) {
        }

        // Nulling the field makes every later player access in this class take its null branch.
        this.player = null;
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        try {
            ExoPlayer p = this.player;
            if (p != null) {
                // Pausing first makes the saved position the one the player stops at. The icon is
                // then refreshed from the now-paused state.
                p.pause();
            }

            this.saveCurrentPosition();
            this.reportProgress(true);
            p = this.player;
            boolean isPlaying = p != null && p.isPlaying();
            this.btnPlayPause.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        } catch (Exception ignored) {
        }

        super.onPause();
    }

    @Override
    public final void onStop() {
        try {
            // Repeats the saves from onPause, so both lifecycle steps write the latest position.
            this.saveCurrentPosition();
            this.reportProgress(true);
        } catch (Exception ignored) {
        }

        super.onStop();
    }

    public final void saveCurrentPosition() {
        String current = (String) CollectionsKt.getOrNull(this.playlist, this.index);
        if (current == null) {
            return;
        }
        ExoPlayer p = this.player;
        if (p != null) {
            long pos = p.getCurrentPosition();
            ExoPlayer current2 = this.player;
            long dur = current2 != null ? current2.getDuration() : 0L;

            // The raw position is cached, but the duration is floored at 0, so an unknown
            // (negative) duration is stored as 0. saveWatchProgress below still applies its own
            // gates.
            this.prefs.edit().putLong("series_pos_".concat(current), pos).putLong("series_dur_".concat(current), RangesKt.coerceAtLeast(dur, 0L)).apply();
            this.saveLastSeries(current);
            this.saveWatchProgress(pos, dur, true);
        }
    }

    // Remembers the last watched episode of this series, keyed by the normalized series name
    public final void saveLastSeries(String url) {
        // The season is written only when known, otherwise the previously stored season is kept.
        // The raw season and episode numbers are stored even when they are -1, along with the
        // playlist index.
        this.prefs.edit().putString("series_last_url_" + this.seriesKey(), url).putInt("series_last_season_" + this.seriesKey(), this.season > 0 ? this.season : this.prefs.getInt("series_last_season_" + this.seriesKey(), -1)).putInt("series_last_seasonnum_" + this.seriesKey(), this.season).putInt("series_last_episodenum_" + this.seriesKey(), this.episode).putInt("series_last_index_" + this.seriesKey(), this.index).apply();
    }

    // Sends a progress heartbeat identified by the first available MAC address or Android ID
    public final void reportProgress(boolean paused) {
        // The key is the first non-blank trimmed candidate, lowercased, tried in this order:
        // stored user "mac", intent extra, three preference files, then the Android ID. With no
        // candidate at all, nothing is sent.
        String mac = null;

        try {
            HashMap auth = (new DbHelper(this, 1)).loadUser();
            mac = auth != null ? (String) auth.get("mac") : null;
        } catch (Exception ignored) {
        }

        String intentMac = this.getIntent().getStringExtra("mac");
        String pref1 = this.getSharedPreferences("THEFULL_PREFS", 0).getString("mac", null);
        String pref2 = this.getSharedPreferences("APP_PREFS", 0).getString("mac", null);
        String pref3 = this.getSharedPreferences(this.getPackageName(), 0).getString("mac", null);
        String androidId = Settings.Secure.getString(this.getContentResolver(), "android_id");
        String key = "";

        for (Object element : ArraysKt.asList(new String[]{mac, intentMac, pref1, pref2, pref3, androidId})) {
            String v = (String) element;
            String cleaned = v != null ? StringsKt.trim((CharSequence) v).toString() : null;
            key = cleaned != null ? cleaned : "";
            if (!StringsKt.isBlank(key)) {
                key = key.toLowerCase(Locale.ROOT);
                break;
            }
        }

        if (!StringsKt.isBlank(key)) {
            String urlSerie = (String) CollectionsKt.getOrNull(this.playlist, this.index);
            if (urlSerie != null) {
                long posMs = 0L;
                long durMs = 0L;
                ExoPlayer player = this.player;
                // When paused is true, position and duration stay 0 and the playing flag is "0",
                // whatever the player state.
                if (!paused && player != null) {
                    try {
                        posMs = player.getCurrentPosition();
                    } catch (Exception ignored) {
                    }
                }

                try {
                    if (!paused && player != null) {
                        long d = player.getDuration();
                        // C.TIME_UNSET and negative durations are left at 0.
                        if (d != -9223372036854775807L && d >= 0L) {
                            durMs = d;
                        }
                    }
                } catch (Exception ignored) {
                }

                String isPlaying;
                if (!paused && player != null) {
                    isPlaying = player.isPlaying() ? "1" : "0";
                } else {
                    isPlaying = "0";
                }

                // The heartbeat runs on a newly started non-daemon thread, so the caller on the UI
                // thread does not wait for it.
                ThreadsKt.thread(true, false, null, null, -1, new SeriesHeartbeatTask(key, this, urlSerie, posMs, durMs, isPlaying));
            }
        }
    }

    /**
     * Trims the series name, splits accented letters in NFD form, strips the combining marks,
     * lowercases, and returns the string's hashCode in decimal. As a result, "Café " and "cafe"
     * share the same key.
     */
    public final String seriesKey() {
        String lower = StringsKt.trim((CharSequence) this.serieName).toString();
        String normalized = Normalizer.normalize(lower, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String noAccents = pattern.matcher(normalized).replaceAll("");
        String noSymbols = noAccents.toLowerCase(Locale.ROOT);
        return String.valueOf(noSymbols.hashCode());
    }

    /**
     * Resets the per-episode flags and cancels the pending bar task before switching. Episode and
     * season numbers show as "?" when unknown.
     */
    public final void loadCurrentEpisode() {
        String videoUrl = (String) this.playlist.get(this.index);
        this.awaitingFirstFrame = true;
        this.canSaveProgress = false;
        this.resumeSaved = false;
        SeriesPlayerTask task = this.hideControlsTask;
        if (task != null) {
            this.controlsHandler.removeCallbacks(task);
        }

        String sStr = this.season > 0 ? String.valueOf(this.season) : "?";
        String eStr = this.episode > 0 ? String.valueOf(this.episode) : "?";
        String cleanTitle = this.episodeTitle;
        if (StringsKt.isBlank(cleanTitle)) {
            String listTitle = (String) CollectionsKt.getOrNull(this.titles, this.index);
            if (listTitle == null) {
                listTitle = "";
            }

            cleanTitle = listTitle;
        }

        cleanTitle = cleanEpisodeTitle(cleanTitle);
        this.txtTitle.setText(this.serieName);

        String episodeLine;
        if (cleanTitle.length() > 0) {
            episodeLine = "Temporada: " + sStr + " • Episódio: " + eStr + " • " + cleanTitle;
        } else {
            episodeLine = "Temporada: " + sStr + " • Episódio: " + eStr;
        }

        this.txtEpisodioBarra.setText(episodeLine);
        this.showBar(false);

        // A done episode starts at 0. Otherwise the later of the local and repository positions
        // wins: for example, 120,000 local and 95,000 stored gives 120,000. A repository error
        // counts as 0.
        boolean done = this.prefs.getBoolean("series_done_".concat(videoUrl), false);
        long savedPos = 0L;
        if (!done) {
            savedPos = this.prefs.getLong("series_pos_".concat(videoUrl), 0L);
        }

        long contPos = 0L;
        if (!done) {
            try {
                contPos = this.iptvRepo.getContinueWatchingPosition(videoUrl);
            } catch (Exception ignored) {
                contPos = 0L;
            }
        }

        long startPos = Math.max(savedPos, contPos);
        MediaItem.Builder b = (new MediaItem.Builder()).setUri(Uri.parse(videoUrl));
        String lower = videoUrl.toLowerCase(Locale.ROOT);
        // Guess the container type from the URL extension
        String mime;
        // The checks run against the whole lowercased URL, so an extension followed by a query
        // string matches nothing. With no MIME type set, the player infers the format itself.
        if (StringsKt.endsWith(lower, ".m3u8", false)) {
            mime = "application/x-mpegURL";
        } else if (StringsKt.endsWith(lower, ".mpd", false)) {
            mime = "application/dash+xml";
        } else if (!StringsKt.endsWith(lower, ".ism", false) && !StringsKt.endsWith(lower, ".isml", false)) {
            if (!StringsKt.endsWith(lower, ".mp4", false) && !StringsKt.endsWith(lower, ".m4v", false)) {
                if (StringsKt.endsWith(lower, ".mkv", false)) {
                    mime = "video/x-matroska";
                } else if (StringsKt.endsWith(lower, ".webm", false)) {
                    mime = "video/webm";
                } else if (StringsKt.endsWith(lower, ".ts", false)) {
                    mime = "video/mp2t";
                } else if (StringsKt.endsWith(lower, ".avi", false)) {
                    mime = "video/avi";
                } else if (StringsKt.endsWith(lower, ".mov", false)) {
                    mime = "video/quicktime";
                } else if (StringsKt.endsWith(lower, ".flv", false)) {
                    mime = "video/x-flv";
                } else if (StringsKt.endsWith(lower, ".3gp", false)) {
                    mime = "video/3gpp";
                } else if (StringsKt.endsWith(lower, ".3g2", false)) {
                    mime = "video/3gpp2";
                } else {
                    mime = StringsKt.endsWith(lower, ".wmv", false) ? "video/x-ms-wmv" : null;
                }
            } else {
                mime = "video/mp4";
            }
        } else {
            mime = "application/vnd.ms-sstr+xml";
        }

        if (mime != null && mime.length() != 0) {
            b.setMimeType(mime);
        }

        MediaItem mi = b.build();
        ExoPlayer p = this.player;
        if (p != null) {
            // The item is set with a position reset, and the seek happens before prepare so
            // loading begins at the resume point.
            p.setMediaItem(mi, true);
        }

        if (startPos > 0L) {
            p = this.player;
            if (p != null) {
                p.seekTo(startPos);
            }
        }

        p = this.player;
        if (p != null) {
            p.prepare();
        }

        p = this.player;
        if (p != null) {
            p.setPlayWhenReady(true);
        }

        this.saveLastSeries(videoUrl);
        this.updateFavoriteIcon();
        // The bar is forced visible and focus is handed to the player view after every episode
        // change.
        this.barraPlayer.setVisibility(View.VISIBLE);
        this.controlsVisible = true;
        this.playerView.requestFocus();
        this.updateButtonStates();
    }

    /**
     * Writes nothing until playback has started or before 1,000 ms. The two duration checks apply
     * only when isSeriesStream is false: they skip a non-positive position and anything within
     * 1,200 ms of the end. The title is serieName, or the built line when serieName is blank.
     */
    public final void saveWatchProgress(long pos, long dur, boolean isSeriesStream) {
        String videoUrl = (String) CollectionsKt.getOrNull(this.playlist, this.index);
        if (videoUrl == null) {
            return;
        }

        if (!this.canSaveProgress || pos < 1000L) {
            return;
        }

        if (!isSeriesStream && dur > 0L && pos <= 0L) {
            return;
        }

        if (!isSeriesStream && dur > 0L && pos >= dur - 1200L) {
            return;
        }

        try {
            ContentRepository repo = this.iptvRepo;
            String title = !StringsKt.isBlank(this.serieName) ? this.serieName : this.buildTitleLine();
            String subtitle = this.buildTitleLine();
            long safePos = RangesKt.coerceAtLeast(pos, 0L);
            repo.saveContinueWatching("series", title, this.serieCover, videoUrl, subtitle, safePos, true);
        } catch (Exception ignored) {
        }
    }

    public final void rewind() {
        try {
            ExoPlayer p = this.player;
            if (p != null) {
                // Floors at 0. For example, at 10,000 ms the target 0 restarts the episode.
                long target = RangesKt.coerceAtLeast(p.getCurrentPosition() - 15000L, 0L);
                p.seekTo(target);
                this.saveCurrentPosition();
                this.extendControlsTimeout(1200L);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * On the first episode it restarts the current one at 0. Otherwise it zeroes the current
     * episode's cached position, without setting its done flag, and steps index and the episode
     * counter back before loading.
     */
    public final void playPrevious() {
        if (!this.playlist.isEmpty()) {
            if (this.index - 1 < 0) {
                try {
                    ExoPlayer p = this.player;
                    if (p != null) {
                        p.seekTo(0L);
                    }

                    this.saveCurrentPosition();
                } catch (Exception ignored) {
                }
            } else {
                String current = (String) CollectionsKt.getOrNull(this.playlist, this.index);
                if (current == null) {
                    return;
                }

                this.prefs.edit().putLong("series_pos_".concat(current), 0L).apply();
                --this.index;
                if (this.episode > 0) {
                    --this.episode;
                }

                this.resumeMarker = -1L;
                this.resumePosition = 0L;
                this.loadCurrentEpisode();
            }
        }
    }

    // The helper classes reach this screen's own fields and methods under these names too.
    public static int requestCode, NO_FLAGS, staticMarker;
    public final Handler hideHandler, handler, mainHandler, tickHandler;
    public final RequestOptions coverRequestOptions;
    public TextView currentTimeText, totalTimeText;
    /** Set while the seek bar is dragged: the tick leaves it alone and the bar stays up. */
    public boolean seeking;
    /** Holds the bar up while set; nothing sets it yet. */
    public boolean barLocked;

    /** Read from Kotlin as overlayShown. */
    public final boolean getOverlayShown() {
        return controlsVisible;
    }

    public static void onPlaybackStarted(SeriesPlayerActivity activity) {
        markPlaybackStarted(activity);
    }

    /**
     * Despite its name, the argument is the keepFocus flag for showControls. Any call shows the
     * bar and restarts the 5,000 ms task.
     */
    public final void setControlsVisible(boolean keepFocus) {
        showControls(keepFocus);
    }

    public final void revealControlBar(boolean keepFocus) {
        showBar(keepFocus);
    }

    public final void refreshOverlay(boolean keepFocus) {
        showBar(keepFocus);
    }

    public final void refreshControls() {
        resetButtons();
    }

    public final void updateUiState() {
        updateButtonStates();
    }

    public final void postponeAutoHide(long millis) {
        extendControlsTimeout(millis);
    }

    /**
     * This method and onEpisodeEnded both run markSeriesDone, writing the done flag for the
     * episode at index.
     */
    public final void markEpisodeCompleted() {
        markSeriesDone();
    }

    public final void onEpisodeEnded() {
        markSeriesDone();
    }

    public final void playNextEpisode() {
        playNext();
    }

    /** The "next" button. */
    public final void fastForward() {
        playNext();
    }

    /** The "previous" button. */
    public final void stepForward() {
        playPrevious();
    }

    /** The +15 s button. */
    public final void stepBack() {
        seekForward();
    }

    public final void saveProgress() {
        saveCurrentPosition();
    }

    public final void rememberItem(String url) {
        saveLastSeries(url);
    }

    public final String resolveTitle() {
        return buildTitleLine();
    }

    public final void updateProgressUi(long pos, long dur, boolean isSeriesStream) {
        saveWatchProgress(pos, dur, isSeriesStream);
    }

    /** Once the player is ready its text tracks are known, so the subtitle choice is applied. */
    public final void onPlayerReady() {
        applyTrackSelection();
    }

    /** The play/pause button shows play while paused and pause while playing. */
    public final void showPausedState(boolean paused) {
        // Receives the paused state, not the playing state, so true shows the play icon.
        btnPlayPause.setImageResource(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause);
    }

    /** The player view's own buffering spinner stands for the loading state. */
    public final void showLoading(boolean show) {
        // WHEN_PLAYING shows the spinner only while buffering with play requested; NEVER hides it.
        playerView.setShowBuffering(show ? PlayerView.SHOW_BUFFERING_WHEN_PLAYING : PlayerView.SHOW_BUFFERING_NEVER);
    }

    public final void updateTimeDisplay() {
        ExoPlayer p = this.player;
        if (p != null) {
            long dur = p.getDuration();
            txtCurrentTime.setText(formatTime(this, p.getCurrentPosition()));
            // An unknown duration is not positive and shows as "--:--".
            txtDuration.setText(dur > 0L ? formatTime(this, dur) : "--:--");
        }
    }
}

/*
 * Shows one movie's details screen. The title, stream, poster and category arrive as intent
 * extras, and the screen draws them at once. Meta is read from the shared in-memory map or the
 * disk cache, and a fresh copy is fetched on a single background thread. Each meta load takes a
 * new id from requestCounter, and applyMovieMeta drops any answer whose id is no longer the
 * latest, so a slow early reply cannot overwrite a later one. Related titles come from the same
 * shared cache or from the catalogue and are laid out as focusable poster cards. The favourite
 * heart is re-read on every resume.
 */
package com.vellenix.tv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.tv.CardFocusListener;
import app.tv.ClickHandler;
import app.tv.ContentRepository;
import app.tv.FocusChangeHandler;
import app.tv.FocusScaleListener;
import app.tv.FocusTask;
import app.tv.MainThreadTask2;
import app.tv.MovieActionListener;
import app.tv.MovieDetailsAction;
import app.tv.MovieDetailsTask;
import app.tv.MovieDetailsTask2;
import app.tv.MovieDetailsTask3;
import app.tv.MovieItem;
import app.tv.RelatedItem;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Movie details: the title's TMDB data (cached in memory and on disk), a row of related titles,
 * the favourite heart and Play, which hands the stream to PlayerActivity (prewarmed through
 * PlayerHolder at the saved position).
 */
public final class MovieDetailsActivity extends Activity {
    public static final int ZERO = 0;
    public static final int companionValue = 0;
    /** Meta and related rows by title key; they outlive the screen, and writers lock the map. */
    public static final HashMap<String, JSONObject> metaCache = new HashMap<>();
    /**
     * Holds lists of RelatedItem under the same trimmed, lower-cased key as metaCache; readers
     * also lock it (see onCreate).
     */
    public static final HashMap<String, ArrayList> relatedCache = new HashMap<>();

    /**
     * Filled from the intent extras in onCreate, each "" when the extra is absent, so later blank
     * checks never meet null.
     */
    public String title = "";
    public String logo = "";
    public String category = "";
    public String appLogo = "";
    public String streamUrl = "";
    public String lastUrl = "";
    /** The overview shown; blank until some meta brought one. */
    public String detailsText = "";
    /**
     * Set first in onDestroy; applyMovieMeta checks it before touching any view.
     */
    public boolean destroyed;
    /** "iptv_player": PlayerActivity writes the resume position here as "movie_pos_" + url. */
    public SharedPreferences prefs;
    public ContentRepository repo;
    /**
     * Has one thread, so tasks run in the order they are queued: in onCreate ensureStreamUrl
     * finishes before the meta refresh, and the related task waits behind both.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Example: onCreate takes id 1, then the overview gains focus and loadDetails takes 2; a reply
     * for 1 that lands afterwards fails the check in applyMovieMeta and is dropped.
     */
    public final AtomicInteger requestCounter = new AtomicInteger();
    /**
     * Used only by fetchMeta: a search call that does not connect within 6 s or goes 8 s without
     * reading data throws, and the finally block in fetchMeta still runs.
     */
    public final OkHttpClient httpClient = new OkHttpClient.Builder().connectTimeout(6L, TimeUnit.SECONDS).readTimeout(8L, TimeUnit.SECONDS).build();

    public View btnPlay, metaBox, loadingMeta;
    public ViewGroup relacionadosContainer;
    public ImageView backdropImage, posterImage, logoImage;
    public TextView titleText, infoText, overviewText;
    public ImageButton favButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is open, as TV devices would otherwise dim it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_movie_details);
        this.prefs = getSharedPreferences("iptv_player", MODE_PRIVATE);
        this.repo = new ContentRepository(this);
        this.title = extra("title");
        this.streamUrl = extra("url");
        this.logo = extra("logo");
        this.category = extra("category");
        this.appLogo = extra("app_logo");

        this.backdropImage = (ImageView) findViewById(R.id.imgBgMovie);
        this.logoImage = (ImageView) findViewById(R.id.imgLogoMovie);
        this.posterImage = (ImageView) findViewById(R.id.imgMoviePoster);
        this.titleText = (TextView) findViewById(R.id.txtMovieTitle);
        this.infoText = (TextView) findViewById(R.id.txtMovieInfo);
        this.overviewText = (TextView) findViewById(R.id.txtMovieOverview);
        this.loadingMeta = findViewById(R.id.loadingMeta);
        this.metaBox = findViewById(R.id.metaBox);
        this.btnPlay = findViewById(R.id.btnPlay);
        this.favButton = (ImageButton) findViewById(R.id.btnFav);
        this.relacionadosContainer = (ViewGroup) findViewById(R.id.relacionadosContainer);
        View btnTv = findViewById(R.id.btnTvMovie);

        titleText.setText(title);
        overviewText.setOnFocusChangeListener(new FocusChangeHandler(3, this));
        // One MovieActionListener per button, told apart by its first argument; Play, the TV
        // button and the heart share the same focus-scale effect.
        btnPlay.setOnClickListener(new MovieActionListener(0, this));
        btnTv.setOnClickListener(new MovieActionListener(1, this));
        favButton.setOnClickListener(new MovieActionListener(2, this));
        btnPlay.setOnFocusChangeListener(new FocusScaleListener(0));
        btnTv.setOnFocusChangeListener(new FocusScaleListener(0));
        favButton.setOnFocusChangeListener(new FocusScaleListener(0));
        // A blank app_logo extra leaves logoImage as the layout drew it; Glide failures are
        // swallowed so a bad URL cannot stop onCreate.
        if (!StringsKt.isBlank(appLogo)) {
            try {
                Glide.with(this).load(appLogo).into(logoImage);
            } catch (Exception ignored) {
            }
        }
        loadPoster();
        updateFavoriteState();
        // Starts D-pad focus on Play so the remote's centre key plays right away.
        btnPlay.requestFocus();

        // Meta: a cached copy shows at once and is refreshed from TMDB; with none, the local
        // catalogue row shows first (MovieDetailsTask kind 2), then TMDB.
        String key = metaKey();
        // The id is taken before the lookup, so the immediate apply of a cached copy passes the
        // latest-request check in applyMovieMeta.
        int requestId = requestCounter.incrementAndGet();
        JSONObject cached;
        synchronized (metaCache) {
            cached = metaCache.get(key);
        }
        if (cached == null) {
            // A disk hit is only shown here; it is not copied into metaCache, and the next screen
            // finds it in memory only after fetchMeta has stored it.
            cached = readMetaCache(key);
        }
        if (cached != null) {
            applyMovieMeta(requestId, cached, true);
            // Only the cached branch queues ensureStreamUrl here; being first on the single
            // thread, it runs before the refresh.
            executor.execute(this::ensureStreamUrl);
            executor.execute(new MovieDetailsTask(this, requestId, key, 0));
        } else {
            // With nothing to show yet, the loading view is visible and the meta box is dimmed to
            // 40% until the fetch completes.
            loadingMeta.setVisibility(View.VISIBLE);
            metaBox.setAlpha(0.4f);
            executor.execute(new MovieDetailsTask(this, key, requestId));
        }

        ArrayList related;
        synchronized (relatedCache) {
            related = relatedCache.get(key);
        }
        if (related != null) {
            renderRelated(related);
        } else {
            // Queued on the same single thread, so related titles are loaded only after the meta
            // task ends.
            executor.execute(new MainThreadTask2(this, 12, key));
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateFavoriteState();
    }

    @Override
    public final void onDestroy() {
        // Set before anything else so code already running on the main thread sees the screen as
        // gone; the null token clears every pending post on mainHandler, and shutdownNow drops
        // queued tasks and interrupts the running one.
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdownNow();
        super.onDestroy();
    }

    private String extra(String name) {
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }

    /**
     * Example: " The Matrix " and "the matrix" both give "the matrix" and share cache entries;
     * Locale.ROOT keeps the lower-casing independent of the device language.
     */
    private String metaKey() {
        return StringsKt.trim((CharSequence) title).toString().toLowerCase(Locale.ROOT);
    }

    /** Runs on the main thread unless the screen is gone (MainThreadTask2 kind 11). */
    public final void postOnUi(Function0<?> callback) {
        mainHandler.post(new MainThreadTask2(this, callback));
    }

    /** Shows a meta object unless a newer request has started since it was asked for. */
    public final void applyMovieMeta(int requestId, JSONObject meta, boolean fromCache) {
        if (destroyed || requestId != requestCounter.get()) {
            return;
        }
        String name = meta.optString("title", "");
        // A blank or missing TMDB title keeps the title from the intent.
        titleText.setText(StringsKt.isBlank(name) ? title : name);
        StringBuilder info = new StringBuilder();
        // Takes the year from an ISO date, e.g. "1999-03-31" gives "1999"; a missing date gives ""
        // and adds nothing.
        String year = StringsKt.take(meta.optString("release_date", ""), 4);
        if (!StringsKt.isBlank(year)) {
            info.append(year);
        }
        // A rating of 0 or an absent one is left out; Locale.US keeps the decimal point, so 8.44
        // shows as "★ 8.4".
        double rating = meta.optDouble("vote_average", 0.0d);
        if (rating > 0.0d) {
            // Parts are joined with " • " only after the first, e.g. "1999 • ★ 8.4 • Ação"; with
            // no year the line starts at the rating.
            info.append(info.length() > 0 ? " • " : "").append(String.format(Locale.US, "★ %.1f", rating));
        }
        // Falls back to the category extra only when the key is missing from the meta.
        String genre = meta.optString("category", category);
        if (!StringsKt.isBlank(genre)) {
            info.append(info.length() > 0 ? " • " : "").append(genre);
        }
        infoText.setText(info);
        String overview = meta.optString("overview", "");
        // A meta without an overview keeps the previous text, so a catalogue row applied after a
        // TMDB copy does not blank it.
        if (!StringsKt.isBlank(overview)) {
            detailsText = overview;
        }
        overviewText.setText(detailsText);
        String backdrop = meta.optString("backdrop_path", "");
        if (!StringsKt.isBlank(backdrop)) {
            try {
                // TMDB gives only a path, such as "/abc.jpg"; the w1280 prefix makes the full
                // image URL.
                Glide.with(this).load("https://image.tmdb.org/t/p/w1280" + backdrop).into(backdropImage);
            } catch (Exception ignored) {
            }
        }
        String poster = meta.optString("poster_path", "");
        // The TMDB poster is used only when no logo came with the intent or from the catalogue;
        // once logo is set, later metas do not replace it.
        if (StringsKt.isBlank(logo) && !StringsKt.isBlank(poster)) {
            logo = "https://image.tmdb.org/t/p/w500" + poster;
            loadPoster();
        }
        if (fromCache) {
            new MovieDetailsAction(1, this).invoke();
        }
    }

    /** The catalogue's own row for this title, as meta; null when the title is not in it. */
    public final JSONObject buildMetaJson() throws Exception {
        // Builds at most three keys: title, category and vote_average when a rating exists.
        // Applying this meta leaves the overview, backdrop and poster as they were. Repository
        // errors are thrown to the caller.
        MovieItem movie = repo.getMovieByTitle(title);
        if (movie == null) {
            return null;
        }
        JSONObject meta = new JSONObject();
        meta.put("title", movie.name);
        meta.put("category", movie.category);
        if (movie.rating != null) {
            meta.put("vote_average", movie.rating.doubleValue());
        }
        return meta;
    }

    public final void saveMetaCache(String key, JSONObject meta) {
        try {
            // A separate preferences file keyed by metaKey, holding the JSON text; apply() writes
            // in the background, and a failure only means no disk copy next time.
            getSharedPreferences("movie_meta_cache", MODE_PRIVATE).edit().putString(key, meta.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    private JSONObject readMetaCache(String key) {
        try {
            String raw = getSharedPreferences("movie_meta_cache", MODE_PRIVATE).getString(key, null);
            // Returns null both when nothing is stored and when the stored text does not parse, so
            // the caller falls back to a network load.
            return raw == null ? null : new JSONObject(raw);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Asks TMDB for the title (first search result), caches and shows it, then hides the loading
     * view if this is still the latest request. Runs on the executor.
     */
    public final void fetchMeta(int requestId, String key) throws Exception {
        try {
            // The title is URL-encoded, so spaces become "+" and accented letters become
            // percent-escaped UTF-8; results are asked for in pt-BR.
            String url = "https://api.themoviedb.org/3/search/movie?api_key=YOUR_TMDB_API_KEY&language=pt-BR&query=" + URLEncoder.encode(title, "UTF-8");
            Request request = new Request.Builder().url(url).header("User-Agent", "IPTV/AndroidTV").get().build();
            JSONObject meta = null;
            // try-with-resources closes the response even when parsing throws.
            try (Response response = httpClient.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    JSONArray results = new JSONObject(response.body().string()).optJSONArray("results");
                    if (results != null && results.length() > 0) {
                        // Only the first search result is taken, so a title shared by several
                        // films shows whichever TMDB ranks first.
                        meta = results.getJSONObject(0);
                    }
                }
            }
            if (meta != null) {
                // Copies the category extra into the meta when it has none, so the cached copy
                // keeps it on later opens.
                if (StringsKt.isBlank(meta.optString("category", "")) && !StringsKt.isBlank(category)) {
                    meta.put("category", category);
                }
                synchronized (metaCache) {
                    // Stored in memory first, then on disk, so another screen for the same key
                    // finds it either way.
                    metaCache.put(key, meta);
                }
                saveMetaCache(key, meta);
                postOnUi(new MovieDetailsTask3(this, requestId, meta, 0));
            }
        } finally {
            // Posted in finally, so it runs after a failed request or an exception as well; the
            // exception still reaches the caller.
            postOnUi(new FocusTask(requestId, this));
        }
    }

    /** Finds the logo if missing; then MovieDetailsTask2 kind 2 resolves the stream and prewarms the player at the saved position. */
    public final void ensureStreamUrl() {
        // Runs on the executor, so the repository lookup stays off the main thread; the poster
        // reload is posted to the UI.
        if (StringsKt.isBlank(logo)) {
            try {
                MovieItem movie = repo.getMovieByTitle(title);
                if (movie != null && !StringsKt.isBlank(movie.logo)) {
                    logo = movie.logo;
                    postOnUi(new MovieDetailsAction(3, this));
                }
            } catch (Exception ignored) {
            }
        }
        // The player is built and prepared on the main thread, where ExoPlayer wants its calls.
        mainHandler.post(new MovieDetailsTask2(2, this));
    }

    /** The stream of the title: the one this screen was opened with, else the catalogue's. */
    public final String resolvePlayUrl(String name) {
        // An intent URL always wins; otherwise the catalogue row is looked up by name, and a miss
        // or a repository error yields "".
        if (!StringsKt.isBlank(streamUrl)) {
            return streamUrl;
        }
        try {
            MovieItem movie = repo.getMovieByTitle(name);
            if (movie != null) {
                return movie.url;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public final void loadPoster() {
        try {
            // A blank logo shows the bundled placeholder; otherwise Glide shows the same
            // placeholder while loading and after an error.
            if (StringsKt.isBlank(logo)) {
                posterImage.setImageResource(R.drawable.tmdb_placeholder);
            } else {
                Glide.with(this).load(logo).placeholder(R.drawable.tmdb_placeholder).error(R.drawable.tmdb_placeholder).into(posterImage);
            }
        } catch (Exception ignored) {
        }
    }

    /** The overview got focus while still empty: asks TMDB again. */
    public final void loadDetails() {
        // Taking a new id makes any meta still in flight stale, so only this request's answer is
        // applied.
        int requestId = requestCounter.incrementAndGet();
        loadingMeta.setVisibility(View.VISIBLE);
        executor.execute(new MovieDetailsTask(this, requestId, metaKey(), 1));
    }

    /** Catalogue titles sharing a word with this one (the title itself left out). */
    public final ArrayList buildRelated() {
        ArrayList<RelatedItem> out = new ArrayList<>();
        List<MovieItem> movies = repo.getRelatedMovies(title, 24);
        for (MovieItem movie : movies) {
            // The comparison ignores case, so "matrix" and "Matrix" are both left out; a missing
            // rating becomes 0.
            if (!StringsKt.equals(movie.name, title, true)) {
                out.add(new RelatedItem(movie.name, movie.logo, movie.category, movie.rating == null ? 0.0f : movie.rating.floatValue()));
            }
        }
        return out;
    }

    /** One poster card per related title; a click opens its details (ClickHandler kind 6). */
    public final void renderRelated(ArrayList items) {
        // All sizes are dp scaled by density: with density 2.0 a card is 220 px wide with 12 px
        // side margins, and its poster is 300 px tall.
        ViewGroup container = relacionadosContainer;
        float density = getResources().getDisplayMetrics().density;
        for (Object o : items) {
            RelatedItem item = (RelatedItem) o;
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.setFocusable(true);
            wrapper.setClickable(true);
            wrapper.setAlpha(0.92f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (110 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins((int) (6 * density), 0, (int) (6 * density), 0);
            FrameLayout posterFrame = new FrameLayout(this);
            // Both backgrounds use the same translucent fill with 8 dp corners; the focused one
            // adds a 3 dp white stroke, and both are handed to CardFocusListener with the card and
            // its name.
            GradientDrawable normalBg = new GradientDrawable();
            normalBg.setCornerRadius(8 * density);
            normalBg.setColor(Color.parseColor("#22FFFFFF"));
            GradientDrawable focusedBg = new GradientDrawable();
            focusedBg.setCornerRadius(8 * density);
            focusedBg.setColor(Color.parseColor("#22FFFFFF"));
            focusedBg.setStroke((int) (3 * density), Color.WHITE);
            posterFrame.setBackground(normalBg);
            posterFrame.setPadding((int) (3 * density), (int) (3 * density), (int) (3 * density), (int) (3 * density));
            ImageView poster = new ImageView(this);
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            posterFrame.addView(poster, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (150 * density)));
            TextView txtNome = new TextView(this);
            txtNome.setText(item.name);
            txtNome.setTextColor(Color.WHITE);
            txtNome.setSingleLine(true);
            txtNome.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
            wrapper.addView(posterFrame);
            wrapper.addView(txtNome);
            wrapper.setOnFocusChangeListener(new CardFocusListener(wrapper, posterFrame, focusedBg, normalBg, txtNome));
            // Each card carries its own RelatedItem, so the click handler knows which title to
            // open.
            wrapper.setOnClickListener(new ClickHandler(this, 6, item));
            container.addView(wrapper, params);
            try {
                if (StringsKt.isBlank(item.logo)) {
                    poster.setImageResource(R.drawable.tmdb_placeholder);
                } else {
                    Glide.with(this).load(item.logo).placeholder(R.drawable.tmdb_placeholder).error(R.drawable.tmdb_placeholder).into(poster);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** The heart follows the stored favourite of this title's stream. */
    public final void updateFavoriteState() {
        boolean favorite = false;
        try {
            String url = resolvePlayUrl(title);
            // A blank stream URL means not a favourite, and a repository error leaves the heart
            // off as well. Called from onCreate and onResume, so a change made elsewhere shows on
            // return.
            favorite = !StringsKt.isBlank(url) && repo.isFavorite("movie", url);
        } catch (Exception ignored) {
        }
        try {
            favButton.setImageResource(favorite ? R.drawable.heart_on : R.drawable.heart_off);
            favButton.setContentDescription(favorite ? "Remover dos favoritos" : "Adicionar aos favoritos");
        } catch (Exception ignored) {
        }
    }
}

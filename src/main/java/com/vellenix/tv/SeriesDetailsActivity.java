/*
 * Shows one series on an Android TV screen: it reads the series name, poster, id and category from
 * the launching intent, binds the views, loads images with Glide and starts background threads
 * (SeriesInfoLoader, BackgroundTask, EpisodeListLoader) that fill in metadata, seasons and
 * episodes. Season and episode state is shared through public fields such as selectedSeason,
 * loadedSeason, episodesLoading, episodes and selectedSeasonView, which the helper classes also
 * receive through `this`. Watch marks, positions and durations live in the "series_cache"
 * preferences under keys built from buildStreamUrl, which rebuilds each stream URL from the host
 * and credentials saved in the "iptv" preferences. The repository holds favourites and watched
 * episodes, and isEpisodeDone copies local done marks into it. The second half of the class adds
 * alias fields and methods that forward to the primary ones.
 */
package com.vellenix.tv;

import okhttp3.Request;

import app.tv.BackgroundTask;
import app.tv.ApiUrls;
import app.tv.EpisodeItem;
import app.tv.EpisodeListLoader;
import app.tv.FocusScaleListener;
import app.tv.IptvRepository;
import app.tv.ScrollToViewTask;
import app.tv.SeriesDetailsClickListener;
import app.tv.SeriesDetailsTask;
import app.tv.SeriesInfoLoader;
import app.tv.SourceKind;
import app.tv.ThemeHelper;

import kotlin.Lazy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import kotlin.io.CloseableKt;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;
import kotlin.concurrent.ThreadsKt;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;
import java.util.Collections;
import kotlin.text.StringsKt;

/**
 * Fields are public because the helper classes get this activity in their constructors. Views stay
 * null until onCreate binds them, and most methods check them by hand and throw
 * NullPointerException through `throw null` when one is still unbound.
 */
public final class SeriesDetailsActivity extends Activity {
    public static final int DEFAULT_STATE;
    /**
     * Built once, on the first getValue in fetchText, from the initializer passed here. fetchText
     * casts the value to OkHttpClient, so the initializer has to produce one; fetchText never uses
     * httpClient below.
     */
    public final Lazy clientLazy = LazyKt.lazy(SourceKind.CACHE_LONG_B);
    /**
     * "series_cache" file: done flags, playback positions and durations keyed by stream URL, plus
     * the last URL and last season per series key.
     */
    public SharedPreferences prefs;
    /**
     * "iptv" file: the "host", "user" and "pass" that buildStreamUrl puts into every stream URL.
     */
    public SharedPreferences prefsIptv;
    public IptvRepository repo;
    /**
     * Read once when the activity is constructed; onCreate appends the logo image path to it.
     */
    public final String baseUrl = ApiUrls.host;
    public final String apiKey = "YOUR_API_KEY";
    /**
     * Bound to the main looper, so runnables posted here can touch views; onCreate posts
     * SeriesDetailsTask to it with a 220 ms delay.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TextView titleText, seasonLabel, overviewText, ratingText, audioText;
    public ImageView backdropImage, logoImage, posterImage, starIcon;
    public ProgressBar loadingMeta;

    public ImageButton backButton, favButton;


    public LinearLayout seasonContainer, episodesContainer;
    public HorizontalScrollView seasonScroll, episodesScroll;

    public final java.util.ArrayList<EpisodeItem> items = new java.util.ArrayList();
    /**
     * -1 means no season chosen yet. onResume reloads episodes only when this is above 0 and
     * otherwise starts SeriesInfoLoader(this, 1).
     */
    public int selectedSeason = -1;
    public String seriesName = "";
    public String posterUrl = "";
    public String category = "";
    public final OkHttpClient httpClient = new OkHttpClient();

    /**
     * RoundedCorners takes a radius in pixels, so poster corners are 22 px and logo corners 18 px
     * whatever the screen density. Every option set caches on disk, keeps the memory cache, skips
     * the crossfade and asks for software bitmaps.
     */
    public final RequestOptions posterOptions = new RequestOptions().transform(new RoundedCorners(22)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate().disallowHardwareConfig();
    public final RequestOptions backdropOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate().disallowHardwareConfig();
    public final RequestOptions logoOptions = new RequestOptions().transform(new RoundedCorners(18)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate().disallowHardwareConfig();

    /**
     * Single worker thread that onDestroy stops with shutdownNow.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the TV screen awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Has to come before every findViewById call below, because until the layout is set those
        // lookups return null.
        setContentView(R.layout.activity_series_details);
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        // Both preference files must be assigned before any method that reads prefs or prefsIptv
        // runs, because those methods throw NullPointerException while the fields are null.
        SharedPreferences sharedPreferences = getSharedPreferences("series_cache", MODE_PRIVATE);
        this.prefs = sharedPreferences;
        SharedPreferences sharedPreferences2 = getSharedPreferences("iptv", MODE_PRIVATE);
        this.prefsIptv = sharedPreferences2;
        this.repo = new IptvRepository(this);

        // Each cast throws ClassCastException if the layout gives the id a different view type.
        // Some views are also copied into alias fields (imgBackdrop, txtSerieOverview, txtAudio,
        // loadingView, btnFavHeartSerie) so that both names point at the same view.
        View viewById = findViewById(R.id.imgBgSerie);
        this.backdropImage = (ImageView) viewById;
        this.imgBackdrop = this.backdropImage;
        View viewById2 = findViewById(R.id.imgLogoSerie);
        this.logoImage = (ImageView) viewById2;
        this.backButton = (ImageButton) findViewById(R.id.btnBackSerie);
        View viewById3 = findViewById(R.id.imgSeriePoster);
        this.posterImage = (ImageView) viewById3;
        View viewById4 = findViewById(R.id.txtSerieTitle);
        this.titleText = (TextView) viewById4;
        View viewById5 = findViewById(R.id.txtSerieOverview);
        this.overviewText = (TextView) viewById5;
        this.txtSerieOverview = this.overviewText;
        View viewById6 = findViewById(R.id.star1);
        this.starIcon = (ImageView) viewById6;
        View viewById7 = findViewById(R.id.txtTmdbRating);
        this.ratingText = (TextView) viewById7;
        View viewById8 = findViewById(R.id.txtAudio);
        this.audioText = (TextView) viewById8;
        this.txtAudio = this.audioText;
        View viewById9 = findViewById(R.id.txtSeasonLabel);
        this.seasonLabel = (TextView) viewById9;
        View viewById10 = findViewById(R.id.loadingMeta);
        this.loadingMeta = (ProgressBar) viewById10;
        this.loadingView = this.loadingMeta;
        View viewById11 = findViewById(R.id.btnFavHeartSerie);
        this.favButton = (ImageButton) viewById11;
        this.btnFavHeartSerie = this.favButton;
        // The favourite button also serves as the fallback focus target.
        this.fallbackFocusView = this.favButton;
        View viewById12 = findViewById(R.id.seasonContainer);
        this.seasonContainer = (LinearLayout) viewById12;
        View viewById13 = findViewById(R.id.episodesContainer);
        this.episodesContainer = (LinearLayout) viewById13;
        View viewById14 = findViewById(R.id.seasonScroll);
        this.seasonScroll = (HorizontalScrollView) viewById14;
        View viewById15 = findViewById(R.id.episodesScroll);
        this.episodesScroll = (HorizontalScrollView) viewById15;

        // The name is taken from "serie", then from "name", then falls back to "", so seriesName
        // is never null. seriesKey and the repository calls both rely on that.
        String stringExtra = getIntent().getStringExtra("serie");
        String str = "";
        if (stringExtra == null) {
            stringExtra = getIntent().getStringExtra("name");
        }
        if (stringExtra == null) {
            stringExtra = str;
        }
        this.seriesName = stringExtra;
        String stringExtra2 = getIntent().getStringExtra("poster");
        this.posterUrl = stringExtra2 == null ? str : stringExtra2;
        // The chained assignment gives seriesLabel and seriesCover the same poster URL, which is
        // "" when there is no "poster" extra.
        this.seriesCover = this.seriesLabel = this.posterUrl;
        String seriesIdExtra = getIntent().getStringExtra("series_id");
        this.seriesId = seriesIdExtra == null ? "" : seriesIdExtra;
        // str still holds "" at this point, so a missing "category" extra leaves category empty.
        // str is reused for the poster URL further down.
        String stringExtra3 = getIntent().getStringExtra("category");
        if (stringExtra3 != null) {
            str = stringExtra3;
        }
        this.category = str;

        TextView textView = this.titleText;

        // The text views are checked one by one in nested blocks; the first one the layout lacks
        // throws NullPointerException and ends onCreate before any thread starts.
        if (textView != null) {
            textView.setText(this.seriesName);
            TextView textView2 = this.overviewText;
            if (textView2 == null) {
                throw null;
            } else {
                textView2.setText("");
                TextView textView3 = this.audioText;
                if (textView3 == null) {
                    throw null;
                } else {
                    textView3.setText("");
                    TextView textView4 = this.seasonLabel;
                    if (textView4 == null) {
                        throw null;
                    } else {
                        // Same placeholder that updateSeasonLabel writes for a season of 0 or
                        // less, kept until a real season is known.
                        textView4.setText("Temporadas • T--");
                        // Passing 0 shows "0.0" and the outline star until metadata supplies a
                        // rating.
                        updateRating(0.0f);
                        ProgressBar progressBar = this.loadingMeta;
                        if (progressBar == null) {
                            throw null;
                        } else {
                            // Hidden here and made visible again further down, right before the
                            // metadata threads start.
                            progressBar.setVisibility(View.GONE);

                            HorizontalScrollView horizontalScrollView = this.seasonScroll;

                            if (horizontalScrollView == null) {
                                throw null;
                            } else {
                                // The scroll views themselves don't take focus, so D-pad focus
                                // lands on the season buttons and episode cards inside them.
                                horizontalScrollView.setFocusable(false);
                                ImageButton imageButton = this.backButton;
                                // Listener variant 0 goes on the back button and variant 1 on the
                                // favourite button, both built around this activity.
                                if (imageButton != null) {
                                    imageButton.setOnClickListener(new SeriesDetailsClickListener(this, 0));
                                }
                                ImageButton imageButton2 = this.backButton;
                                if (imageButton2 != null) {
                                    ThemeHelper.setFocusBackground(imageButton2, this, Color.parseColor("#22000000"), 20);
                                }
                                HorizontalScrollView horizontalScrollView2 = this.episodesScroll;
                                if (horizontalScrollView2 == null) {
                                    throw null;
                                } else {
                                    horizontalScrollView2.setFocusable(false);

                                    // Any Glide failure, including a null target view, is
                                    // swallowed here so that a failed image does not stop the rest
                                    // of the setup.
                                    try {
                                        RequestBuilder ar = Glide.with(this).load(this.baseUrl + "/api/img/logo.png").apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).dontAnimate());
                                        ImageView targetView = this.logoImage;
                                        if (targetView != null) {
                                            ar.into(targetView);
                                        } else {
                                            throw null;
                                        }
                                    } catch (Exception unused) {
                                    }
                                    try {
                                        RequestBuilder ar2 = Glide.with(this).load(R.drawable.bg).apply(this.backdropOptions);
                                        ImageView targetView2 = this.backdropImage;
                                        if (targetView2 != null) {
                                            ar2.into(targetView2);
                                        } else {
                                            throw null;
                                        }
                                    } catch (Exception unused2) {
                                    }
                                    // z is true only for a non-empty poster URL.
                                    boolean z = true;
                                    if (this.posterUrl.length() <= 0) {
                                        z = false;
                                    }
                                    // With a poster URL, Glide loads it and SeriesInfoLoader(this,
                                    // 0) starts only if that call throws. Without a poster URL,
                                    // the loader starts right away.
                                    if (z) {
                                        str = this.posterUrl;
                                        try {
                                            RequestBuilder ar3 = Glide.with(this).load(str).apply(this.posterOptions);
                                            ImageView targetView3 = this.posterImage;
                                            if (targetView3 != null) {
                                                ar3.into(targetView3);
                                            } else {
                                                throw null;
                                            }
                                        } catch (Exception unused3) {
                                            // ThreadsKt.thread arguments are start=true,
                                            // isDaemon=false, no context class loader, no name,
                                            // and priority -1, which keeps the default. So the
                                            // block starts at once on a new non-daemon thread.
                                            ThreadsKt.thread(true, false, null, null, -1, new SeriesInfoLoader(this, 0));
                                        }
                                    } else {
                                        ThreadsKt.thread(true, false, null, null, -1, new SeriesInfoLoader(this, 0));
                                    }
                                    // Sets the heart icon before the button is restyled below.
                                    refreshFavorite();
                                    ImageButton imageButton4 = this.favButton;
                                    if (imageButton4 == null) {
                                        throw null;
                                    } else {
                                        // Removing the background and padding lets the heart
                                        // drawable fill the button.
                                        imageButton4.setBackground(null);
                                    }

                                    FocusScaleListener focusScaleListener = new FocusScaleListener(1);
                                    ImageButton imageButton5 = this.favButton;
                                    if (imageButton5 == null) {
                                        throw null;
                                    } else {
                                        imageButton5.setPadding(0, 0, 0, 0);
                                        ImageButton imageButton6 = this.favButton;
                                        if (imageButton6 == null) {
                                            throw null;
                                        } else {
                                            imageButton6.setOnFocusChangeListener(focusScaleListener);
                                            ImageButton imageButton8 = this.favButton;
                                            if (imageButton8 != null) {
                                                imageButton8.setOnClickListener(new SeriesDetailsClickListener(this, 1));
                                                final String name = this.seriesName;
                                                ProgressBar progressBar2 = this.loadingMeta;
                                                if (progressBar2 != null) {
                                                    progressBar2.setVisibility(View.VISIBLE);
                                                    // BackgroundTask gets the series name captured at
                                                    // this moment. It runs alongside
                                                    // SeriesInfoLoader(this, 1), and the two finish in
                                                    // no fixed order relative to each other or to the
                                                    // main thread.
                                                    ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new BackgroundTask(this, name));

                                                    ThreadsKt.thread(true, false, null, null, -1, new SeriesInfoLoader(this, 1));
                                                    // SeriesDetailsTask(this, 0) runs on the main thread
                                                    // at least 220 ms after onCreate returns, by which
                                                    // time the first layout pass has normally finished.
                                                    this.mainHandler.postDelayed(new SeriesDetailsTask(this, 0), 220);
                                                    return;
                                                }
                                                throw null;
                                            }
                                            throw null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            throw null;
        }
    }

    /**
     * Turns a rating into text: any f above 0 is doubled and printed with one decimal, so 3.75
     * becomes "7.5" and 4.0 becomes "8.0"; 0 or less shows "0.0". Locale.US keeps the decimal
     * point a dot. The star icon is set to the outline drawable every time, and exceptions,
     * including unbound views, are ignored.
     */
    public final void updateRating(float f) {
        try {
            ImageView starOutline = this.starIcon;
            if (starOutline == null) {
                throw null;
            } else {
                starOutline.setImageResource(R.drawable.star_outline_24);

                TextView ratingText = this.ratingText;
                if (ratingText != null) {
                    ratingText.setText(f > 0.0f ? String.format(Locale.US, "%.1f", Float.valueOf(f * 2.0f)) : "0.0");
                } else {
                    throw null;
                }
            }
        } catch (Exception unused) {
        }
    }

    public final void refreshFavorite() {
        boolean z = false;
        try {
            IptvRepository iptvRepository = this.repo;
            if (iptvRepository != null) {
                // Favourites are looked up under type "series" and the untrimmed series name; any
                // failure counts as not favourite.
                z = iptvRepository.isFavorite("series", this.seriesName);
            } else {
                throw null;
            }
        } catch (Exception unused) {
        }
        boolean fav = z;
        try {
            // heart_on for a favourite, heart_off otherwise.
            int heartIcon = fav ? R.drawable.heart_on : R.drawable.heart_off;

            ImageButton imageButton = this.favButton;
            if (imageButton != null) {
                imageButton.setImageResource(heartIcon);
                ImageButton imageButton2 = this.favButton;
                if (imageButton2 != null) {
                    // The tint list and color filter are cleared so the drawable shows in its own
                    // colours, whatever styling was applied before.
                    imageButton2.setImageTintList(null);
                    ImageButton imageButton3 = this.favButton;
                    if (imageButton3 != null) {
                        imageButton3.setColorFilter((ColorFilter) null);
                        ImageButton imageButton4 = this.favButton;
                        if (imageButton4 != null) {
                            // The content description follows the state, so screen readers
                            // announce the action the next click will take.
                            imageButton4.setContentDescription(fav ? "Remover dos favoritos" : "Adicionar aos favoritos");
                        } else {
                            throw null;
                        }
                    } else {
                        throw null;
                    }
                } else {
                    throw null;
                }
            } else {
                throw null;
            }
        } catch (Exception unused2) {
        }
    }

    /**
     * Makes a blocking GET through the lazy client and returns the body text only for a successful
     * response (status 200 to 299) that has a body. Any other status, a missing body or any
     * exception returns null. Because execute() blocks, this has to be called off the main thread,
     * where Android throws NetworkOnMainThreadException for network calls.
     */
    public final String fetchText(String url) {
        try {
            final Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            builder.header("User-Agent", "IPTV/AndroidTV");
            builder.header("Accept", "application/json");
            builder.header("Connection", "Keep-Alive");

            final Request request = builder.build();
            // Uses the lazily built client from clientLazy, so the first call also builds that
            // client.
            OkHttpClient client = (OkHttpClient) this.clientLazy.getValue();

            final Response execute = client.newCall(request).execute();

            String responseBody = null;
            try {
                if (execute.isSuccessful()) {
                    ResponseBody body = execute.body();
                    if (body != null) {
                        responseBody = body.string();
                    }
                }
            } catch (Throwable e) {
                // The response is passed to CloseableKt.closeFinally on both the failure and success paths before
                // leaving. The rethrown error is caught by the outer handler, which returns null.
                CloseableKt.closeFinally(execute, e);
                throw e;
            }
            // body.string() has already read the whole body, so closing the response here loses
            // nothing.
            CloseableKt.closeFinally(execute, null);

            return responseBody;
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Puts the season, padded to two digits, into the label: season 3 shows "T03", 12 shows "T12",
     * and 123 stays "T123" because padStart only pads. A season of 0 or less shows the "T--"
     * placeholder.
     */
    public final void updateSeasonLabel(int season) {
        TextView textView = this.seasonLabel;
        if (textView != null) {
            textView.setText(season > 0 ? "Temporadas • T" + StringsKt.padStart(String.valueOf(season), 2, '0') : "Temporadas • T--");
        } else {
            throw null;
        }
    }

    /**
     * Builds a per-series key for preference names and cache files. The name is trimmed,
     * decomposed to NFD, stripped of combining accents and lower-cased, then hashed.
     */
    public final String seriesKey() {
        // Because of this step, "Café" and " cafe " produce the same key.
        String str = Normalizer.normalize(StringsKt.trim((CharSequence) seriesName).toString(), Normalizer.Form.NFD);
        Pattern compile = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        String replaceAll = compile.matcher(str).replaceAll("");
        String lowerCase = replaceAll.toLowerCase(Locale.ROOT);
        // String.hashCode can be negative, so the key may start with '-'. Any code that rebuilds
        // these keys has to use the same steps.
        return String.valueOf(lowerCase.hashCode());
    }

    /**
     * Returns files/iptv_cache/episodes_<key>.json, creating the folder first if needed. The file
     * itself is not created.
     */
    public final File episodesCacheFile(String sKey) {
        File baseDir = new File(getFilesDir(), "iptv_cache");
        if (!baseDir.exists()) {
            // The mkdirs result is not checked; if the folder can't be made, writing the file
            // later fails instead.
            baseDir.mkdirs();
        }
        return new File(baseDir, "episodes_" + sKey + ".json");
    }


    /**
     * Episode list for the loaded season; onKeyDown passes it to findResumeIndex. The raw List
     * type is cast to EpisodeItem there.
     */
    public List episodes = Collections.emptyList();
    /**
     * Season whose episodes were last requested; selectSeason uses it together with
     * episodesLoading to skip a repeated request.
     */
    public int loadedSeason = -1;
    /**
     * While true, no new EpisodeListLoader thread is started by selectSeason or onResume.
     */
    public boolean episodesLoading = false;
    public boolean focusPending = false;

    /**
     * Season button that D-pad up moves focus to; onResume sets it, and it can end up null if no
     * button matches.
     */
    public View selectedSeasonView = null;
    public List episodeList = Collections.emptyList();
    public String lastSeasonText = "";


    // Card styling: accent stroke, full opacity and elevation while focused
    public static final void applyCardFocusStyle(SeriesDetailsActivity activity, View view, boolean focused) {
        // Only the stroke colour and width, alpha and elevation change with focus; the fill colour
        // and 16 radius stay the same.
        view.setBackground(ThemeHelper.roundedBackground(activity, Color.parseColor("#0F1218"), focused ? ThemeHelper.accentColor(activity) : 0, 16, focused ? 2 : 1));
        view.setAlpha(focused ? 1.0F : 0.96F);
        // Scale is reset to 1 in both states, so focus never enlarges a card.
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        // The focused card is raised by 2 dp of translationZ, which casts a shadow above its
        // neighbours.
        view.setTranslationZ(focused ? ThemeHelper.dp(activity, 2) : 0.0F);
    }

    // Small pill-shaped label with a fill color and a 1dp stroke
    public static final TextView createBadge(SeriesDetailsActivity activity, String text, int fillColor, int strokeColor) {
        // -2 is WRAP_CONTENT. The FrameLayout params with 10 dp left and 8 dp top margins place
        // the badge near the top-left corner of a FrameLayout parent.
        TextView view = new TextView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.leftMargin = ThemeHelper.dp(activity, 10);
        params.topMargin = ThemeHelper.dp(activity, 8);
        view.setLayoutParams(params);
        view.setPadding(ThemeHelper.dp(activity, 10), ThemeHelper.dp(activity, 4), ThemeHelper.dp(activity, 10), ThemeHelper.dp(activity, 4));
        view.setTextSize(10.0F);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        view.setTextColor(-1);
        view.setText(text);
        GradientDrawable drawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE. With a corner radius of 999 dp, the ends are
        // fully round at any badge height.
        drawable.setShape(0);
        drawable.setCornerRadius(ThemeHelper.dp(activity, 999));
        drawable.setColor(fillColor);
        drawable.setStroke(ThemeHelper.dp(activity, 1), strokeColor);
        view.setBackground(drawable);
        return view;
    }

    /**
     * Trims the text and drops everything from the first '?', so " a/b.mp4?x=1 " becomes
     * "a/b.mp4".
     */
    public static final String stripQueryString(SeriesDetailsActivity activity, String s) {
        String trim = StringsKt.trim((CharSequence) s).toString();
        // The text is cut at the index String.indexOf returns; a negative index leaves it whole.
        int queryIndex = trim.indexOf('?');
        if (queryIndex >= 0) {
            String substring = trim.substring(0, queryIndex);
            return substring;
        }
        return trim;
    }

    // Rebuilds the stream URL with the configured IPTV host and credentials
    public final String buildStreamUrl(String str) {
        // Keeps only the path of the given URL and puts it after the saved host with URL-encoded
        // user and password. With host H, user U and pass P, an input whose path is
        // /series/x/y/12.mp4 becomes H/series/x/y/12.mp4?username=U&password=P. The old host and
        // query are dropped. Done, position and duration keys use this result, so they change when
        // the saved credentials change.
        try {
            SharedPreferences ivSharedPreferences = this.prefsIptv;
            String host = null;
            String ivUser = null;
            String ivPass = null;
            String encodedPath = null;
            if (ivSharedPreferences != null) {
                String ivString = ivSharedPreferences.getString("host", "");
                // trimEnd removes every trailing '/', so the path's own leading slash is not
                // doubled.
                host = StringsKt.trimEnd(StringsKt.trim((CharSequence) ivString == null ? "" : ivString).toString(), new char[]{'/'});

                SharedPreferences ivSharedPreferences1 = this.prefsIptv;
                if (ivSharedPreferences1 != null) {
                    ivUser = "";

                    String string = ivSharedPreferences1.getString("user", ivUser);
                    ivUser = StringsKt.trim((CharSequence) string == null ? "" : string).toString();

                    SharedPreferences ivSharedPreferences2 = this.prefsIptv;
                    if (ivSharedPreferences2 != null) {
                        ivPass = "";

                        String string2 = ivSharedPreferences2.getString("pass", ivPass);
                        ivPass = StringsKt.trim((CharSequence) string2 == null ? "" : string2).toString();
                        // If StringsKt.isBlank holds for any of host, user or pass, the input URL is returned
                        // unchanged, and so is it when the path is null or anything throws.
                        if (!StringsKt.isBlank(host) && !StringsKt.isBlank(ivUser) && !StringsKt.isBlank(ivPass)) {
                            // getEncodedPath keeps percent-escapes as they are, so the path is not
                            // encoded twice.
                            encodedPath = Uri.parse(str).getEncodedPath();
                            if (encodedPath == null) {
                                return str;
                            }
                            // URLEncoder uses form encoding, so a space in the user or password
                            // becomes '+'.
                            return host + encodedPath + "?username=" + URLEncoder.encode(ivUser, "UTF-8") + "&password=" + URLEncoder.encode(ivPass, "UTF-8");
                        }
                        return str;
                    } else {
                        throw null;
                    }
                } else {
                    throw null;
                }
            } else {
                throw null;
            }
        } catch (Exception unused) {
            return str;
        }
    }

    // An episode counts as done if marked locally or in the repository; local marks are synced to the repository
    public final boolean isEpisodeDone(EpisodeItem item) {
        boolean isWatched2 = false;
        boolean isWatched = false;
        try {
            // The rebuilt URL, not item.url itself, is the key suffix, matching what
            // episodeProgress and findResumeIndex use.
            String buildStreamUrl = buildStreamUrl(item.url);

            String url = StringsKt.trim((CharSequence) buildStreamUrl).toString();
            if (!StringsKt.isBlank(url)) {
                SharedPreferences sharedPreferences = this.prefs;
                if (sharedPreferences != null) {
                    // A blank rebuilt URL skips the local lookup, leaving the local flag false.
                    isWatched2 = sharedPreferences.getBoolean("series_done_" + url, false);
                } else {
                    throw null;
                }
            }
            IptvRepository iptvRepository = this.repo;
            if (iptvRepository != null) {
                // The repository is asked by season, episode and trimmed series name, independent
                // of the URL.
                isWatched = iptvRepository.isEpisodeWatched(item.season, item.episode, StringsKt.trim((CharSequence) this.seriesName).toString());
            } else {
                throw null;
            }
        } catch (Exception unused) {
            // A failure in either lookup returns false, even if the local flag had already been
            // read as true.
            return false;
        }
        // Syncing goes one way, from local to repository, and only for real positive season and
        // episode numbers; a failed sync is ignored. Example: the local flag is true for S02E05
        // and the repository says false, so the repository is marked watched and true is returned.
        if (isWatched2 && !isWatched && item.season > 0 && item.episode > 0) {
            try {
                IptvRepository iptvRepository2 = this.repo;
                if (iptvRepository2 != null) {
                    iptvRepository2.markEpisodeWatched(item.season, item.episode, StringsKt.trim((CharSequence) this.seriesName).toString());
                } else {
                    throw null;
                }
            } catch (Exception unused) {
            }
        }
        if (isWatched2) {
            return true;
        } else {
            return isWatched;
        }
    }

    /**
     * findResumeIndex reads this key. selectSeason writes the season under the separate prefix
     * "series_last_season_".
     */
    public final String lastSeasonKey() {
        return "series_last_seasonnum_" + seriesKey();
    }

    /**
     * Marks the season button, updates the label, saves the season and starts an episode load. The
     * whole call is skipped only when a load for this same season is already running.
     */
    public final void selectSeason(int season) {
        if (!this.episodesLoading || season != this.loadedSeason) {
            LinearLayout linearLayout = this.seasonContainer;
            if (linearLayout != null) {
                int childCount = linearLayout.getChildCount();
                // Every child is deselected first, so at most one button stays selected after the
                // lookup below.
                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout2 = this.seasonContainer;
                    if (linearLayout2 != null) {
                        linearLayout2.getChildAt(i).setSelected(false);
                    } else {
                        throw null;
                    }
                }
                // A season with no matching button still goes through the label, the preferences
                // and the load.
                View targetCategory = findSeasonButton(season);
                if (targetCategory != null) {

                    targetCategory.setSelected(true);

                }

                this.updateSeasonLabel(season);
                this.selectedSeason = season;
                SharedPreferences sharedPreferences = this.prefs;
                if (sharedPreferences != null) {
                    // apply() writes asynchronously, so the stored season is not guaranteed on
                    // disk when this returns.
                    sharedPreferences.edit().putInt("series_last_season_" + this.seriesKey(), season).apply();
                    // This is set before the guard below. Example: while season 1 is still
                    // loading, choosing season 2 moves the label, the stored season and
                    // loadedSeason to 2 but starts no new thread.
                    this.loadedSeason = season;
                    if (!this.episodesLoading) {
                        this.episodesLoading = true;
                        // The third argument is true here and false in onResume.
                        ThreadsKt.thread(true, false, null, null, -1, new EpisodeListLoader(this, season, true));
                    }
                } else {
                    throw null;
                }
            } else {
                throw null;
            }
        }
    }

    public final Button findSeasonButton(int season) {
        // Reads seasonContainer without a null check, so calling this before onCreate binds the
        // container throws NullPointerException.
        int childCount = this.seasonContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Children that aren't Buttons are skipped. Season 1 is searched as "01", so a label
            // like "T01" matches, while "T10" does not contain "01" and doesn't.
            View childAt = this.seasonContainer.getChildAt(i);
            if (childAt instanceof Button) {
                CharSequence text = ((Button) childAt).getText();
                String label = text == null ? "" : text.toString();
                // The first Button whose label satisfies StringsKt.contains against StringsKt.padStart of the season is
                // returned, or null if none does.
                if (StringsKt.contains(label, StringsKt.padStart(String.valueOf(season), 2, '0'), false)) {
                    return (Button) childAt;
                }
            }
        }
        return null;
    }

    // Watch progress in percent (0-100)
    public static final int episodeProgress(SeriesDetailsActivity activity, EpisodeItem item) {
        try {
            // A done episode counts as 100 even if no position was saved.
            if (activity.isEpisodeDone(item)) {
                return 100;
            }
            String str = StringsKt.trim((CharSequence) activity.buildStreamUrl(item.url)).toString();
            if (!StringsKt.isBlank(str)) {
                SharedPreferences sharedPreferences = activity.prefs;
                if (sharedPreferences != null) {
                    // Negative stored values are raised to 0, and a missing value reads as 0.
                    long position = RangesKt.coerceAtLeast(sharedPreferences.getLong("series_pos_" + str, 0L), 0L);
                    SharedPreferences sharedPreferences2 = activity.prefs;
                    if (sharedPreferences2 != null) {
                        long duration = RangesKt.coerceAtLeast(sharedPreferences2.getLong("series_dur_" + str, 0L), 0L);
                        // Without both a positive duration and a positive position, the result
                        // falls through to 0.
                        if (duration > 0 && position > 0) {
                            // The double division is truncated by the int cast. A position of
                            // 600000 with a duration of 2400000 gives 25, 1 of 3 gives 33, and a
                            // position past the duration is capped at 100.
                            return RangesKt.coerceIn((int) ((((double) position) * 100.0d) / ((double) duration)), 0, 100);
                        }
                    } else {
                        throw null;
                    }
                } else {
                    throw null;
                }
            }
        } catch (Exception unused) {
        }
        return 0;
    }

    /**
     * Lower-cases the title and removes accents, years, bracketed or parenthesised parts, and some
     * tag words. Every other character except a-z, 0-9 and space becomes a space, then whitespace
     * is collapsed and trimmed. Example: "Café (2019) Dublado HD" becomes "cafe (2019) dublado
     * hd", then "cafe  dublado hd", then "cafe", once the tag words are gone and spaces are
     * collapsed.
     */
    public static final String normalizeTitle(SeriesDetailsActivity activity, String str) {
        String lowerCase = str.toLowerCase(Locale.ROOT);
        String normalize = Normalizer.normalize(lowerCase, Normalizer.Form.NFD);
        String formats = "\\p{InCombiningDiacriticalMarks}+";

        Pattern compile = Pattern.compile(formats);
        String replaceAll2 = compile.matcher(normalize).replaceAll("");
        String input1 = replaceAll2;

        // Parenthesised years are removed first, so the parentheses don't remain as empty "()".
        Pattern compile2 = Pattern.compile("\\(\\d{4}\\)");
        String replaceAll3 = compile2.matcher(input1).replaceAll("");
        String input2 = replaceAll3;

        Pattern compile3 = Pattern.compile("\\d{4}");
        // Removes any run of four digits, even inside a longer number, so "12345" becomes "5".
        String replaceAll4 = compile3.matcher(input2).replaceAll("");
        String input3 = replaceAll4;

        Pattern compile4 = Pattern.compile("\\[[^]]*]");
        String replaceAll5 = compile4.matcher(input3).replaceAll("");
        String input4 = replaceAll5;

        Pattern compile5 = Pattern.compile("\\([^)]*\\)");
        String replaceAll6 = compile5.matcher(input4).replaceAll("");
        String input5 = replaceAll6;

        // \b keeps these words from matching inside longer words, so "hdtv" stays.
        Pattern compile6 = Pattern.compile("\\b(l|dublado|legendado|hd|fhd|uhd|4k)\\b");
        String replaceAll7 = compile6.matcher(input5).replaceAll("");
        // Runs after the tag removal, so punctuation next to a tag doesn't stop the \b match
        // above.
        Pattern compile7 = Pattern.compile("[^a-z0-9 ]");
        String replaceAll8 = compile7.matcher(replaceAll7).replaceAll(" ");
        Pattern compile8 = Pattern.compile("\\s+");
        String replaceAll9 = compile8.matcher(replaceAll8).replaceAll(" ");
        return StringsKt.trim((CharSequence) replaceAll9).toString();
    }

    // Picks the episode to focus: last played in this season, then last played overall, then first unwatched
    public final int findResumeIndex(int season, List list) {
        // An empty list returns 0 before any preference is read, so null prefs only matter when
        // there are items.
        if (list.isEmpty()) {
            return 0;
        }
        SharedPreferences sharedPreferences = this.prefs;
        String str2 = "";
        String str3 = "";

        if (sharedPreferences != null) {
            // Key pattern: series_last_url_<seriesKey>_s<season>. Missing values become "", which
            // makes the pass below skip.
            String string = sharedPreferences.getString("series_last_url_" + seriesKey() + "_s" + season, "");
            if (string != null) {
                str2 = string;
            }
            SharedPreferences sharedPreferences2 = this.prefs;
            if (sharedPreferences2 != null) {
                String string2 = sharedPreferences2.getString("series_last_url_" + seriesKey(), "");
                if (string2 != null) {
                    str3 = string2;
                }
                SharedPreferences sharedPreferences3 = this.prefs;
                if (sharedPreferences3 != null) {
                    String key = lastSeasonKey();
                    // -1 when no value is stored, which never equals a real season, so the second
                    // pass is skipped.
                    int lastSeason = sharedPreferences3.getInt(key, -1);
                    if (!StringsKt.isBlank(str2)) {
                        int index = 0;
                        for (EpisodeItem targetCategory : (List<EpisodeItem>) list) {
                            // Saved URLs must be stored in the same rebuilt form, or this equality
                            // never holds.
                            if (str2.equals(buildStreamUrl(targetCategory.url)) && !isEpisodeDone(targetCategory)) {
                                return index;
                            }
                            index++;
                        }
                    }
                    // Example: the last played URL is episode 4 of season 2 and the stored last
                    // season is 2; with season 2 shown and episode 4 not done, index 3 is
                    // returned.
                    if (!StringsKt.isBlank(str3) && lastSeason == season) {
                        int index2 = 0;
                        for (EpisodeItem targetCategory2 : (List<EpisodeItem>) list) {
                            if (str3.equals(buildStreamUrl(targetCategory2.url)) && !isEpisodeDone(targetCategory2)) {
                                return index2;
                            }
                            index2++;
                        }
                    }
                    // Fallback order: the first episode that isn't done.
                    int index3 = 0;
                    for (EpisodeItem targetCategory3 : (List<EpisodeItem>) list) {
                        if (!isEpisodeDone(targetCategory3)) {
                            return index3;
                        }
                        index3++;
                    }
                    // Every episode is done, so focus goes back to the first.
                    return 0;
                }
                throw null;
            }
            throw null;
        }
        throw null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            // shutdownNow interrupts the executor's worker only. Threads started with
            // ThreadsKt.thread are separate and keep running after the activity is destroyed.
            this.executor.shutdownNow();
        } catch (Exception unused) {
        }
    }

    public final void scrollSeasonsTo(View v) {
        try {
            // Posting to the scroll view's queue makes ScrollToViewTask run after pending layout,
            // when the target view has its final position. Mode 0 is used for seasons and 1 for
            // episodes.
            this.seasonScroll.post(new ScrollToViewTask(v, this, 0));
        } catch (Exception unused) {
        }
    }

    public final void scrollEpisodesTo(View v) {
        try {
            this.episodesScroll.post(new ScrollToViewTask(v, this, 1));
        } catch (Exception unused) {
        }
    }



    @Override
    public final void onResume() {
        super.onResume();
        try {
            refreshFavorite();
        } catch (Exception unused) {
        }
        try {

            TextView targetCategory = this.titleText;
            if (targetCategory != null) {
                targetCategory.setText(this.seriesName);
            } else {
                throw null;
            }
        } catch (Exception unused2) {
        }
        try {
            int season = this.selectedSeason;
            if (season > 0) {
                // A known season reloads its episodes with the flag false instead of true, and
                // only when no load is already running.
                if (!this.episodesLoading) {
                    this.episodesLoading = true;
                    ThreadsKt.thread(true, false, null, null, -1, new EpisodeListLoader(this, season, false));
                }
            } else {
                // On the first start, selectedSeason is still -1 here, so a second
                // SeriesInfoLoader(this, 1) thread starts next to the one from onCreate.
                ThreadsKt.thread(true, false, null, null, -1, new SeriesInfoLoader(this, 1));
            }
        } catch (Exception unused3) {
        }
        try {
            LinearLayout linearLayout = this.seasonContainer;
            if (linearLayout != null) {
                int childCount = linearLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout2 = this.seasonContainer;
                    if (linearLayout2 != null) {
                        linearLayout2.getChildAt(i).setSelected(false);
                    } else {
                        throw null;
                    }
                }
                // Marks the selected season's button again after the reset above and stores it,
                // possibly null, as the target for D-pad up.
                int season = this.selectedSeason;
                if (season > 0) {
                    View seasonButton = findSeasonButton(season);
                    if (seasonButton != null) {
                        seasonButton.setSelected(true);
                    }
                    this.selectedSeasonView = seasonButton;
                }
            } else {
                throw null;
            }
        } catch (Exception unused4) {
        }
    }

    // D-pad up moves from the episodes row to the selected season, down moves to the resume episode
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 19 is KEYCODE_DPAD_UP and 20 is KEYCODE_DPAD_DOWN. Both are handled only when the
        // matching row holds focus; every other case goes to the default handling.
        if (keyCode == 19) {
            View targetCategory = this.episodesContainer;
            if (targetCategory == null) {
                throw null;
            } else if (targetCategory.hasFocus()) {
                // If no season view was stored, the first selected child is used instead. If there
                // is none, the container itself takes focus.
                View selected = this.selectedSeasonView;
                if (selected == null) {
                    LinearLayout linearLayout = this.seasonContainer;
                    if (linearLayout != null) {
                        int childCount = linearLayout.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            LinearLayout linearLayout2 = this.seasonContainer;
                            if (linearLayout2 != null) {
                                View childAt = linearLayout2.getChildAt(i);
                                if (childAt.isSelected()) {
                                    selected = childAt;
                                    break;
                                }
                            } else {
                                throw null;
                            }
                        }
                    } else {
                        throw null;
                    }
                }
                if (selected != null) {
                    selected.requestFocus();
                    scrollSeasonsTo(selected);
                } else {
                    LinearLayout linearLayout3 = this.seasonContainer;
                    if (linearLayout3 != null) {
                        linearLayout3.requestFocus();
                    } else {
                        throw null;
                    }
                }
                // Returning true consumes the key, so the default focus search does not move focus
                // somewhere else.
                return true;
            }
        }
        if (keyCode == 20) {
            View targetCategory3 = this.seasonContainer;
            if (targetCategory3 == null) {
                throw null;
            } else if (targetCategory3.hasFocus()) {
                ViewGroup targetCategory4 = this.episodesContainer;
                if (targetCategory4 != null) {
                    if (targetCategory4.getChildCount() > 0) {
                        // The resume index comes from the episodes list, which can have a
                        // different length from the cards shown in the container.
                        int resumeIndex = findResumeIndex(this.selectedSeason, episodes);

                        ViewGroup targetCategory5 = this.episodesContainer;
                        if (targetCategory5 != null) {
                            // The index is clamped to the existing cards: a resume index of 7 with
                            // 5 cards focuses index 4. With no cards, the key falls through to the
                            // default handling.
                            int minIndex = RangesKt.coerceIn(resumeIndex, 0, Math.max(0, targetCategory5.getChildCount() - 1));
                            ViewGroup targetCategory6 = this.episodesContainer;
                            if (targetCategory6 != null) {
                                View targetView = targetCategory6.getChildAt(minIndex);
                                if (targetView != null) {
                                    targetView.requestFocus();
                                }
                                if (targetView != null) {
                                    scrollEpisodesTo(targetView);
                                }
                                return true;
                            }
                            throw null;
                        }
                        throw null;
                    }
                } else {
                    throw null;
                }
            }
        }
        // Also reached when up or down is pressed outside the expected row, so normal focus
        // movement applies there.
        return super.onKeyDown(keyCode, keyEvent);
    }

    // The helper classes reach this screen's own fields and methods under these names too.
    public static int ZERO, ANIM_MODE, DEFAULT_MODE, DEFAULT_SEASON, INIT_STATE, NO_FLAGS, staticMarker;
    /**
     * Copied once at construction, after the fields they read have been initialised, so each alias
     * holds the same object as its source.
     */
    public final String tmdbApiKey = apiKey;
    public final Handler handler = mainHandler;
    public final RequestOptions requestOptions = backdropOptions;
    public final RequestOptions imageOptions = logoOptions;
    /** The series cover from the intent, handed on to the player and the favourites. */
    public String seriesCover = "", seriesLabel = "";
    /** The panel's series id from the intent ("series_id"), saved with a favourite. */
    public String seriesId = "";
    /**
     * Aliases that onCreate assigns to the same views as the primary fields.
     */
    public ImageView imgBackdrop;
    public TextView txtSerieOverview, txtAudio;
    public ImageButton btnFavHeartSerie;
    public View loadingView, fallbackFocusView, lastFocusedView;
    /** Backdrop shown from the TMDB metadata. */
    public String backdropUrl = "";
    /** Season restored from the preferences once per screen. */
    public int currentSeason = -1;
    public boolean restored;
    /** Season numbers with a button in seasonContainer. */
    public final ArrayList<Integer> seasons = new ArrayList<>();
    public boolean seasonsLoaded;

    /**
     * Both loadSeason and selectIndex call selectSeason, including its skip rule for a season that
     * is already loading.
     */
    public final void loadSeason(int season) {
        selectSeason(season);
    }

    public final void selectIndex(int season) {
        selectSeason(season);
    }

    public final void refreshState() {
        refreshFavorite();
    }

    public final void setRating(float rating) {
        updateRating(rating);
    }

    public final void updateScale(float rating) {
        updateRating(rating);
    }

    public final void scrollToEpisode(View v) {
        scrollEpisodesTo(v);
    }

    public final void focusEpisode(View v) {
        scrollEpisodesTo(v);
    }

    public final void ensureVisible(View v) {
        scrollSeasonsTo(v);
    }

    public final boolean isWatched(EpisodeItem item) {
        return isEpisodeDone(item);
    }

    public final String normalizeUrl(String url) {
        return buildStreamUrl(url);
    }

    public final String resolveUrl(String url) {
        return buildStreamUrl(url);
    }

    public final int pickStartIndex(int season, List list) {
        return findResumeIndex(season, list);
    }

    public final File episodeCacheFile(String sKey) {
        return episodesCacheFile(sKey);
    }

    public final String httpGet(String url) {
        return fetchText(url);
    }

    /**
     * Returns the hashed name key from seriesKey, not the intent's "series_id" value held in the
     * seriesId field. getSeriesId below does the same.
     */
    public final String seriesId() {
        return seriesKey();
    }

    public final String getSeriesId() {
        return seriesKey();
    }

    public final String getLastSeasonKey() {
        return lastSeasonKey();
    }

    public static void applyCardFocus(SeriesDetailsActivity activity, View view, boolean focused) {
        applyCardFocusStyle(activity, view, focused);
    }

    public static void highlight(SeriesDetailsActivity activity, View view, boolean focused) {
        applyCardFocusStyle(activity, view, focused);
    }

    public static String buildSearchQuery(SeriesDetailsActivity activity, String s) {
        return normalizeTitle(activity, s);
    }

    public static String cleanTitle(SeriesDetailsActivity activity, String s) {
        return normalizeTitle(activity, s);
    }

    /**
     * Only drops the query and trims. Unlike buildStreamUrl, it keeps the original host.
     */
    public static String keyForUrl(SeriesDetailsActivity activity, String url) {
        return stripQueryString(activity, url);
    }

    public static int progressPercent(SeriesDetailsActivity activity, EpisodeItem item) {
        return episodeProgress(activity, item);
    }

    /** Progress of the episode behind this stream URL, from the locally saved marks only. */
    public static int getEpisodeProgress(SeriesDetailsActivity activity, String url) {
        // Season and episode 0 keep the repository sync in isEpisodeDone from running.
        return episodeProgress(activity, new EpisodeItem(0, 0, url, ""));
    }
}

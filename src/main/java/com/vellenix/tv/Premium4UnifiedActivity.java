/*
 * Builds the TV home screen: it inflates the layout, caches every view in a public field, styles
 * the tabs and cards through ThemeHelper, and shows a featured banner above five shelf cards
 * filled from TMDB list endpoints. Each row first checks an in-memory HomeCache entry that counts
 * as fresh for 30 minutes, then hands a task to a single-thread executor. Bound items are applied
 * on the main thread, and the first three featured items drive a banner that a handler-posted
 * runnable rotates. A start_section extra can redirect at once to another activity. Back and Menu
 * keys switch panes or open settings, and onDestroy stops both the banner timer and the executor.
 */
package com.vellenix.tv;

import okhttp3.Request;
import app.request.ResumeRunnable;

import app.tv.ActionClickListener;
import app.tv.ContentRepository;
import app.tv.ContentSection;
import app.tv.FocusHandler;
import app.tv.FocusChangeHandler;
import app.tv.HomeCache;
import app.tv.HomeSection;
import app.tv.ImageUrls;
import app.tv.Premium4ClickListener;
import app.tv.Section;
import app.tv.SectionLoader;
import app.tv.SourceKind;
import app.tv.NotifyRunnable;
import app.tv.ThemeHelper;
import app.tv.TmdbShelfItem;
import app.tv.UiActionTask;

import kotlin.Lazy;

import kotlin.collections.ArraysKt;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function1;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;


import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import kotlin.LazyKt;

import app.tv.ContentSections;
import com.bumptech.glide.Glide;
import androidx.core.content.ContextCompat;

import kotlin.io.CloseableKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import app.io.AutoUpdateScheduler;
import app.io.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bumptech.glide.request.RequestOptions;

/**
 * View references are public fields, and helper objects such as the click, focus and loader
 * classes receive this activity in their constructors.
 */
public final class Premium4UnifiedActivity extends Activity {
    private static final int START_POSITION_BEGINNING = 0;
    private static final String START_SECTION_KEY = "start_section";
    /**
     * Re-post delay for the banner rotator, used only when the banner holds more than one item.
     */
    private static final long BANNER_ROTATION_DELAY_MS = 4500;
    /**
     * Delay before the NotifyRunnable posted in onCreate runs on the main looper.
     */
    private static final int EXIT_FOCUS_DELAY_MS = 1200;
    private static final int CARD_CORNER_RADIUS_DP = 14;
    /**
     * Converted through dp(), so at density 2.0 the icon bounds become 116 by 44 pixels and the
     * minimum height 80 pixels.
     */
    private static final int CHANNEL_LOGO_WIDTH_DP = 58;
    private static final int CHANNEL_LOGO_HEIGHT_DP = 22;
    private static final int CHANNEL_LOGO_MIN_HEIGHT_DP = 40;

    /**
     * One worker thread, so row tasks run one after another in the order loadAllRows submits them;
     * onDestroy calls shutdownNow on it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so anything posted here, such as the banner rotator, may touch
     * views.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // The same handler under the name MainThreadTask2 posts to; and the placeholder statics the helpers read.
    public final Handler handler = mainHandler;
    public static int startPosition, sentinelValue, initMarker, $r8$clinit;
    /**
     * Created on first use inside fetchTopItem, so no client exists until a row is fetched.
     */
    public final Lazy httpClient = LazyKt.lazy(SourceKind.CACHE_EMPTY);

    public ContentRepository repo;
    public ImageView bgRoot;
    public TextView txtExpiry;
    public ImageView imgLogoTop;
    public Button tabExplore;
    public Button tabTv;
    public Button tabMovies;
    public Button tabSeries;
    public Button tabKids;
    public Button btnSports;
    public Button btnRenew;
    public View contentHome;
    public View contentChannels;
    public View contentCatalog;

    public View cardTrendingMovie;
    public View cardTrendingSeries;
    public View cardReleases;
    public View cardKids;
    public View cardNovelas;
    public ImageView imgTrendingMovie;
    public ImageView imgTrendingSeries;
    public ImageView imgReleases;
    public ImageView imgKids;
    public ImageView imgNovelas;
    public TextView txtTrendingMovieTitle;
    public TextView txtTrendingSeriesTitle;
    public TextView txtReleasesTitle;
    public TextView txtKidsTitle;
    public TextView txtNovelasTitle;

    public View bannerContainer;
    public ImageView bannerImage;
    public TextView txtBannerTitle;
    public TextView txtBannerMeta;
    public TextView txtBannerOverview;
    public List bannerDots;
    /**
     * Holds at most three items, because bindCard copies no more than three into it.
     */
    public final ArrayList bannerItems = new ArrayList(6);
    /**
     * Position in bannerItems that showBanner displays; bindCard resets it to 0 when the list
     * shrinks below it.
     */
    public int bannerIndex = START_POSITION_BEGINNING;
    /**
     * Posted by showBanner and removed both there and in onDestroy, so at most one copy stays
     * queued from this code.
     */
    public final ResumeRunnable bannerRotator = new ResumeRunnable(3, this);

    public TextView txtChannelPaneTitle;
    public ImageButton btnChannelBack;
    public ListView listChannelCategories;
    public ListView listChannels;
    public TextView txtEmptyChannels;
    public PlayerView playerView;

    public GridView gridCatalog;
    public TextView txtCatalogTitle;
    public EditText inputSearch;
    public TextView txtSearchHint;

    /**
     * Together with channelPaneMode, decides what onBackPressed does.
     */
    public Section currentSection = Section.HOME;
    public ContentSection channelPaneMode = ContentSection.CATEGORIES;
    public final String placeholder = "";
    /**
     * Glide options shared by banner and poster loads, built once on first access.
     */
    public final Lazy requestOptions = LazyKt.lazy(new SectionLoader(this));
    /**
     * bindCard builds the banner from whichever of these three are non-null, keeping this order.
     */
    public TmdbShelfItem featuredFirst;
    public TmdbShelfItem featuredSecond;
    public TmdbShelfItem featuredThird;

    public Premium4UnifiedActivity() {
        CollectionsKt.listOf(new String[]{"Filmes Kids", "Séries Kids"});
    }

    // Gera variantes do título para busca: inteiro, antes de ":", "-" ou "(" e sem acentos/pontuação.
    public static List buildSearchKeys(String title) {
        // A title that is blank after trimming gives an empty list, so no search keys are
        // produced.
        String trimmed = StringsKt.trim((CharSequence) title).toString();
        if (StringsKt.isBlank(trimmed)) {
            return Collections.emptyList();
        }
        // Insertion-ordered set: duplicate variants are dropped and the full title always stays
        // first. For "Batman: O Retorno (2022)" the result is "Batman: O Retorno (2022)",
        // "Batman", "Batman: O Retorno", "Batman O Retorno 2022".
        LinkedHashSet variants = new LinkedHashSet();
        addIfNotBlank(variants, trimmed);
        addIfNotBlank(variants, StringsKt.substringBefore(trimmed, ":", trimmed));
        addIfNotBlank(variants, StringsKt.substringBefore(trimmed, "-", trimmed));
        addIfNotBlank(variants, StringsKt.substringBefore(trimmed, "(", trimmed));
        // NFD splits accented letters into a base letter plus combining marks, which the next
        // pattern deletes, so "Ação" becomes "Acao".
        String normalized = Normalizer.normalize(trimmed, Normalizer.Form.NFD);
        String withoutMarks = Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(normalized).replaceAll("");
        // Each run of characters that are not letters, digits or spaces becomes one space, and the
        // following pattern squeezes repeated whitespace down to one space.
        String withoutSymbols = Pattern.compile("[^\\p{L}\\p{N} ]+").matcher(withoutMarks).replaceAll(" ");
        String collapsed = Pattern.compile("\\s+").matcher(withoutSymbols).replaceAll(" ");
        String simplified = StringsKt.trim((CharSequence) collapsed).toString();
        addIfNotBlank(variants, simplified);
        addIfNotBlank(variants, StringsKt.substringBefore(simplified, ":", simplified));
        addIfNotBlank(variants, StringsKt.substringBefore(simplified, "-", simplified));
        addIfNotBlank(variants, StringsKt.substringBefore(simplified, "(", simplified));
        return CollectionsKt.toList(variants);
    }

    /**
     * Null and whitespace-only values are never added, and values are stored trimmed, so "Batman "
     * and "Batman" count as one key.
     */
    public static final void addIfNotBlank(LinkedHashSet variants, String value) {
        String trimmed = value != null ? StringsKt.trim((CharSequence) value).toString() : null;
        if (trimmed == null) {
            trimmed = "";
        }
        if (!StringsKt.isBlank(trimmed)) {
            variants.add(trimmed);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout must be set before any findViewById call below, or every lookup returns null;
        // each cast throws ClassCastException if the layout holds a different view type under that
        // id.
        setContentView(2131623993);
        repo = new ContentRepository(this);

        View view = findViewById(2131427423);
        bgRoot = (ImageView) view;
        view = findViewById(2131427947);
        txtExpiry = (TextView) view;
        view = findViewById(2131427948);
        imgLogoTop = (ImageView) view;

        view = findViewById(2131427939);
        tabExplore = (Button) view;
        view = findViewById(2131427938);
        tabTv = (Button) view;
        view = findViewById(2131427941);
        tabMovies = (Button) view;
        view = findViewById(2131427943);
        tabSeries = (Button) view;
        view = findViewById(2131427940);
        tabKids = (Button) view;
        view = findViewById(2131427944);
        btnSports = (Button) view;
        view = findViewById(2131427942);
        btnRenew = (Button) view;

        view = findViewById(2131427557);
        contentHome = view;
        view = findViewById(2131427556);
        contentChannels = view;
        view = findViewById(2131427555);
        contentCatalog = view;

        view = findViewById(2131427539);
        cardTrendingMovie = view;
        view = findViewById(2131427540);
        cardTrendingSeries = view;
        view = findViewById(2131427538);
        cardReleases = view;
        view = findViewById(2131427536);
        cardKids = view;
        view = findViewById(2131427537);
        cardNovelas = view;

        view = findViewById(2131427780);
        imgTrendingMovie = (ImageView) view;
        view = findViewById(2131427781);
        imgTrendingSeries = (ImageView) view;
        view = findViewById(2131427770);
        imgReleases = (ImageView) view;
        view = findViewById(2131427750);
        imgKids = (ImageView) view;
        view = findViewById(2131427758);
        imgNovelas = (ImageView) view;

        view = findViewById(2131428300);
        txtTrendingMovieTitle = (TextView) view;
        view = findViewById(2131428302);
        txtTrendingSeriesTitle = (TextView) view;
        view = findViewById(2131428254);
        txtReleasesTitle = (TextView) view;
        view = findViewById(2131428203);
        txtKidsTitle = (TextView) view;
        view = findViewById(2131428221);
        txtNovelasTitle = (TextView) view;

        view = findViewById(2131427936);
        bannerContainer = view;
        view = findViewById(2131427763);
        bannerImage = (ImageView) view;
        view = findViewById(2131428237);
        txtBannerTitle = (TextView) view;
        view = findViewById(2131428235);
        txtBannerMeta = (TextView) view;
        view = findViewById(2131428236);
        txtBannerOverview = (TextView) view;
        // Exactly three dots, which is why showBanner highlights the dot at bannerIndex % 3.
        bannerDots = CollectionsKt.listOf(new View[]{findViewById(2131427589), findViewById(2131427590), findViewById(2131427591)});

        view = findViewById(2131428141);
        txtChannelPaneTitle = (TextView) view;
        view = findViewById(2131427458);
        btnChannelBack = (ImageButton) view;
        view = findViewById(2131427857);
        listChannelCategories = (ListView) view;
        view = findViewById(2131427858);
        listChannels = (ListView) view;
        view = findViewById(2131427949);
        playerView = (PlayerView) view;
        view = findViewById(2131428240);
        TextView channelTitleView = (TextView) view;
        view = findViewById(2131428239);
        TextView channelInfoView = (TextView) view;
        view = findViewById(2131427764);
        ImageView channelImageView = (ImageView) view;
        view = findViewById(2131428238);
        txtEmptyChannels = (TextView) view;
        view = findViewById(2131427853);
        ListView catalogListView = (ListView) view;

        view = findViewById(2131427680);
        gridCatalog = (GridView) view;
        view = findViewById(2131428129);
        txtCatalogTitle = (TextView) view;
        view = findViewById(2131427792);
        inputSearch = (EditText) view;

        view = findViewById(2131428128);
        txtSearchHint = (TextView) view;

        // The theme is applied first, and styleViews then reads accent and border colors from
        // ThemeHelper.
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);
        styleViews();
        mainHandler.postDelayed(new NotifyRunnable(4, this), EXIT_FOCUS_DELAY_MS);
        loadBackground();
        try {
            ImageUtils.loadLogo(imgLogoTop);
        } catch (Exception ignored) {
            // Ignora falha ao carregar logo.
        }

        // setShowBuffering(1) is the Media3 mode that shows the buffering spinner only while
        // playback is requested.
        playerView.setUseController(true);
        playerView.setShowBuffering(1);

        // Mode 0 is the private preference mode. A missing key gives the "Vence em --" default,
        // and the null check also covers a stored null.
        SharedPreferences prefs = getSharedPreferences("home_cache", 0);
        String expiryText = prefs.getString("user_vencimento_text", "Vence em --");
        txtExpiry.setText(expiryText != null ? expiryText : "Vence em --");

        // All seven buttons lose their tag, tint and press animation, and keep their label's
        // letter case, before icons and selection backgrounds are applied. A failing tint reset is
        // ignored so the remaining steps still run.
        for (Button tab : (List<Button>) CollectionsKt.listOf(new Button[]{tabExplore, tabTv, tabMovies, tabSeries, tabKids, btnSports, btnRenew})) {
            tab.setTag(null);
            try {
                tab.setBackgroundTintList(null);
            } catch (Exception ignored) {
            }
            tab.setStateListAnimator(null);
            tab.setAllCaps(false);
        }

        // The Kids tab shows only an icon; its text moves to the content description.
        styleIconButton(tabKids, 2131231246, "Kids");
        // getIdentifier returns 0 when no drawable has that name. In that case the lookup falls
        // back to "esportes", and if that is also 0, btnSports keeps its text label.
        Integer esportesResId = getResources().getIdentifier("futbol", "drawable", getPackageName());
        if (esportesResId == 0) esportesResId = null;
        int esportesIconRes = esportesResId != null ? esportesResId.intValue() : getResources().getIdentifier("esportes", "drawable", getPackageName());
        if (esportesIconRes != 0) {
            styleIconButton(btnSports, esportesIconRes, "Esportes");
        }

        ContentSections.select(this, HomeSection.EXPLORE);
        tabExplore.setOnClickListener(new Premium4ClickListener(this, 0));
        findViewById(2131427514).setOnClickListener(new Premium4ClickListener(this, 1));

        // Rows are queued before the start_section check, so their tasks are already submitted
        // when a redirect finishes this activity.
        loadAllRows();

        // The extra is lowercased, so "Movies" opens MoviesActivity. Any other value, or none,
        // falls through to showHome.
        String start = getIntent().getStringExtra(START_SECTION_KEY);
        String substring = start != null ? start.toLowerCase(Locale.getDefault()) : null;
        if (substring != null) {
            switch (substring) {
                case "channels":
                    startActivity(new Intent(this, LiveActivity.class));
                    finish();
                    return;
                case "movies":
                    startActivity(new Intent(this, MoviesActivity.class));
                    finish();
                    return;
                case "series":
                    startActivity(new Intent(this, SeriesActivity.class));
                    finish();
                    return;
                case "kids":
                    startActivity(new Intent(this, KidsContentActivity.class));
                    finish();
                    return;
            }
        }
        showHome();
    }

    /**
     * Picks the selected or unselected background; -1 is 0xFFFFFFFF, opaque white text.
     */
    public static final void styleTabButton(Button button, boolean selected) {
        button.setBackgroundResource(selected ? 2131230959 : 2131230958);
        button.setTextColor(-1);
    }

    public final void styleViews() {
        int accent = ThemeHelper.getAccentColor(this);
        int divider = ThemeHelper.getBorderColor(this);

        // Ids that are missing or not TextViews are skipped instead of failing.
        for (Integer id : (List<Integer>) CollectionsKt.listOf(new Integer[]{
                2131427947, 2131428299, 2131428301, 2131428253, 2131428200, 2131428220
        })) {
            View view = findViewById(id.intValue());
            TextView targetView = view instanceof TextView ? (TextView) view : null;
            if (targetView == null) continue;
            targetView.setBackground(ThemeHelper.createTintedDrawable(this, true, CARD_CORNER_RADIUS_DP, 0, 0, 65, 0.05f, divider, accent, 24));
        }

        for (Button tab : (List<Button>) CollectionsKt.listOf(new Button[]{tabExplore, tabTv, tabMovies, tabSeries, tabKids, btnSports, btnRenew})) {
            ThemeHelper.styleButton(tab, this, false);
        }

        // Each card's background reflects its focus at this moment. loadRow later replaces this
        // focus listener with a FocusHandler on all five cards, because a view keeps only one
        // focus listener.
        for (View card : (List<View>) CollectionsKt.listOf(new View[]{cardTrendingMovie, cardTrendingSeries, cardReleases, cardKids, cardNovelas})) {
            if (card == null) {
                continue;
            }
            card.setBackground(ThemeHelper.createChipDrawable(this, card.hasFocus()));
            card.setOnFocusChangeListener(new FocusChangeHandler(1, this));
        }
    }

    /**
     * Called from onCreate and again from every showHome. Glide center-crops the image into bgRoot
     * without a fade.
     */
    public final void loadBackground() {
        try {
            Glide.with(this)
                    .load(ImageUrls.buildImageUrl("fundo.png"))
                    .centerCrop()
                    .dontAnimate()
                    .into(bgRoot);
        } catch (Exception ignored) {
            // Background local faltando nao deve derrubar a Home.
        }
    }

    /**
     * With an empty list or an index past its end, placeholder text is shown, every dot goes
     * inactive and the timer is left untouched.
     */
    public final void showBanner(boolean restartTimer) {
        TmdbShelfItem item = (TmdbShelfItem) CollectionsKt.getOrNull(bannerItems, bannerIndex);
        if (item == null) {
            txtBannerTitle.setText("Carregando destaques...");
            txtBannerMeta.setText("TMDB");
            txtBannerOverview.setText("");
            for (Object dot : bannerDots) {
                ((View) dot).setBackgroundResource(2131230950);
            }
            return;
        }

        // A blank backdrop URL falls back to the poster URL.
        String backdrop = item.backdropUrl;
        Glide.with(this)
                .load(StringsKt.isBlank(backdrop) ? item.posterUrl : backdrop)
                .apply((RequestOptions) requestOptions.getValue())
                .into(bannerImage);

        txtBannerTitle.setText(item.title);
        txtBannerMeta.setText(item.mediaType.equals("tv") ? "Série em destaque" : "Filme em destaque");
        // Only the first 180 characters of the overview are shown.
        txtBannerOverview.setText(StringsKt.take(item.overview, 180));

        int index = START_POSITION_BEGINNING;
        for (Object obj : bannerDots) {
            View dot = (View) obj;
            int i2 = index + 1;
            if (index < START_POSITION_BEGINNING) {
                CollectionsKt.throwIndexOverflow();
            }
            // Dot positions 0 to 2 are compared with bannerIndex % 3, so index 1 lights the second
            // dot.
            dot.setBackgroundResource(index == bannerIndex % 3 ? 2131230949 : 2131230950);
            index = i2;
        }

        if (restartTimer) {
            // The pending rotator is removed before reposting, so repeated calls never leave two
            // timers queued. A single item is shown without rotation.
            mainHandler.removeCallbacks(bannerRotator);
            if (bannerItems.size() > 1) {
                mainHandler.postDelayed(bannerRotator, BANNER_ROTATION_DELAY_MS);
            }
        }
    }

    public final void loadAllRows() {
        try {
            HomeCache.instance.restore(this);
        } catch (Exception ignored) {
            // Falha ao restaurar o cache nao impede o carregamento pela rede.
        }

        // The five rows differ only in cache key, TMDB endpoint, target views, target section and
        // the SectionLoader callback index 0 to 4.
        loadRow("trending_movie", "https://api.themoviedb.org/3/trending/movie/week?api_key=YOUR_TMDB_API_KEY&language=pt-BR&include_adult=false", cardTrendingMovie, imgTrendingMovie, txtTrendingMovieTitle, "movies", new SectionLoader(this, START_POSITION_BEGINNING));
        loadRow("trending_series", "https://api.themoviedb.org/3/trending/tv/week?api_key=YOUR_TMDB_API_KEY&language=pt-BR&include_adult=false", cardTrendingSeries, imgTrendingSeries, txtTrendingSeriesTitle, "series", new SectionLoader(this, 1));
        loadRow("releases", "https://api.themoviedb.org/3/movie/now_playing?api_key=YOUR_TMDB_API_KEY&language=pt-BR&region=BR", cardReleases, imgReleases, txtReleasesTitle, "movies", new SectionLoader(this, 2));
        loadRow("kids", "https://api.themoviedb.org/3/discover/movie?api_key=YOUR_TMDB_API_KEY&language=pt-BR&sort_by=popularity.desc&include_adult=false&with_genres=16,10751", cardKids, imgKids, txtKidsTitle, "kids", new SectionLoader(this, 3));
        loadRow("novelas", "https://api.themoviedb.org/3/search/tv?api_key=YOUR_TMDB_API_KEY&language=pt-BR&query=novela", cardNovelas, imgNovelas, txtNovelasTitle, "series", new SectionLoader(this, 4));
    }

    public final void loadRow(
            String key,
            String url,
            View card,
            ImageView poster,
            TextView title,
            String targetSection,
            Function1 onLoaded) {
        // The click listener is cleared so the card cannot be opened before bindCard attaches one
        // for the loaded item.
        title.setText("Carregando...");
        TmdbShelfItem cached = null;
        card.setOnClickListener(null);
        card.setOnFocusChangeListener(new FocusHandler(this, 3, card));

        // cachedAt and the entry are read inside one block locked on HomeCache.instance, so code
        // locking the same object cannot change them in between.
        synchronized (HomeCache.instance) {
            long savedAt = HomeCache.cachedAt;
            boolean fresh = false;
            // A cachedAt of 0 or less counts as never saved.
            if (savedAt > 0) {
                long delta = System.currentTimeMillis() - savedAt;
                // Cache em memoria vale por ate 30 minutos.
                if (0L <= delta && delta < 1800001L) {
                    // The age must lie between 0 and 1,800,000 ms inclusive. Saved 10 minutes ago
                    // gives 600,000 and counts as fresh; a clock moved backwards gives a negative
                    // age and counts as stale.
                    fresh = true;
                }
            }
            if (fresh) {
                cached = (TmdbShelfItem) HomeCache.entries.get(key);
            }
        }

        // A fresh cached item is shown at once, yet the network task below is still submitted, so
        // the card can be bound a second time.
        if (cached != null) {
            bindCard(card, poster, title, cached, onLoaded);
        }
        executor.execute(new UiActionTask(this, url, targetSection, title, card, key, poster, onLoaded));
    }

    public final void bindCard(
            final View card,
            final ImageView poster,
            final TextView title,
            TmdbShelfItem item,
            final Function1 onLoaded) {
        // The row callback gets the item before any view changes. Every setter here touches views,
        // so bindCard must run on the main thread.
        onLoaded.invoke(item);
        title.setText(item.title);
        card.setAlpha(1.0f);
        Glide.with(this)
                .load(item.posterUrl)
                .apply((RequestOptions) requestOptions.getValue())
                .into(poster);

        TmdbShelfItem first = featuredFirst;
        TmdbShelfItem second = featuredSecond;
        TmdbShelfItem third = featuredThird;
        // Nulls are skipped, so with only featuredSecond set the banner holds that one item and
        // does not rotate. With none set, the banner is left as it was.
        List top = CollectionsKt.take(ArraysKt.filterNotNull(new TmdbShelfItem[]{first, second, third}), 3);
        if (!top.isEmpty()) {
            bannerItems.clear();
            bannerItems.addAll(top);
            if (bannerIndex >= bannerItems.size()) bannerIndex = START_POSITION_BEGINNING;
            // Every bindCard that finds a featured item restarts the banner countdown.
            showBanner(true);
        }
        // The click listener is attached only after binding, so a click always carries the item
        // now shown.
        card.setOnClickListener(new ActionClickListener(card, this, item, 2));
    }

    public final void showHome() {
        currentSection = Section.HOME;
        styleTabButton(tabExplore, true);
        styleTabButton(tabTv, false);
        styleTabButton(tabMovies, false);
        styleTabButton(tabSeries, false);
        styleTabButton(tabKids, false);
        styleTabButton(btnSports, false);
        // btnRenew gets the same unselected look that styleTabButton would give it.
        btnRenew.setBackgroundResource(2131230958);
        btnRenew.setTextColor(-1);
        // The other two panes are gone, not just invisible, so they keep no space and only the home
        // pane stays visible.
        contentHome.setVisibility(View.VISIBLE);
        contentChannels.setVisibility(View.GONE);
        contentCatalog.setVisibility(View.GONE);
        loadBackground();
    }

    public final int dp(int value) {
        // Multiplies by screen density and truncates toward zero, so 10 at density 1.33 gives 13
        // pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * OkHttp's execute() blocks, and Android forbids network calls on the main thread, so this
     * must run on a worker thread such as the executor.
     */
    public final TmdbShelfItem fetchTopItem(String url, String targetSection) {
        try {
            OkHttpClient client = (OkHttpClient) httpClient.getValue();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();
            String strL;
            // The response is closed on both paths through closeFinally. A missing body becomes
            // "", which returns null.
            try {
                ResponseBody responseBody = response.body();
                strL = responseBody != null ? responseBody.string() : null;
                if (strL == null) strL = "";
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
            if (StringsKt.isBlank(strL)) return null;

            JSONArray results = new JSONObject(strL).optJSONArray("results");
            // A missing "results" array is treated as empty, so the method returns null.
            if (results == null) results = new JSONArray();
            int length = results.length();
            // The first entry with both a non-blank title and a poster path wins; entries lacking
            // either are skipped.
            for (int i = START_POSITION_BEGINNING; i < length; i++) {
                JSONObject item = results.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Entries with first_air_date or name are read as TV, using "name" first; the
                // others use "title". Either key is tried as a fallback when the first is blank.
                String title = item.optString(!item.has("first_air_date") && !item.has("name") ? "title" : "name");
                if (StringsKt.isBlank(title)) title = item.optString("title");
                if (StringsKt.isBlank(title)) title = item.optString("name");
                String title2 = StringsKt.trim((CharSequence) title).toString();
                String poster = item.optString("poster_path");
                String backdrop = item.optString("backdrop_path");
                if (!StringsKt.isBlank(title2) && !StringsKt.isBlank(poster)) {
                    String mediaType = (item.has("first_air_date") || item.has("name")) ? "tv" : "movie";
                    // A poster path "/a.jpg" becomes the w500 URL. Without a backdrop path, the
                    // banner URL reuses the same poster at w780.
                    String posterUrl = "https://image.tmdb.org/t/p/w500".concat(poster);
                    String backUrl = !StringsKt.isBlank(backdrop)
                            ? "https://image.tmdb.org/t/p/w1280".concat(backdrop)
                            : "https://image.tmdb.org/t/p/w780".concat(poster);
                    String overview = item.optString("overview");
                    // The "kids" target stays "kids"; any other target becomes "series" for TV
                    // items and "movies" for films, whatever row requested them.
                    String section = targetSection.equals("kids") ? "kids" : (mediaType.equals("tv") ? "series" : "movies");
                    return new TmdbShelfItem(title2, targetSection, posterUrl, backUrl, overview, mediaType, section);
                }
            }
            return null;
        } catch (Throwable t) {
            // Checked exceptions such as IOException or JSONException leave this method unchanged
            // and undeclared, so the calling task must handle them.
            throw rethrow(t);
        }
    }

    public final void styleIconButton(Button button, int iconRes, String contentDescription) {
        button.setContentDescription(contentDescription);
        Drawable drawable = ContextCompat.getDrawable(this, iconRes);
        // The drawable is mutated so that setting its bounds does not change other users of the
        // same resource.
        Drawable icon = drawable != null ? drawable.mutate() : null;
        int width = dp(CHANNEL_LOGO_WIDTH_DP);
        int height = dp(CHANNEL_LOGO_HEIGHT_DP);
        if (icon != null) icon.setBounds(START_POSITION_BEGINNING, START_POSITION_BEGINNING, width, height);

        SpannableString label = new SpannableString(" ");
        // The single space is replaced by the icon: 0 aligns it to the text baseline's bottom, and
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE. A missing drawable leaves a blank label.
        if (icon != null) label.setSpan(new ImageSpan(icon, 0), START_POSITION_BEGINNING, 1, 33);
        button.setText(label);
        button.setCompoundDrawablePadding(START_POSITION_BEGINNING);
        // Compound drawables are cleared so that only the span icon shows; gravity 17 centers it.
        button.setCompoundDrawablesRelative(null, null, null, null);
        button.setGravity(17);
        button.setIncludeFontPadding(false);
        // TextView and View each keep their own minimum size, so both are set: width 0 lets the
        // button shrink to the icon, and height is held at 40 dp.
        button.setMinWidth(START_POSITION_BEGINNING);
        button.setMinimumWidth(START_POSITION_BEGINNING);
        button.setMinHeight(dp(CHANNEL_LOGO_MIN_HEIGHT_DP));
        button.setMinimumHeight(dp(CHANNEL_LOGO_MIN_HEIGHT_DP));
        button.setPadding(dp(10), START_POSITION_BEGINNING, dp(10), START_POSITION_BEGINNING);
    }

    public final void showChannelCategories() {
        channelPaneMode = ContentSection.CATEGORIES;
        txtChannelPaneTitle.setText("Categorias");
        btnChannelBack.setVisibility(View.GONE);
        listChannelCategories.setVisibility(View.VISIBLE);
        listChannels.setVisibility(View.GONE);
        txtEmptyChannels.setVisibility(View.GONE);
        // Focus moves to the category list so D-pad navigation starts there.
        listChannelCategories.requestFocus();
    }

    @Override
    public final void onBackPressed() {
        // From home the default back action runs. From a channel list it returns to categories,
        // and from any other pane it returns home.
        if (currentSection == Section.HOME) {
            super.onBackPressed();
            return;
        }
        if (currentSection == Section.CHANNELS && channelPaneMode == ContentSection.CHANNELS) {
            showChannelCategories();
        } else {
            showHome();
        }
    }

    @Override
    public final void onDestroy() {
        // Removing the rotator stops it from running after destruction. shutdownNow drops queued
        // row tasks and interrupts the one running.
        mainHandler.removeCallbacks(bannerRotator);
        executor.shutdownNow();
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KeyEvent.KEYCODE_MENU. The event is consumed after opening ConfigActivity.
        if (keyCode == 82) {
            startActivity(new Intent(this, ConfigActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Relanca a excecao original sem declara-la.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

/*
 * Drives a TV-style movie browser screen: a category list feeds a five-column movie grid, a search
 * field and a hint line show status, and a row of image buttons hands navigation to
 * NavClickListener2. Picking a category goes through onCategoryClicked to performSearch, which
 * resets the paging fields, takes a new request number from requestCounter and runs a
 * CategoryLoader on the lazily built executor. Opening a movie goes to PlayerActivity or
 * MovieDetailsActivity. Categories can be locked by a parental filter (isBlockedCategory), and
 * requestPin shows a PIN dialog before a locked category's movie opens; the unlock set it consults
 * is emptied on every pause and resume. onCreate must run first because every view and adapter
 * field is set only there, and onDestroy cancels posted work and stops the executors.
 */
package com.vellenix.tv;

import app.tv.ContentAdapter;
import app.tv.FocusRequestTask;
import app.tv.IptvRepository;
import app.tv.MovieItem;
import app.tv.RemoteMessageChecker;
import app.tv.MoviesAdapter;
import app.tv.MoviesKeyListener;
import app.tv.MoviesItemClickListener;
import app.tv.MoviesUiTask;
import app.tv.SourceKind;
import app.tv.AccessRules;
import app.tv.ActivityAction;
import app.tv.CategoryLoader;
import app.tv.ThemeHelper;
import app.tv.CategoryPayload2;
import app.tv.ImageUrls;
import app.tv.ClickAction;
import app.tv.ItemSelectionListener;
import app.tv.SearchTextWatcher;
import app.tv.ListScrollListener;
import app.tv.NavClickListener2;
import app.tv.MoviesSortTask;
import app.tv.ContentRepository;

import kotlin.Lazy;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function0;


import app.request.ResumeRunnable;

import app.io.ImageUtils;
import app.io.AutoUpdateScheduler;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/**
 * All screen state is kept in public fields, which the helper objects constructed with this
 * activity can reach directly.
 */
public final class MoviesActivity extends Activity {

    public static final int INDEX_NONE = 0;
    // Placeholder reads of the helpers (MoviesUiTask, MoviesKeyListener, CategoryLoader, ...).
    public static int NONE, sentinelValue, initMarker, PAGE_LIMIT, DEFAULT_POSITION, NO_FLAGS, staticMarker;

    /**
     * Five separate main-thread handlers let each kind of posted work be cancelled on its own with
     * removeCallbacksAndMessages(null). uiHandler carries the MoviesUiTask posts and the PIN focus
     * task, searchHandler is flushed in clearSearchInput, timerHandler in resetPendingSelection,
     * and startHandler at the end of onCreate. onDestroy flushes all five.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final Handler searchHandler = new Handler(Looper.getMainLooper());
    public final Handler startHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());
    public final Handler timerHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onPause() {
        // Forgetting every PIN unlock when the screen leaves the foreground means a locked
        // category needs the PIN again on return. notifyDataSetChanged makes the category list
        // redraw right away.
        super.onPause();
        unlockedCategories.clear();
        ContentAdapter adapter = categoriasAdapter;
        if (adapter == null) {
            // throwUninitializedPropertyAccessException always throws, so the null assignment
            // after it is never used. A call made before onCreate has set categoriasAdapter fails
            // here, with the field name in the message. The same pattern guards every view and
            // adapter field below.
            Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
            adapter = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Remote messages and access rules are read again each time the screen comes back, so rule
        // changes take effect before the blocked check below.
        RemoteMessageChecker.checkRemoteMessage(this);
        AccessRules.refreshRules(this);

        unlockedCategories.clear();
        ContentAdapter adapter = categoriasAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
            adapter = null;
        }
        adapter.notifyDataSetChanged();

        List safeCat = categorias;
        String currentCat = "";
        // getOrNull returns null while selectedCategory is -1 or past the end of categorias, which
        // leaves currentCat as an empty name; that name then goes through the same blocked check
        // as any other.
        String selectedCat = (String) CollectionsKt.getOrNull(safeCat, selectedCategory);
        if (selectedCat != null) currentCat = selectedCat;
        
        // Unlocks were just cleared, so a locked category that was on screen is emptied here. The
        // paging state is reset, the grid is cleared, and the hint shows the lock message from
        // buildHintText.
        if (isBlockedCategory(currentCat)) {
            resetMovieList();

            MoviesAdapter movieAdapter = filmesAdapter;
            if (movieAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                movieAdapter = null;
            }
            movieAdapter.setProgressVisible(false);

            MoviesAdapter currentAdapter = filmesAdapter;
            if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                currentAdapter = null;
            }
            currentAdapter.replaceItems(Collections.emptyList());

            TextView textViewHint = txtBuscarHint;
            if (textViewHint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textViewHint = null;
            }
            textViewHint.setText(buildHintText(""));
        }

        // lastClickedPos stays -1 until openMovie runs. With no movie opened yet, or nothing
        // loaded, only the status line is refreshed; otherwise MoviesUiTask with index 1 is posted
        // on uiHandler 40 ms later.
        if (lastClickedPos < 0 || movies.isEmpty()) {
            updateStatusText(this);
            return;
        }

        uiHandler.postDelayed(new MoviesUiTask(this, 1), 40);
    }

    /**
     * sessionManager and repo point to the same ContentRepository; onCreate sets both together.
     */
    public ContentRepository sessionManager;
    public SharedPreferences prefs;
    public TextView txtStatus;
    public EditText inputBuscar;
    public TextView txtBuscarHint;

    public GridView gridFilmes;
    public ListView listCategorias;

    public ImageButton btnUpdateHome;
    public ImageButton btnConfigHome;
    public ImageButton btnAgendarDescanso;
    public ImageButton btnSerie;
    public ImageButton btnFilme;
    public ImageButton btnTV;

    public ContentAdapter categoriasAdapter;
    public MoviesAdapter filmesAdapter;

    /**
     * categoryNames is the same list object as categorias, not a copy, so both names see every
     * change.
     */
    public final ArrayList categorias = new ArrayList();
    /** The helpers' names: the repository (sessionManager), the category list, the prefetches in flight. */
    public IptvRepository repo;
    public final ArrayList categoryNames = categorias;

    public final LinkedHashMap pendingRequests = new LinkedHashMap();
    /**
     * Keys are category names. onCategoryLoaded marks them, isCategoryLoaded tests them, and
     * onDestroy clears them. As a ConcurrentHashMap it allows reads and writes from several
     * threads without an outer lock.
     */
    public final ConcurrentHashMap loadingKeys = new ConcurrentHashMap();
    /**
     * pendingPrefetch is the same set as seenIds, so clearing seenIds in onDestroy empties both.
     */
    public final HashSet seenIds = new HashSet();
    public final HashSet pendingPrefetch = seenIds;
    /**
     * openMovie and openCategory index into this list; every get is preceded by a check against
     * its size.
     */
    public final ArrayList movies = new ArrayList();

    /**
     * Index into categorias, where -1 means none is chosen. Every read goes through getOrNull, so
     * an out-of-range value reads as no category.
     */
    public int selectedCategory = -1;

    /**
     * offset, totalCount, hasMore, endReached and loading describe the paging of the current
     * category and are cleared together in resetMovieList. updateStatusText turns loading,
     * endReached, totalCount and the list size into the status text.
     */
    public boolean endReached;
    public boolean hasMore;
    public boolean loading;
    public int totalCount;
    public int offset;

    public final int maxResults = 36;

    public String searchQuery = "";
    public final int pageSize = 10;
    public boolean searching;

    /**
     * Set by openMovie to the position that was opened. onResume only posts its follow-up task
     * once this is 0 or more.
     */
    public int lastClickedPos = -1;
    public boolean filterApplied;

    public String lastQuery = "";
    public String lastFilter = "";
    /**
     * Starts at 4, but onCreate sets it to 5 before applying it to the grid.
     */
    public int columnCount = 4;

    public int focusedIndex = -1;
    public String currentTitle = "";
    /**
     * longPressPending, pendingSince and pendingIndex track a held selection.
     * resetPendingSelection puts them back to their idle values: false, 0 and -1.
     */
    public boolean longPressPending;
    public long pendingSince;
    public int pendingIndex = -1;
    public long startTime;
    /**
     * Category names unlocked for the current visit; any name in the set passes isBlockedCategory.
     * It is cleared in onCreate, onPause, onResume and onDestroy.
     */
    public final HashSet unlockedCategories = new HashSet();
    /**
     * The third constructor argument, true, orders entries by access, so iteration starts at the
     * entry least recently read or written; cacheResult drops that entry first. Every use locks on
     * the map itself.
     */
    public final LinkedHashMap pageCache = new LinkedHashMap(20, 0.75f, true);
    public final int maxCacheSize = 20;
    /**
     * The executor is built only on the first getExecutor call; onDestroy reaches it the same way.
     */
    public final Lazy executorLazy = AutoUpdateScheduler.createLazyInitializer(SourceKind.SINGLE_THREAD_EXECUTOR_4);
    /**
     * Each new load (startup in onCreate, and performSearch) takes the next value with
     * incrementAndGet and passes it to its background task, so the latest request always holds the
     * highest number.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    public String pendingQuery = "";
    public String currentCategory = "";
    /**
     * Supplies the RequestOptions for the first background image load in onCreate.
     */
    public final Lazy backgroundTransformLazy = AutoUpdateScheduler.createLazyInitializer(SourceKind.REQUEST_NO_CACHE_D);

    public MoviesActivity() {
        // The resulting lazy value is not kept
        AutoUpdateScheduler.createLazyInitializer(SourceKind.SECONDARY_INITIALIZER);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays on and the window is full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_movies);

        // The "player" preferences hold adult_pin, adult_block_enabled and blocked_movie_cats,
        // which requestPin and isBlockedCategory read. checkNotNullExpressionValue fails at once
        // if the platform returns null.
        SharedPreferences storedPrefs = getSharedPreferences("player", 0);
        Intrinsics.checkNotNullExpressionValue(storedPrefs, "getSharedPreferences(...)");
        prefs = storedPrefs;
        
        sessionManager = new ContentRepository(this);
        repo = sessionManager;
        
        AccessRules.refreshRules(this);
        
        // Each image load is wrapped so that a missing view or a load error leaves the screen
        // usable without a background or logo.
        try {
            Glide.with(this)
                    .load(ImageUrls.buildImageUrl("fundo.png"))
                    .apply((RequestOptions) backgroundTransformLazy.getValue())
                    .into((ImageView) findViewById(R.id.imgFundo));
        } catch (Exception e) {
        }

        try {
            ImageUtils.loadLogo((ImageView) findViewById(R.id.imgLogoMovies));
        } catch (Exception e2) {
        }

        ((ImageView) findViewById(R.id.imgBack)).setOnClickListener(new NavClickListener2(this, 0));

        View viewFindViewById2 = findViewById(R.id.inputBuscar);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        inputBuscar = (EditText) viewFindViewById2;

        View viewFindViewById3 = findViewById(R.id.txtBuscarHint);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        txtBuscarHint = (TextView) viewFindViewById3;

        View viewFindViewById4 = findViewById(R.id.listCategorias);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        listCategorias = (ListView) viewFindViewById4;

        View viewFindViewById5 = findViewById(R.id.gridFilmes);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
        gridFilmes = (GridView) viewFindViewById5;

        View viewFindViewById6 = findViewById(R.id.txtStatus);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
        txtStatus = (TextView) viewFindViewById6;

        View viewFindViewById7 = findViewById(R.id.btnUpdateHome);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(...)");
        btnUpdateHome = (ImageButton) viewFindViewById7;

        View viewFindViewById8 = findViewById(R.id.btnConfigHome);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById8, "findViewById(...)");
        btnConfigHome = (ImageButton) viewFindViewById8;

        View viewFindViewById9 = findViewById(R.id.btnAgendarDescanso);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById9, "findViewById(...)");
        btnAgendarDescanso = (ImageButton) viewFindViewById9;

        View viewFindViewById10 = findViewById(R.id.btnHomeSerie);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById10, "findViewById(...)");
        btnSerie = (ImageButton) viewFindViewById10;

        View viewFindViewById11 = findViewById(R.id.btnHomeFilme);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById11, "findViewById(...)");
        btnFilme = (ImageButton) viewFindViewById11;

        View viewFindViewById12 = findViewById(R.id.btnHomeTv);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById12, "findViewById(...)");
        btnTV = (ImageButton) viewFindViewById12;

        // Every navigation button gets the same listener class, holding this activity and its own
        // index from 1 to 6. Index 0 went to the back arrow above.
        View buttonUpdate = btnUpdateHome;
        if (buttonUpdate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnUpdateHome");
            buttonUpdate = null;
        }
        buttonUpdate.setOnClickListener(new NavClickListener2(this, 1));

        View buttonConfigHome = btnConfigHome;
        if (buttonConfigHome == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnConfigHome");
            buttonConfigHome = null;
        }
        buttonConfigHome.setOnClickListener(new NavClickListener2(this, 2));

        View buttonRestTimer = btnAgendarDescanso;
        if (buttonRestTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAgendarDescanso");
            buttonRestTimer = null;
        }
        buttonRestTimer.setOnClickListener(new NavClickListener2(this, 3));

        View buttonSerie = btnSerie;
        if (buttonSerie == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSerie");
            buttonSerie = null;
        }
        buttonSerie.setOnClickListener(new NavClickListener2(this, 4));

        View buttonFilme = btnFilme;
        if (buttonFilme == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnFilme");
            buttonFilme = null;
        }
        buttonFilme.setOnClickListener(new NavClickListener2(this, 5));

        View buttonTv = btnTV;
        if (buttonTv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnTV");
            buttonTv = null;
        }
        buttonTv.setOnClickListener(new NavClickListener2(this, 6));

        // Both adapters are bound before any task is posted or started later in onCreate, so that
        // work finds categoriasAdapter and filmesAdapter already set.
        ContentAdapter contentAdapter = new ContentAdapter(this, 1);
        categoriasAdapter = contentAdapter;
        ListView listView = listCategorias;
        if (listView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            listView = null;
        }
        listView.setAdapter(contentAdapter);

        MoviesAdapter moviesAdapter = new MoviesAdapter(this, new ArrayList());
        filmesAdapter = moviesAdapter;
        GridView gridView = gridFilmes;
        if (gridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            gridView = null;
        }
        gridView.setAdapter(moviesAdapter);

        // The grid takes its column count from this field, so the field and the grid stay in step
        // at 5.
        columnCount = 5;
        GridView moviesGridView = gridFilmes;
        if (moviesGridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            moviesGridView = null;
        }
        moviesGridView.setNumColumns(columnCount);

        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        ImageUtils.loadLogo((ImageView) findViewById(R.id.imgBtTv));
        
        // MoviesUiTask with index 10 runs on uiHandler half a second after creation.
        uiHandler.postDelayed(new MoviesUiTask(this, 10), 500L);

        GridView themedGridView = gridFilmes;

        if (themedGridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            themedGridView = null;
        }

        themedGridView.setOnScrollListener(new ListScrollListener(2, this));

        try {
            TextView searchTextView = inputBuscar;
            if (searchTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                searchTextView = null;
            }
            searchTextView.setText("");

            TextView hintTextView = txtBuscarHint;
            if (hintTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                hintTextView = null;
            }
            hintTextView.setText("");
        } catch (Exception e6) {
        }

        // A second load into the same background view. It shows a 3% size thumbnail first, with no
        // animation and centre crop. If anything here throws, the view's drawable is cleared
        // instead.
        try {
            ImageView backgroundImageView = (ImageView) findViewById(R.id.imgFundo);
            backgroundImageView.setVisibility(View.VISIBLE);
            backgroundImageView.setAlpha(1.0f);
            Glide.with(this).load(ImageUrls.buildImageUrl("fundo.png")).dontAnimate().thumbnail(0.03f).centerCrop().into(backgroundImageView);
        } catch (Exception e7) {
            try {
                ((ImageView) findViewById(R.id.imgFundo)).setImageDrawable(null);
            } catch (Exception e8) {
            }
        }

        unlockedCategories.clear();

        View searchInputView = inputBuscar;
        if (searchInputView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            searchInputView = null;
        }

        // Input is routed back to this activity through three MoviesKeyListener instances (0 for
        // the search field, 1 for the category list, 2 for the movie grid) and two
        // MoviesItemClickListener instances (0 for the list, 1 for the grid).
        searchInputView.setOnKeyListener(new MoviesKeyListener(this, 0));

        TextView textWatcherInput = inputBuscar;
        if (textWatcherInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            textWatcherInput = null;
        }
        textWatcherInput.addTextChangedListener(new SearchTextWatcher(this, 3));

        AdapterView categoriesListView = listCategorias;
        if (categoriesListView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            categoriesListView = null;
        }

        categoriesListView.setOnItemClickListener(new MoviesItemClickListener(this, 0));

        AdapterView categoriesItemsListView = listCategorias;
        if (categoriesItemsListView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            categoriesItemsListView = null;
        }

        categoriesItemsListView.setOnItemSelectedListener(new ItemSelectionListener(1, this));

        View categorySelectionKeyView = listCategorias;
        if (categorySelectionKeyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
            categorySelectionKeyView = null;
        }

        categorySelectionKeyView.setOnKeyListener(new MoviesKeyListener(this, 1));

        AdapterView movieGridView = gridFilmes;
        if (movieGridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            movieGridView = null;
        }

        movieGridView.setOnItemClickListener(new MoviesItemClickListener(this, 1));

        View movieGridKeyView = gridFilmes;
        if (movieGridKeyView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            movieGridKeyView = null;
        }

        movieGridKeyView.setOnKeyListener(new MoviesKeyListener(this, 2));

        // The startup load gets a request number like any later search. MoviesSortTask runs on the
        // executor while MoviesUiTask 0 is queued on the main thread.
        int requestVersion = requestCounter.incrementAndGet();

        uiHandler.post(new MoviesUiTask(this, 0));
        getExecutor().execute(new MoviesSortTask(this, requestVersion, 0));

        // startHandler is flushed first, so only one ResumeRunnable is queued from this start.
        startHandler.removeCallbacksAndMessages(null);
        startHandler.post(new ResumeRunnable(2, this));
    }

    @Override
    public final void onDestroy() {
        // Posted work is cancelled before the executors stop and the caches clear, so no queued
        // main-thread task runs after this point.
        startHandler.removeCallbacksAndMessages(null);
        searchHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);

        unlockedCategories.clear();
        
        try {
            // shutdownNow interrupts running tasks and rejects new ones. getExecutor keeps
            // returning this same stopped executor afterwards, so nothing may be submitted once
            // onDestroy has begun.
            getExecutor().shutdownNow();
        } catch (Exception e) {
        }

        // Taken with the same lock as cacheResult.
        synchronized (pageCache) {
            pageCache.clear();
        }

        seenIds.clear();
        loadingKeys.clear();

        try {
            // Each adapter executor stops inside its own try, so one failure does not skip the
            // others. The outer try also covers a filmesAdapter that onCreate never set.
            MoviesAdapter currentMovieAdapter = filmesAdapter;
            if (currentMovieAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                currentMovieAdapter = null;
            }
            currentMovieAdapter.clearItems();
            
            MoviesAdapter finalMovieAdapter = filmesAdapter;
            if (finalMovieAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                finalMovieAdapter = null;
            }
            try {
                finalMovieAdapter.durationExecutor.shutdownNow();
            } catch (Exception e2) {
            }
            try {
                finalMovieAdapter.detailExecutor.shutdownNow();
            } catch (Exception e3) {
            }
            finalMovieAdapter.dataExecutor.shutdownNow();
        } catch (Exception e4) {
        }

        super.onDestroy();
    }

    /**
     * The PIN is read from adult_pin and falls back to 0000 when absent. A stored value shorter
     * than four characters stops here with a toast, and callback is never called.
     */
    public final void requestPin(final String categoryName, final Function0 callback) {
        SharedPreferences sharedPreferences = prefs;
        String securityCode = "0000";

        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            sharedPreferences = null;
        }

        String storedSecurityCode = sharedPreferences.getString("adult_pin", securityCode);
        if (storedSecurityCode == null) {
            storedSecurityCode = securityCode;
        }

        securityCode = storedSecurityCode;

        if (securityCode.length() < 4) {
            Toast.makeText(this, "Defina um PIN em Configurações", Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout pinLayout = new LinearLayout(this);
        pinLayout.setOrientation(LinearLayout.VERTICAL);
        pinLayout.setPadding(24, 18, 24, 6);

        TextView promptTextView = new TextView(this);
        promptTextView.setText("Digite o PIN para liberar:");
        promptTextView.setTextColor(-1);
        promptTextView.setTextSize(14.0f);

        TextView targetTextView = new TextView(this);
        targetTextView.setText(categoryName);
        targetTextView.setTextColor(Color.parseColor("#E50914"));
        targetTextView.setTextSize(13.0f);
        targetTextView.setPadding(0, 6, 0, 12);
        targetTextView.setMaxLines(1);
        targetTextView.setEllipsize(TextUtils.TruncateAt.END);

        EditText pinEditText = new EditText(this);
        pinEditText.setHint("PIN (4 dígitos)");
        pinEditText.setTextColor(-1);
        pinEditText.setHintTextColor(-7829368);
        pinEditText.setInputType(18);
        pinEditText.setSingleLine(true);
        // Input is capped at 6 characters. The entry field, the stored PIN, the category name, the
        // dialog and callback are all handed to ClickAction.
        pinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        pinLayout.addView(promptTextView);
        pinLayout.addView(targetTextView);
        pinLayout.addView(pinEditText);

        // Both buttons get null listeners here; the positive one is wired after show().
        AlertDialog pinDialog = new AlertDialog.Builder(this).setTitle("Conteúdo bloqueado").setView(pinLayout).setCancelable(true).setPositiveButton("Entrar", null).setNegativeButton("Cancelar", null).create();

        pinDialog.show();

        // getButton returns a button only once the dialog is shown. Setting the button's own click
        // listener replaces the dialog's default handling, which would close the dialog on every
        // tap.
        Button positiveButton = pinDialog.getButton(-1);
        positiveButton.setOnClickListener(new ClickAction(pinEditText, securityCode, this, categoryName, pinDialog, callback));

        // Posted 50 ms later so that it runs after the dialog's window has appeared.
        uiHandler.postDelayed(new FocusRequestTask(pinEditText, 3), 50L);
    }

    /**
     * Builds the hint line from the selected category and a status string. A locked category
     * always shows the lock message. "Continuar assistindo", when no search is active, gets the
     * hold-to-remove instruction, followed by " • " and the status if the status is not blank. For
     * example, "Mostrando 10 de 20" becomes the instruction, then " • Mostrando 10 de 20". Any
     * other category returns the status unchanged.
     */
    public final String buildHintText(String statusText) {
        ArrayList safeCategoriesList = categorias;
        String currentCategoryName = "";
        String selectedCategoryName = (String) CollectionsKt.getOrNull(safeCategoriesList, selectedCategory);

        if (selectedCategoryName != null) currentCategoryName = selectedCategoryName;
        if (isBlockedCategory(currentCategoryName)) {
            return "🔒 Conteúdo bloqueado (aperte OK para liberar)";
        }

        if ("Continuar assistindo".equals(currentCategoryName) && !searching) {
            return !StringsKt.isBlank(statusText) ? ("Segure OK por 3s no filme para remover da lista • " + statusText) : "Segure OK por 3s no filme para remover da lista";
        }
        return statusText;
    }

    public final void resetPendingSelection() {
        // Cancelling timerHandler first keeps a timed callback from firing after the selection
        // state is wiped.
        timerHandler.removeCallbacksAndMessages(null);
        pendingIndex = -1;
        pendingSince = 0L;
        longPressPending = false;

        // The hint is left alone while a search is active.
        if (!searching) {
            updateStatusText(this);
        }
    }

    public final void clearSearchInput() {
        EditText textInput = inputBuscar;
        if (textInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            textInput = null;
        }

        CharSequence inputText = textInput.getText();
        Intrinsics.checkNotNullExpressionValue(inputText, "getText(...)");

        // Nothing happens when the field is already empty. Otherwise, work posted to searchHandler
        // is dropped before the text, query and searching flag are reset.
        if (inputText.length() > 0) {
            searchHandler.removeCallbacksAndMessages(null);

            TextView textView = inputBuscar;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
                textView = null;
            }

            textView.setText("");
            searchQuery = "";
            searching = false;

            TextView hintTextView = txtBuscarHint;
            if (hintTextView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                hintTextView = null;
            }

            hintTextView.setText(buildHintText(""));
        }
    }

    /**
     * The lock check uses the selected category, not position. A locked category shows the PIN
     * dialog with an ActivityAction carrying the position and name; otherwise the position is
     * range-checked before openMovie.
     */
    public final void openCategory(int position) {
        List safeCategories = categorias;
        String currentCategoryName = "";
        String categoryName = (String) CollectionsKt.getOrNull(safeCategories, selectedCategory);

        if (categoryName != null) currentCategoryName = categoryName;
        if (isBlockedCategory(currentCategoryName)) {
            requestPin(currentCategoryName, new ActivityAction(position, this, currentCategoryName));
            return;
        }

        if (position >= 0 && position < movies.size()) {
            openMovie(position, currentCategoryName);
        }
    }

    /**
     * A position outside movies returns quietly. Null title, url and logo become empty strings
     * before they go into the Intent.
     */
    public final void openMovie(int position, String categoryName) {
        if (position < 0 || position >= movies.size()) {
            return;
        }

        lastClickedPos = position;
        MovieItem selectedMovie = (MovieItem) movies.get(position);
        String movieUrl = "";

        // Movies from "Continuar assistindo" go straight to PlayerActivity in full screen. Every
        // other category opens MovieDetailsActivity with the id, the grid position and the movie's
        // own category.
        if (categoryName.equals("Continuar assistindo")) {
            Intent playerIntent = new Intent(this, PlayerActivity.class);

            String movieTitle = selectedMovie.name;
            if (movieTitle == null) movieTitle = "";

            playerIntent.putExtra("title", movieTitle);
            String rawUrl = selectedMovie.url;
            if (rawUrl == null) rawUrl = "";
            playerIntent.putExtra("url", rawUrl);
            String movieLogo = selectedMovie.logo;
            if (movieLogo == null) {
                movieLogo = movieUrl;
            }
            playerIntent.putExtra("logo", movieLogo);
            playerIntent.putExtra("isFullScreen", true);
            startActivity(playerIntent);
            return;
        }

        Intent detailsIntent = new Intent(this, MovieDetailsActivity.class);

        String detailTitle = selectedMovie.name;
        if (detailTitle == null) detailTitle = "";

        detailsIntent.putExtra("title", detailTitle);
        String detailUrl = selectedMovie.url;
        if (detailUrl == null) detailUrl = "";
        detailsIntent.putExtra("url", detailUrl);
        String detailLogo = selectedMovie.logo;
        if (detailLogo == null) detailLogo = "";
        detailsIntent.putExtra("logo", detailLogo);

        detailsIntent.putExtra("movie_id", selectedMovie.movieId);
        detailsIntent.putExtra("movie_pos", position);

        String categoryValue = selectedMovie.category;
        if (categoryValue == null) {
            categoryValue = movieUrl;
        }

        detailsIntent.putExtra("category", categoryValue);
        startActivity(detailsIntent);
    }

    /**
     * The executor is created on the first call; the cast assumes the lazy value is an
     * ExecutorService.
     */
    public final ExecutorService getExecutor() {
        Object value = executorLazy.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (ExecutorService) value;
    }

    /**
     * Loads the category named by searchQuery. Its name is stored as currentCategory and
     * lastQuery, and the filter state is cleared. A locked name only empties the grid and shows
     * the lock hint.
     */
    public final void performSearch(String searchQuery) {
        currentCategory = searchQuery;
        lastQuery = searchQuery;
        lastFilter = "";
        filterApplied = false;

        List emptyMovieList = Collections.emptyList();

        if (isBlockedCategory(searchQuery)) {
            resetMovieList();

            MoviesAdapter movieAdapter = filmesAdapter;
            if (movieAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                movieAdapter = null;
            }

            movieAdapter.setProgressVisible(false);

            MoviesAdapter currentAdapter = filmesAdapter;
            if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                currentAdapter = null;
            }

            currentAdapter.replaceItems(emptyMovieList);

            TextView textViewHint = txtBuscarHint;
            if (textViewHint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textViewHint = null;
            }

            textViewHint.setText(buildHintText(""));
            return;
        }

        // The request number is taken before the reset, so the CategoryLoader below carries the
        // newest value.
        int requestVersion = requestCounter.incrementAndGet();
        pendingQuery = searchQuery;

        resetMovieList();
        // loading is set after resetMovieList, which clears it, so that updateStatusText shows
        // "Carregando..." until the loader changes it.
        loading = true;

        MoviesAdapter moviesAdapter = filmesAdapter;
        if (moviesAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
            moviesAdapter = null;
        }

        moviesAdapter.setProgressVisible(false);

        MoviesAdapter currentAdapter = filmesAdapter;
        if (currentAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
            currentAdapter = null;
        }

        currentAdapter.replaceItems(emptyMovieList);

        updateStatusText(this);

        getExecutor().execute(new CategoryLoader(this, searchQuery, requestVersion, 0));
    }

    /**
     * Only state is reset here. The grid is not touched, which is why every caller follows with
     * replaceItems(emptyList).
     */
    public final void resetMovieList() {
        offset = 0;
        totalCount = 0;
        hasMore = false;
        endReached = false;
        loading = false;
        movies.clear();
    }

    /**
     * Checks run in this order: Favoritos and Continuar assistindo are never locked; a disabled
     * block lets everything through; a session unlock passes; a name saved in blocked_movie_cats
     * is locked; and anything else is locked only if isAdultTerm matches. For example, "Filmes
     * +18" normalises to "filmes 18", which contains "18", so it is locked.
     */
    public final boolean isBlockedCategory(String categoryName) {
        if ("⭐ Favoritos".equals(categoryName) || "Continuar assistindo".equals(categoryName)) {
            return false;
        }

        SharedPreferences prefs = this.prefs;
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            prefs = null;
        }

        // The block is on unless the preference has been set to false.
        if (!prefs.getBoolean("adult_block_enabled", true)) {
            return false;
        }

        if (unlockedCategories.contains(categoryName)) {
            return false;
        }

        SharedPreferences prefs2 = this.prefs;
        if (prefs2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            prefs2 = null;
        }

        Set emptySet = Collections.emptySet();

        // A missing set reads as empty, so only the term match can lock a category then.
        Set savedSet = prefs2.getStringSet("blocked_movie_cats", emptySet);
        if (savedSet == null) {
            savedSet = emptySet;
        }

        if (savedSet.contains(categoryName)) {
            return true;
        }

        return isAdultTerm(categoryName);
    }

    public final void onCategoryClicked(int categoryPosition, boolean fromEvent) {
        if (categoryPosition < 0 || categoryPosition >= categorias.size()) {
            return;
        }

        Object categoryValue = categorias.get(categoryPosition);
        Intrinsics.checkNotNullExpressionValue(categoryValue, "get(...)");

        String selectedCategoryName = (String) categoryValue;
        currentCategory = selectedCategoryName;

        // Same empty-grid path as in performSearch, so a locked category never starts a load.
        if (isBlockedCategory(selectedCategoryName)) {
            resetMovieList();

            MoviesAdapter movieAdapter = filmesAdapter;
            if (movieAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                movieAdapter = null;
            }
            
            movieAdapter.setProgressVisible(false);
            
            MoviesAdapter currentAdapter = filmesAdapter;
            if (currentAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("filmesAdapter");
                currentAdapter = null;
            }
            
            currentAdapter.replaceItems(Collections.emptyList());
            
            TextView textViewHint = txtBuscarHint;
            if (textViewHint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                textViewHint = null;
            }
            textViewHint.setText(buildHintText(""));
            
            return;
        }

        performSearch(selectedCategoryName);
    }

    /**
     * Back first moves focus from the movie grid to the category list; a second press, or a press
     * with focus elsewhere, finishes the activity.
     */
    @Override
    public final void onBackPressed() {
        resetPendingSelection();

        View moviesGridView = gridFilmes;
        if (moviesGridView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gridFilmes");
            moviesGridView = null;
        }

        if (moviesGridView.hasFocus()) {
            View categoriesListView = listCategorias;
            if (categoriesListView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                categoriesListView = null;
            }

            categoriesListView.requestFocus();
            return;
        }

        finish();
    }

    /**
     * The put counts as an access, so the new entry becomes the most recent. The loop then removes
     * the oldest entries until at most 20 remain; adding a 21st key drops exactly one.
     */
    public final void cacheResult(String cacheKey, CategoryPayload2 payload) {
        synchronized (pageCache) {
            pageCache.put(cacheKey, payload);

            // Drop the least recently used entries beyond the cache limit
            while (pageCache.size() > maxCacheSize) {
                Iterator iterator = pageCache.entrySet().iterator();

                if (!iterator.hasNext()) {
                    return;
                }

                iterator.next();
                iterator.remove();
            }
        }
    }

    /**
     * Tracing the text: while loading it is "Carregando...". With totalCount at 0 it is "Sem
     * itens". While more pages remain it is "Mostrando <list size> de <total>", for example
     * "Mostrando 12 de 36". Once endReached is set, the status is empty. buildHintText then adds
     * the category-specific prefix.
     */
    public static void updateStatusText(MoviesActivity activity) {
        int visibleCount = activity.movies.size();
        int totalMovies = activity.totalCount;

        String statusText = activity.loading ? "Carregando..." : (totalMovies > 0 || StringsKt.isBlank("") ? (totalMovies <= 0 ? "Sem itens" : (!activity.endReached ? (StringsKt.isBlank("") ? "Mostrando " + visibleCount + " de " + totalMovies : " • " + visibleCount + "/" + totalMovies) : (StringsKt.isBlank("") ? "" : ""))) : "");
        TextView textViewHint = activity.txtBuscarHint;

        if (textViewHint == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
            textViewHint = null;
        }

        textViewHint.setText(activity.buildHintText(statusText));
    }

    /**
     * Produces a comparison form of a name. It trims, lowercases in the default locale, splits
     * accents off with NFD and drops them, turns every character outside a-z, 0-9 and space into a
     * space, collapses runs of whitespace and trims again. For example, "  Ação & Aventura! "
     * becomes "acao aventura". Letters outside a-z, such as non-Latin scripts, become spaces.
     */
    public static String normalizeText(String input) {
        String cleanedInput;

        try {
            String trimmedValue = StringsKt.trim((CharSequence) input).toString();
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");

            String lowerText = trimmedValue.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerText, "toLowerCase(...)");

            String normalizedText = Normalizer.normalize(lowerText, Normalizer.Form.NFD);
            Intrinsics.checkNotNullExpressionValue(normalizedText, "normalize(...)");

            Pattern accentPattern = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]");
            Intrinsics.checkNotNullExpressionValue(accentPattern, "compile(...)");

            String withoutAccents = accentPattern.matcher(normalizedText).replaceAll("");
            Intrinsics.checkNotNullExpressionValue(withoutAccents, "replaceAll(...)");

            Pattern symbolsPattern = Pattern.compile("[^a-z0-9 ]");
            Intrinsics.checkNotNullExpressionValue(symbolsPattern, "compile(...)");

            String symbolsReplaced = symbolsPattern.matcher(withoutAccents).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(symbolsReplaced, "replaceAll(...)");

            Pattern whitespacePattern = Pattern.compile("\\s+");
            Intrinsics.checkNotNullExpressionValue(whitespacePattern, "compile(...)");

            String nonWhitespaceReplaced = whitespacePattern.matcher(symbolsReplaced).replaceAll(" ");
            Intrinsics.checkNotNullExpressionValue(nonWhitespaceReplaced, "replaceAll(...)");

            cleanedInput = StringsKt.trim((CharSequence) nonWhitespaceReplaced).toString();
        } catch (Exception e) {
            // If any step throws, the input is only trimmed and lowercased.
            cleanedInput = StringsKt.trim((CharSequence) input).toString().toLowerCase(Locale.getDefault());
        }

        return cleanedInput;
    }

    /** Only the catalogue's own categories are counted ahead of time. */
    public static boolean isPrefetchable(String categoryName) {
        // Favoritos and Continuar assistindo are never prefetched.
        return isRegularCategory(categoryName);
    }

    /**
     * True only for names marked by onCategoryLoaded since the last onDestroy.
     */
    public final boolean isCategoryLoaded(String categoryName) {
        return loadingKeys.containsKey(categoryName);
    }

    /** The page of currentCategory is on screen: its count is known from here on. */
    public final void onCategoryLoaded() {
        loadingKeys.put(currentCategory, Boolean.TRUE);
    }

    /**
     * False only for the two built-in lists, Favoritos and Continuar assistindo.
     */
    public static boolean isRegularCategory(String categoryName) {
        return !"⭐ Favoritos".equals(categoryName) && !"Continuar assistindo".equals(categoryName);
    }

    /**
     * Normalises the name, then checks whether any listed term appears in it. This is a substring
     * test, so a term also matches inside a longer word. "+18" and "18+" normalise without the
     * plus sign, so they match through "18".
     */
    public static boolean isAdultTerm(String categoryName) {
        String normalizedCategory = normalizeText(categoryName);
        List adultTerms = CollectionsKt.listOf(new String[]{"adulto", "adultos", "18", "18+", "+18", "porno", "porn", "pornografia", "sex", "sexy", "xxx", "hentai", "erotico", "erotica", "hot"});

        boolean hasAdultTerm = false;

        if (!adultTerms.isEmpty()) {
            Iterator iterator = adultTerms.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                // The false argument makes the test case-sensitive, which works because
                // normalizeText already lowercased the name.
                if (StringsKt.contains(normalizedCategory, (String) iterator.next(), false)) {
                    hasAdultTerm = true;
                    break;
                }
            }
        }

        return hasAdultTerm;
    }
}

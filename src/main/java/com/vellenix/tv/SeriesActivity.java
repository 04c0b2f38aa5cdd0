/*
 * Shows the series catalogue as a category list beside a poster grid, and starts a catalogue load
 * on a background executor when the screen is created. Picking a category checks it against the
 * adult-block rules: a blocked one empties the grid and waits for a PIN dialog, while an open one
 * resets the list and starts a SeriesLoader for that category. Each load takes a fresh value from
 * requestCounter as its request id, and results per category go into a bounded, access-ordered
 * cache. Listener and task classes receive this activity and use its public fields, several of
 * which are aliases of the same objects. onDestroy drains every handler and shuts down the
 * executors.
 */
package com.vellenix.tv;

import app.tv.AccessRules;
import app.tv.ClickAction;
import app.tv.ContentAdapter;
import app.tv.CategoryPayload;
import app.tv.FocusRequestTask;
import app.tv.ImageUrls;
import app.tv.IptvRepository;
import app.tv.ItemSelectionListener;
import app.tv.SourceKind;
import app.tv.ListScrollListener;
import app.tv.RemoteMessageChecker;
import app.tv.SearchTextWatcher;
import app.tv.SeriesButtonClickListener;
import app.tv.SeriesFocusTask;
import app.tv.SeriesItem;
import app.tv.SeriesItemClickListener;
import app.tv.SeriesKeyListener;
import app.tv.SeriesLoadTask;
import app.tv.SeriesLoader;
import app.tv.SeriesPosterAdapter;
import app.tv.ThemeHelper;

import kotlin.Lazy;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function0;


import app.request.HintRunnable;

import app.io.ImageUtils;
import kotlin.LazyKt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;


import com.bumptech.glide.Glide;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import com.bumptech.glide.request.RequestOptions;

public final class SeriesActivity extends Activity {

    public static final int SENTINEL = 0;

    /**
     * isCategoryBlocked returns false for any name in this set, before it looks at the saved block
     * list, so an entry here opens that category for the rest of this activity's life.
     */
    public final HashSet<String> unlockedSeries = new HashSet<>();

    public final ArrayList<String> categoryNames = new ArrayList<>();

    /**
     * The same map is reachable as cacheFlags, countLoaded and loadingKeys; hasCachedPage reads a
     * Boolean TRUE stored under a category key.
     */
    public final ConcurrentHashMap cacheMap = new ConcurrentHashMap<>();

    public ImageButton seriesButton, movieButton, tvButton, liveTopButton;
    public ImageButton updateButton, configButton, scheduleRestButton;

    public ListView categoryList;
    public GridView seriesGrid;

    public IptvRepository repository;

    /**
     * The same set is reachable as prefetchQueue; onDestroy empties it.
     */
    public final HashSet loadedKeys = new HashSet<>();

    /**
     * Incremented for the first catalogue load and for every category load, and the new value goes
     * to that task as its request id; loadGeneration and requestGeneration point to this same
     * counter.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * The executor is created on the first getExecutor call and shut down with shutdownNow in
     * onDestroy.
     */
    public final Lazy executorHolder = LazyKt.lazy(SourceKind.SINGLE_EXECUTOR_SECOND);

    public final int maxCacheSize = 20;
    /**
     * -1 means nothing is pending; clearPendingState sets it back to -1.
     */
    public int pendingRequest = -1;

    /**
     * The third constructor argument true makes iteration run from least to most recently
     * accessed, so putCache's removal of the first entry drops the category used longest ago. The
     * capacity argument only sizes the table; the limit of 20 is enforced by putCache. Access is
     * guarded by locking on the map itself.
     */
    public final LinkedHashMap<String, CategoryPayload> memoryCache =
            new LinkedHashMap<>(maxCacheSize, 0.75f, true);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ContentAdapter categoryAdapter;

    public EditText searchInput;

    /**
     * Set just before a SeriesLoader starts, to the category that request is for.
     */
    public String pendingSeries = "";

    public String lastOpenedSeries = "";

    public boolean categoryLocked;

    /**
     * onCreate sets this preference to false whenever the saved PIN hash no longer matches the
     * current PIN.
     */
    public final String unlockSessionKey = "adult_unlocked_session";

    public TextView searchHint;

    public String currentSeriesName = "";
    public String currentCategory = "";

    /**
     * The same map is reachable as requestedPages and categoryCounts.
     */
    public final LinkedHashMap pageCache = new LinkedHashMap<>();

    public SharedPreferences prefs;

    public final ArrayList<SeriesItem> seriesItems = new ArrayList<>();

    public boolean filterActive;

    public int focusedCategoryIndex = -1;
    public int selectedCategoryIndex = -1;

    public SeriesPosterAdapter seriesAdapter;
    public TextView statusLabel;

    public final int firstPageSize = 36;
    public final int pageSize = 10;

    public int pageIndex;
    public int totalItems;
    public boolean endReached;
    public boolean loadingCatalog;

    public boolean searchOpen;
    public String searchQuery = "";
    public String lastQuery = "";

    public long lastSearchTime;
    public boolean pendingSearch;

    /**
     * Debounce handler for the search box; clearSearch and onDestroy remove everything queued on
     * it.
     */
    public final Handler searchHandler = new Handler(Looper.getMainLooper());

    public final Handler hintHandler = new Handler(Looper.getMainLooper());

    public int columnCount = 4;
    /**
     * Built lazily on first getValue and applied to the background image in onCreate.
     */
    public final Lazy posterOptionsHolder = LazyKt.lazy(SourceKind.IMAGE_OPTIONS_RGB565_SECOND);

    public SeriesActivity() {
        LazyKt.lazy(SourceKind.IMAGE_OPTIONS_SECOND);
    }

    /**
     * Trims and lower-cases the text, splits accented letters into base letters plus combining
     * marks with NFD, then strips the marks; for example "  Ação " becomes "acao".
     */
    public static String removeAccents(String s) {
        String x = Normalizer.normalize(StringsKt.trim((CharSequence) s).toString().toLowerCase(), Normalizer.Form.NFD);

        return Pattern.compile("\\p{InCombiningDiacriticalMarks}+").matcher(x).replaceAll("");
    }

    /**
     * Exact, case-sensitive match against the two built-in lists; any other name, including
     * "favoritos" in lower case, counts as regular.
     */
    public static boolean isNotSpecialCategory(String category) {

        return !Intrinsics.areEqual(category, "⭐ Favoritos") && !Intrinsics.areEqual(category, "Continuar assistindo");
    }

    /**
     * Writes to the search hint, not statusLabel. While loading it shows "Carregando..."; with
     * totalItems 0 it shows "Sem itens"; unfiltered with 12 of 40 loaded it shows "Mostrando 12 de
     * 40"; when filterActive is set it clears the text.
     */
    public static void updateStatusText(SeriesActivity activity) {

        int size = activity.seriesItems.size();
        int total = activity.totalItems;

        String text;

        if (activity.loadingCatalog) {
            text = "Carregando...";
        } else if (total > 0 || StringsKt.isBlank("")) {
            if (total <= 0) {
                text = "Sem itens";
            } else if (!activity.filterActive) {
                text = StringsKt.isBlank("")
                        ? "Mostrando " + size + " de " + total
                        : " \u2022 " + size + "/" + total;
            } else {
                StringsKt.isBlank("");
                text = "";
            }
        } else {
            text = "";
        }

        activity.setSearchHint(text);
    }

    /**
     * The lock check uses the currently selected category, not the tapped item's own category.
     * When that category is locked, the PIN dialog opens with a SeriesFocusTask callback and this
     * call returns without opening anything. An index outside seriesItems is ignored.
     */
    public final void openSeriesAt(int index) {
        String category = (String) CollectionsKt.getOrNull(categoryNames, selectedCategoryIndex);
        String cat = category != null ? category : "";

        if (isCategoryBlocked(cat)) {
            requirePin(cat, new SeriesFocusTask(this, 0));
            return;
        }

        if (index < 0 || index >= seriesItems.size())
            return;
        SeriesItem item = seriesItems.get(index);
        // Passes the item's name, poster, category and series id to the details screen under these
        // extra keys.
        Intent intent = new Intent(this, SeriesDetailsActivity.class);
        intent.putExtra("serie", item.name);
        intent.putExtra("poster", item.logo);
        intent.putExtra("category", item.category);
        intent.putExtra("series_id", item.seriesId);
        startActivity(intent);
    }

    /**
     * Cancels everything queued on delayHandler and resets the pending request, time and search
     * markers; the hint text is cleared only while search is closed.
     */
    public final void clearPendingState() {
        delayHandler.removeCallbacksAndMessages(null);
        pendingRequest = -1;
        lastActionTime = 0;
        pendingSearch = false;

        if (!searchOpen) {
            setSearchHint("");
        }
    }

    public long lastActionTime;

    public final ExecutorService getExecutor() {
        Object value = executorHolder.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (ExecutorService) value;
    }

    public final Handler timerHandler = new Handler(Looper.getMainLooper());
    public final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Checks run in this order and the first match decides: the two built-in lists are never
     * blocked; the block setting being off (it defaults to on) or a session unlock opens the
     * category; a case-insensitive match in the saved blocked set blocks it; otherwise the
     * repository's adult check decides. For example, with "Terror" saved, "terror" is blocked.
     */
    public final boolean isCategoryBlocked(String category) {
        // Favoritos and Continuar assistindo are always allowed
        if (Intrinsics.areEqual(category, "⭐ Favoritos") || Intrinsics.areEqual(category, "Continuar assistindo"))
            return false;
        if (!prefs.getBoolean("adult_block_enabled", true))
            return false;
        if (unlockedSeries.contains(category))
            return false;

        // Categories the user blocked explicitly
        Set<String> blocked = prefs.getStringSet("blocked_series_cats", Collections.emptySet());
        // Falls back to an empty set so the loop below runs without a null check.
        if (blocked == null) blocked = Collections.emptySet();
        if (!blocked.isEmpty()) {
            for (String it : blocked) {
                if (StringsKt.equals(it, category, true)) {
                    return true;
                }
            }
        }

        // Fallback: the repository's adult-category check
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("repo");
            throw null;
        }
        return IptvRepository.isAdultCategory(category);
    }

    /**
     * Does nothing when the box is already empty. Otherwise it drops queued search callbacks,
     * empties the field, and marks search closed with a blank hint.
     */
    public final void clearSearch() {
        EditText input = searchInput;
        if (input == null) { Intrinsics.throwUninitializedPropertyAccessException("inputBuscar"); throw null; }
        if (input.getText().length() == 0)
            return;

        searchHandler.removeCallbacksAndMessages(null);
        EditText input2 = searchInput;
        if (input2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputBuscar");
            throw null;
        }
        input2.setText("");

        searchQuery = "";
        searchOpen = false;
        setSearchHint("");
    }

    /**
     * Shows a toast and stops when the block setting is off, or when the stored PIN (default
     * "0000") is shorter than four characters. Otherwise it shows a PIN dialog whose OK button is
     * handled by ClickAction, which gets the field, expected PIN, category, dialog and callback.
     */
    public final void requirePin(String category, Function0 callback) {
        if (!prefs.getBoolean("adult_block_enabled", true)) {
            Toast.makeText(SeriesActivity.this, "Ative o bloqueio adulto e defina um PIN em Configurações",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String expected = prefs.getString("adult_pin", "0000");
        if (expected == null) expected = "0000";
        if (expected.length() < 4) {
            Toast.makeText(SeriesActivity.this, "Defina um PIN em Configurações", Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout box = new LinearLayout(SeriesActivity.this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(24, 18, 24, 6);

        TextView hint = new TextView(SeriesActivity.this);
        hint.setText("Digite o PIN para liberar:");
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(14);

        TextView catName = new TextView(SeriesActivity.this);
        catName.setText(category);
        catName.setTextColor(Color.parseColor("#00FF99"));
        catName.setTextSize(13);
        catName.setPadding(0, 6, 0, 12);
        catName.setMaxLines(1);
        catName.setEllipsize(TextUtils.TruncateAt.END);

        EditText pinInput = new EditText(SeriesActivity.this);
        pinInput.setHint("PIN (4 dígitos)");
        pinInput.setTextColor(Color.WHITE);
        pinInput.setHintTextColor(Color.GRAY);
        pinInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        pinInput.setSingleLine(true);
        // Input is limited to digits, masked, and capped at six characters.
        pinInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        box.addView(hint);
        box.addView(catName);
        box.addView(pinInput);

        android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(SeriesActivity.this)
                .setTitle("Conteúdo bloqueado")
                .setView(box)
                .setCancelable(true)
                .setPositiveButton("Entrar", null)
                .setNegativeButton("Cancelar", null)
                .create();

        // AlertDialog.getButton returns null until the dialog is shown, so the listener is
        // installed after show(). Replacing the button's listener this way also stops the dialog
        // from closing on its own when OK is pressed; it stays open unless the handler closes it.
        dlg.show();
        dlg.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                new ClickAction(pinInput, expected, SeriesActivity.this, category, dlg, callback));
        // Moves focus to the PIN field 80 ms later, once the dialog is on screen.
        mainHandler.postDelayed(new FocusRequestTask(pinInput, 5), 80);
    }

    /**
     * Inserts or refreshes the entry, then removes entries from the head until at most 20 remain.
     * For example, with 20 categories cached, adding a 21st evicts whichever was least recently
     * read or written. It uses the same lock as the clear in onDestroy.
     */
    public final void putCache(String category, CategoryPayload payload) {
        synchronized (memoryCache) {
            memoryCache.put(category, payload);
            while (memoryCache.size() > maxCacheSize) {
                Iterator<Map.Entry<String, CategoryPayload>> it = memoryCache.entrySet().iterator();
                if (it.hasNext()) {
                    it.next();
                    it.remove();
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Resets the paging counters and flags and empties the backing list; the adapter is left
     * alone, so callers push an empty list to it themselves.
     */
    public final void resetSeriesList() {
        pageIndex = 0;
        totalItems = 0;
        endReached = false;
        filterActive = false;
        loadingCatalog = false;
        seriesItems.clear();
    }

    @Override
    public final void onBackPressed() {
        // Cancels pending delayed work on every back press. When the grid has focus, focus returns
        // to the category list instead of leaving. super is not called, so finish() is the only
        // exit path here.
        clearPendingState();

        if (seriesGrid.hasFocus()) {
            categoryList.requestFocus();
        } else {

            finish();
        }
    }

    @Override
    public final void onResume() {
        // Runs on every return to the screen, so the remote message and access rules are checked
        // again each time, not only at creation.
        super.onResume();

        RemoteMessageChecker.checkRemoteMessage(this);
        AccessRules.refreshRules(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Mantém a tela ligada enquanto esta Activity estiver em primeiro plano
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_series);
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        // prefs and repository must be set before the listeners installed below can call
        // isCategoryBlocked or requirePin.
        prefs = getSharedPreferences("player", MODE_PRIVATE);
        repository = new IptvRepository(this);
        // The same repository object is also exposed under the name the helper classes use.
        repo = repository;

        AccessRules.refreshRules(this);

        // Errors while loading the background image are ignored, so setup continues without it.
        try {
            Glide.with(this)
                    .load(ImageUrls.buildImageUrl("fundo.png"))
                    .apply((RequestOptions) posterOptionsHolder.getValue())
                    .into((ImageView) findViewById(R.id.imgBg));
        } catch (Exception e) {
        }

        ImageUtils.loadLogo((ImageView) findViewById(R.id.imgLogo));

        ((ImageView) findViewById(R.id.root)).setOnClickListener(new SeriesButtonClickListener(this, 0));

        searchInput = (EditText) findViewById(R.id.inputBuscar);
        searchHint = (TextView) findViewById(R.id.txtBuscarHint);
        categoryList = (ListView) findViewById(R.id.listCategorias);
        seriesGrid = (GridView) findViewById(R.id.gridSeries);
        listCategorias = categoryList;
        gridSeries = seriesGrid;
        // statusLabel can end up null; the hint post further down checks for that.
        View statusView = null;
        try {
            statusView = findViewById(R.id.txtStatus);
        } catch (Exception ignored) {
        }
        statusLabel = (TextView) statusView;

        updateButton = (ImageButton) findViewById(R.id.btnUpdateHome);
        configButton = (ImageButton) findViewById(R.id.btnConfigHome);
        scheduleRestButton = (ImageButton) findViewById(R.id.btnAgendarDescanso);
        seriesButton = (ImageButton) findViewById(R.id.btnSerie);
        movieButton = (ImageButton) findViewById(R.id.btnFilme);
        tvButton = (ImageButton) findViewById(R.id.btnTV);
        liveTopButton = (ImageButton) findViewById(R.id.btnLiveTop);

        updateButton.setOnClickListener(new SeriesButtonClickListener(this, 1));
        configButton.setOnClickListener(new SeriesButtonClickListener(this, 2));

        scheduleRestButton.setOnClickListener(new SeriesButtonClickListener(this, 3));
        seriesButton.setOnClickListener(new SeriesButtonClickListener(this, 4));
        movieButton.setOnClickListener(new SeriesButtonClickListener(this, 5));
        tvButton.setOnClickListener(new SeriesButtonClickListener(this, 6));
        liveTopButton.setOnClickListener(new SeriesButtonClickListener(this, 7));

        categoryAdapter = new ContentAdapter(this, 3);
        categoryList.setAdapter(categoryAdapter);
        categoriasAdapter = categoryAdapter;
        seriesAdapter = new SeriesPosterAdapter(this);
        seriesGrid.setAdapter(seriesAdapter);

        // Fixes the grid at 5 columns and keeps columnCount equal, so any code reading columnCount
        // matches the grid.
        seriesGrid.setNumColumns(5);
        columnCount = 5; // Force 5 columns

        seriesGrid.setOnScrollListener(new ListScrollListener(3, this));

        try {
            // Hashes the current PIN (default "0000") with String.hashCode and compares it to the
            // saved hash. When they differ, the new hash is saved and the session unlock flag is
            // reset to false; errors are ignored.
            String expected = prefs.getString("adult_pin", "0000");
            String expectedHash = String.valueOf((expected != null ? expected : "0000").hashCode());
            String storedHash = prefs.getString("adult_pin_hash", "");
            String it = storedHash != null ? storedHash : "";
            if (!it.equals(expectedHash)) {
                prefs.edit()
                        .putString("adult_pin_hash", expectedHash)
                        .putBoolean(unlockSessionKey, false)
                        .apply();
            }
        } catch (Exception ignored) {
        }

        // Mostra a dica imediatamente (antes do catálogo carregar)
        if (statusLabel != null) {
            // Removes earlier posts first, so only one HintRunnable is queued for the label.
            hintHandler.removeCallbacksAndMessages(null);
            hintHandler.post(new HintRunnable(statusLabel, 3, this));
        }

        searchInput.setOnKeyListener(new SeriesKeyListener(this, 1));

        searchInput.addTextChangedListener(new SearchTextWatcher(this, 4));
        categoryList.setOnItemClickListener(new SeriesItemClickListener(this, 1));

        categoryList.setOnItemSelectedListener(new ItemSelectionListener(3, this));

        categoryList.setOnKeyListener(new SeriesKeyListener(this, 2));
        seriesGrid.setOnItemClickListener(new SeriesItemClickListener(this, 0));

        seriesGrid.setOnKeyListener(new SeriesKeyListener(this, 0));

        // The first catalogue load takes a fresh request id and shows a loading hint until
        // something replaces it.
        int requestId = requestCounter.incrementAndGet();
        setSearchHint("Carregando catálogo...");
        getExecutor().execute(new SeriesLoadTask(this, requestId, 0));
    }

    /**
     * Any failure, including a hint view that onCreate has not yet found, is caught, so an early
     * call changes nothing.
     */
    public final void setSearchHint(String text) {
        try {
            TextView hint = searchHint;
            if (hint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtBuscarHint");
                throw null;
            }
            hint.setText(text);
        } catch (Exception ignored) {
        }
    }

    /**
     * Out-of-range indices are ignored. The selection is recorded and search closed before the
     * lock check, so even a locked category becomes the selected one.
     */
    public final void selectCategory(int index) {

        if (index < 0 || index >= categoryNames.size())
            return;

        this.selectedCategoryIndex = index;
        this.searchOpen = false;
        setSearchHint("");

        Object item = categoryNames.get(index);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        String category = (String) item;

        this.lastOpenedSeries = category;

        // A locked category empties the grid, hides the progress indicator and asks for OK to
        // unlock.
        if (isCategoryBlocked(category)) {
            resetSeriesList();
            SeriesPosterAdapter seriesPosterAdapter = this.seriesAdapter;
            if (seriesPosterAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                throw null;
            }
            seriesPosterAdapter.setShowProgress(false);
            SeriesPosterAdapter seriesPosterAdapter2 = this.seriesAdapter;
            if (seriesPosterAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                throw null;
            }
            seriesPosterAdapter2.replaceItems(Collections.emptyList());
            setSearchHint("🔒 Conteúdo bloqueado (aperte OK para liberar)");
        } else {
            this.lastOpenedSeries = category;
            this.currentSeriesName = category;
            this.currentCategory = "";
            this.categoryLocked = false;

            if (isCategoryBlocked(category)) {
                resetSeriesList();
                SeriesPosterAdapter seriesPosterAdapter3 = this.seriesAdapter;
                if (seriesPosterAdapter3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                seriesPosterAdapter3.setShowProgress(false);
                SeriesPosterAdapter seriesPosterAdapter4 = this.seriesAdapter;
                if (seriesPosterAdapter4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                seriesPosterAdapter4.replaceItems(Collections.emptyList());
                setSearchHint("🔒 Conteúdo bloqueado (aperte OK para liberar)");
            } else {

                // Takes a fresh request id for this category's load, and pendingSeries records
                // which category the request is for.
                int requestId = requestCounter.incrementAndGet();

                // Store which category this request is for
                this.pendingSeries = category;

                resetSeriesList();
                // Set before updateStatusText so the label reads "Carregando..." while the grid is
                // empty.
                this.loadingCatalog = true;
                SeriesPosterAdapter seriesPosterAdapter5 = this.seriesAdapter;
                if (seriesPosterAdapter5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                seriesPosterAdapter5.setShowProgress(false);
                SeriesPosterAdapter seriesPosterAdapter6 = this.seriesAdapter;
                if (seriesPosterAdapter6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                seriesPosterAdapter6.replaceItems(Collections.emptyList());
                updateStatusText(this);
                getExecutor().execute(new SeriesLoader(this, category, requestId, 0));
            }
        }
    }

    @Override
    public final void onDestroy() {

        // Each cleanup step sits in its own try, so one failure does not skip the rest;
        // super.onDestroy runs last.
        try {
            hintHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            searchHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            timerHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            delayHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            // shutdownNow interrupts running load tasks and discards queued ones.
            getExecutor().shutdownNow();
        } catch (Exception ignored) {
        }

        // Uses the same lock as putCache.
        synchronized (memoryCache) {
            memoryCache.clear();
        }
        loadedKeys.clear();
        cacheMap.clear();

        try {
            SeriesPosterAdapter seriesPosterAdapter = this.seriesAdapter;
            if (seriesPosterAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                throw null;
            }
            seriesPosterAdapter.clearItems();
            SeriesPosterAdapter seriesPosterAdapter2 = this.seriesAdapter;
            if (seriesPosterAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                throw null;
            }
            try {
                // The adapter's own executors are stopped too; the first one is guarded separately
                // so that a failure there still lets the second shut down.
                seriesPosterAdapter2.ioExecutor.shutdownNow();
            } catch (Exception ignored) {
            }
            seriesPosterAdapter2.titleExecutor.shutdownNow();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    // The helper classes reach this screen's own fields and methods under these names too.
    public static int sentinelValue;
    public static int initMarker;
    /**
     * These plain fields are filled in onCreate next to their counterparts and hold the same
     * objects under the names used by helper classes.
     */
    public IptvRepository repo;
    public ContentAdapter categoriasAdapter;
    public ListView listCategorias;
    public GridView gridSeries;
    /**
     * Final aliases bound at construction to the same instances, so a change through either name
     * is seen through the other; for example, categories.add shows up in categoryNames.
     */
    public final ArrayList<String> categories = categoryNames;
    public final AtomicInteger loadGeneration = requestCounter;
    public final AtomicInteger requestGeneration = requestCounter;
    public final LinkedHashMap<String, CategoryPayload> seriesCache = memoryCache;
    public final LinkedHashMap requestedPages = pageCache;
    public final LinkedHashMap categoryCounts = pageCache;
    public final ConcurrentHashMap cacheFlags = cacheMap;
    public final ConcurrentHashMap countLoaded = cacheMap;
    public final ConcurrentHashMap loadingKeys = cacheMap;
    public final HashSet prefetchQueue = loadedKeys;
    public final Handler uiHandler = mainHandler;
    public final int maxNameLength = firstPageSize;
    /** Category under the list's focus, checked again when the debounced selection runs. */
    public String categoryFilter = "";
    /** First category after a reload of the category list. */
    public String selectedCategory = "";

    public static boolean isRegularCategory(String category) {
        return isNotSpecialCategory(category);
    }

    public static void refreshResultsLabel(SeriesActivity activity) {
        updateStatusText(activity);
    }

    /**
     * Both setStatus and setResultsText write the search hint, not statusLabel.
     */
    public final void setStatus(String text) {
        setSearchHint(text);
    }

    public final void setResultsText(String text) {
        setSearchHint(text);
    }

    public final void openCategory(int index) {
        selectCategory(index);
    }

    public final void cacheResult(String category, CategoryPayload payload) {
        putCache(category, payload);
    }

    /** True once the item count of this category has been loaded. */
    public final boolean hasCachedPage(String category) {
        // Boolean.TRUE.equals makes a missing key or a non-Boolean value count as false.
        return Boolean.TRUE.equals(cacheMap.get(category));
    }

    /** Redraws the category rows so the selected one is marked. */
    public final void updateCategorySelection() {
        // Rebinds every row of the category list so the rows redraw from the current selection
        // state.
        categoryAdapter.notifyDataSetChanged();
    }
}

package com.vellenix.tv;

import app.tv.SeriesItem;
import app.tv.ContentAdapter;
import app.tv.ContentAdapter2;
import app.tv.MovieEntry;
import app.tv.SeriesEntry;
import app.tv.MediaEntry;
import app.tv.PagingMode;
import app.tv.KidsSelectionListener;
import app.tv.KidsSortComparator;
import app.tv.KidsGridSpec;
import app.tv.ListScrollListener;
import app.tv.DbHelper;
import app.tv.IptvRepository;
import app.tv.ContentRepository;
import app.tv.MovieItem;
import app.tv.DispatchFunction;
import app.tv.ThemeHelper;
import app.tv.ImageUrls;
import app.tv.KidsNavListener;
import app.tv.KidsContentTask;
import app.tv.UiUpdate3;
import app.tv.ActivityActionTask;
import app.tv.KidsContentKeyListener;
import app.tv.SearchTextWatcher;
import app.tv.KidsItemClickListener;
import app.tv.LogTask;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import kotlin.text.StringsKt;

import com.bumptech.glide.Glide;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.io.ImageUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class KidsContentActivity extends Activity {

    /**
     * Limits the franchise groups in the home build through maxCategories, which copies this
     * value.
     */
    public final int maxCategoriesShown = 15;
    public final int focusStrokeDp = 5;
    public final String otherCategoryLabel = "Outros";
    public final int debounceMillis = 500;

    public IptvRepository repo;
    public final Lazy focusSearchAction = LazyKt.lazy(new KidsGridSpec(this, 2));
    public final Lazy focusGridAction = LazyKt.lazy(new KidsGridSpec(this, 1));
    public final Lazy focusCategoryAction = LazyKt.lazy(new KidsGridSpec(this, 0));

    /**
     * All three handlers post to the main looper, so whatever they run is on the UI thread;
     * onDestroy drops pending work from each of them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Handler backgroundHandler = new Handler(Looper.getMainLooper());
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Built on the first getExecutor call rather than when the activity is constructed.
     */
    public final Lazy executor = LazyKt.lazy(DispatchFunction.EXECUTOR_FACTORY);

    public ImageView bgImage;
    public ImageView imgLogo;

    public ListView categoryList;
    public GridView grid;
    public TextView txtStatus;

    public ImageView btnHome;
    public EditText edtBuscar;
    public ImageButton btnFilme;
    public ImageButton btnSerie;

    public ContentAdapter categoryAdapter;
    public ContentAdapter2 adapter;

    /**
     * Starts at 0; loadCatalog and the background search in applySearch each take the next value
     * and pass it to their task as a request token.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Only a default; onCreate sets it to 5 together with the grid's column count.
     */
    public int gridColumns = 4;

    /**
     * Read by selectCategory, which replays it through applySearch whenever the category changes.
     */
    public String searchQuery = "";
    /**
     * True only while the trimmed query has at least two characters; updateStatus switches to the
     * results wording while it is set.
     */
    public boolean searchActive;

    /**
     * The aggregate category: it is the first placeholder name, the key of the merged list in
     * itemsByCategory, and the value applySearch tests to choose between local filtering and a
     * background search.
     */
    public String selectedCategory = "Todos";

    /**
     * Size of the first slice that showItems puts into the grid.
     */
    public final int batchSize = 40;
    public final int initialBatch = 12;
    public boolean cacheReady;

    /**
     * Lista com os nomes originais das categorias carregadas.
     */
    public final ArrayList<String> categoryNames = new ArrayList<>();

    // Meta-dados carregados do catalogo local.

    /**
     * Labels das categorias exibidas na sidebar.
     *
     * Derivadas de {@link #categoryNames}, em maiusculas.
     */
    public final ArrayList<String> categoryLabels = new ArrayList<>();

    /**
     * Mapa categoria -> quantidade total estimada de itens.
     */
    public final LinkedHashMap<String, Integer> categoryCounts = new LinkedHashMap<>();

    // Estruturas de memoria para paginação e busca.

    /**
     * Cache em memoria da categoria atualmente aberta.
     */
    public final ArrayList<MediaEntry> allItems = new ArrayList<>();

    /**
     * Itens atualmente visiveis no grid principal.
     */
    public final ArrayList<MediaEntry> visibleItems = new ArrayList<>();

    /**
     * Cache local agrupado por categoria.
     */
    public final LinkedHashMap<String, List<MediaEntry>> itemsByCategory = new LinkedHashMap<>();

    /**
     * Modo atual de leitura dos itens.
     */
    public PagingMode loadMode = PagingMode.TODOS_PAGED;

    /**
     * Quantidade total de itens disponiveis na categoria/busca atual.
     */
    public int totalCount;

    /**
     * Quantidade de itens atualmente inseridos no grid.
     */
    public int shownCount;

    /**
     * Indica se existe uma carga incremental em andamento.
     */
    public boolean busy;

    /**
     * Indica se a paginacao chegou ao fim.
     */
    public boolean endReached;

    /**
     * Inicia o carregamento do catalogo em segundo plano.
     */
    public final void loadCatalog() {
        // Each call takes a fresh token, so two loads in a row hand their tasks different values.
        int token = requestCounter.incrementAndGet();
        txtStatus.setText("Carregando...");
        getExecutor().execute(new ActivityActionTask(this, token, 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this screen is in front.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_kids_content);
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        // Both fields refer to the same ContentRepository object.
        repo = repository = new ContentRepository(this);
        getSharedPreferences("kids_content_ui", MODE_PRIVATE);

        bgImage = findViewById(R.id.bgImage);
        imgLogo = findViewById(R.id.imgLogo);

        grid = findViewById(R.id.gridKidsContent);
        gridView = grid;
        txtStatus = findViewById(R.id.txtStatus);

        btnHome = findViewById(R.id.btnHome);
        edtBuscar = findViewById(R.id.edtBuscar);
        btnFilme = findViewById(R.id.btnFilme);
        btnSerie = findViewById(R.id.btnSerie);

        categoryList = findViewById(R.id.listCategoriasKids);
        listCategorias = categoryList;

        // Ajusta largura da sidebar de categorias dinamicamente
        try {
            // The sidebar is fixed at 300 dp in pixels; a missing view or a layout error leaves
            // the width from the XML.
            View sidebar = findViewById(R.id.sidebarCategoriasKids);
            if (sidebar != null) {
                ViewGroup.LayoutParams lp = sidebar.getLayoutParams();
                lp.width = dpToPx(300);
                sidebar.setLayoutParams(lp);
                sidebar.requestLayout();
            }
        } catch (Exception ignored) {
        }

        // ================= ESTILO MODERNO DA LISTA DE CATEGORIAS =================
        try {
            // Transparent dividers and selector leave row highlighting to the row backgrounds, and
            // single choice mode keeps at most one row checked.
            ListView lv = categoryList;
            lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
            lv.setDividerHeight(dpToPx(8));
            lv.setVerticalScrollBarEnabled(false);
            lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
            lv.setCacheColorHint(Color.TRANSPARENT);
            lv.setDrawSelectorOnTop(false);
            lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lv.setPadding(dpToPx(4), dpToPx(6), dpToPx(4), dpToPx(6));
            lv.requestLayout();
        } catch (Exception ignored) {
        }

        try {
            // The field and the grid's column count are set together, so code reading gridColumns
            // sees the same 5.
            gridColumns = 5;
            grid.setNumColumns(5);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setHorizontalSpacing(dpToPx(14));
            grid.setVerticalSpacing(dpToPx(18));
        } catch (Exception ignored) {
        }

        try {
            // The background is loaded with Glide from the URL built for fundo.png; any error
            // leaves the view as the layout defines it.
            Object bgObj = ImageUrls.buildImageUrl("fundo.png");
            Glide.with(this)
                    .load(bgObj)
                    .into(bgImage);
        } catch (Exception ignored) {
        }

        ImageUtils.reset(imgLogo);

        btnHome.setOnClickListener(new KidsNavListener(this, 0));
        btnHome.setOnKeyListener(new KidsContentKeyListener(this, 0));

        btnFilme.setOnClickListener(new KidsNavListener(this, 1));

        btnSerie.setOnClickListener(new KidsNavListener(this, 2));

        categoryAdapter = new ContentAdapter(this, 0);
        categoryList.setAdapter(categoryAdapter);

        adapter = new ContentAdapter2(this);
        gridAdapter = adapter;
        grid.setAdapter(adapter);

        grid.setOnScrollListener(new ListScrollListener(0, this));

        edtBuscar.setOnKeyListener(new KidsContentKeyListener(this, 1));

        edtBuscar.addTextChangedListener(new SearchTextWatcher(this, 1));

        categoryList.setOnItemClickListener(new KidsItemClickListener(this, 0));
        categoryList.setOnItemSelectedListener(new KidsSelectionListener(this, 1));
        categoryList.setOnKeyListener(new KidsContentKeyListener(this, 2));

        grid.setOnItemClickListener(new KidsItemClickListener(this, 1));
        grid.setOnKeyListener(new KidsContentKeyListener(this, 3));

        try {
            grid.setOnItemSelectedListener(new KidsSelectionListener(this, 0));
        } catch (Exception ignored) {
        }

        categoryNames.clear();
        categoryNames.add("Todos");

        categoryCounts.clear();
        categoryCounts.put("Todos", 0);

        rebuildCategoryLabels();
        categoryAdapter.notifyDataSetChanged();

        selectedCategory = "Todos";
        loadMode = PagingMode.TODOS_PAGED;
        searchActive = false;

        shownCount = 0;
        busy = false;
        endReached = false;
        totalCount = 0;

        allItems.clear();
        visibleItems.clear();
        itemsByCategory.clear();

        adapter.setItems(EmptyList.INSTANCE);
        txtStatus.setText("Carregando...");

        try {
            categoryList.setSelection(0);
            categoryList.requestFocus();
        } catch (Exception ignored) {
        }

        // ================= CACHE DE INICIALIZACAO RAPIDA =================
        String cachedJson = "";
        try {
            repo.ensureDatabase();
            // The cached JSON and its timestamp come from the row keyed kids_home, read by two
            // separate queries; a failure or missing row leaves an empty string or 0.
            try (Cursor cursor = ((DbHelper) repo.dbHelper).getReadableDatabase()
                    .rawQuery("SELECT cache_json\nFROM kids_home_cache\nWHERE cache_key='kids_home'\nLIMIT 1",
                            null)) {
                if (cursor.moveToFirst()) {
                    String value = cursor.getString(0);
                    cachedJson = value == null ? "" : value;
                }
            }
        } catch (Exception ignored) {
            cachedJson = "";
        }
        long updatedAt = 0L;
        try {
            repo.ensureDatabase();
            try (Cursor cursor = ((DbHelper) repo.dbHelper).getReadableDatabase()
                    .rawQuery("SELECT updated_at\nFROM kids_home_cache\nWHERE cache_key='kids_home'\nLIMIT 1",
                            null)) {
                if (cursor.moveToFirst()) {
                    updatedAt = cursor.getLong(0);
                }
            }
        } catch (Exception ignored) {
            updatedAt = 0L;
        }
        // The cache counts as fresh for 24 hours (86,400,000 ms); a timestamp of 0, from a missing
        // row or a failed read, is never fresh.
        boolean cacheFresh = updatedAt > 0L && (System.currentTimeMillis() - updatedAt) < (24L * 60L * 60L * 1000L);

        boolean cacheLoaded = false;
        // The JSON holds a categorias array of names, a counts object and a data object mapping
        // each name to an array of items tagged movie or series.
        if (!StringsKt.isBlank(cachedJson)) {
            try {
                JSONObject root = new JSONObject(cachedJson);
                JSONArray cats = root.optJSONArray("categorias");
                if (cats != null) {
                    JSONObject counts = root.optJSONObject("counts");
                    if (counts == null) counts = new JSONObject();

                    JSONObject data = root.optJSONObject("data");
                    if (data == null) data = new JSONObject();

                    ArrayList<String> catNames = new ArrayList<>();
                    Map<String, Integer> catCounts = new LinkedHashMap<>();
                    Map<String, List<MediaEntry>> allCache = new LinkedHashMap<>();

                    int n = cats.length();
                    for (int i = 0; i < n; i++) {
                        // Names are trimmed and blank ones skipped; a repeated name is listed
                        // twice, while the count and item maps keep its last copy.
                        String c = cats.optString(i, "");
                        c = StringsKt.trim(c).toString();
                        if (StringsKt.isBlank(c)) continue;

                        catNames.add(c);
                        // A name with no count gets 0, and one with no data array gets an empty
                        // list.
                        catCounts.put(c, counts.optInt(c, 0));

                        JSONArray arr = data.optJSONArray(c);
                        if (arr == null) arr = new JSONArray();

                        ArrayList<MediaEntry> items = new ArrayList<>();
                        int m = arr.length();
                        for (int j = 0; j < m; j++) {
                            JSONObject it = arr.optJSONObject(j);
                            if (it == null) continue;

                            // Array entries that are not objects, or whose type is neither movie
                            // nor series, are dropped.
                            String type = it.optString("type", "");
                            if ("movie".equals(type)) {
                                MovieItem mv = new MovieItem(
                                        96,
                                        0L,
                                        null,
                                        it.optString("nome", ""),
                                        it.optString("logo", ""),
                                        it.optString("url", ""),
                                        it.optString("category", ""),
                                        it.optString("movie_id", "")
                                );
                                // A cached movie is kept only with a non-blank trimmed name and a
                                // non-blank url, the same test mergeAndPage applies.
                                if (!StringsKt.isBlank(StringsKt.trim(mv.name).toString()) &&
                                        !StringsKt.isBlank(mv.url)) {
                                    items.add(new MovieEntry(mv));
                                }
                            } else if ("series".equals(type)) {
                                SeriesItem se = new SeriesItem(
                                        112,
                                        0L,
                                        null,
                                        it.optString("nome", ""),
                                        it.optString("logo", ""),
                                        it.optString("category", ""),
                                        it.optString("series_id", ""),
                                        null
                                );
                                // A cached series needs a non-blank trimmed name and series id,
                                // again matching mergeAndPage.
                                if (!StringsKt.isBlank(StringsKt.trim(se.name).toString()) &&
                                        !StringsKt.isBlank(StringsKt.trim(se.seriesId).toString())) {
                                    items.add(new SeriesEntry(se));
                                }
                            }
                        }
                        allCache.put(c, items);
                    }

                    if (!catNames.isEmpty()) {
                        categoryNames.clear();
                        categoryNames.addAll(catNames);

                        categoryCounts.clear();
                        categoryCounts.putAll(catCounts);

                        itemsByCategory.clear();
                        itemsByCategory.putAll(allCache);

                        cacheReady = true;

                        rebuildCategoryLabels();
                        categoryAdapter.notifyDataSetChanged();

                        selectedCategory = "Todos";
                        searchActive = false;

                        List<MediaEntry> catItems = itemsByCategory.get("Todos");
                        if (catItems == null) catItems = new ArrayList<>();
                        showItems(catItems);
                        cacheLoaded = true;
                    }
                }
            } catch (Exception ignored) {
            }
        }

        // Once a cache is shown the method returns early; a stale cache also starts the home build
        // in the background with the flag true, while a fresh one starts nothing more.
        if (cacheLoaded) {
            try {
                categoryList.setSelection(0);
                categoryList.requestFocus();
            } catch (Exception ignored) {
            }

            // Cache com mais de 24h: atualiza o catalogo em segundo plano.
            if (!cacheFresh) {
                txtStatus.setText("Atualizando catálogo...");
                getExecutor().execute(new UiUpdate3(0, this, true));
            }
            return;
        }

        // Without a usable cache, both the catalogue load and the home build start, the home build
        // with the flag false.
        loadCatalog();
        getExecutor().execute(new UiUpdate3(0, this, false));
    }

    public final void openItem(int ppos) {
        // The position indexes visibleItems, the list the grid adapter shows; an out-of-range
        // position gives null and nothing opens.
        MediaEntry entry = CollectionsKt.getOrNull(visibleItems, ppos);
        if (entry == null) return;

        if (entry instanceof MovieEntry) {
            MovieEntry m = (MovieEntry) entry;
            Intent i = new Intent(this, MovieDetailsActivity.class);

            MovieItem movie = m.item;
            i.putExtra("title", movie.name);
            i.putExtra("url", movie.url);
            i.putExtra("logo", movie.logo);
            i.putExtra("movie_pos", ppos);
            i.putExtra("category", movie.category);
            String movieId = movie.movieId;
            // A null movie id is sent as an empty string, while the series extras are passed as
            // they are.
            i.putExtra("movie_id", movieId == null ? "" : movieId);

            startActivity(i);
        } else if (entry instanceof SeriesEntry) {
            SeriesEntry s = (SeriesEntry) entry;
            Intent i = new Intent(this, SeriesDetailsActivity.class);

            SeriesItem series = s.item;
            i.putExtra("serie", series.name);
            i.putExtra("poster", series.logo);
            i.putExtra("category", series.category);
            i.putExtra("series_id", series.seriesId);

            startActivity(i);
        }
    }

    public final void applySearch(String query) {
        // Example: " ab " trims to "ab" and turns search on, while "a" leaves it off and shows the
        // unfiltered list.
        String q = StringsKt.trim(query).toString();
        searchActive = q.length() >= 2;

        boolean isTodos = Intrinsics.areEqual(selectedCategory, "Todos");

        if (isTodos) {
            if (!searchActive) {
                if (cacheReady && itemsByCategory.get("Todos") != null) {
                    List<MediaEntry> all = itemsByCategory.get("Todos");
                    if (all == null) all = EmptyList.INSTANCE;
                    showItems(all);
                } else {
                    loadCatalog();
                }
                categoryAdapter.notifyDataSetChanged();
                return;
            }

            // Both sides are normalized, so the query "Ação" becomes "acao" and matches any entry
            // whose normalized code() text contains it; the whole cached list is filtered and
            // showItems then pages the matches.
            if (cacheReady && itemsByCategory.get("Todos") != null) {
                List<MediaEntry> all = itemsByCategory.get("Todos");
                if (all == null) all = new ArrayList<>();

                String qq = normalizeText(q);
                ArrayList<MediaEntry> filtered = new ArrayList<>();
                for (MediaEntry item : all) {
                    if (StringsKt.contains(normalizeText(item.code()), qq, false)) {
                        filtered.add(item);
                    }
                }
                showItems(filtered);
                categoryAdapter.notifyDataSetChanged();
                return;
            }

            // Sem cache em memoria: a busca roda em segundo plano.
            int token = requestCounter.incrementAndGet();
            // The token taken on the line above goes to the task with the trimmed query, not its
            // normalized form.
            txtStatus.setText("Buscando...");
            getExecutor().execute(new LogTask(this, q, token, 0));
            return;
        }

        // Other categories search only their cached list; a category absent from itemsByCategory
        // shows as empty and starts no background load.
        List<MediaEntry> src = itemsByCategory.get(selectedCategory);
        if (src == null) src = new ArrayList<>();

        if (!searchActive) {
            showItems(src);
            categoryAdapter.notifyDataSetChanged();
            return;
        }

        String qq = normalizeText(q);
        ArrayList<MediaEntry> filtered = new ArrayList<>();
        for (MediaEntry item : src) {
            if (StringsKt.contains(normalizeText(item.code()), qq, false)) {
                filtered.add(item);
            }
        }
        showItems(filtered);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Exibe uma lista em memoria, inserindo no grid apenas o primeiro lote.
     */
    public final void showItems(List<MediaEntry> items) {
        // Paging now reads from allItems in memory, whereas showRemoteItems takes the mode from
        // its caller.
        loadMode = PagingMode.MEMORY;

        allItems.clear();
        allItems.addAll(items);

        shownCount = 0;
        busy = false;
        endReached = false;

        visibleItems.clear();

        totalCount = items.size();

        // An empty list clears the grid and shows the zero-count status without posting the
        // follow-up task.
        if (items.isEmpty()) {
            adapter.setItems(EmptyList.INSTANCE);
            updateStatus();
            return;
        }

        // Seguranca extra: mesmo com cache grande em memoria, nunca inunde o adapter de uma vez.
        int first = Math.min(shownCount + batchSize, items.size());
        // Since shownCount was just reset to 0, the slice is min(40, size): 95 items show 40 and
        // leave endReached false, while 30 items show all 30 and set it true.
        visibleItems.addAll(items.subList(0, first));

        shownCount = first;
        endReached = shownCount >= items.size();

        adapter.setItems(visibleItems);
        updateStatus();

        // The follow-up runs from the grid's message queue after this pass, once the adapter holds
        // the new items.
        grid.post(new KidsContentTask(this, 2));
    }

    /**
     * Aplica a primeira página já carregada.
     */
    public final void showRemoteItems(List<MediaEntry> items, int total, PagingMode mode) {
        // Unlike showItems, allItems stays empty: the list passed in is only the first page and
        // total comes from the caller, so 12 items of a total of 12 end paging at once, while 12
        // of 300 do not.
        loadMode = mode;

        allItems.clear();
        shownCount = 0;
        busy = false;
        endReached = false;

        visibleItems.clear();
        totalCount = total;

        if (items.isEmpty()) {
            adapter.setItems(EmptyList.INSTANCE);
            updateStatus();
            return;
        }

        visibleItems.addAll(items);
        shownCount = items.size();
        endReached = shownCount >= total;

        adapter.setItems(visibleItems);
        updateStatus();

        grid.post(new KidsContentTask(this, 5));
    }

    /**
     * Atualiza o texto de status da tela.
     *
     * Exibe:
     * - categoria atual
     * - quantidade exibida
     * - quantidade total
     * - resultados de busca
     */
    public final void updateStatus() {
        int shown = visibleItems.size();
        int total = totalCount;

        if (total <= 0 && searchActive) {
            txtStatus.setText(selectedCategory + " • Resultados: 0");
            return;
        }

        if (total <= 0) {
            txtStatus.setText(selectedCategory + ": 0");
            return;
        }

        if (searchActive && endReached) {
            txtStatus.setText(selectedCategory + " • Resultados: " + total);
            return;
        }

        if (searchActive) {
            txtStatus.setText(selectedCategory + " • Resultados: " + shown + "/" + total);
            return;
        }

        if (endReached) {
            txtStatus.setText(selectedCategory + ": " + total);
            return;
        }

        txtStatus.setText(selectedCategory + ": " + shown + "/" + total);
    }

    public final void rebuildCategoryLabels() {
        categoryLabels.clear();

        for (String n : categoryNames) {
            categoryLabels.add(n.toUpperCase(Locale.getDefault()));
        }
    }

    public final void selectCategory(int position, boolean force) {
        // Out-of-range positions are ignored, and picking the current category again does nothing
        // unless force is true.
        if (position < 0 || position >= categoryNames.size()) return;

        String newCat = categoryNames.get(position);

        if (!force && newCat.equals(selectedCategory)) return;

        selectedCategory = newCat;

        categoryAdapter.notifyDataSetChanged();

        // The stored query is replayed, so a search stays in effect across category changes.
        applySearch(searchQuery);
    }

    public static void applyFocusBorder(KidsContentActivity activity, View root, boolean focused) {
        try {
            // Both states use a 16 dp corner radius; only the focused one draws a 5 dp stroke in
            // the theme accent colour, and the scale is reset to 1 either way.
            int primary = ThemeHelper.getAccentColor(activity);

            GradientDrawable normal = new GradientDrawable();
            normal.setCornerRadius(activity.dpToPx(16));
            normal.setColor(Color.TRANSPARENT);
            normal.setStroke(activity.dpToPx(0), Color.TRANSPARENT);

            GradientDrawable activeBorder = new GradientDrawable();
            activeBorder.setCornerRadius(activity.dpToPx(16));
            activeBorder.setColor(Color.TRANSPARENT);
            activeBorder.setStroke(activity.dpToPx(5), primary);

            root.setBackground(focused ? activeBorder : normal);

            root.setClipToOutline(false);
            root.setScaleX(1.0f);
            root.setScaleY(1.0f);
        } catch (Exception ignored) {
        }
    }

    public static void styleCategoryItem(KidsContentActivity activity,
                                         LinearLayout item,
                                         TextView title,
                                         TextView sub,
                                         TextView pill,
                                         TextView counter,
                                         boolean selected) {
        // Selected rows get the active tab drawable, 4 dp of translation Z and 6 dp elevation
        // against 1 dp; all text stays white except the subtitle, which is white only when
        // selected.
        item.setBackground(activity.getDrawable(selected ? R.drawable.bg_tab_active : R.drawable.bg_tab_normal));
        item.setScaleX(1.0f);
        item.setScaleY(1.0f);
        item.setTranslationZ(selected ? activity.dpToPx(4) : 0f);
        item.setElevation(activity.dpToPx(selected ? 6 : 1));

        title.setTextColor(Color.WHITE);
        sub.setTextColor(Color.parseColor(selected ? "#FFFFFF" : "#B8D7FF"));
        counter.setTextColor(Color.WHITE);
        pill.setTextColor(Color.WHITE);
    }

    /**
     * Retorna executor único da tela e cria sob demanda.
     */
    public final ExecutorService getExecutor() {
        // The lazy holder builds the executor from EXECUTOR_FACTORY on the first call and returns
        // that same instance afterwards.
        Object value = executor.getValue();
        return (ExecutorService) value;
    }

    /**
     * Converte DP para PX.
     */
    public final int dpToPx(int dp) {
        // The cast truncates: at density 1.5, 5 dp is 7.5 px and becomes 7.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        try {
            // Each step has its own try so one failure does not skip the rest; if the executor was
            // never used, getExecutor creates it here just so shutdownNow can stop it.
            mainHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            backgroundHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            retryHandler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
        try {
            getExecutor().shutdownNow();
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen directly.
        finish();
    }

    /**
     * Normaliza o texto da busca para comparação simples:
     * trim, lowercase, remove acentos, simbolos e espaços duplicados.
     */
    public static String normalizeText(String s) {
        try {
            // Example: " Ação!  Kids " is lowercased, loses its accents to "acao!  kids", has the
            // ! turned into a space and the spaces collapsed, and returns "acao kids".
            String base = StringsKt.trim(s).toString().toLowerCase(Locale.getDefault());

            String noAccent = Normalizer.normalize(base, Normalizer.Form.NFD);
            Matcher matcher = Pattern.compile("[\\p{InCombiningDiacriticalMarks}]").matcher(noAccent);
            noAccent = matcher.replaceAll("");

            // After accents are removed, any character outside a-z, 0-9 and space becomes a space,
            // so letters from other scripts are blanked too.
            matcher = Pattern.compile("[^a-z0-9 ]").matcher(noAccent);
            noAccent = matcher.replaceAll(" ");

            matcher = Pattern.compile("\\s+").matcher(noAccent);
            noAccent = matcher.replaceAll(" ");

            return StringsKt.trim(noAccent).toString();
        } catch (Exception ignored) {
            // On error the fallback is only trimmed and lowercased.
            return StringsKt.trim(s).toString().toLowerCase(Locale.getDefault());
        }
    }

    /**
     * Both lists are filtered and wrapped, movies first, then deduplicated, sorted and cut down to
     * the requested page.
     */
    public final List<MediaEntry> mergeAndPage(List<MovieItem> movies, List<SeriesItem> series, int offset, int limit) {
        int initialCapacity = series.size() + movies.size();
        List<MediaEntry> all = new ArrayList<>(initialCapacity);

        ArrayList<MovieItem> validMovies = new ArrayList<>();
        for (MovieItem entry : movies) {
            // A movie needs a non-blank trimmed name and a non-null, non-blank url.
            if (!StringsKt.isBlank(StringsKt.trim(entry.name).toString())) {
                String url = entry.url;
                if (url != null && !StringsKt.isBlank(url)) {
                    validMovies.add(entry);
                }
            }
        }
        ArrayList<MediaEntry> movieEntries = new ArrayList<>(validMovies.size());
        for (MovieItem mv : validMovies) {
            movieEntries.add(new MovieEntry(mv));
        }
        all.addAll(movieEntries);

        ArrayList<SeriesItem> validSeries = new ArrayList<>();
        for (SeriesItem entry : series) {
            // A series needs a non-blank trimmed name and a non-blank trimmed series id.
            if (!StringsKt.isBlank(StringsKt.trim(entry.name).toString())
                    && !StringsKt.isBlank(StringsKt.trim(entry.seriesId).toString())) {
                validSeries.add(entry);
            }
        }
        ArrayList<MediaEntry> seriesEntries = new ArrayList<>(validSeries.size());
        for (SeriesItem se : validSeries) {
            seriesEntries.add(new SeriesEntry(se));
        }
        all.addAll(seriesEntries);

        // Remove duplicados pela chave, mantendo a primeira ocorrencia.
        HashSet<Object> seen = new HashSet<>();
        // Movies are added first, so when a series shares a movie's key, the series is the one
        // dropped.
        ArrayList<MediaEntry> dedup = new ArrayList<>();
        for (MediaEntry it : all) {
            if (seen.add(it.key())) {
                dedup.add(it);
            }
        }

        // The whole merged list is sorted before the page is cut, so pages follow one global
        // order; offset 40 with limit 40 skips the first 40 sorted entries and keeps the next 40,
        // or fewer near the end.
        List sorted = CollectionsKt.sortedWith(dedup, new KidsSortComparator(this, 3));
        return CollectionsKt.take(CollectionsKt.drop(sorted, offset), limit);
    }

    /**
     * Lê um lote de filmes e series do repositorio.
     */
    public final List<MediaEntry> fetchPage(int offset, int limit) {
        List emptyList = EmptyList.INSTANCE;

        List movies = emptyList;
        try {
            // Both sources receive offset + limit (80 for offset 40, limit 40), so the cut in
            // mergeAndPage has rows to skip; a call that throws counts as an empty list.
            movies = repo.getMoviesByCategories(0, offset + limit);
        } catch (Exception e) {
            movies = emptyList;
        }

        List series = emptyList;
        try {
            series = repo.getSeriesByCategories(0, offset + limit);
        } catch (Exception e) {
            series = emptyList;
        }

        return mergeAndPage(movies, series, offset, limit);
    }

    /**
     * Works like fetchPage, but reads through the repository's search calls with the query and
     * passes offset + limit the same way.
     */
    public final List<MediaEntry> searchPage(int offset, int limit, String query) {
        List emptyList = EmptyList.INSTANCE;

        List movies = emptyList;
        try {
            movies = repo.searchMovies(offset + limit, query);
        } catch (Exception e) {
            movies = emptyList;
        }

        List series = emptyList;
        try {
            series = repo.searchSeries(offset + limit, query);
        } catch (Exception e) {
            series = emptyList;
        }

        return mergeAndPage(movies, series, offset, limit);
    }


    public static final int DEFAULT_POSITION = 0;
    public static int NO_FLAGS;

    // The names the kids helpers use for the grid, its adapter, the category list and the
    // repository; onCreate sets them to the same objects as grid, adapter, categoryList and repo.
    public GridView gridView;
    public ContentAdapter2 gridAdapter;
    public ListView listCategorias;
    public ContentRepository repository;

    // The kids home build (UiUpdate3 kind 0): rows read per page, and the franchise groups that
    // get their own category (at least minCategoryItems titles, at most maxCategories groups).
    public final int pageSize = 300;
    public final int minCategoryItems = 6;
    public final int maxCategories = maxCategoriesShown;

    /** A category row was clicked: the same as selectCategory. */
    public final void onCategorySelected(int position, boolean force) {
        selectCategory(position, force);
    }

    /**
     * Writes the shape the onCreate cache reader parses: categorias in list order, a count per
     * name (0 when missing) and a data array per name (empty when missing).
     */
    public static String buildCacheJson(
            ArrayList<String> categoryNames,
            LinkedHashMap<String, Integer> categoryCounts,
            LinkedHashMap<String, List<MediaEntry>> itemsByCategory
    ) {
        try {
            JSONObject root = new JSONObject();
            JSONArray cats = new JSONArray();

            JSONObject counts = new JSONObject();
            JSONObject data = new JSONObject();

            for (String cat : categoryNames) {
                cats.put(cat);

                Integer c = categoryCounts.get(cat);
                counts.put(cat, c != null ? c.intValue() : 0);

                JSONArray arr = new JSONArray();
                List<MediaEntry> list = itemsByCategory.get(cat);
                if (list == null) list = EmptyList.INSTANCE;

                for (MediaEntry item : list) {
                    if (item instanceof MovieEntry) {
                        JSONObject mo = new JSONObject();
                        mo.put("type", "movie");
                        MovieItem mv = ((MovieEntry) item).item;
                        mo.put("nome", mv.name);
                        // Null logo, url and category become empty strings; a null movie id goes
                        // to put, which in org.json removes the key, and the reader's optString
                        // default then yields an empty string.
                        mo.put("logo", mv.logo != null ? mv.logo : "");
                        mo.put("url", mv.url != null ? mv.url : "");
                        mo.put("category", mv.category != null ? mv.category : "");
                        mo.put("movie_id", mv.movieId);
                        arr.put(mo);
                    } else if (item instanceof SeriesEntry) {
                        JSONObject so = new JSONObject();
                        so.put("type", "series");
                        SeriesItem se = ((SeriesEntry) item).item;
                        // Series fields are written as they are, so a null one leaves its key out
                        // in the same way.
                        so.put("nome", se.name);
                        so.put("logo", se.logo);
                        so.put("category", se.category);
                        so.put("series_id", se.seriesId);
                        arr.put(so);
                    } else {
                        // Any other entry type throws, and the catch rethrows it through
                        // sneakyThrow, as it does a checked JSONException from put, with no throws
                        // clause needed.
                        throw new NoWhenBranchMatchedException();
                    }
                }
                data.put(cat, arr);
            }

            root.put("categorias", cats);
            root.put("counts", counts);
            root.put("data", data);

            return root.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Relanca a excecao original sem envolve-la.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so any Throwable leaves unchanged; the method never
        // returns, and its RuntimeException type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

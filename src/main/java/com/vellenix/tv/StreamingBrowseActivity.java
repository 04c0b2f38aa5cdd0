/*
 * Runs a TV browse screen in which a list of streaming categories on the left drives a six-column
 * poster grid, with paged loading and a cache of results per category. onCreate reads the provider
 * from the intent, builds the category list from repository counts, wires the listeners and calls
 * selectCategory. selectCategory either restores a CategorySnapshot from searchCache or calls
 * startSearch, which packs one or more SeriesSourceCursor sources into a BrowseState and submits a
 * background task. collectResults pulls pages from those sources and merges them, and showResults
 * replaces or appends grid items and saves the snapshot again. The requestCounter ids and the
 * loading and loadingMore flags coordinate those loads with category switches and with next-page
 * requests from maybeLoadMore.
 */
package com.vellenix.tv;

import app.tv.SeriesItem;
import app.tv.SortComparator;
import app.tv.SeriesPosterAdapter;
import app.tv.ListScrollListener;
import app.tv.NotifyRunnable;
import app.tv.ContentRepository;
import app.tv.NavigationClickListener;
import app.tv.StreamingLoadTask;
import app.tv.StreamingItemClickListener;
import app.tv.StreamingKeyListener;
import app.tv.BrowseState;
import app.tv.CategorySnapshot;
import app.tv.SeriesSourceCursor;
import app.tv.GridSelectionListener;
import app.tv.SeriesQueryFunction;
import app.tv.SourceKind;
import app.tv.ThemeHelper;
import app.tv.ChannelAdapter;
import app.tv.ImageUrls;
import app.tv.LruCacheMap;
import app.tv.SearchTextWatcher;
import app.tv.LogTask;

import kotlin.Lazy;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import kotlin.jvm.functions.Function2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.bumptech.glide.Glide;

import kotlin.collections.SetsKt;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import kotlin.LazyKt;

/**
 * Fields are public, and several helpers are static methods that take the activity as a parameter,
 * so the listener, task and comparator objects built with `this` can all reach the same state.
 */
public final class StreamingBrowseActivity extends Activity {

    /**
     * Assigned before buildCategoryList runs, because that method queries it for series counts.
     */
    public ContentRepository repo;

    public ListView categoryList;

    public GridView grid;

    public EditText edtSearch;

    public TextView txtCurrentCategory;

    public ImageView imgProviderHeader;

    /**
     * Display names from buildCategoryList; selectCategory indexes into this list and copies the
     * chosen name into currentProvider.
     */
    public ArrayList<String> categories;

    public ChannelAdapter categoryAdapter;

    public SeriesPosterAdapter adapter;

    /**
     * Items now in the grid, in load order. It is cleared by each new search, extended by
     * showResults, copied by saveCurrentSearch, and indexed with grid positions by openSeries.
     */
    public final ArrayList<SeriesItem> items =
            new ArrayList<SeriesItem>();

    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    /**
     * The executor is created on the first getValue(); startSearch and maybeLoadMore submit work
     * to it, and onDestroy shuts it down.
     */
    public final Lazy executor =
            LazyKt.lazy(SourceKind.EXECUTOR_FACTORY);

    /**
     * startSearch and a cache restore in selectCategory both increment this. maybeLoadMore only
     * reads it, so a next-page load carries the same id as the search it continues.
     */
    public final AtomicInteger requestCounter =
            new AtomicInteger(0);

    /**
     * Starts as the provider extra; selectCategory later replaces it with the chosen list entry,
     * and openSeries passes it on as the category.
     */
    public String currentProvider = "";
    /**
     * Raw search text: part of the cache key in selectCategory and captured into each BrowseState
     * by startSearch.
     */
    public String query = "";
    public String lastQuery = "";

    /**
     * Read by buildCategoryList to decide whether Anime is shown, and added as extra stream
     * sources by the dorama branch of startSearch.
     */
    public ArrayList<String> providerAliases =
            new ArrayList<String>();

    /**
     * When set, startSearch takes the dorama branch whatever the category is; animeMode below
     * likewise forces the anime search branch.
     */
    public boolean doramaMode = false;

    public boolean animeMode = false;

    /**
     * Set by startSearch when a fresh search begins and cleared by a cache restore. While it is
     * set, maybeLoadMore starts nothing and saveCurrentSearch drops the cache entry instead of
     * writing one.
     */
    public boolean loading = false;

    /**
     * Set by maybeLoadMore before it submits a next-page task; it blocks further next-page
     * requests and caching, just as loading does.
     */
    public boolean loadingMore = false;

    /**
     * Position in categories of the shown category; selectCategory compares against it to skip
     * reloading the same one.
     */
    public int selectedCategoryIndex = 0;

    /**
     * Set once showResults has moved focus to the grid. After that, a reset without focusFirstItem
     * leaves the grid selection where it is.
     */
    public boolean focusRequested = false;

    /**
     * Items requested from a source per loader call. A shorter page marks the source exhausted: a
     * source that returns 17 items advances its offset by 17 and is not asked again.
     */
    private static final int PAGE_SIZE = 24;
    private static final int CACHE_LIMIT = 4;

    /**
     * Null until the first search; that null is what lets the first selectCategory call pass its
     * early return.
     */
    public BrowseState currentSearch;

    /**
     * Snapshots keyed by normalized category, "#", and the query, built with CACHE_LIMIT as the
     * first argument. saveCurrentSearch writes and removes entries, and selectCategory reads them.
     */
    public final LruCacheMap searchCache = new LruCacheMap(
            CACHE_LIMIT,
            0.75f,
            true,
            2
    );

    /**
     * Order matters here: a blank provider finishes before any view work, and repo and all views
     * are assigned before buildCategoryList and selectCategory use them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_streaming_browse);

        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        repo = new ContentRepository(this);

        final String provider =
                getIntent().getStringExtra("provider");

        // A missing extra becomes empty, so the blank check below covers both null and
        // whitespace-only values.
        currentProvider =
                provider != null ? provider : "";

        if (StringsKt.isBlank(currentProvider)) {

            // finish() does not stop this method, so the return is needed to skip the setup below.
            finish();
            return;
        }

        doramaMode =
                getIntent().getBooleanExtra(
                        "is_dorama_mode",
                        false
                );

        animeMode =
                getIntent().getBooleanExtra(
                        "is_anime_mode",
                        false
                );

        final ArrayList<String> aliases =
                getIntent().getStringArrayListExtra(
                        "provider_aliases"
                );

        providerAliases =
                aliases != null
                        ? aliases
                        : new ArrayList<String>();

        edtSearch =
                findViewById(R.id.edtSearch);

        final ImageView btnSearch =
                findViewById(R.id.btnSearch);

        imgProviderHeader =
                findViewById(
                        R.id.imgProviderHeader
                );

        final ImageView imgBg =
                findViewById(R.id.imgBg);

        final ImageView btnBack =
                findViewById(R.id.btnBack);

        final ImageButton btnAllContent =
                findViewById(
                        R.id.btnAllContent
                );

        final ImageButton btnMenu =
                findViewById(R.id.btnMenu);

        final ImageButton btnFavorites =
                findViewById(
                        R.id.btnFavorites
                );

        txtCurrentCategory =
                findViewById(
                        R.id.txtCurrentCategory
                );

        categoryList =
                findViewById(
                        R.id.categoryList
                );

        grid =
                findViewById(R.id.grid);

        (Glide.with(this)
                .asDrawable()
                .load(
                        ImageUrls.buildImageUrl(
                                "fundo.png"
                        )
                )
                .centerCrop())
                .into(imgBg);

        styleIconButton(btnSearch);

        // imgProviderHeader was looked up just above; updateProviderIcon writes into it.
        updateProviderIcon(currentProvider);

        // The search field's background is a transparent rounded rectangle with radius 14dp and a
        // 1dp translucent white outline, built in code rather than from a resource.
        final GradientDrawable searchBox =
                new GradientDrawable();

        searchBox.setShape(
                GradientDrawable.RECTANGLE
        );

        searchBox.setCornerRadius(
                ThemeHelper.dpToPx(this, 14)
        );

        searchBox.setColor(Color.TRANSPARENT);

        searchBox.setStroke(
                ThemeHelper.dpToPx(this, 1),
                Color.parseColor("#66FFFFFF")
        );

        edtSearch.setBackground(searchBox);

        edtSearch.setTextColor(Color.WHITE);

        edtSearch.setHintTextColor(
                Color.parseColor("#99FFFFFF")
        );

        adapter =
                new SeriesPosterAdapter(this);

        // The adapter is bound to the still-empty items list, so the grid starts blank until the
        // first results arrive.
        adapter.replaceItems(items);

        grid.setAdapter(adapter);

        grid.setNumColumns(6);

        grid.setFocusable(true);

        grid.setFocusableInTouchMode(true);

        categoryList.setFocusable(true);

        categoryList.setFocusableInTouchMode(true);

        styleIconButton(btnBack);
        styleIconButton(btnAllContent);
        styleIconButton(btnMenu);
        styleIconButton(btnFavorites);

        // All four buttons share one listener class; the int argument is what tells the four
        // instances apart.
        btnBack.setOnClickListener(
                new NavigationClickListener(this, 0)
        );

        btnAllContent.setOnClickListener(
                new NavigationClickListener(this, 1)
        );

        btnMenu.setOnClickListener(
                new NavigationClickListener(this, 2)
        );

        btnFavorites.setOnClickListener(
                new NavigationClickListener(this, 3)
        );

        categories =
                buildCategoryList(
                        currentProvider,
                        providerAliases
                );

        // Finds the list entry whose normalized name equals the provider; for example provider
        // "prime video" matches entry "Prime video". If none matches, index 0 is used.
        Integer selectedIndex = null;

        for (int i = 0; i < categories.size(); i++) {

            if (
                    normalizeText(categories.get(i))
                            .equals(
                                    normalizeText(
                                            currentProvider
                                    )
                            )
            ) {

                selectedIndex = i;
                break;
            }
        }

        selectedCategoryIndex =
                selectedIndex != null
                        ? selectedIndex
                        : 0;

        categoryAdapter =
                new ChannelAdapter(
                        this,
                        categories
                );

        categoryList.setAdapter(
                categoryAdapter
        );

        categoryList.setChoiceMode(
                ListView.CHOICE_MODE_SINGLE
        );

        // Single-choice mode plus setItemChecked marks the entry as chosen, and setSelection
        // scrolls it into view.
        categoryList.setItemChecked(
                selectedCategoryIndex,
                true
        );

        categoryList.setSelection(
                selectedCategoryIndex
        );

        categoryList.setOnItemClickListener(
                new StreamingItemClickListener(this, 0)
        );

        categoryList.setOnItemSelectedListener(
                new GridSelectionListener(this, 1)
        );

        grid.setOnItemClickListener(
                new StreamingItemClickListener(this, 1)
        );

        grid.setOnKeyListener(
                new StreamingKeyListener(this, 0)
        );

        grid.setOnScrollListener(
                new ListScrollListener(4, this)
        );

        edtSearch.setOnKeyListener(
                new StreamingKeyListener(this, 1)
        );

        edtSearch.addTextChangedListener(
                new SearchTextWatcher(this, 5)
        );

        grid.setOnItemSelectedListener(
                new GridSelectionListener(this, 0)
        );

        // selectedCategoryIndex already equals this index, but currentSearch is still null, so
        // selectCategory skips its early return. The cache is empty at this point, so it starts
        // the first search.
        selectCategory(
                selectedCategoryIndex,
                false
        );

        // Posted on the main looper; onDestroy removes it if it is still pending.
        mainHandler.postDelayed(
                new NotifyRunnable(6, this),
                120L
        );
    }

    /**
     * Shows the category at the given index, restoring cached results when present.
     * If the same category and query are already shown, only moves focus to the grid.
     */
    public void selectCategory(
            int index,
            boolean requestFocus
    ) {

        // Out-of-range indices are ignored, which includes every index when categories is empty.
        if (
                index < 0
                        || index >= categories.size()
        ) {

            return;
        }

        // All four conditions must hold; with a changed query or an empty grid, the same category
        // is loaded again.
        if (
                index == selectedCategoryIndex
                        && currentSearch != null
                        && query.equals(lastQuery)
                        && !items.isEmpty()
        ) {

            if (requestFocus) {
                grid.requestFocus();
            }

            return;
        }

        // Saved before selectedCategoryIndex and currentProvider change, because the snapshot is
        // keyed by the category stored in currentSearch.
        saveCurrentSearch();

        selectedCategoryIndex = index;

        currentProvider =
                categories.get(index);

        txtCurrentCategory.setText(
                currentProvider.toUpperCase(
                        Locale.getDefault()
                )
        );

        updateProviderIcon(currentProvider);

        // Lets the category rows redraw against the new selection.
        categoryAdapter.notifyDataSetChanged();

        // The key for provider "Netflix" with an empty query is "netflix#".
        final String key =
                normalizeText(currentProvider)
                        + "#"
                        + query;

        final CategorySnapshot cached =
                (CategorySnapshot) searchCache.get(key);

        if (cached != null) {

            // A new id, so a load still running for the category being left is discarded instead
            // of landing in the restored list.
            requestCounter.incrementAndGet();

            // The cached BrowseState is reused as is, so later pages continue from its cursors,
            // seen set and end flag.
            currentSearch = cached.state;

            // The snapshot's elements are copied into items instead of sharing its list, so later
            // appends to items leave the snapshot unchanged.
            items.clear();

            items.addAll(
                    cached.loadedItems
            );

            adapter.replaceItems(items);

            // Only a settled state is cached. Both flags, which may belong to the category being
            // left, are cleared so maybeLoadMore can continue from the snapshot.
            loading = false;

            loadingMore = false;

            if (
                    requestFocus
                            && !items.isEmpty()
            ) {

                // Selection goes back to the first poster before focus moves into the grid.
                grid.setSelection(0);
                grid.requestFocus();
            }

            return;
        }

        // With no snapshot, the category loads from scratch.
        startSearch(requestFocus);
    }

    public void startSearch(boolean focusFirst) {

        // Any task holding an earlier id now holds a value that differs from the counter.
        final int requestId =
                requestCounter.incrementAndGet();

        // Query and category are captured once here, and the BrowseState and every source below
        // are built from these copies.
        final String q = query;

        final String category = currentProvider;

        final ArrayList<SeriesSourceCursor> sources =
                new ArrayList<SeriesSourceCursor>();

        final String providerNorm =
                normalizeText(category);

        // The set is matched against the normalized name, so a category "K-Drama" normalizes to "k
        // drama" and takes this branch.
        if (
                doramaMode
                        || SetsKt.setOf(
                        new String[]{
                                "dorama",
                                "doramas",
                                "kdrama",
                                "k drama",
                                "k-drama"
                        }
                ).contains(providerNorm)
        ) {

            // The LinkedHashSet keeps insertion order (category, then aliases, then the fixed
            // names) and drops exact repeats. addStreamSource also drops names that normalize
            // alike, so a category "Doramas" and the listed "Doramas" yield one source. That order
            // is the tie order in collectResults.
            final LinkedHashSet<String> aliases =
                    new LinkedHashSet<String>();

            aliases.add(category);

            aliases.addAll(providerAliases);

            aliases.addAll(
                    CollectionsKt.listOf(new String[]{
                                    "Doramas",
                                    "Dorama",
                                    "K-Drama",
                                    "KDrama",
                                    "KDramas",
                                    "Coreano",
                                    "Coreanos",
                                    "Asi\u00e1tico",
                                    "Asi\u00e1ticos",
                                    "Asian Drama",
                                    "C-Drama",
                                    "J-Drama",
                                    "Romance Coreano"
                            })
            );

            for (String alias : aliases) {

                addStreamSource(
                        this,
                        sources,
                        alias
                );
            }

            if (sources.isEmpty()) {

                for (Object term :
                        CollectionsKt.listOf(new String[]{
                                        "dorama",
                                        "doramas",
                                        "kdrama",
                                        "k-drama",
                                        "coreano",
                                        "asiatico",
                                        "asian drama"
                                })
                ) {

                    addSearchSource(
                            this,
                            sources,
                            (String) term
                    );
                }
            }

        } else if (
                animeMode
                        || providerNorm.equals("anime")
        ) {

            // Anime uses a search source for the term "anime" instead of a stream source named
            // after the category.
            addSearchSource(
                    this,
                    sources,
                    "anime"
            );

        } else {

            // Every other category gets a single stream source named after itself.
            addStreamSource(
                    this,
                    sources,
                    category
            );
        }

        currentSearch =
                new BrowseState(
                        category,
                        q,
                        sources
                );

        // Set before the task is submitted, so maybeLoadMore cannot start a second load in the
        // meantime.
        loading = true;

        loadingMore = false;

        items.clear();

        // The grid is emptied right away rather than left showing the previous category until
        // results arrive.
        adapter.replaceItems(
                Collections.emptyList()
        );

        ((ExecutorService) executor.getValue()).execute(
                new StreamingLoadTask(
                        this,
                        currentSearch,
                        requestId,
                        focusFirst
                )
        );
    }

    /**
     * Blank names are ignored. A linear scan over keys means two names that normalize to the same
     * text give only one source.
     */
    public static void addStreamSource(
            StreamingBrowseActivity activity,
            ArrayList<SeriesSourceCursor> sources,
            String provider
    ) {

        if (StringsKt.isBlank(provider)) {
            return;
        }

        // "Apple TV" gives "stream:apple tv"; the prefix keeps a stream source apart from a search
        // source over the same text.
        final String key =
                "stream:" + normalizeText(provider);

        for (SeriesSourceCursor source : sources) {

            if (source.key.equals(key)) {
                return;
            }
        }

        // Stream and search sources build the same loader type and differ only in this last
        // argument: 1 here, 0 in addSearchSource.
        sources.add(
                new SeriesSourceCursor(
                        key,
                        new SeriesQueryFunction(
                                activity,
                                provider,
                                1
                        )
                )
        );
    }

    /**
     * Same rules as addStreamSource, with the prefix "search:" and a query term instead of a
     * provider name.
     */
    public static void addSearchSource(
            StreamingBrowseActivity activity,
            ArrayList<SeriesSourceCursor> sources,
            String query
    ) {

        if (StringsKt.isBlank(query)) {
            return;
        }

        final String key =
                "search:" + normalizeText(query);

        for (SeriesSourceCursor source : sources) {

            if (source.key.equals(key)) {
                return;
            }
        }

        sources.add(
                new SeriesSourceCursor(
                        key,
                        new SeriesQueryFunction(
                                activity,
                                query,
                                0
                        )
                )
        );
    }

    /**
     * Given the last visible grid position, this starts a next-page load once that position is
     * within four items of the end.
     */
    public static void maybeLoadMore(
            StreamingBrowseActivity activity,
            int lastVisible
    ) {

        if (activity.items.isEmpty()) {
            return;
        }

        // With 24 items the threshold is 20, so position 19 returns and position 20 goes on. With
        // 3 items the threshold clamps to 0, so any visible position triggers a load.
        final int threshold =
                activity.items.size() - 4;

        if (
                lastVisible
                        < (threshold < 0 ? 0 : threshold)
        ) {

            return;
        }

        final BrowseState state =
                activity.currentSearch;

        if (state == null) {
            return;
        }

        // The && binds tighter than ||, so a finished search still allows one more call while a
        // prefetched page is waiting.
        if (
                activity.loading
                        || activity.loadingMore
                        || state.endReached && state.prefetched == null
        ) {

            return;
        }

        // Set before submitting, so repeated scroll calls return early until the load is done.
        activity.loadingMore = true;

        // The counter is read without incrementing, so this load shares the id of the search it
        // extends.
        final int requestId =
                activity.requestCounter.get();

        ((ExecutorService) activity.executor.getValue()).execute(
                new LogTask(
                        activity,
                        state,
                        requestId,
                        9
                )
        );
    }

    public void saveCurrentSearch() {

        final BrowseState state =
                currentSearch;

        if (state == null) {
            return;
        }

        final String category =
                state.category;

        // The key is built from the state rather than currentProvider, so it still names the
        // category being left when selectCategory calls this before switching.
        final String key =
                normalizeText(category)
                        + "#"
                        + state.queryNorm;

        // A load in flight goes on changing the state while its page is discarded, so that state
        // is not cached; the category loads afresh when it is shown again.
        if (loading || loadingMore) {
            searchCache.remove(key);
            return;
        }

        // Items are copied into a new list, so changes to the grid list after this point do not
        // alter the cached snapshot.
        final CategorySnapshot snapshot =
                new CategorySnapshot(
                        category,
                        state.queryNorm,
                        state,
                        new ArrayList<SeriesItem>(items)
                );

        searchCache.put(
                key,
                snapshot
        );
    }

    /**
     * Collects the next page of up to 12 items, merging the sources in order of
     * normalized name and skipping duplicates and titles that do not match the query.
     */
    public List collectResults(
            BrowseState state
    ) {

        // A prefetched page is returned once and cleared, and the next call collects afresh.
        if (state.prefetched != null) {

            final List cached =
                    state.prefetched;

            state.prefetched = null;

            return cached;
        }

        // At most 12 items per call, half of one source page.
        final ArrayList<SeriesItem> out =
                new ArrayList<SeriesItem>(12);

        while (
                out.size() < 12
                        && !state.endReached
        ) {

            // Refill phase: only sources that are not exhausted and have an empty buffer are asked
            // for a page, so each buffer holds at most one page.
            for (SeriesSourceCursor source : state.sources) {

                if (source.exhausted) {
                    continue;
                }

                if (!source.buffer.isEmpty()) {
                    continue;
                }

                List page;

                try {

                    // The loader receives the source's current offset and PAGE_SIZE.
                    page =
                            (List)
                                    ((Function2) source.loader).invoke(
                                            source.offset,
                                            PAGE_SIZE
                                    );

                } catch (Exception ignored) {

                    // A failed call counts as an empty page, so the source is marked exhausted and
                    // the error is not passed on.
                    page = Collections.emptyList();
                }

                if (page.isEmpty()) {

                    source.exhausted =
                            true;

                    continue;
                }

                // The offset advances by the number actually returned; two full pages put it at
                // 48.
                source.offset +=
                        page.size();

                if (page.size() < PAGE_SIZE) {
                    // The short page is still buffered; only further loader calls stop.
                    source.exhausted = true;
                }

                // Each page is sorted with SortComparator before it is buffered; the merge below
                // then compares buffer heads by normalized name.
                page =
                        CollectionsKt.sortedWith(page, new SortComparator(
                                        10,
                                        this
                                ));

                for (Object chunkLine : page) {

                    source.buffer.addLast(
                            (SeriesItem) chunkLine
                    );
                }
            }

            // With no sources nothing can ever load, so the loop ends at its next check.
            if (state.sources.isEmpty()) {

                state.endReached =
                        true;
            }

            // Merge step: take the source whose buffer head has the smallest normalized name.
            // Because the comparison is strict, ties go to the earlier source. For example, heads
            // "Dark" in A and "Alice" in B make B's head the pick.
            SeriesSourceCursor best = null;

            SeriesItem bestItem = null;

            String bestKey = null;

            for (SeriesSourceCursor source : state.sources) {

                final SeriesItem head =
                        (SeriesItem) source.buffer.peekFirst();

                if (head == null) {
                    continue;
                }

                final String key =
                        normalizeText(
                                head.name
                        );

                if (
                        bestItem == null
                                || key.compareTo(bestKey != null ? bestKey : "") < 0
                ) {

                    best = source;
                    bestItem = head;
                    bestKey = key;
                }
            }

            if (best == null) {

                bestItem = null;

            } else {

                best.buffer.pollFirst();
            }

            // No head anywhere: the search has ended only if every source is exhausted and has an
            // empty buffer.
            if (bestItem == null) {

                boolean allDone = true;

                for (SeriesSourceCursor source : state.sources) {

                    if (
                            !source.exhausted
                                    || !source.buffer.isEmpty()
                    ) {

                        allDone = false;
                        break;
                    }
                }

                state.endReached = allDone;
                break;
            }

            final String key =
                    normalizeText(bestItem.name);

            // Duplicates are dropped across the whole search through state.seen, so "Amélie" and
            // "amelie" count once. Items whose normalized name is blank are dropped too.
            if (
                    StringsKt.isBlank(key)
                            || !state.seen.add(key)
            ) {

                continue;
            }

            // Without a query every item is kept; otherwise only titles that score above zero.
            if (
                    StringsKt.isBlank(state.queryNorm)
                            || calculateSearchScore(
                            bestItem.name,
                            state.queryNorm
                    ) > 0
            ) {

                out.add(bestItem);
            }
        }

        // An empty result is marked as ended only when nothing is left to load or buffered;
        // otherwise endReached stays false so another call can go on.
        if (out.isEmpty()) {

            for (SeriesSourceCursor source : state.sources) {
                if (
                        !source.exhausted
                                || !source.buffer.isEmpty()
                ) {

                    state.endReached = false;
                    return out;
                }
            }

            state.endReached = true;
        }

        return out;
    }

    /**
     * Scores a title against a query that is already normalized. For "One Piece" against "one
     * piece": equal 1000, prefix 500, contains 250, and the words "one" and "piece" 50 each, 1850
     * in all. "Piece of Cake" scores only 50, from the word "piece".
     */
    private static int calculateSearchScore(
            String title,
            String queryNorm
    ) {

        final String titleNorm =
                normalizeText(title);

        // A title that normalizes to nothing scores 0 and is filtered out whenever a query is set.
        if (StringsKt.isBlank(titleNorm)) {
            return 0;
        }

        int score = 0;

        if (titleNorm.equals(queryNorm)) {
            score += 1000;
        }

        if (
                StringsKt.startsWith(titleNorm, queryNorm, false)
        ) {

            score += 500;
        }

        if (
                StringsKt.contains(titleNorm, queryNorm, false)
        ) {

            score += 250;
        }

        // Each space-separated query word found in the title adds 50, so titles that match only
        // some words still score above zero.
        for (Object part :
                StringsKt.split(queryNorm, new String[]{
                                " "
                        }, false, 0)
        ) {

            final String term = (String) part;

            if (
                    !StringsKt.isBlank(term)
                            && StringsKt.contains(titleNorm, term, false)
            ) {

                score += 50;
            }
        }

        return score;
    }

    /**
     * Null or blank gives "". Otherwise "  Asiático! " is trimmed and lowercased, split by NFD
     * into base letters and accents, stripped of the accents, and its "!" turned into a space,
     * giving "asiatico".
     */
    public static String normalizeText(String input) {

        if (input == null || StringsKt.isBlank(input)) {
            return "";
        }

        String out =
                input.trim()
                        .toLowerCase(
                                Locale.getDefault()
                        );

        out =
                Normalizer.normalize(
                        out,
                        Normalizer.Form.NFD
                );

        // After NFD, accents are separate combining marks, and this pattern removes them.
        out =
                Pattern.compile(
                                "\\p{InCombiningDiacriticalMarks}+"
                        )
                        .matcher(out)
                        .replaceAll("");

        // Any character left that is not a lowercase ASCII letter, a digit or a space becomes a
        // space, so "Paramount+" becomes "paramount" and "K-Drama" becomes "k drama".
        out =
                Pattern.compile(
                                "[^a-z0-9 ]"
                        )
                        .matcher(out)
                        .replaceAll(" ");

        // Runs of whitespace collapse to one space, so "a  -  b" ends as "a b".
        out =
                Pattern.compile(
                                "\\s+"
                        )
                        .matcher(out)
                        .replaceAll(" ");

        return out.trim();
    }

    /** Replaces or appends results and restores the grid selection. */
    public void showResults(
            List results,
            boolean resetPosition,
            boolean focusFirstItem
    ) {

        // The selection is read before items change, because clearing or replacing the adapter
        // data can move it.
        final int keepPosition =
                grid.getSelectedItemPosition();

        if (resetPosition) {
            items.clear();
        }

        if (!results.isEmpty()) {

            items.addAll(
                    results
            );

            // A reset hands the whole list to the adapter, while an append passes only the new
            // results.
            if (resetPosition) {

                adapter.replaceItems(
                        items
                );

            } else {

                adapter.appendItems(
                        results
                );
            }

        } else if (resetPosition) {

            // An empty page with a reset clears the grid; an empty append leaves the grid as it
            // was.
            adapter.replaceItems(
                    Collections.emptyList()
            );
        }

        // Each update saves the snapshot again, so the cache holds the latest items; while a
        // loading flag is set, the entry is removed instead.
        saveCurrentSearch();

        // Three cases: a reset with focus requested selects and focuses the first poster; a reset
        // before any focus was requested only selects it; an append restores the earlier position
        // if it is still in range.
        if (
                resetPosition
                        && focusFirstItem
                        && !items.isEmpty()
        ) {

            grid.setSelection(
                    0
            );

            grid.requestFocus();

            focusRequested = true;

        } else if (
                resetPosition
                        && !focusRequested
                        && !items.isEmpty()
        ) {

            grid.setSelection(
                    0
            );

        } else if (
                !resetPosition
                        && keepPosition >= 0
                        && keepPosition < items.size()
        ) {

            grid.setSelection(
                    keepPosition
            );
        }
    }

    public void updateProviderIcon(String category) {

        final int resId;

        // The switch matches the normalized name, so "Prime video" becomes "prime video" and picks
        // the prime drawable.
        switch (normalizeText(category)) {

            case "netflix":

                resId = R.drawable.netflix;
                break;

            case "hbo":

                resId = R.drawable.hbo;
                break;

            case "crunchyroll":

                resId = R.drawable.crunchyroll;
                break;

            case "disney":

                resId = R.drawable.disney;
                break;

            case "prime video":
            case "prime":
            case "primevideo":

                resId = R.drawable.prime;
                break;

            case "globoplay":

                resId = R.drawable.globoplay;
                break;

            case "paramount+":
            case "paramount plus":
            case "paramount":

                resId = R.drawable.paramounth;
                break;

            case "apple tv":
            case "appletv":

                resId = R.drawable.apple;
                break;

            case "novelas":

                resId = R.drawable.novelas;
                break;

            default:

                // Names with no match fall back to the generic logo.
                resId =
                        R.drawable.background_logo;

                break;
        }

        imgProviderHeader.setImageResource(
                resId
        );
    }

    public void openSeries(int position) {

        // Out-of-range positions, including any position when the grid is empty, are ignored.
        if (
                position < 0
                        || position >= items.size()
        ) {

            return;
        }

        final SeriesItem item =
                items.get(position);

        // The details screen receives the series name and the category shown when the series was
        // opened.
        startActivity(
                new Intent(
                        this,
                        SeriesDetailsActivity.class
                )
                        .putExtra(
                                "serie",
                                item.name
                        )
                        .putExtra(
                                "category",
                                currentProvider
                        )
        );
    }

    // ================= CATEGORIES =================

    private ArrayList<String>
    buildCategoryList(
            String current,
            ArrayList<String> aliases
    ) {

        // The order of this fixed list is the order of the category list.
        final List<String> base =
                CollectionsKt.listOf(new String[]{
                                "Netflix",
                                "HBO",
                                "Crunchyroll",
                                "Disney",
                                "Prime video",
                                "Globoplay",
                                "Paramount+",
                                "Apple TV",
                                "Novelas",
                                "Anime"
                        });

        final ArrayList<String> visible =
                new ArrayList<String>();

        for (String cat : base) {

            try {

                // Anime is shown if any series is named "anime", or else if any alias has series
                // by provider.
                if (
                        ContentRepository.normalizeName(cat)
                                .equals("anime")
                ) {

                    if (
                            repo.countSeriesByName(
                                    "anime"
                            ) > 0
                    ) {

                        visible.add(cat);
                        continue;
                    }

                    boolean found = false;

                    for (String alias : aliases) {

                        if (
                                repo.countSeriesByProvider(
                                        alias
                                ) > 0
                        ) {

                            found = true;
                            break;
                        }
                    }

                    if (found) {
                        visible.add(cat);
                        continue;
                    }

                } else {

                    if (
                            repo.countSeriesByProvider(
                                    cat
                            ) > 0
                    ) {

                        visible.add(cat);
                        continue;
                    }
                }

            } catch (Exception ignored) {
            }

            // The current category stays visible even without content.
            if (
                    ContentRepository.normalizeName(cat)
                            .equals(
                                    ContentRepository.normalizeName(
                                            current
                                    )
                            )
            ) {

                visible.add(cat);
            }
        }

        boolean currentVisible = false;

        for (String v : visible) {

            if (
                    ContentRepository.normalizeName(v)
                            .equals(
                                    ContentRepository.normalizeName(
                                            current
                                    )
                            )
            ) {

                currentVisible = true;
                break;
            }
        }

        // A current category that is not among the base names is added at the top; for example, a
        // provider "Kids" shows first and then the base categories that have content.
        if (
                !currentVisible
                        && !StringsKt.isBlank(current)
        ) {

            visible.add(
                    0,
                    current
            );
        }

        // Deduplicates by normalizeName and keeps the first spelling seen.
        final HashSet<String> seen =
                new HashSet<String>();

        final ArrayList<String> unique =
                new ArrayList<String>();

        for (String v : visible) {

            final String key =
                    ContentRepository.normalizeName(v);

            if (seen.add(key)) {
                unique.add(v);
            }
        }

        return unique;
    }

    // ================= SHAPES / UI =================

    public static GradientDrawable makeCardDrawable(
            StreamingBrowseActivity activity,
            boolean focused,
            boolean selected
    ) {

        // Card background: accent border when focused or selected, translucent white otherwise,
        // and an accent fill only when focused.
        final int accentColor =
                ThemeHelper.getAccentColor(
                        activity
                );

        final int borderColor =
                (focused || selected)
                        ? accentColor
                        : Color.parseColor("#40FFFFFF");

        // Alpha 64 of 255 gives the focused fill about a quarter of the accent's strength;
        // otherwise the fill is a fixed dark colour.
        final int fillColor =
                focused
                        ? Color.argb(
                        64,
                        Color.red(accentColor),
                        Color.green(accentColor),
                        Color.blue(accentColor)
                )
                        : Color.parseColor("#10151D");

        final GradientDrawable drawable =
                new GradientDrawable();

        drawable.setShape(
                GradientDrawable.RECTANGLE
        );

        drawable.setCornerRadius(
                ThemeHelper.dpToPx(
                        activity,
                        14
                )
        );

        drawable.setColor(fillColor);

        // The border is 2dp for focused or selected cards and 1dp otherwise.
        drawable.setStroke(
                ThemeHelper.dpToPx(
                        activity,
                        focused || selected
                                ? 2
                                : 1
                ),
                borderColor
        );

        return drawable;
    }

    /**
     * Gives a view a transparent rounded background that gains a 3dp accent outline when focused.
     * Both drawables are rebuilt on every call.
     */
    public static void applyFocusStyle(
            StreamingBrowseActivity activity,
            View view,
            boolean focused
    ) {

        final int accentColor =
                ThemeHelper.getAccentColor(
                        activity
                );

        final GradientDrawable normal =
                new GradientDrawable();

        // Density times 16 gives 16dp in pixels, left unrounded, unlike the dpToPx values.
        normal.setCornerRadius(
                activity.getResources()
                        .getDisplayMetrics()
                        .density
                        * 16
        );

        normal.setColor(
                Color.TRANSPARENT
        );

        normal.setStroke(
                0,
                Color.TRANSPARENT
        );

        final GradientDrawable focusedDrawable =
                new GradientDrawable();

        focusedDrawable.setCornerRadius(
                activity.getResources()
                        .getDisplayMetrics()
                        .density
                        * 16
        );

        focusedDrawable.setColor(
                Color.TRANSPARENT
        );

        focusedDrawable.setStroke(
                ThemeHelper.dpToPx(
                        activity,
                        3
                ),
                accentColor
        );

        view.setBackground(
                focused
                        ? focusedDrawable
                        : normal
        );

        // Scale is set back to 1 in both states, so focus is shown only by the outline, never by
        // enlarging.
        view.setScaleX(
                1f
        );

        view.setScaleY(
                1f
        );
    }

    public void styleIconButton(
            ImageView button
    ) {

        // Every icon button gets the same focus background from ThemeHelper, with the same colour
        // and the same number.
        ThemeHelper.setFocusBackground(
                button,
                this,
                Color.parseColor("#22000000"),
                22
        );
    }

    public static final int zeroValue = 0;
    public static int NO_FLAGS;

    // The search box (SearchTextWatcher kind 5): the last query typed, and the handler whose
    // pending search each keystroke replaces.
    public String pendingQuery = "";
    public final Handler searchHandler = new Handler(Looper.getMainLooper());

    /** The typed query in the form searches compare: see normalizeText. */
    public static String normalizeQuery(String input) {
        return normalizeText(input);
    }

    /**
     * Pending runnables are removed from both handlers (a null token removes all of them), and
     * shutdownNow stops the executor. getValue creates the executor here if it was never used.
     */
    @Override
    public final void onDestroy() {

        super.onDestroy();

        mainHandler.removeCallbacksAndMessages(
                null
        );
        searchHandler.removeCallbacksAndMessages(null);

        ((ExecutorService) executor.getValue()).shutdownNow();
    }
}

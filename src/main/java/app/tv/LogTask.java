/*
 * Runnable that carries one of ten jobs, chosen by kind. The owning screen, adapter or service
 * sits in target and the job's input in payload, and both are cast per case. Most jobs compare
 * generation with a counter on their owner and drop results of superseded requests; the service
 * job uses it as the start id instead. Background cases hand results on by posting a follow-up
 * runnable, and kind 9 posts kind 8 on the main handler with the same generation, so paging is a
 * fetch-then-show chain.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.M3UCacheService;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.PlayerActivityTv;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class LogTask implements Runnable {

    /**
     * Selects the case in run. It is fixed at 7 by the first constructor and otherwise passed as
     * the last argument.
     */
    public final int kind;
    /**
     * Request token compared with the owner's current counter. It is the start id for the service
     * job, and for kind 4 the index handed on to the EPG update tasks.
     */
    public final int generation;
    public final Object target;
    public final Object payload;

    /**
     * Kind 7 job: payload is the primary channel name, and target is the list of extra candidate
     * names.
     */
    public LogTask(String title, List channelNames, int generation) {
        this.kind = 7;
        this.payload = title;
        this.target = channelNames;
        this.generation = generation;
    }

    /**
     * The remaining constructors differ only in the order they take target, generation and
     * payload. Callers must pick the one matching their argument order, as kind 9 does when it
     * posts kind 8.
     */
    public LogTask(Object currentState, int id, Object channelNames, int n) {
        this.kind = n;
        this.target = currentState;
        this.generation = id;
        this.payload = channelNames;
    }

    public LogTask(int id, Activity channelNames, List items, int n) {
        this.kind = n;
        this.generation = id;
        this.target = channelNames;
        this.payload = items;
    }

    public LogTask(Object channelNames, Object id, int generation, int items) {
        this.kind = items;
        this.target = channelNames;
        this.payload = id;
        this.generation = generation;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int kidsFlags = KidsContentActivity.NO_FLAGS;
                KidsContentActivity this$0 = (KidsContentActivity) this.target;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                String q = (String) this.payload;
                int total;
                // The total is matching movies plus matching series. Any failure, including an
                // unset repository, which throws an unchecked exception, leaves the total at 0
                // instead of aborting the search.
                try {
                    IptvRepository repository = this$0.repository;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    int movieCount = repository.countMoviesByTitle(q);
                    IptvRepository repository2 = this$0.repository;
                    if (repository2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    total = movieCount + repository2.countSeriesByTitle(q);
                }
                catch (Exception e) {
                    total = 0;
                }
                // The first page of batchSize results from offset 0 is fetched outside the try, so
                // its failure is not caught here. Results and total go back through mainHandler
                // tagged with generation.
                List results = this$0.searchPage(0, this$0.batchSize, q);
                this$0.mainHandler.post(new ListUpdateTask(this.generation, this$0, q, results, total));
                return;
            }
            case 1: {
                M3UCacheService this$02 = (M3UCacheService) this.target;
                int startId = M3UCacheService.defaultCount;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                AtomicBoolean running = this$02.running;
                // The finally block clears the running flag and leaves the foreground state even
                // when runCacheJob throws.
                try {
                    this$02.runCacheJob((Intent) this.payload);
                }
                finally {
                    running.set(false);
                    this$02.stopForegroundService();
                    // stopSelfResult stops the service only if generation is still its most recent
                    // start id, so a later start keeps it running.
                    this$02.stopSelfResult(this.generation);
                }
                return;
            }
            case 2: {
                List list = (List) this.target;
                Intrinsics.checkNotNullParameter(list, "$list");
                MoviesAdapter this$2 = (MoviesAdapter) this.payload;
                Intrinsics.checkNotNullParameter(this$2, "this$0");
                boolean changed2 = false;
                // Any failure while filling the caches stops the whole pass
                try {
                    // Only the first 18 items are enriched per pass, so a 25-item list leaves the
                    // last 7 untouched.
                    Iterator iterator = CollectionsKt.take(list, 18).iterator();
                    while (true) {
                        int generation = this.generation;
                        if (!iterator.hasNext()) {
                            // One notify covers the whole pass. It runs only if something was
                            // added and the adapter is still on this task's generation.
                            if (changed2 && generation == this$2.generation) {
                                this$2.scheduleNotify();
                            }
                            return;
                        }
                        MovieItem item = (MovieItem) iterator.next();
                        // Checked before each item, so a pass started for an old list stops as
                        // soon as the adapter's generation changes.
                        if (generation != this$2.generation) {
                            return;
                        }
                        String rawName = item.name;
                        // Cache keys are the trimmed name, so " Alpha " and "Alpha" share entries.
                        // Null or blank names are skipped.
                        String key = rawName != null ? StringsKt.trim((CharSequence) rawName).toString() : null;
                        if (key == null) {
                            key = "";
                        }
                        if (StringsKt.isBlank(key)) continue;
                        ConcurrentHashMap concurrentHashMap = this$2.descriptions;
                        CharSequence existing = (CharSequence) concurrentHashMap.get(key);
                        // An existing non-blank description is kept. Otherwise the item's own logo
                        // wins, and the poster lookup runs only when the logo is blank. A failed
                        // or blank lookup stores nothing, so a later pass looks it up again.
                        if (existing == null || StringsKt.isBlank(existing)) {
                            String rawLogo = item.logo;
                            String logo = rawLogo != null ? StringsKt.trim((CharSequence) rawLogo).toString() : null;
                            if (logo == null) {
                                logo = "";
                            }
                            if (!StringsKt.isBlank(logo)) {
                                concurrentHashMap.put(key, logo);
                                changed2 = true;
                            } else {
                                String poster = "";
                                try {
                                    poster = StringsKt.trim((CharSequence) this$2.posterLoader.getMoviePoster(key)).toString();
                                }
                                catch (Exception e) {
                                    // keep the empty poster
                                }
                                if (!StringsKt.isBlank(poster)) {
                                    concurrentHashMap.put(key, poster);
                                    changed2 = true;
                                }
                            }
                        }
                        ConcurrentHashMap concurrentHashMap2 = this$2.ratings;
                        Float storedRating = (Float) concurrentHashMap2.get(key);
                        // A stored rating of 0 or below counts as missing. It is replaced by the
                        // item's rating, rounded, only when that rating is positive.
                        if ((storedRating == null ? 0.0F : storedRating) <= 0.0F) {
                            Float itemRating = item.rating;
                            float rating = itemRating != null ? itemRating : 0.0F;
                            if (rating > 0.0F) {
                                concurrentHashMap2.put(key, MoviesAdapter.roundRating(rating));
                                changed2 = true;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    return;
                }
            }
            case 3: {
                int initialIndex = this.generation;
                MoviesActivity this$22 = (MoviesActivity) this.target;
                ArrayList categories = (ArrayList) this.payload;
                int moviesFlags = MoviesActivity.NO_FLAGS;
                Intrinsics.checkNotNullParameter(this$22, "this$0");
                // The loaded categories are applied only if no newer request has bumped
                // requestCounter since this one began.
                if (initialIndex == this$22.requestCounter.get()) {
                    // The list is rebuilt as two fixed entries followed by the loaded categories.
                    // Pending requests, loading keys and cached pages are cleared so nothing tied
                    // to the old list is reused.
                    this$22.categorias.clear();
                    this$22.categorias.add("\u2b50 Favoritos");
                    this$22.categorias.add("Continuar assistindo");
                    this$22.categorias.addAll(categories);
                    this$22.pendingRequests.clear();
                    this$22.loadingKeys.clear();
                    synchronized (this$22.pageCache) {
                        this$22.pageCache.clear();
                    }
                    BaseAdapter categoriasAdapter = this$22.categoriasAdapter;
                    if (categoriasAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    categoriasAdapter.notifyDataSetChanged();
                    // Selection resets to index 0, which after the rebuild is always the first
                    // fixed entry. That category is then opened and the list focused.
                    this$22.selectedCategory = 0;
                    String firstCategory = (String) CollectionsKt.getOrNull(this$22.categorias, 0);
                    this$22.currentCategory = firstCategory == null ? "" : firstCategory;
                    ListView listCategorias = this$22.listCategorias;
                    if (listCategorias == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    listCategorias.setSelection(0);
                    this$22.onCategoryClicked(0, true);
                    View categoriesView = this$22.listCategorias;
                    if (categoriesView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    categoriesView.requestFocus();
                    ArrayList categorias = this$22.categorias;
                    // The rebuilt category list is then passed to a MainThreadTask2 of kind 14 on
                    // the executor.
                    this$22.getExecutor().execute(new MainThreadTask2(categorias, 14, this$22));
                }
                return;
            }
            case 4: {
                String[] names = new String[3];
                PlayerActivityTv $tmp0 = (PlayerActivityTv) this.target;
                String channelName = (String) this.payload;
                int initialIndex = this.generation;
                int playerFlags = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter($tmp0, "this$0");
                Intrinsics.checkNotNullParameter(channelName, "$channelName");
                try {
                    LruCacheMap cache = EpgLookup.cache;
                    IptvRepository repository = new IptvRepository($tmp0);
                    okhttp3.OkHttpClient httpClient = $tmp0.httpClient;
                    // Besides the channel name, the lookup receives three alternative names: the
                    // player's EPG alias, the shared EPG name and the shared title.
                    names[0] = $tmp0.epgAlias;
                    names[1] = SharedPlayerManager.currentEpgName;
                    names[2] = SharedPlayerManager.currentTitle;
                    ChannelState epg = EpgLookup.loadScheduleWithNext($tmp0, repository, httpClient, channelName, CollectionsKt.listOf(names));
                    ProgramState currentEpg = epg.now;
                    EpgItem epgItem = null;
                    // The following program is the first list entry that starts after the current
                    // one and has a positive length. For a current 20:00–21:00 and entries
                    // 20:00–21:00, 21:00–21:00 and 21:30–22:00, the zero-length 21:00 entry is
                    // skipped and 21:30 is chosen. With no current program the search starts after
                    // epg.next instead. If nothing matches, epg.next itself is used.
                    if (!epg.programs.isEmpty()) {
                        if (currentEpg != null) {
                            for (EpgItem candidate : epg.programs) {
                                if (candidate.startTime > currentEpg.startTime && candidate.endTime > candidate.startTime) {
                                    epgItem = candidate;
                                    break;
                                }
                            }
                        } else {
                            ProgramState following = epg.next;
                            if (following != null) {
                                for (EpgItem candidate : epg.programs) {
                                    if (candidate.startTime > following.startTime && candidate.endTime > candidate.startTime) {
                                        epgItem = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    ProgramState nextState;
                    if (epgItem != null) {
                        nextState = new ProgramState(epgItem.title, epgItem.startTime, epgItem.endTime);
                    } else {
                        nextState = epg.next;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // A missing or blank current title falls back to this literal, and the current
                    // time range text is then empty.
                    String q3 = "Sem programa\u00e7\u00e3o";
                    String q = currentEpg != null ? currentEpg.title : null;
                    if (q == null) {
                        q = "Sem programa\u00e7\u00e3o";
                    }
                    q = StringsKt.trim((CharSequence) q).toString();
                    if (!StringsKt.isBlank(q)) {
                        q3 = q;
                    }
                    String currentTime;
                    if (currentEpg != null) {
                        currentTime = PlayerActivityTv.formatTime(currentEpg.startTime) + " - " + PlayerActivityTv.formatTime(currentEpg.endTime);
                    } else {
                        currentTime = "";
                    }
                    // The next title falls back to a dash when missing or blank. Start and end
                    // default to 0 when there is no current program.
                    String nextTitle = nextState != null ? nextState.title : null;
                    if (nextTitle == null) {
                        nextTitle = "-";
                    }
                    nextTitle = StringsKt.trim((CharSequence) nextTitle).toString();
                    if (StringsKt.isBlank(nextTitle)) {
                        nextTitle = "-";
                    }
                    String nextTime = nextState != null ? PlayerActivityTv.formatTime(nextState.startTime) + " - " + PlayerActivityTv.formatTime(nextState.endTime) : "";
                    long startTime = currentEpg != null ? currentEpg.startTime : 0L;
                    long endTime = currentEpg != null ? currentEpg.endTime : 0L;
                    Object lock = SharedPlayerManager.lock;
                    new EpgNowState(channelName, q3, currentTime, startTime, endTime, currentTimeMillis);
                    Object lock2 = SharedPlayerManager.lock;
                    // Results are handed to the UI thread together with the request index this
                    // lookup was started with.
                    $tmp0.runOnUiThread(new EpgUpdateTask(initialIndex, $tmp0, startTime, endTime, q3, currentTime, nextTitle, nextTime));
                }
                catch (Exception e) {
                    // Any failure in lookup or formatting runs the overlay task instead, with the
                    // same index.
                    $tmp0.runOnUiThread(new PlayerOverlayTask(initialIndex, $tmp0));
                }
                return;
            }
            case 5: {
                List list = (List) this.target;
                Intrinsics.checkNotNullParameter(list, "$list");
                SeriesPosterAdapter this$3 = (SeriesPosterAdapter) this.payload;
                Intrinsics.checkNotNullParameter(this$3, "this$0");
                boolean changed3 = false;
                // Any failure while filling the caches stops the whole pass
                try {
                    // This is the same pass as kind 2, for series. It uses the titles cache, the
                    // series poster lookup and tmdbRating. Name and logo are trimmed directly,
                    // without the null-to-empty fallback that kind 2 applies.
                    Iterator iterator = CollectionsKt.take(list, 18).iterator();
                    while (true) {
                        int generation = this.generation;
                        if (!iterator.hasNext()) {
                            if (changed3 && generation == this$3.generation) {
                                this$3.scheduleNotify();
                            }
                            return;
                        }
                        SeriesItem item = (SeriesItem) iterator.next();
                        if (generation != this$3.generation) {
                            return;
                        }
                        String q4 = StringsKt.trim((CharSequence) item.name).toString();
                        if (StringsKt.isBlank(q4)) continue;
                        ConcurrentHashMap concurrentHashMap = this$3.titles;
                        CharSequence existing = (CharSequence) concurrentHashMap.get(q4);
                        if (existing == null || StringsKt.isBlank(existing)) {
                            String logo = StringsKt.trim((CharSequence) item.logo).toString();
                            if (!StringsKt.isBlank(logo)) {
                                concurrentHashMap.put(q4, logo);
                                changed3 = true;
                            } else {
                                String poster;
                                try {
                                    poster = StringsKt.trim((CharSequence) this$3.seriesCache.getSeriesPoster(q4)).toString();
                                }
                                catch (Exception exception) {
                                    poster = "";
                                }
                                if (!StringsKt.isBlank(poster)) {
                                    concurrentHashMap.put(q4, poster);
                                    changed3 = true;
                                }
                            }
                        }
                        ConcurrentHashMap concurrentHashMap2 = this$3.ratings;
                        Float f = (Float) concurrentHashMap2.get(q4);
                        if ((f == null ? 0.0F : f) <= 0.0F) {
                            Float tmdbRating = item.tmdbRating;
                            float rating = tmdbRating != null ? tmdbRating : 0.0F;
                            if (rating > 0.0F) {
                                concurrentHashMap2.put(q4, SeriesPosterAdapter.roundRating(rating));
                                changed3 = true;
                            }
                        }
                    }
                }
                catch (Exception e) {
                    return;
                }
            }
            case 6: {
                int initialIndex = this.generation;
                SeriesPosterAdapter this$32 = (SeriesPosterAdapter) this.target;
                Intrinsics.checkNotNullParameter(this$32, "this$0");
                ConcurrentHashMap pendingPosters = this$32.pendingPosters;
                ConcurrentHashMap ratings = this$32.ratings;
                String name = (String) this.payload;
                boolean notify = true;
                boolean changed = false;
                try {
                    String q;
                    try {
                        // A failed poster lookup is treated as a blank poster.
                        q = StringsKt.trim((CharSequence) this$32.seriesCache.getSeriesPoster(name)).toString();
                    }
                    catch (Exception exception) {
                        q = "";
                    }
                    try {
                        // The poster is stored only when it is non-blank and the adapter is still
                        // on the generation this request was made for.
                        if (!StringsKt.isBlank(q) && initialIndex == this$32.generation) {
                            this$32.titles.put(name, q);
                            changed = true;
                        }
                        Float rating = (Float) ratings.get(name);
                        // A missing or non-positive rating is filled with fakeRating(name)
                        // regardless of generation, and that always asks for a notify. With a real
                        // rating present, notify happens only if the poster was stored. For
                        // example, a cached 4.5 and a blank poster mean no notify.
                        if ((rating == null ? 0.0F : rating) <= 0.0F) {
                            ratings.put(name, SeriesPosterAdapter.fakeRating(name));
                        } else {
                            notify = changed;
                        }
                        if (notify && initialIndex == this$32.generation) {
                            this$32.scheduleNotify();
                        }
                        return;
                    }
                    catch (Exception exception) {
                        // fall back to a generated rating below
                    }
                    // Reached only if the store or notify step above threw. The rating is still
                    // filled in, and a notify is requested when the generation matches.
                    Float rating = (Float) ratings.get(name);
                    if ((rating == null ? 0.0F : rating) <= 0.0F) {
                        ratings.put(name, SeriesPosterAdapter.fakeRating(name));
                        if (initialIndex == this$32.generation) {
                            this$32.scheduleNotify();
                        }
                    }
                }
                finally {
                    // Removing the name from pendingPosters in every outcome lets the same series
                    // be requested again.
                    pendingPosters.remove(name);
                }
                return;
            }
            case 7: {
                String lastChannelName = (String) this.payload;
                List channelNames = (List) this.target;
                int currentId = this.generation;
                Intrinsics.checkNotNullParameter(lastChannelName, "$primary");
                Intrinsics.checkNotNullParameter(channelNames, "$extras");
                // The timestamp is taken before the lookup, so it marks when the request began,
                // not when it finished.
                long currentTimeMillis = System.currentTimeMillis();
                try {
                    Context context = SharedPlayerManager.appContext;
                    // Without an application context no lookup is attempted, and the no-EPG status
                    // is used.
                    if (context == null) {
                        new EpgNowState(lastChannelName, "Sem EPG", currentTimeMillis, 28);
                    } else {
                        IptvRepository repository = new IptvRepository(context);
                        LruCacheMap cache = EpgLookup.cache;
                        okhttp3.OkHttpClient client = SharedPlayerManager.probeClient;
                        String q;
                        // The lookup channel is the primary name unless it is blank; then it is
                        // the first extra name, or empty when there are none. The same choice is
                        // repeated for the resulting state.
                        if (StringsKt.isBlank(lastChannelName)) {
                            q = (String) CollectionsKt.firstOrNull(channelNames);
                            if (q == null) {
                                q = "";
                            }
                        } else {
                            q = lastChannelName;
                        }
                        ProgramState current = EpgLookup.loadScheduleWithNext(context, repository, client, q, channelNames).now;
                        if (current != null) {
                            String q2;
                            if (StringsKt.isBlank(lastChannelName)) {
                                String first = (String) CollectionsKt.firstOrNull(channelNames);
                                q2 = first == null ? "" : first;
                            } else {
                                q2 = lastChannelName;
                            }
                            String it = StringsKt.trim((CharSequence) current.title).toString();
                            // A blank program title becomes the placeholder literal. The time text
                            // uses EpgLookup's clock formatter rather than the player's.
                            String programTitle = StringsKt.isBlank(it) ? "Sem programa\u00e7\u00e3o" : it;
                            String programTime = EpgLookup.formatClockTime(current.startTime) + " - " + EpgLookup.formatClockTime(current.endTime);
                            long startTime = current.startTime;
                            long endTime = current.endTime;
                            new EpgNowState(q2, programTitle, programTime, startTime, endTime, currentTimeMillis);
                        } else {
                            String q3;
                            if (StringsKt.isBlank(lastChannelName)) {
                                String first = (String) CollectionsKt.firstOrNull(channelNames);
                                q3 = first == null ? "" : first;
                            } else {
                                q3 = lastChannelName;
                            }
                            new EpgNowState(q3, "Sem programa\u00e7\u00e3o", currentTimeMillis, 28);
                        }
                    }
                }
                catch (Exception it) {
                    // On failure the channel name is chosen the same way, and the no-EPG status is
                    // used.
                    if (StringsKt.isBlank(lastChannelName)) {
                        lastChannelName = (String) CollectionsKt.firstOrNull(channelNames);
                        if (lastChannelName == null) {
                            lastChannelName = "";
                        }
                    }
                    new EpgNowState(lastChannelName, "Sem EPG", currentTimeMillis, 28);
                }
                if (currentId == SharedPlayerManager.logId.get()) {
                    Object lock = SharedPlayerManager.lock;
                }
                return;
            }
            case 8: {
                int browseFlags = StreamingBrowseActivity.NO_FLAGS;
                StreamingBrowseActivity this$4 = (StreamingBrowseActivity) this.target;
                Intrinsics.checkNotNullParameter(this$4, "this$0");
                List page = (List) this.payload;
                Intrinsics.checkNotNullParameter(page, "$page");
                // Posted through mainHandler by kind 9. A page for an outdated request is
                // discarded, and loadingMore is left as it was.
                int initialIndex = this$4.requestCounter.get();
                if (this.generation == initialIndex) {
                    this$4.loadingMore = false;
                    this$4.showResults(page, false, false);
                }
                return;
            }
            case 9: {
                int browseFlags = StreamingBrowseActivity.NO_FLAGS;
                StreamingBrowseActivity this$5 = (StreamingBrowseActivity) this.target;
                Intrinsics.checkNotNullParameter(this$5, "this$0");
                BrowseState state = (BrowseState) this.payload;
                Intrinsics.checkNotNullParameter(state, "$state");
                List first = this$5.collectResults(state);
                // Prefetch the following page while the first one is shown
                if (state.prefetched == null && !state.endReached) {
                    List following = this$5.collectResults(state);
                    // An empty following page is not stored, so prefetched stays null.
                    if (!following.isEmpty()) {
                        state.prefetched = following;
                    }
                }
                // The first page is shown through kind 8 with this request's generation, whether
                // or not the prefetch ran.
                this$5.mainHandler.post(new LogTask(this.generation, this$5, first, 8));
                return;
            }
        }
    }
}

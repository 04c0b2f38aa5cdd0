/*
 * One Runnable type whose mode picks one of four jobs on a SeriesActivity. Mode 0 refreshes the
 * category list and reopens the selected category if its name equals key. Mode 1 removes a series
 * from continue-watching, mode 2 counts the series in a category and caches the count, and any
 * other mode runs a search for key. Mode 1 always, and mode 2 after a successful count, post a
 * SeriesUpdateTask to the activity's main handler; the search hands its work to a SeriesLoader on
 * the activity's executor. Each mode works on activity fields directly, and reading an
 * uninitialized adapter or repository throws.
 */
package app.tv;

import android.widget.BaseAdapter;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.HashSet;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesTask implements Runnable {

    /**
     * Picks the branch in run; any value other than 0, 1 or 2 selects the search.
     */
    public final int mode;
    public final SeriesActivity activity;
    public final String key;

    public SeriesTask(SeriesActivity activity, String key, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        String key = this.key;
        SeriesActivity activity = this.activity;
        switch (mode) {
            case 0:
                int sentinel0 = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.setStatus("");
                BaseAdapter baseAdapter = activity.categoryAdapter;
                if (baseAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                    throw null;
                }
                baseAdapter.notifyDataSetChanged();
                int index = activity.selectedCategoryIndex;
                ArrayList arrayList = activity.categoryNames;
                // getOrNull returns null for an out-of-range index, so a stale index, or one whose
                // name no longer matches key, just skips the reopen.
                if (index >= 0 && Intrinsics.areEqual(CollectionsKt.getOrNull(arrayList, index), key)) {
                    activity.openCategory(activity.selectedCategoryIndex);
                    return;
                }
                return;
            case 1:
                int sentinel1 = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(key, "$key");
                try {
                    IptvRepository contentRepository = activity.repository;
                    if (contentRepository != null) {
                        // Any failure, including an unset repository, is swallowed, and the update
                        // task is posted either way.
                        contentRepository.removeContinueWatching("series", key);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
                activity.mainHandler.post(new SeriesUpdateTask(activity, 2));
                return;
            case 2:
                int sentinel2 = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                HashSet hashSet = activity.loadedKeys;
                try {
                    int size;
                    // The adult category is counted by loading its full list and taking the size;
                    // every other category asks the repository for a count.
                    if (key.equals("Adultos +18")) {
                        IptvRepository contentRepository = activity.repository;
                        if (contentRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = contentRepository.getAdultSeries().size();
                    } else {
                        IptvRepository contentRepository = activity.repository;
                        if (contentRepository == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                        size = contentRepository.countSeriesInCategory(key);
                    }
                    // The count is recorded in three places: pageCache, the countLoaded flag, and
                    // the activity cache as a CategoryPayload.
                    activity.pageCache.put(key, Integer.valueOf(size));
                    activity.countLoaded.put(key, Boolean.TRUE);
                    activity.putCache(key, new CategoryPayload(size));
                    activity.mainHandler.post(new SeriesUpdateTask(activity, 5));
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // This runs on success and failure alike, so the key always leaves loadedKeys
                    // and a later request for it is not held back.
                    hashSet.remove(key);
                }
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                int sentinel3 = SeriesActivity.sentinelValue;
                // In this branch key holds the raw search text. The blocked check uses the
                // currently selected category name, or "" when the index is out of range.
                String query = StringsKt.trim((CharSequence) key).toString();
                ArrayList arrayList2 = activity.categoryNames;
                String category = (String) CollectionsKt.getOrNull(arrayList2, activity.selectedCategoryIndex);
                if (category == null) {
                    category = "";
                }
                if (activity.isCategoryBlocked(category)) {
                    activity.setStatus("🔒 Conteúdo bloqueado (aperte OK para liberar)");
                    return;
                }
                // Fewer than two characters closes an open search and returns to the selected
                // category; if no search was open, nothing changes. For "a" with a search open,
                // searchOpen becomes false and the category reopens.
                if (query.length() < 2) {
                    if (activity.searchOpen) {
                        activity.searchOpen = false;
                        activity.setStatus("");
                        if (activity.selectedCategoryIndex >= 0) {
                            activity.openCategory(activity.selectedCategoryIndex);
                            return;
                        }
                        return;
                    }
                    return;
                }
                activity.searchOpen = true;
                String trimmed = StringsKt.trim((CharSequence) query).toString();
                if (trimmed.length() < 2) {
                    return;
                }
                // Each search takes a new number from requestCounter, which goes to the loader
                // together with the trimmed query.
                int incrementAndGet = activity.requestCounter.incrementAndGet();
                // The search is stored as if a category were open: a marker prefix plus the query,
                // the query as the current category, and categoryLocked set.
                activity.lastOpenedSeries = "__BUSCA__".concat(trimmed);
                activity.currentCategory = trimmed;
                activity.categoryLocked = true;
                activity.resetSeriesList();
                activity.loadingCatalog = true;
                SeriesPosterAdapter premiumScreenHolder = activity.seriesAdapter;
                if (premiumScreenHolder == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                premiumScreenHolder.setShowProgress(false);
                SeriesPosterAdapter premiumScreenHolder2 = activity.seriesAdapter;
                if (premiumScreenHolder2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("seriesAdapter");
                    throw null;
                }
                // The list is cleared and its progress indicator hidden before the loader starts.
                premiumScreenHolder2.replaceItems(Collections.emptyList());
                activity.setStatus("Buscando...");
                activity.getExecutor().execute(new SeriesLoader(activity, trimmed, incrementAndGet, 1));
                return;
        }
    }

    /**
     * Shortcut for the counting job: mode is fixed at 2, and the arguments come in the reverse
     * order of the main constructor.
     */
    public SeriesTask(String key, SeriesActivity activity) {
        this.mode = 2;
        this.key = key;
        this.activity = activity;
    }
}

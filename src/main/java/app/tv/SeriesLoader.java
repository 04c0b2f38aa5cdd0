/*
 * Runs in the background for the series screen and posts its result to the main handler as a
 * SeriesResultsUpdater2 carrying the captured generation. Kind 0 finds a category's total,
 * preferring the memory cache. It then fetches the first page, applies the access filter and
 * adjusts the total. Other kinds run a search. The search filters the already-loaded items when
 * they belong to the current category, and otherwise asks the repository. Repository failures,
 * including access to an unset repository, are caught and give a count of 0 or an empty list.
 */
package app.tv;

import java.util.Iterator;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesLoader implements java.lang.Runnable {
    /**
     * 0 loads a category page; any other value runs a search.
     */
    public final int kind;
    public final com.vellenix.tv.SeriesActivity activity;
    /**
     * The category name for kind 0 and the search text otherwise.
     */
    public final java.lang.String query;
    /**
     * The request number at scheduling time. It is passed on so the updater can drop results once
     * requestGeneration has moved on.
     */
    public final int generation;

    public SeriesLoader(com.vellenix.tv.SeriesActivity activity, java.lang.String str, int i, int i2) {
        this.kind = i2;
        this.activity = activity;
        this.query = str;
        this.generation = i;
    }

    @Override
    public final void run() {
        int i = this.kind;
        int i2 = this.generation;
        java.lang.String str = this.query;
        com.vellenix.tv.SeriesActivity seriesActivity = this.activity;
        switch (i) {
            case 0: {
                // Loads the first page of a category together with its total count.
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                CategoryPayload payload;
                int i4;
                // Reads the shared cache under its own lock. A hit supplies the count without a
                // repository query.
                synchronized (seriesActivity.memoryCache) {
                    payload = (CategoryPayload) seriesActivity.memoryCache.get(str);
                    i4 = 0;
                }
                counted:
                {
                    try {
                        if (payload != null) {
                            i4 = payload.count;
                        } else {
                            // Three special categories are counted from their full lists. A
                            // matching hash whose string differs breaks out to the general count
                            // below.
                            switch (str.hashCode()) {
                                case -2018117987:
                                    if (!str.equals("⭐ Favoritos")) {
                                        break;
                                    } else {
                                        IptvRepository repository = seriesActivity.repository;
                                        if (repository != null) {
                                            i4 = repository.getFavoriteSeries().size();
                                            break counted;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                    }
                                case -1926773392:
                                    if (!str.equals("Adultos +18")) {
                                        break;
                                    } else {
                                        IptvRepository repository2 = seriesActivity.repository;
                                        if (repository2 != null) {
                                            i4 = repository2.getAdultSeries().size();
                                            break counted;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                    }
                                case -424932598:
                                    if (!str.equals("Continuar assistindo")) {
                                        break;
                                    } else {
                                        IptvRepository repository3 = seriesActivity.repository;
                                        if (repository3 != null) {
                                            i4 = repository3.getContinueWatchingSeries().size();
                                            break counted;
                                        } else {
                                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                                            throw null;
                                        }
                                    }
                            }
                            IptvRepository repository4 = seriesActivity.repository;
                            if (repository4 != null) {
                                i4 = repository4.countSeriesInCategory(str);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("repo");
                                throw null;
                            }
                        }
                    } catch (java.lang.Exception e) {
                        i4 = 0;
                    }
                }
                java.util.List list;
                loaded:
                {
                    try {
                        // The page is fetched even on a cache hit. Special categories take the
                        // first maxNameLength entries of their lists, and other categories are
                        // requested with 0 and maxNameLength.
                        switch (str.hashCode()) {
                            case -2018117987:
                                if (!str.equals("⭐ Favoritos")) {
                                    break;
                                } else {
                                    IptvRepository repository5 = seriesActivity.repository;
                                    if (repository5 != null) {
                                        list = CollectionsKt.take(repository5.getFavoriteSeries(), seriesActivity.maxNameLength);
                                        break loaded;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                            case -1926773392:
                                if (!str.equals("Adultos +18")) {
                                    break;
                                } else {
                                    IptvRepository repository6 = seriesActivity.repository;
                                    if (repository6 != null) {
                                        list = CollectionsKt.take(repository6.getAdultSeries(), seriesActivity.maxNameLength);
                                        break loaded;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                            case -424932598:
                                if (!str.equals("Continuar assistindo")) {
                                    break;
                                } else {
                                    IptvRepository repository7 = seriesActivity.repository;
                                    if (repository7 != null) {
                                        list = CollectionsKt.take(repository7.getContinueWatchingSeries(), seriesActivity.maxNameLength);
                                        break loaded;
                                    } else {
                                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                                        throw null;
                                    }
                                }
                        }

                        IptvRepository repository8 = seriesActivity.repository;
                        if (repository8 != null) {
                            list = repository8.getSeriesByCategory(0, seriesActivity.maxNameLength, str);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (java.lang.Exception e2) {
                        // A failed fetch gives an empty page, which then passes the filter
                        // unchanged.
                        list = Collections.emptyList();
                    }
                }
                // If the access filter drops items, the repository count would overstate what can
                // be shown, so the items dropped from this page are taken off the total. Example:
                // count 120 and a page of 50 cut to 45 gives a total of 115.
                java.util.List filterItems = AccessRules.filterItems(seriesActivity, list);
                if (list.size() == filterItems.size()) {
                    i = i4;
                } else {
                    // max keeps the total at least the number of items shown. With a count of 0
                    // after a failure and a page of 50 cut to 45, 0 - 5 is -5, so 45 is used.
                    i = java.lang.Math.max(filterItems.size(), i4 - (list.size() - filterItems.size()));
                }
                // Only regular categories are cached, and they store the raw repository count from
                // before the filter adjustment. Special categories are counted afresh on every
                // load.
                if (com.vellenix.tv.SeriesActivity.isNotSpecialCategory(str)) {
                    seriesActivity.pageCache.put(str, java.lang.Integer.valueOf(i4));
                    seriesActivity.cacheFlags.put(str, Boolean.TRUE);
                    seriesActivity.putCache(str, new CategoryPayload(i4));
                }
                seriesActivity.mainHandler.post(new SeriesResultsUpdater2(i2, seriesActivity, str, i, filterItems, 0));
                return;
            }
            default: {
                // Search: filters the loaded items locally when possible, otherwise queries the repository.
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // The current category name, or "" when the selected index is out of range.
                java.lang.String str2 = (java.lang.String) CollectionsKt.getOrNull(seriesActivity.categoryNames, seriesActivity.selectedCategoryIndex);
                if (str2 == null) {
                    str2 = "";
                }
                java.util.ArrayList arrayList = seriesActivity.seriesItems;
                int limit = seriesActivity.maxNameLength;
                java.util.List list;
                // The local path needs loaded items that belong to the selected category;
                // otherwise the repository is searched.
                if (Intrinsics.areEqual(seriesActivity.pendingSeries, str2) && !arrayList.isEmpty()) {
                    // Works on a copy, because seriesItems is changed by the updater on the main
                    // thread.
                    java.util.List copyOf = CollectionsKt.toList(arrayList);
                    java.lang.String removeAccents = com.vellenix.tv.SeriesActivity.removeAccents(str);
                    // After accent removal, a query under two characters applies no filter. For
                    // example, "a" with 300 items loaded gives a total of 300.
                    if (removeAccents.length() >= 2) {
                        java.util.ArrayList arrayList2 = new java.util.ArrayList();
                        Iterator iterator = copyOf.iterator();
                        while (iterator.hasNext()) {
                            java.lang.Object obj = iterator.next();
                            // Matches by substring on accent-stripped names, with case sensitivity
                            // as called.
                            if (StringsKt.contains(com.vellenix.tv.SeriesActivity.removeAccents(((SeriesItem) obj).name), removeAccents, false)) {
                                arrayList2.add(obj);
                            }
                        }
                        copyOf = arrayList2;
                    }
                    // The total is the full match count and the list is its first page. For
                    // example, 40 matches with a page of 50 shows all 40, while 130 matches shows
                    // 50 of 130.
                    i = copyOf.size();
                    list = CollectionsKt.take(copyOf, limit);
                } else {
                    try {
                        IptvRepository repository9 = seriesActivity.repository;
                        if (repository9 != null) {
                            // The repository count is used as returned. The count and the page
                            // fail independently, falling back to 0 and an empty list.
                            i = repository9.countSeriesByName(str);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (java.lang.Exception e3) {
                        i = 0;
                    }
                    try {
                        IptvRepository repository10 = seriesActivity.repository;
                        if (repository10 != null) {
                            // The page passes the access filter before it is posted; the total is
                            // not adjusted for it.
                            list = AccessRules.filterItems(seriesActivity, repository10.searchSeriesPaged(0, limit, str));
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } catch (java.lang.Exception e4) {
                        list = Collections.emptyList();
                    }
                }
                seriesActivity.mainHandler.post(new SeriesResultsUpdater2(i2, seriesActivity, str, i, list, 1));
                return;
            }
        }
    }
}

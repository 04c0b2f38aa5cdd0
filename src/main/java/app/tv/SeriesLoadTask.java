/*
 * Runs series-screen work on a background thread in one of two modes. Mode 0 fetches the series
 * category list and a merged category list, orders and deduplicates them, filters them through the
 * parental rules, sorts them into regular, novela and adult groups and posts those groups to the
 * main handler. Any other mode starts a series lookup for the item at the given index, but only if
 * that index is still the activity's pending request.
 */
package app.tv;

import android.os.SystemClock;

import com.vellenix.tv.SeriesActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Collections;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SeriesLoadTask implements Runnable {
    /**
     * 0 loads and groups categories; any other value runs the pending-item lookup.
     */
    public final int mode;
    public final SeriesActivity activity;
    public final int index;

    public SeriesLoadTask(SeriesActivity seriesActivity, int index, int mode) {
        this.mode = mode;
        this.activity = seriesActivity;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int index = this.index;
                int marker = SeriesActivity.sentinelValue;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Both lists default to the same empty list, so a failed fetch or merge simply
                // contributes no names.
                List items = Collections.emptyList();
                List list = items;
                try {
                    IptvRepository iptvRepository = this.activity.repo;
                    if (iptvRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    list = iptvRepository.fetchSeriesCategories();
                } catch (Exception ignored) {
                }
                List list2 = items;
                try {
                    IptvRepository iptvRepository2 = this.activity.repo;
                    if (iptvRepository2 != null) {
                        list2 = iptvRepository2.mergeCategories();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception ignored) {
                }
                // Result map keyed by removeAccents of the trimmed name; LinkedHashMap keeps
                // insertion order and putIfAbsent keeps the first spelling for each key.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                // When fetched categories exist they set the order, but the spelling comes from
                // the merged list and names found only in the fetched list are dropped; remaining
                // merged names follow. E.g. with keys matching names, fetched [Drama, Kids, Extra]
                // and merged [Comedy, Kids, Drama] give Drama, Kids, Comedy.
                if (!list.isEmpty()) {
                    LinkedHashMap linkedHashMap2 = new LinkedHashMap();
                    for (String name : (List<String>) list2) {
                        String trim = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trim)) {
                            // A later merged name with the same key overwrites an earlier one in
                            // this lookup.
                            linkedHashMap2.put(SeriesActivity.removeAccents(trim), trim);
                        }
                    }
                    for (String name : (List<String>) list) {
                        String trim2 = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trim2)) {
                            String str = (String) linkedHashMap2.get(SeriesActivity.removeAccents(trim2));
                            if (str != null) {
                                linkedHashMap.putIfAbsent(SeriesActivity.removeAccents(str), str);
                            }
                        }
                    }
                    for (String name : (List<String>) list2) {
                        String trim3 = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trim3)) {
                            linkedHashMap.putIfAbsent(SeriesActivity.removeAccents(trim3), trim3);
                        }
                    }
                } else {
                    // With no fetched categories the merged list is used in its own order,
                    // trimmed, with blanks and repeated keys skipped.
                    for (String name : (List<String>) list2) {
                        String trim4 = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trim4)) {
                            linkedHashMap.putIfAbsent(SeriesActivity.removeAccents(trim4), trim4);
                        }
                    }
                }
                ArrayList arrayList = new ArrayList();
                ArrayList arrayList2 = new ArrayList();
                ArrayList arrayList3 = new ArrayList();
                for (String category : (Collection<String>) linkedHashMap.values()) {
                    okhttp3.OkHttpClient cachePolicy = AccessRules.CACHE_POLICY;
                    Intrinsics.checkNotNull(category);
                    ParentalRules rules = AccessRules.getRules(this.activity);
                    boolean allowed = false;
                    // A category passes when rules are not loaded yet; once loaded it passes only
                    // if allowAllSeries is set or the blocked set is non-empty, and its normalized
                    // key is not in that set, so loaded rules with allowAllSeries off and no
                    // blocked entries exclude every category.
                    if (!rules.loaded || ((rules.allowAllSeries || !rules.blockedSeriesCategories.isEmpty()) && !rules.blockedSeriesCategories.contains(AccessRules.normalizeKey(category)))) {
                        allowed = true;
                    }
                    if (allowed) {
                        if (this.activity.repo != null) {
                            // Adult categories are checked first, so an adult category whose name
                            // also contains novela is never placed in the novela list.
                            if (IptvRepository.isAdultCategory(category)) {
                                arrayList3.add(category);
                            } else if (StringsKt.contains(StringsKt.trim((CharSequence) category).toString().toLowerCase(Locale.ROOT), "novela", false)) {
                                arrayList2.add(category);
                            } else {
                                arrayList.add(category);
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                }
                this.activity.mainHandler.post(new SeriesRefreshTask(index, this.activity, arrayList, arrayList2, arrayList3));
                return;
            }
            default: {
                int index = this.index;
                int marker = SeriesActivity.sentinelValue;
                SeriesActivity seriesActivity = this.activity;
                Intrinsics.checkNotNullParameter(seriesActivity, "this$0");
                // The task acts only if pendingRequest still equals its index; otherwise it
                // returns without changes.
                if (seriesActivity.pendingRequest == index) {
                    // An index outside seriesItems clears the pending state instead of reading the
                    // list.
                    if (index < 0 || index >= seriesActivity.seriesItems.size()) {
                        seriesActivity.clearPendingState();
                        return;
                    }
                    SeriesItem seriesItem = (SeriesItem) seriesActivity.seriesItems.get(index);
                    StringBuilder sb = new StringBuilder("SERIE:");
                    sb.append(StringsKt.trim((CharSequence) seriesItem.name).toString());
                    sb.append("|");
                    sb.append(StringsKt.trim((CharSequence) seriesItem.category).toString());
                    // Key is SERIE:, the trimmed name, a pipe and the trimmed category, e.g. name
                    // " Lost " and category "Drama" give SERIE:Lost|Drama.
                    String key = sb.toString();
                    seriesActivity.pendingSearch = true;
                    // elapsedRealtime is in milliseconds, so the stored time is 1.2 seconds ahead
                    // of now.
                    seriesActivity.lastSearchTime = SystemClock.elapsedRealtime() + 1200;
                    seriesActivity.getExecutor().execute(new SeriesTask(seriesActivity, key, 1));
                    return;
                }
                return;
            }
        }
    }
}

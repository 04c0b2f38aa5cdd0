/*
 * Loads one page of live channels and applies it to a LiveActivity in two steps selected by kind.
 * A kind 0 instance fetches from continue-watching, favorites, search or a category, applies
 * parental rules and the quality filter, merges same-title variants when the quality badge is on,
 * sorts, and posts a kind 1 instance to the activity's mainHandler. That instance applies the page
 * only while the activity is active and its sequence number equals loadSeq, replacing or appending
 * the channel list and updating adapter, paging, empty-state text and selection.
 */
package app.tv;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Collections;
import kotlin.collections.IndexedValue;
import kotlin.collections.IndexingIterable;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import okhttp3.OkHttpClient;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

public final class LiveListUpdater implements Runnable {
    /**
     * 0 for the loading step, 1 for the applying step; set only by which constructor runs.
     */
    public final int kind;
    public final LiveActivity activity;
    /**
     * In kind 0 this is the paging start passed to the repository; in kind 1 it holds the load
     * sequence number compared with loadSeq.
     */
    public final int page;
    /**
     * In kind 0 this selects search mode; in kind 1 it chooses replacing the channel list over
     * appending to it.
     */
    public final boolean reset;
    /**
     * The category label String in kind 0; the filtered, sorted LiveItem list in kind 1.
     */
    public final Object categorySnapshot;
    /**
     * In kind 0 this carries the load sequence number forward; in kind 1 it is the paging start
     * added to the loaded count.
     */
    public final int offset;
    /**
     * The search query String in kind 0; the unfiltered list the repository returned in kind 1.
     */
    public final Object querySnapshot;
    /**
     * In kind 0 this carries the replace flag forward; in kind 1 it picks the search wording for
     * an empty list.
     */
    public final boolean showNoResults;
    /**
     * Row to reselect when appending; kind 1 clamps it to the list.
     */
    public final int selectedIndex;

    /**
     * Builds the applying step; the loading step passes its own values so that its offset arrives
     * here as page, its showNoResults as reset, its page as offset and its search flag as
     * showNoResults.
     */
    public LiveListUpdater(LiveActivity activity, int page, boolean reset, List items, int offset, List loaded, boolean showNoResults, int selectedIndex) {
        this.kind = 1;
        this.activity = activity;
        this.page = page;
        this.reset = reset;
        this.categorySnapshot = items;
        this.offset = offset;
        this.querySnapshot = loaded;
        this.showNoResults = showNoResults;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Builds the loading step; category and query go into the shared Object fields.
     */
    public LiveListUpdater(String category, LiveActivity activity, int page, boolean reset, String query, int offset, boolean showNoResults, int selectedIndex) {
        this.kind = 0;
        this.categorySnapshot = category;
        this.activity = activity;
        this.page = page;
        this.reset = reset;
        this.querySnapshot = query;
        this.offset = offset;
        this.showNoResults = showNoResults;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final void run() {
        String str = "";
        Object queryOrLoaded = this.querySnapshot;
        Object categoryOrItems = this.categorySnapshot;
        switch (this.kind) {
            case 0: {
                int page = this.page;
                boolean searchMode = this.reset;
                int defaultIndex = LiveActivity.DEFAULT_INDEX;
                List result = Collections.emptyList();
                String categorySnapshot = (String) categoryOrItems;
                Intrinsics.checkNotNullParameter(categorySnapshot, "$categorySnapshot");
                LiveActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String querySnapshot = (String) queryOrLoaded;
                Intrinsics.checkNotNullParameter(querySnapshot, "$querySnapshot");
                List liveChannels;
                try {
                    // Sources are tried in this order: the continue-watching label, the favorites
                    // label, search mode, then plain category browsing, so a special label wins
                    // even in search mode.
                    if (categorySnapshot.equals(activity.continueWatchingLabel)) {
                        IptvRepository repo = activity.repo;
                        if (repo != null) {
                            liveChannels = repo.getContinueWatchingLive(page, activity.getPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else if (categorySnapshot.equals(activity.favoritesLabel)) {
                        IptvRepository repo = activity.repo;
                        if (repo != null) {
                            liveChannels = repo.getFavoriteLive(page, activity.getPageSize());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else if (searchMode) {
                        IptvRepository repo = activity.repo;
                        if (repo != null) {
                            // Search passes no category and the query; the browse branch below
                            // passes the category and no query.
                            liveChannels = IptvRepository.searchLiveChannels$default(repo, null, querySnapshot, page, activity.getPageSize(), 1);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    } else {
                        IptvRepository repo = activity.repo;
                        if (repo != null) {
                            liveChannels = IptvRepository.searchLiveChannels$default(repo, categorySnapshot, null, page, activity.getPageSize(), 2);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("repo");
                            throw null;
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception, including the one thrown when repo is unset, turns into an
                    // empty page instead of ending the runnable.
                    liveChannels = result;
                }
                // With rules not loaded every fetched channel passes unfiltered.
                ParentalRules rules = AccessRules.getRules(activity);
                List allowed;
                if (!rules.loaded) {
                    allowed = liveChannels;
                } else {
                    Set blockedCategories = rules.blockedLiveCategories;
                    Set blockedIds = rules.blockedLiveIds;
                    boolean allowAll = rules.allowAllLive;
                    // With rules loaded, allowAllLive false and both block sets empty, the empty
                    // list is used, so no channel passes.
                    if (!allowAll && blockedIds.isEmpty() && blockedCategories.isEmpty()) {
                        allowed = result;
                    } else {
                        ArrayList filtered = new ArrayList();
                        allowed = filtered;
                        for (Object next : liveChannels) {
                            LiveItem liveItem = (LiveItem) next;
                            OkHttpClient cachePolicy = AccessRules.CACHE_POLICY;
                            // A channel is dropped when its normalized category is in the blocked
                            // category set.
                            if (!allowAll && blockedIds.isEmpty() && blockedCategories.isEmpty()
                                    || blockedCategories.contains(AccessRules.normalizeKey(liveItem.category))) {
                                continue;
                            }
                            String url = liveItem.url;
                            String trimmedUrl = StringsKt.trim((CharSequence) url).toString();
                            String fileKey;
                            if (StringsKt.isBlank(trimmedUrl)) {
                                fileKey = "";
                            } else {
                                // file name of the stream URL, without query string and extension
                                String withoutQuery = StringsKt.substringBefore(trimmedUrl, '?', trimmedUrl);
                                String fileName = StringsKt.substringAfterLast(withoutQuery, '/', withoutQuery);
                                fileKey = AccessRules.normalizeKey(StringsKt.substringBefore(fileName, '.', fileName));
                            }
                            // The channel is also dropped when the file key, its normalized name
                            // or its normalized full URL is in the blocked id set; a blank file
                            // key is never matched.
                            if (!StringsKt.isBlank(fileKey) && blockedIds.contains(fileKey)
                                    || blockedIds.contains(AccessRules.normalizeKey(liveItem.name))
                                    || blockedIds.contains(AccessRules.normalizeKey(url))) {
                                continue;
                            }
                            filtered.add(next);
                        }
                    }
                }
                // An empty allowed list leaves result empty and skips quality filtering.
                if (!allowed.isEmpty()) {
                    ArrayList qualified;
                    // Without the badge each channel is kept on its own when its trimmed name is
                    // non-blank and its extracted quality is allowed; same-title channels stay
                    // separate.
                    if (!activity.isQualityBadgeEnabled()) {
                        qualified = new ArrayList();
                        result = qualified;
                        for (Object next : allowed) {
                            String name = ((LiveItem) next).name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim((CharSequence) name).toString();
                            } else {
                                trimmedName = null;
                            }
                            if (trimmedName == null) {
                                trimmedName = str;
                            }
                            if (!StringsKt.isBlank(trimmedName) && activity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                qualified.add(next);
                            }
                        }
                    } else {
                        // one entry per cleaned title; variants with the same URL are kept once
                        LinkedHashMap grouped = new LinkedHashMap();
                        // The label lets a URL already in this title's group skip straight to the
                        // next channel.
                        items:
                        for (LiveItem liveItem : (List<LiveItem>) allowed) {
                            String name = liveItem.name;
                            String trimmedName;
                            if (name != null) {
                                trimmedName = StringsKt.trim((CharSequence) name).toString();
                            } else {
                                trimmedName = null;
                            }
                            if (trimmedName == null) {
                                trimmedName = str;
                            }
                            if (!StringsKt.isBlank(trimmedName) && activity.isQualityAllowed(LiveActivity.extractQuality(trimmedName))) {
                                // Channels whose cleaned title is blank are skipped entirely, even
                                // when the name itself was not.
                                String title = LiveActivity.cleanTitle(trimmedName);
                                if (!StringsKt.isBlank(title)) {
                                    // variantsByTitle lives on the activity and keeps growing
                                    // across loads with every distinct URL seen per title, while
                                    // grouped holds only this page's variants.
                                    LinkedHashMap variants = activity.variantsByTitle;
                                    Object known = variants.get(title);
                                    if (known == null) {
                                        known = new ArrayList();
                                        variants.put(title, known);
                                    }
                                    List knownList = (List) known;
                                    String url = liveItem.url;
                                    String itemUrl = StringsKt.trim((CharSequence) url == null ? "" : url).toString();
                                    boolean seen = false;
                                    for (Object other : knownList) {
                                        String otherUrl = ((LiveItem) other).url;
                                        if (otherUrl == null) {
                                            otherUrl = "";
                                        }
                                        if (Intrinsics.areEqual(StringsKt.trim((CharSequence) otherUrl).toString(), itemUrl)) {
                                            seen = true;
                                            break;
                                        }
                                    }
                                    if (!seen) {
                                        knownList.add(liveItem);
                                    }
                                    Object group = grouped.get(title);
                                    if (group == null) {
                                        group = new ArrayList();
                                        grouped.put(title, group);
                                    }
                                    List groupList = (List) group;
                                    for (Object other : groupList) {
                                        String otherUrl = ((LiveItem) other).url;
                                        if (otherUrl == null) {
                                            otherUrl = "";
                                        }
                                        if (Intrinsics.areEqual(StringsKt.trim((CharSequence) otherUrl).toString(), itemUrl)) {
                                            continue items;
                                        }
                                    }
                                    groupList.add(liveItem);
                                }
                            }
                        }
                        // grouped is a LinkedHashMap, so titles keep the order of their first
                        // appearance in the page.
                        qualified = new ArrayList(grouped.size());
                        result = qualified;
                        for (Map.Entry entry : (Set<Map.Entry>) grouped.entrySet()) {
                            String key = (String) entry.getKey();
                            // pickBestVariant chooses among this page's variants; a null answer
                            // drops the title, and the chosen item is copied with the title key
                            // through LiveItem.copy.
                            LiveItem best = activity.pickBestVariant(key, (List) entry.getValue());
                            if (best != null) {
                                qualified.add(LiveItem.copy(best, key, null, 30));
                            }
                        }
                    }
                }
                // Sorting is skipped for zero or one item.
                if (result.size() > 1) {
                    MultiTask source = new MultiTask(6, result);
                    Iterable indexed = new IndexingIterable(source);
                    // compareBy consults these selectors in order, each only when earlier ones
                    // tie; IndexingIterable pairs each item with its position before sorting, and
                    // the values are unwrapped again below.
                    Function1[] selectors = new Function1[]{new LiveTask(activity, 3, false), new LiveTask(activity, 4, false), new LiveTask(activity, 5, false), new LiveTask(activity, 6, false), SourceKind.ENTRY_VALUE};
                    Iterable sorted = CollectionsKt.sortedWith(indexed, ComparisonsKt.compareBy(selectors));
                    ArrayList ordered = new ArrayList(CollectionsKt.collectionSizeOrDefault(sorted, 10));
                    for (IndexedValue indexedValue : (Iterable<IndexedValue>) sorted) {
                        ordered.add((LiveItem) indexedValue.getValue());
                    }
                    result = ordered;
                }
                Handler mainHandler = activity.mainHandler;
                // The raw liveChannels list travels along so paging counts what the repository
                // returned, not what survived filtering.
                mainHandler.post(new LiveListUpdater(activity, this.offset, this.showNoResults, result, page, liveChannels, searchMode, this.selectedIndex));
                return;
            }
            default: {
                int defaultIndex = LiveActivity.DEFAULT_INDEX;
                LiveActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A result whose sequence number no longer equals loadSeq, or that arrives after
                // the activity stopped being active, is dropped; only the loading flag is cleared
                // below.
                if (activity.active && this.page == activity.loadSeq) {
                    boolean reset = this.reset;
                    ArrayList channels;
                    // Replacing copies the new items into a fresh list; appending starts from a
                    // copy of the current channels, so the old list object is not changed.
                    if (reset) {
                        channels = new ArrayList(((List) categoryOrItems).size());
                        channels.addAll((Collection) categoryOrItems);
                    } else {
                        channels = new ArrayList(activity.channels.size() + ((List) categoryOrItems).size());
                        channels.addAll(activity.channels);
                        boolean isQualityBadgeEnabled = activity.isQualityBadgeEnabled();
                        // Titles are compared lowercased in the root locale, using cleanTitle when
                        // the badge is on and the trimmed name otherwise.
                        HashSet seenTitles = new HashSet(channels.size() + ((List) categoryOrItems).size());
                        for (LiveItem liveItem : (ArrayList<LiveItem>) channels) {
                            String title;
                            if (isQualityBadgeEnabled) {
                                title = LiveActivity.cleanTitle(liveItem.name);
                            } else {
                                title = StringsKt.trim((CharSequence) liveItem.name).toString();
                            }
                            if (!StringsKt.isBlank(title)) {
                                String lowerCase = title.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                                seenTitles.add(lowerCase);
                            }
                        }
                        for (Iterator it = ((List) categoryOrItems).iterator(); it.hasNext();) {
                            LiveItem liveItem = (LiveItem) it.next();
                            String title;
                            if (isQualityBadgeEnabled) {
                                title = LiveActivity.cleanTitle(liveItem.name);
                            } else {
                                title = StringsKt.trim((CharSequence) liveItem.name).toString();
                            }
                            // A new item is appended only if its title is non-blank and unseen;
                            // with the badge off, an existing "ESPN" blocks an incoming "espn ",
                            // and adding to seenTitles also stops duplicates within the new page.
                            if (!StringsKt.isBlank(title)) {
                                String lowerCase = title.toLowerCase(Locale.ROOT);
                                Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                                if (seenTitles.add(lowerCase)) {
                                    channels.add(liveItem);
                                }
                            }
                        }
                    }
                    activity.channels = channels;
                    ChannelAdapter2 channelsAdapter = activity.channelsAdapter;
                    if (channelsAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                        throw null;
                    }
                    channelsAdapter.setItems(channels);
                    channelsAdapter = activity.channelsAdapter;
                    if (channelsAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                        throw null;
                    }
                    // The adapter learns the currently playing URL after receiving the new items.
                    channelsAdapter.onUrlChanged(SharedPlayerManager.currentUrl);
                    // Paging advances by the unfiltered count: a start of 40 with 20 fetched and 5
                    // filtered out sets pageOffset to 60.
                    activity.pageOffset = ((List) queryOrLoaded).size() + this.offset;
                    // A page shorter than the page size marks the end of the list.
                    activity.hasMoreChannels = ((List) queryOrLoaded).size() >= activity.getPageSize();
                    activity.loadingChannels = false;
                    View view = activity.txtContentEmpty;
                    if (view == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                        throw null;
                    }
                    int visibility;
                    // 0 and 8 are View.VISIBLE and View.GONE, so the empty message shows only for
                    // an empty list.
                    if (channels.isEmpty()) {
                        visibility = 0;
                    } else {
                        visibility = 8;
                    }
                    view.setVisibility(visibility);
                    TextView textView = activity.txtContentEmpty;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtContentEmpty");
                        throw null;
                    }
                    // The text stays empty when there are channels; for an empty list, search mode
                    // gets the generic message and browsing names the selected category.
                    if (channels.isEmpty()) {
                        if (this.showNoResults) {
                            str = "Nenhum resultado";
                        } else {
                            str = "Nenhum conteúdo encontrado em " + activity.selectedCategoryName;
                        }
                    }
                    textView.setText(str);
                    if (!channels.isEmpty()) {
                        int position;
                        if (reset) {
                            position = 0;
                        } else {
                            // Appending keeps the previous row, clamped to the list: selectedIndex
                            // 25 with 20 items gives 19, and -1 gives 0.
                            position = RangesKt.coerceIn(this.selectedIndex, 0, CollectionsKt.getLastIndex(channels));
                        }
                        activity.selectedChannelPos = position;
                        channelsAdapter = activity.channelsAdapter;
                        if (channelsAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                            throw null;
                        }
                        if (channelsAdapter.selectedPosition != position) {
                            channelsAdapter.selectedPosition = position;
                            // A NotifyRunnable is posted only when refreshPending was false, and
                            // the flag is set first, so repeated changes before it clears queue
                            // one notification.
                            if (!channelsAdapter.refreshPending) {
                                channelsAdapter.refreshPending = true;
                                channelsAdapter.mainHandler.post(new NotifyRunnable(3, channelsAdapter));
                            }
                        }
                        // Only a replaced list refreshes the player list, jumps the list view to
                        // the selected row and moves focus into the contents.
                        if (reset) {
                            activity.channelsDirty = true;
                            activity.updatePlayerList(false);
                            ListView listView = activity.listContents;
                            if (listView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("listContents");
                                throw null;
                            }
                            listView.setSelection(activity.selectedChannelPos);
                            activity.focusContents();
                        }
                    }
                    // These run for every accepted result, including an empty one.
                    activity.updatePlayerControls();
                    activity.scheduleQualityCheck();
                    return;
                }
                // Stale results still clear loadingChannels so the activity does not stay in the
                // loading state.
                activity.loadingChannels = false;
                return;
            }
        }
    }
}

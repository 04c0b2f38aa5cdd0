/*
 * Loads the now-playing EPG entry for one cache key and stores it in the owner's epgCache. It then
 * posts a DispatchTask to mainHandler with the list of requests waiting on that key. If loading
 * throws, it falls back to the cached entry, and if there is none, to an empty EpgNowCache stamped
 * with the current time. The key's waiting list is removed from pendingLoads just before the post.
 */
package app.tv;

import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CachedLoadTask implements Runnable {
    public final List items;
    public final TextView target;
    public final boolean forceRefresh;
    public final String viewTag;
    public final ChannelAdapter2 owner;
    public final String cacheKey;
    public final ProgressBar progressBar;

    public CachedLoadTask(boolean forceRefresh, ChannelAdapter2 owner, String cacheKey, List items, TextView target, String viewTag, ProgressBar progressBar) {
        this.forceRefresh = forceRefresh;
        this.owner = owner;
        this.cacheKey = cacheKey;
        this.items = items;
        this.target = target;
        this.viewTag = viewTag;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        EpgNowCache nowPlayingInfo;
        boolean z = this.forceRefresh;
        ChannelAdapter2 owner = this.owner;
        String str = this.cacheKey;
        List list = this.items;
        TextView target = this.target;
        String str2 = this.viewTag;
        ProgressBar progressBar = this.progressBar;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(str, "$cacheKey");
        Intrinsics.checkNotNullParameter(target, "$target");
        Intrinsics.checkNotNullParameter(str2, "$viewTag");
        try {
            if (z) {
                owner.readCachedEpg(str);
            }
            // Builds the entry from the key and the item list. An exception here sends control to
            // the fallback below.
            nowPlayingInfo = owner.loadNowPlaying(str, list);
        } catch (Exception e) {
            nowPlayingInfo = owner.readCachedEpg(str);
            if (nowPlayingInfo == null) {
                // Placeholder with empty text, two zero longs and the current time, so the views
                // always receive an entry, even on failure.
                nowPlayingInfo = new EpgNowCache("", 0L, 0L, System.currentTimeMillis());
            }
        }
        // The put holds epgCache's monitor; other code touching the map must lock the same object
        // for this to protect it.
        synchronized (owner.epgCache) {
            owner.epgCache.put(str, nowPlayingInfo);
        }
        List list2 = (List) owner.pendingLoads.remove(str);
        // A null result becomes an empty list, so DispatchTask always gets a non-null list.
        List list3 = list2 == null ? new ArrayList<>() : list2;
        owner.mainHandler.post(new DispatchTask(list3, target, str2, owner, progressBar, nowPlayingInfo, str));
    }
}

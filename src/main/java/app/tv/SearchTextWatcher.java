/*
 * Debounces search boxes on several screens. Except for kind 0, which filters its list at once,
 * each kind stores the new text as the screen's query, cancels pending work on that screen's
 * handler and posts a search task after a short delay, so a burst of keystrokes yields one search
 * for the final text. Kinds differ in how the text is cleaned, whether an unchanged query is
 * skipped, how much pending work is cancelled, and the delay, from 120 to 450 ms.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;


import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import com.vellenix.tv.EpisodesJsonViewerActivity;
import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;

/**
 * One watcher serves several screens, and kind picks both the callback that does the work and the
 * class target is cast to. Kinds 0 and 5 act in afterTextChanged, kinds 1 to 4 in onTextChanged,
 * and any other kind does nothing. A target of the wrong class fails with ClassCastException on
 * the first text change.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    public void afterTextChanged(Editable editable) {
        switch (kind) {
            case 0: {
                // Kind 0 filters synchronously inside the text callback over all of allItems. Both
                // the query and each item pass through normalize and are then matched
                // case-sensitively, so any case folding comes from normalize.
                EpisodesJsonViewerActivity activity = (EpisodesJsonViewerActivity) this.target;
                String query = EpisodesJsonViewerActivity.normalize(String.valueOf(editable));
                ArrayList<String> filtered = activity.filteredItems;
                filtered.clear();
                ArrayList<String> all = activity.allItems;
                // An empty query shows only the first 30 entries
                if (StringsKt.isBlank(query)) {
                    // take returns every item when there are fewer than 30.
                    filtered.addAll(CollectionsKt.take(all, 30));
                } else {
                    for (String item : all) {
                        if (StringsKt.contains(EpisodesJsonViewerActivity.normalize(item), query, false)) {
                            filtered.add(item);
                        }
                    }
                }
                // filteredItems is cleared and refilled in place, and the adapter is told only
                // after the refill is complete.
                activity.adapter.notifyDataSetChanged();
                return;
            }
            case 1:
            case 2:
            case 3:
            case 4:
                return;
            case 5: {
                // A null Editable reaches normalizeQuery as null.
                String str = null;
                if (editable != null) {
                    str = editable.toString();
                }
                StreamingBrowseActivity activity = (StreamingBrowseActivity) this.target;
                String query = StreamingBrowseActivity.normalizeQuery(str);
                // Because the comparison happens after normalizing, an edit that normalizes to the
                // same query neither restarts the timer nor searches again.
                if (Intrinsics.areEqual(query, activity.lastQuery)) {
                    return;
                }
                activity.lastQuery = query;
                activity.pendingQuery = query;
                Handler handler = activity.searchHandler;
                // Passing null removes every pending callback and message on searchHandler, not
                // only earlier searches. The DispatchRunnable then fires 220 ms after the last
                // change: typing a key every 100 ms, only the final key's task runs.
                handler.removeCallbacksAndMessages((Object) null);
                handler.postDelayed(new DispatchRunnable(3, activity, query), 220);
                return;
            }
            default:
                return;
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Does nothing for every kind.
        switch (kind) {
        }
    }

    private final void noopEditableE(Editable editable) {
    }

    private final void noopEditableD(Editable editable) {
    }

    private final void noopEditableC(Editable editable) {
    }

    private final void noopEditableB(Editable editable) {
    }

    private final void noopEditableA(Editable editable) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (kind) {
            case 0:
                return;
            case 1: {
                String str;
                // A null text becomes empty and is then trimmed, so " abc " and "abc" count as the
                // same query.
                if (charSequence == null || (str = charSequence.toString()) == null) {
                    str = "";
                }
                String obj = StringsKt.trim((CharSequence) str).toString();
                KidsContentActivity kidsContentActivity = (KidsContentActivity) this.target;
                // An edit that leaves the trimmed text unchanged, such as adding a trailing space,
                // neither cancels the pending search nor posts a new one.
                if (!obj.equals(kidsContentActivity.searchQuery)) {
                    kidsContentActivity.searchQuery = obj;
                    // All pending work on backgroundHandler is dropped before the KidsSearchTask
                    // is posted 120 ms out.
                    kidsContentActivity.backgroundHandler.removeCallbacksAndMessages((Object) null);
                    kidsContentActivity.backgroundHandler.postDelayed(new KidsSearchTask(kidsContentActivity, obj, 1), 120);
                }
                return;
            }
            case 2: {
                String str;
                if (charSequence == null || (str = charSequence.toString()) == null) {
                    str = "";
                }
                String obj = StringsKt.trim((CharSequence) str).toString();
                LiveActivity liveActivity = (LiveActivity) this.target;
                // Kind 2 has no equality check, so every change, even one that trims to the same
                // text, restarts the 450 ms wait.
                liveActivity.searchQuery = obj;
                // Only callbacks posted with the "SEARCH_LIVE" token are cancelled, so other work
                // on mainHandler survives; postAtTime with that token at uptimeMillis() + 450
                // delays like postDelayed but tags the callback so it can be removed.
                liveActivity.mainHandler.removeCallbacksAndMessages("SEARCH_LIVE");
                liveActivity.mainHandler.postAtTime(new LiveActivityTask2(liveActivity, obj, 1), "SEARCH_LIVE", SystemClock.uptimeMillis() + 450);
                return;
            }
            case 3: {
                String str;
                if (charSequence != null) {
                    str = charSequence.toString();
                } else {
                    str = null;
                }
                // Kind 3 does not trim, so "abc " differs from "abc" and starts a new search after
                // 120 ms.
                if (str == null) {
                    str = "";
                }
                MoviesActivity moviesActivity = (MoviesActivity) this.target;
                if (!str.equals(moviesActivity.searchQuery)) {
                    moviesActivity.searchQuery = str;
                    Handler handler = moviesActivity.searchHandler;
                    handler.removeCallbacksAndMessages((Object) null);
                    handler.postDelayed(new SearchTask(2, moviesActivity, str), 120);
                }
                return;
            }
            case 4: {
                String str;
                // As in kind 3 the text is not trimmed; the SeriesTask is posted 130 ms after the
                // last change, and every pending callback on searchHandler is cleared first.
                if (charSequence == null || (str = charSequence.toString()) == null) {
                    str = "";
                }
                SeriesActivity seriesActivity = (SeriesActivity) this.target;
                if (!str.equals(seriesActivity.searchQuery)) {
                    seriesActivity.searchQuery = str;
                    Handler handler = seriesActivity.searchHandler;
                    handler.removeCallbacksAndMessages((Object) null);
                    handler.postDelayed(new SeriesTask(seriesActivity, str, 3), 130);
                }
                return;
            }
            case 5:
                return;
            default:
                return;
        }
    }

    private final void noopChangeN(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeM(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeL(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeK(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeJ(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeI(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeH(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeG(int start, int before, int count, CharSequence charSequence) {
    }

    private final void noopChangeF(int start, int before, int count, CharSequence charSequence) {
    }
}

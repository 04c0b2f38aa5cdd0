/*
 * Runs one of two jobs against a MoviesActivity, chosen by kind. Kind 0 builds the movie category
 * list. It reads the server VOD categories and the saved order from repo; a read that fails counts
 * as empty. It merges the two by normalizeText key, so each category appears once, and moves adult
 * and "coletanea" names to the end. It then posts the list to the activity's uiHandler. Any other
 * kind acts only if pendingIndex still equals position: it arms a long press for the MovieItem at
 * that index and hands the item to the executor.
 */
package app.tv;

import android.os.SystemClock;

import com.vellenix.tv.MoviesActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MoviesSortTask implements Runnable {
    /**
     * 0 runs the category merge; every other value takes the long-press path.
     */
    public final int kind;
    public final MoviesActivity activity;
    /**
     * Kind 0 only forwards this to the posted task. Other kinds compare it with pendingIndex and
     * use it as an index into movies.
     */
    public final int position;

    public MoviesSortTask(MoviesActivity moviesActivity, int position, int kind) {
        this.kind = kind;
        this.activity = moviesActivity;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int position = this.position;
        MoviesActivity moviesActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Both sources start as the same immutable empty list. A failing call, or an unset
                // repo, leaves that source empty instead of aborting the merge.
                List emptyList = Collections.emptyList();
                List serverCategories = emptyList;
                try {
                    IptvRepository repository = moviesActivity.repo;
                    if (repository == null) {
                        // The UninitializedPropertyAccessException thrown here is a
                        // RuntimeException. The surrounding catch swallows it, so an unset repo
                        // just gives an empty server list.
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    serverCategories = repository.fetchVodCategories();
                } catch (Exception ignored) {
                }
                List savedOrder = emptyList;
                try {
                    IptvRepository repository = moviesActivity.repo;
                    if (repository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    savedOrder = repository.getMovieCategoryOrder();
                } catch (Exception ignored) {
                }
                // Keyed by normalizeText and valued by display spelling. LinkedHashMap keeps
                // insertion order, and putIfAbsent keeps the first spelling seen for a key.
                LinkedHashMap ordered = new LinkedHashMap();
                // With no server categories, the saved order alone decides the list.
                if (serverCategories.isEmpty()) {
                    for (String name : (List<String>) savedOrder) {
                        String trimmed = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            ordered.putIfAbsent(MoviesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                } else {
                    // Server categories come first, in server order.
                    LinkedHashMap savedByKey = new LinkedHashMap();
                    for (String name : (List<String>) savedOrder) {
                        String trimmed = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            // put rather than putIfAbsent, so when the saved order holds two names
                            // with the same key, the later spelling wins.
                            savedByKey.put(MoviesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                    for (String name : (List<String>) serverCategories) {
                        String trimmed = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            // If the server lists A, B and the saved order lists B, C, D, with B
                            // matching, the result is A, then B in its saved spelling, then C, D.
                            // Server order wins for position and the saved text wins for spelling.
                            String saved = (String) savedByKey.get(MoviesActivity.normalizeText(trimmed));
                            if (saved != null) {
                                ordered.putIfAbsent(MoviesActivity.normalizeText(saved), saved);
                            } else {
                                ordered.putIfAbsent(MoviesActivity.normalizeText(trimmed), trimmed);
                            }
                        }
                    }
                    // Saved categories the server did not report are appended in saved order.
                    // putIfAbsent skips those already placed.
                    for (String name : (List<String>) savedOrder) {
                        String trimmed = StringsKt.trim((CharSequence) name).toString();
                        if (!StringsKt.isBlank(trimmed)) {
                            ordered.putIfAbsent(MoviesActivity.normalizeText(trimmed), trimmed);
                        }
                    }
                }
                Collection values = ordered.values();
                List merged = CollectionsKt.toList(values);
                ArrayList regular = new ArrayList();
                ArrayList trailing = new ArrayList();
                LinkedHashSet seen = new LinkedHashSet();
                for (String name : (List<String>) merged) {
                    String trimmed = StringsKt.trim((CharSequence) name).toString();
                    // seen deduplicates once more by normalized key, and blank names are dropped.
                    if (!StringsKt.isBlank(trimmed) && seen.add(MoviesActivity.normalizeText(trimmed))) {
                        // Adult and "coletanea" categories are moved to the end of the list.
                        if (MoviesActivity.isAdultTerm(trimmed)) {
                            trailing.add(trimmed);
                        } else {
                            String retrimmed = StringsKt.trim((CharSequence) trimmed).toString();
                            if (StringsKt.isBlank(retrimmed)) {
                                regular.add(trimmed);
                            } else {
                                String normalized = MoviesActivity.normalizeText(retrimmed);
                                // A name goes to trailing if its raw text starts with "COLETÂNEA
                                // |" or "COLETANEA |" ignoring case. It also goes there if its
                                // normalized form starts with "coletanea" or contains "coletanea "
                                // or "coletanea |".
                                if (!StringsKt.startsWith(retrimmed, "COLETÂNEA |", true) && !StringsKt.startsWith(retrimmed, "COLETANEA |", true) && !StringsKt.startsWith(normalized, "coletanea ", false) && !StringsKt.startsWith(normalized, "coletanea |", false) && !StringsKt.startsWith(normalized, "coletanea", false) && !StringsKt.contains(normalized, "coletanea ", false) && !StringsKt.contains(normalized, "coletanea |", false)) {
                                    regular.add(trimmed);
                                } else {
                                    trailing.add(trimmed);
                                }
                            }
                        }
                    }
                }
                // Regular names come first, then trailing ones, and each group keeps merged order.
                // With merged [Drama, COLETANEA | X, Comedy] and isAdultTerm false for all three,
                // the result is [Drama, Comedy, COLETANEA | X].
                ArrayList sorted = new ArrayList(trailing.size() + regular.size());
                sorted.addAll(regular);
                sorted.addAll(trailing);
                moviesActivity.uiHandler.post(new LogTask(position, moviesActivity, sorted, 3));
                return;
            default:
                // If the selection has moved on since this task was scheduled, it does nothing.
                if (moviesActivity.pendingIndex == position) {
                    // An out-of-range index clears the pending selection instead of throwing on
                    // get.
                    if (position < 0 || position >= moviesActivity.movies.size()) {
                        moviesActivity.resetPendingSelection();
                        return;
                    }
                    MovieItem movieItem = (MovieItem) moviesActivity.movies.get(position);
                    moviesActivity.longPressPending = true;
                    // Uses the monotonic elapsedRealtime clock, so the 1200 ms window is not
                    // affected by wall-clock changes.
                    moviesActivity.startTime = SystemClock.elapsedRealtime() + 1200;
                    moviesActivity.getExecutor().execute(new MainThreadTask2(moviesActivity, 13, movieItem));
                    return;
                }
                return;
        }
    }
}

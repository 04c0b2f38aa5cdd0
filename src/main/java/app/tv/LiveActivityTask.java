/*
 * Runs one of seventeen numbered jobs, or a default, against a LiveActivity, picked by the variant
 * code fixed at construction. The jobs read and change the activity's fields, lists and views:
 * restoring selections, sliding panels, releasing the shared player, rounding the player frame and
 * building the category list. Several jobs chain through new instances. Case 5 posts 11, and 11
 * posts 12 and 13 after delays. The slide-in animations of 6 and 8 end by running 10 and 14. Case
 * 7 hands its result to mainHandler and writes no activity field.
 */
package app.tv;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import java.util.Iterator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.media3.ui.PlayerView;

import com.vellenix.tv.LiveActivity;

import kotlin.sequences.SequencesKt;
import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.regex.Pattern;
import kotlin.ranges.RangesKt;

public final class LiveActivityTask implements Runnable {
    /**
     * Selects the branch in run(); codes 0 to 16 have their own case, and any other value,
     * negative included, runs the default.
     */
    public final int variant;
    public final LiveActivity activity;

    public LiveActivityTask(LiveActivity liveActivity, int i6) {
        this.variant = i6;
        this.activity = liveActivity;
    }

    @Override
    public final void run() {
        int clamp;
        int i6 = this.variant;
        LiveActivity liveActivity = this.activity;
        switch (i6) {
            case 0:
                // Calls hideLoadingOverlay with true; the default branch makes the same call with
                // false.
                int i7 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.hideLoadingOverlay(true);
                return;
            case 1:
                int i8 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                AdapterView<?> adapterView = liveActivity.listContents;
                // An unset listContents throws UninitializedPropertyAccessException rather than
                // returning quietly. The same guard comes before every lateinit access in this
                // class, so a task must run only after those views are bound.
                if (adapterView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listContents");
                    throw null;
                }
                // The list's current selection is preferred. -1 means nothing is selected, so the
                // remembered selectedChannelPos is used instead.
                int selectedItemPosition = adapterView.getSelectedItemPosition();
                if (selectedItemPosition != -1) {
                    // Clamps into the channel range. For an empty list getLastIndex is -1, and
                    // Math.max lifts the bound to 0 so coerceIn never gets an inverted range.
                    // Example: selection 7 with 5 channels gives 4, and any selection with no
                    // channels gives 0.
                    clamp = RangesKt.coerceIn(selectedItemPosition, 0, Math.max(0, CollectionsKt.getLastIndex(liveActivity.channels)));
                } else {
                    clamp = RangesKt.coerceIn(liveActivity.selectedChannelPos, 0, Math.max(0, CollectionsKt.getLastIndex(liveActivity.channels)));
                }
                // Stores the clamped value, so a later run with no list selection falls back to
                // it.
                liveActivity.selectedChannelPos = clamp;
                ChannelAdapter2 channelAdapter2 = liveActivity.channelsAdapter;
                if (channelAdapter2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("channelsAdapter");
                    throw null;
                }
                // Only a changed position marks the adapter. While refreshPending is already true,
                // no further NotifyRunnable is posted, so several changes share one queued
                // refresh.
                if (channelAdapter2.selectedPosition != clamp) {
                    channelAdapter2.selectedPosition = clamp;
                    if (!channelAdapter2.refreshPending) {
                        channelAdapter2.refreshPending = true;
                        channelAdapter2.mainHandler.post(new NotifyRunnable(3, channelAdapter2));
                    }
                }
                ListView listView = liveActivity.listContents;
                if (listView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listContents");
                    throw null;
                }
                // The list is moved to the same clamped row and focused, so the list and the
                // adapter agree on the selection.
                listView.setSelection(clamp);
                ListView listView2 = liveActivity.listContents;
                if (listView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listContents");
                    throw null;
                }
                listView2.requestFocus();
                return;
            case 2:
                int i9 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Same call as case 9.
                liveActivity.resetRecordingState();
                return;
            case 3:
                int i10 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Skips the release while in fullscreen or when the activity is not active.
                if (!liveActivity.inFullscreen && liveActivity.active) {
                    // Any exception is swallowed, including an unset playerView. lastGcTime is
                    // written only when both the release and the detach succeed.
                    try {
                        SharedPlayerManager.release();
                        PlayerView playerView = liveActivity.playerView;
                        if (playerView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("playerView");
                            throw null;
                        }
                        playerView.setPlayer(null);
                        // elapsedRealtime counts from boot and keeps running in sleep, so the
                        // stamp is not affected by wall-clock changes.
                        liveActivity.lastGcTime = SystemClock.elapsedRealtime();
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
            case 4:
                int i11 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Calls loadEpg with true; nothing here checks its outcome.
                liveActivity.loadEpg(true);
                return;
            case 5:
                int i12 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                View view = liveActivity.playerView;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                // Forces a fresh measure and redraw of the player view before its frame gets the
                // new background.
                view.requestLayout();
                View view2 = liveActivity.playerView;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                view2.invalidate();
                // Only the background step is guarded. A failure while building or applying it is
                // ignored, and an unset playerFrame is then caught again by the check after the
                // try.
                try {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(0);
                    // 22 is in dp and is multiplied by display density to get pixels; for example,
                    // density 2.0 gives a 44 px radius.
                    gradientDrawable.setCornerRadius(22 * liveActivity.getResources().getDisplayMetrics().density);
                    gradientDrawable.setColor(335544320);
                    View view3 = liveActivity.playerFrame;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                        throw null;
                    }
                    view3.setBackground(gradientDrawable);
                } catch (Exception unused2) {
                }
                View view4 = liveActivity.playerFrame;
                if (view4 != null) {
                    // Queues case 11 on the frame's message queue, so corner rounding runs after
                    // this task returns rather than inside it.
                    view4.post(new LiveActivityTask(liveActivity, 11));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
            case 6:
                int i13 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                View view5 = liveActivity.contentPanel;
                if (view5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                // Hides the content panel and resets its offset and opacity at once, so it is at
                // rest the next time it is shown.
                view5.setVisibility(View.GONE);
                View view6 = liveActivity.contentPanel;
                if (view6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                view6.setTranslationX(0.0f);
                View view7 = liveActivity.contentPanel;
                if (view7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
                view7.setAlpha(1.0f);
                View view8 = liveActivity.categoriesPanel;
                if (view8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                // Slides the categories panel back to x 0 at full opacity over 220 ms with
                // ease-in-out. Case 10, which calls showCategories, runs only when the animation
                // ends.
                view8.animate().translationX(0.0f).alpha(1.0f).setDuration(220L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new LiveActivityTask(liveActivity, 10)).start();
                return;
            case 7:
                // Builds the ordered list of live categories and hands it to the UI thread
                int i14 = LiveActivity.DEFAULT_INDEX;
                // The ranking list starts empty and is replaced only if the fetch below succeeds.
                // After a failed fetch, every row's preferred position is Integer.MAX_VALUE.
                Iterable list = Collections.emptyList();
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                Iterable list2;
                try {
                    ContentRepository contentRepository = liveActivity.repo;
                    if (contentRepository == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                    // These are the names that get shown. A failure leaves this list empty, so
                    // only the two fixed labels are posted.
                    list2 = contentRepository.getLiveCategories();
                } catch (Exception unused3) {
                    list2 = list;
                }
                try {
                    ContentRepository contentRepository2 = liveActivity.repo;
                    if (contentRepository2 != null) {
                        // The fetched list is used only to rank names. Its entries are never shown
                        // unless they also appear in the first list.
                        list = contentRepository2.fetchLiveCategories();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("repo");
                        throw null;
                    }
                } catch (Exception unused4) {
                }
                // Both lists pass the same AccessRules check, so a disallowed category can neither
                // appear nor lend a rank.
                ArrayList arrayList = new ArrayList();
                for (Object obj : list2) {
                    if (AccessRules.isCategoryAllowed(liveActivity, (String) obj)) {
                        arrayList.add(obj);
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : list) {
                    if (AccessRules.isCategoryAllowed(liveActivity, (String) obj2)) {
                        arrayList2.add(obj2);
                    }
                }
                ArrayList arrayList3 = new ArrayList(arrayList.size());
                // Drops duplicates, compared case-insensitively
                AbstractCollection seenKeys = new LinkedHashSet();
                // Nulls and blank names are skipped before the duplicate check, and the first
                // spelling of a name wins. For example, "News" followed by "NEWS" keeps only
                // "News".
                Iterator sequenceIterator = SequencesKt.filter(SequencesKt.filterNotNull(CollectionsKt.asSequence(arrayList)), (Function1<String, Boolean>) s -> !StringsKt.isBlank(s)).iterator();
                while (sequenceIterator.hasNext()) {
                    String str = (String) sequenceIterator.next();
                    Locale locale = Locale.ROOT;
                    // Locale.ROOT keeps the lowercase key independent of the device language, so
                    // rules such as the Turkish dotted i cannot split or merge keys.
                    if (seenKeys.add(str.toLowerCase(locale))) {
                        arrayList3.add(str);
                    }
                }
                // Maps each normalized group name to its first position in the filtered fetched
                // list. Later repeats and null or blank normalized names are skipped. For example,
                // if normalizeGroup maps "A" and "a" to one key, then ["A","B","a"] keeps A at 0
                // and B at 1.
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                int i15 = 0;
                for (Object obj4 : arrayList2) {
                    int i16 = i15 + 1;
                    // i15 counts positions in the filtered fetched list, so a rank refers to that
                    // list and not to the raw fetch result.
                    if (i15 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    String normalizeGroup = LiveActivity.normalizeGroup((String) obj4);
                    if (!(normalizeGroup == null || StringsKt.isBlank(normalizeGroup)) && !linkedHashMap.containsKey(normalizeGroup)) {
                        linkedHashMap.put(normalizeGroup, Integer.valueOf(i15));
                    }
                    i15 = i16;
                }
                ArrayList arrayList4 = new ArrayList();
                for (Object obj3 : arrayList3) {
                    // Special groups are removed before sorting, so they are missing from the
                    // posted list and are not counted by i17.
                    if (!liveActivity.isSpecialGroup((String) obj3)) {
                        arrayList4.add(obj3);
                    }
                }
                ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList4, 10));
                int i17 = 0;
                for (Object obj5 : arrayList4) {
                    int i18 = i17 + 1;
                    if (i17 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // i17 is the position within this filtered list, not within the repository
                    // result, and is stored as the row's fourth value.
                    String str2 = (String) obj5;
                    String str3 = "";
                    String m3 = StringsKt.trim((CharSequence) str2 == null ? "" : str2).toString();
                    Locale locale2 = Locale.ROOT;
                    String lowerCase = m3.toLowerCase(locale2);
                    Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
                    // 1 = 24h channels, 2 = radio, 3 = adult, 0 = everything else
                    int i19;
                    // The token regex catches a standalone 24. For example, "filmes 24 horas" gets
                    // 1, while "top 240" does not match, because 240 has no space or end right
                    // after the 24.
                    if (!lowerCase.equals("canais | 24h") && !lowerCase.equals("canais 24h") && !StringsKt.contains(lowerCase, "24h", false)) {
                        Pattern pattern = Pattern.compile("(^|\\s)24($|\\s)");
                        Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                        if (!pattern.matcher(lowerCase).find()) {
                            if (str2 != null) {
                                str3 = str2;
                            }
                            // The radio test uses the trimmed lowercase name and accepts both the
                            // plain and the accented spelling. 24h is tested first, so "rádio 24h"
                            // gets 1. Adult is tested only when radio fails, so a radio name never
                            // gets 3.
                            String lowerCase2 = StringsKt.trim((CharSequence) str3).toString().toLowerCase(locale2);
                            Intrinsics.checkNotNullExpressionValue(lowerCase2, "toLowerCase(...)");
                            i19 = !StringsKt.contains(lowerCase2, "radio", false) && !StringsKt.contains(lowerCase2, "rádio", false)
                                    ? LiveActivity.isAdult(str2) ? 3 : 0 : 2;
                        } else {
                            i19 = 1;
                        }
                    } else {
                        i19 = 1;
                    }
                    // Looks up the rank by the normalized name. A name missing from the fetched
                    // list gets Integer.MAX_VALUE, the largest int.
                    Integer num = (Integer) linkedHashMap.get(LiveActivity.normalizeGroup(str2));
                    if (num == null) {
                        num = Integer.MAX_VALUE;
                    }
                    arrayList5.add(new CategoriaSortRow(str2, i19, num.intValue(), i17));
                    i17 = i18;
                }
                // compareBy applies the selectors in order: bucket first, ascending, so 0 rows
                // precede 24h, then radio, then adult rows. SourceKind.PREFERRED and then
                // SourceKind.ORIGINAL break ties. sortedWith is stable, so rows equal on all three
                // keys keep their filtered order.
                Iterable sortedWith = CollectionsKt.sortedWith(arrayList5, ComparisonsKt.compareBy(new Function1[]{(Function1<CategoriaSortRow, Integer>) row -> row.bucket, SourceKind.PREFERRED, SourceKind.ORIGINAL}));
                ArrayList arrayList6 = new ArrayList(CollectionsKt.collectionSizeOrDefault(sortedWith, 10));
                for (CategoriaSortRow row : (Iterable<CategoriaSortRow>) sortedWith) {
                    arrayList6.add(row.name);
                }
                // Capacity is size plus 2 for the fixed labels. Continue-watching and then
                // favorites always lead, ahead of the sorted names.
                ArrayList arrayList7 = new ArrayList(arrayList6.size() + 2);
                arrayList7.add(liveActivity.continueWatchingLabel);
                arrayList7.add(liveActivity.favoritesLabel);
                arrayList7.addAll(arrayList6);
                // The finished list goes to mainHandler inside MainThreadTask2 variant 9. This
                // case reads activity fields but writes none.
                liveActivity.mainHandler.post(new MainThreadTask2(liveActivity, 9, arrayList7));
                return;
            case 8:
                int i20 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Mirror of case 6 with the panels swapped: it hides and resets the categories
                // panel, slides the content panel in over 220 ms, and only then runs case 14 to
                // focus the contents.
                View view9 = liveActivity.categoriesPanel;
                if (view9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view9.setVisibility(View.GONE);
                View view10 = liveActivity.categoriesPanel;
                if (view10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view10.setTranslationX(0.0f);
                View view11 = liveActivity.categoriesPanel;
                if (view11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categoriesPanel");
                    throw null;
                }
                view11.setAlpha(1.0f);
                View view12 = liveActivity.contentPanel;
                if (view12 != null) {
                    view12.animate().translationX(0.0f).alpha(1.0f).setDuration(220L).setInterpolator(new AccelerateDecelerateInterpolator()).withEndAction(new LiveActivityTask(liveActivity, 14)).start();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("contentPanel");
                    throw null;
                }
            case 9:
                int i21 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.resetRecordingState();
                return;
            case 10:
                int i22 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.showCategories();
                return;
            case 11:
                int i23 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                FrameLayout frameLayout = liveActivity.playerFrame;
                if (frameLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                // Sets a 22 radius on both the frame and the player view, then calls
                // applyPlayerCorners. These calls are outside the try, so a failure in them
                // propagates out of run().
                liveActivity.applyRoundedCorners(frameLayout, 22);
                PlayerView playerView2 = liveActivity.playerView;
                if (playerView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                liveActivity.applyRoundedCorners(playerView2, 22);
                liveActivity.applyPlayerCorners();
                // Only the relayout and redraw steps are guarded; an exception here is ignored and
                // the delayed posts below still happen.
                try {
                    View view13 = liveActivity.playerView;
                    if (view13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    view13.requestLayout();
                    View view14 = liveActivity.playerView;
                    if (view14 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                        throw null;
                    }
                    view14.invalidate();
                    View view15 = liveActivity.playerFrame;
                    if (view15 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                        throw null;
                    }
                    view15.requestLayout();
                    View view16 = liveActivity.playerFrame;
                    if (view16 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                        throw null;
                    }
                    view16.invalidate();
                } catch (Exception unused5) {
                }
                View view17 = liveActivity.playerView;
                if (view17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                // Schedules the same corner setup again as cases 12 and 13, at 120 ms and 600 ms.
                // Both timers start now, so the two runs are 480 ms apart.
                view17.postDelayed(new LiveActivityTask(liveActivity, 12), 120L);
                View view18 = liveActivity.playerView;
                if (view18 != null) {
                    view18.postDelayed(new LiveActivityTask(liveActivity, 13), 600L);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
            case 12:
                int i24 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Cases 12 and 13 repeat the corner calls of case 11 with no relayout and no
                // further posting, so the chain that started at case 5 ends here.
                FrameLayout frameLayout2 = liveActivity.playerFrame;
                if (frameLayout2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                liveActivity.applyRoundedCorners(frameLayout2, 22);
                PlayerView playerView3 = liveActivity.playerView;
                if (playerView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                liveActivity.applyRoundedCorners(playerView3, 22);
                liveActivity.applyPlayerCorners();
                return;
            case 13:
                int i25 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                FrameLayout frameLayout3 = liveActivity.playerFrame;
                if (frameLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerFrame");
                    throw null;
                }
                liveActivity.applyRoundedCorners(frameLayout3, 22);
                PlayerView playerView4 = liveActivity.playerView;
                if (playerView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playerView");
                    throw null;
                }
                liveActivity.applyRoundedCorners(playerView4, 22);
                liveActivity.applyPlayerCorners();
                return;
            case 14:
                int i26 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                liveActivity.focusContents();
                return;
            case 15:
                int i27 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                ListView listView3 = liveActivity.listCategories;
                if (listView3 != null) {
                    // The stored category position goes through RangesKt.coerceIn with the last index of
                    // categoryLabels before being selected.
                    listView3.setSelection(RangesKt.coerceIn(liveActivity.selectedCategoryPos, 0, CollectionsKt.getLastIndex(liveActivity.categoryLabels)));
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("listCategories");
                    throw null;
                }
            case 16:
                int i28 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Clears recordPending first, so refreshRecordingState runs with the flag already
                // false.
                liveActivity.recordPending = false;
                liveActivity.refreshRecordingState();
                return;
            default:
                int i29 = LiveActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(liveActivity, "this$0");
                // Reached by every variant outside 0 to 16.
                liveActivity.hideLoadingOverlay(false);
                return;
        }
    }
}

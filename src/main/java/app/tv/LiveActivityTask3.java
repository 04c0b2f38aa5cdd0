/*
 * Runs one of several repeating jobs for a LiveActivity, picked by kind. The jobs are a playback
 * monitor, an automatic quality switch, a loading-progress animation, recording-state and control
 * refreshes, a greeting clock, and EPG reload and progress ticks. Each branch works on the shared
 * activity fields and then posts this same instance back to a handler with its own delay, so one
 * instance acts as one repeating timer. The monitor, quality, loading, recording and control
 * branches stop by not reposting once their flags or the loading overlay say so. The clock and
 * both EPG branches repost every time.
 */
package app.tv;

import android.os.SystemClock;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.LiveActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import java.util.Collections;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

/**
 * Periodic tasks of {@link LiveActivity}; {@code kind} selects which one runs.
 */
public final class LiveActivityTask3 implements Runnable {
    /**
     * Selects the branch in run; values 0 to 6 have their own cases and any other value runs the
     * playback monitor.
     */
    public final int kind;
    /**
     * Activity whose fields and handlers every branch reads, writes and reposts on.
     */
    public final LiveActivity activity;

    public LiveActivityTask3(LiveActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final LiveActivity liveActivity = this.activity;
        switch (kind) {
            default: {
                // Both flags must hold to keep monitoring; on stopping, initialized is cleared so
                // a later check of this branch also fails.
                if (!liveActivity.active || !liveActivity.initialized) {
                    liveActivity.initialized = false;
                    return;
                }
                try {
                    // Errors from one check are ignored so a single failure does not end the 1.2 s
                    // polling loop.
                    LiveActivity.monitorPlayback(liveActivity);
                }
                catch (Exception ex) {}
                liveActivity.mainHandler.postDelayed((Runnable)this, 1200L);
                return;
            }
            case 0:
                // When inactive the branch returns without reposting, which ends the 15 s loop.
                if (liveActivity.active) {
                    final String normalize = StringsKt.trim((CharSequence) liveActivity.currentChannelName).toString();
                    // Switching is tried only for a non-blank trimmed channel name whose stored
                    // quality normalizes to AUTO; a fixed quality skips the switch but still
                    // reposts.
                    if (!StringsKt.isBlank(normalize)
                            && LiveActivity.normalizeQuality((String)liveActivity.qualityByChannel.get(normalize)).equals("AUTO")) {
                        final LiveItem currentChannel = liveActivity.currentChannel;
                        // The current channel is passed as a one-element list, or null when there
                        // is none.
                        liveActivity.loadChannelGroup(normalize, currentChannel != null ? CollectionsKt.listOf(currentChannel) : null);
                        // Candidates are the cached entries under the trimmed name; a missing
                        // entry becomes an empty list, so the filter below runs over nothing.
                        List list = (List)liveActivity.epgCache.get(normalize);
                        if (list == null) {
                            list = Collections.emptyList();
                        }
                        final Iterator iterator = list.iterator();
                        List collection = new ArrayList<>();
                        while (iterator.hasNext()) {
                            final Object next = iterator.next();
                            // Keeps only entries whose quality, read from the item name, the
                            // activity allows.
                            if (liveActivity.isQualityAllowed(LiveActivity.extractQuality(((LiveItem)next).name))) {
                                collection.add(next);
                            }
                        }
                        final LiveItem pickBestByBandwidth = liveActivity.pickBestByBandwidth(collection);
                        // Replays only when a best candidate exists and its normalized quality
                        // differs from the one now shown, so a stream already at that quality is
                        // not restarted.
                        if (pickBestByBandwidth != null
                                && !LiveActivity.normalizeQuality(LiveActivity.extractQuality(pickBestByBandwidth.name))
                                        .equals(LiveActivity.normalizeQuality(liveActivity.currentQualityLabel))) {
                            // Index of the current channel in the channel list, or -1
                            int n = 0;
                            final Iterator iterator2 = liveActivity.channels.iterator();
                            while (true) {
                                if (!iterator2.hasNext()) {
                                    n = -1;
                                    break;
                                }
                                if (StringsKt.equals(LiveActivity.cleanTitle(((LiveItem)iterator2.next()).name), normalize, true)) {
                                    break;
                                }
                                ++n;
                            }
                            // -1 means no channel's cleaned title matches the name ignoring case,
                            // and nothing is played.
                            if (n >= 0) {
                                liveActivity.playChannel(n);
                            }
                        }
                    }
                    liveActivity.mainHandler.postDelayed((Runnable)this, 15000L);
                }
                return;
            case 1:
                if (!liveActivity.active) {
                    // Clearing the flag on exit records that this loop is no longer posted; the
                    // same happens when the overlay is missing or not VISIBLE (0).
                    liveActivity.bufferHandlerPosted = false;
                    return;
                }
                final View loadingOverlay = liveActivity.loadingOverlay;
                if (loadingOverlay == null || loadingOverlay.getVisibility() != 0) {
                    liveActivity.bufferHandlerPosted = false;
                    return;
                }
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                // Cycles through 0 to 9, one step per tick.
                liveActivity.speedSeed = (liveActivity.speedSeed + 1) % 10;
                // Time since loading started, clamped so a start time later than now gives 0.
                final long elapsed = RangesKt.coerceAtLeast(elapsedRealtime - liveActivity.loadingStartedAt, 0L);
                final String loadingMode = liveActivity.loadingMode;
                // Highest progress shown for each loading state
                int progressCap;
                // Any mode not listed falls to the lowest cap, 64.
                switch (loadingMode) {
                    case "buffering":
                        progressCap = 70;
                        break;
                    case "stall":
                        progressCap = 74;
                        break;
                    case "reconnect":
                        progressCap = 78;
                        break;
                    case "fallback_quality":
                        progressCap = 86;
                        break;
                    default:
                        progressCap = 64;
                        break;
                }
                // Progress climbs fast then slows: +12 per tick under 250 ms, +7 up to 700 ms, +3
                // after. Example: target 60 in buffering at 800 ms gives min(70, 63) = 63, and
                // once at 70 it stays there.
                final int step = elapsed >= 250L ? (elapsed < 700L ? 7 : 3) : 12;
                liveActivity.progressTarget = Math.min(progressCap, liveActivity.progressTarget + step);
                try {
                    final View loadingBar = liveActivity.loadingBar;
                    ProgressBar progressBar;
                    // Only a ProgressBar gets the value; any other view type is skipped.
                    if (loadingBar instanceof ProgressBar) {
                        progressBar = (ProgressBar)loadingBar;
                    }
                    else {
                        progressBar = null;
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(liveActivity.progressTarget);
                    }
                }
                catch (Exception ex2) {}
                try {
                    final TextView loadingText = liveActivity.loadingText;
                    if (loadingText != null) {
                        loadingText.setText((CharSequence)LiveActivity.stateMessage(liveActivity.loadingMode));
                    }
                    final TextView loadingSpeed = liveActivity.loadingSpeed;
                    if (loadingSpeed != null) {
                        loadingSpeed.setText((CharSequence)LiveActivity.formatSpeed(liveActivity, elapsedRealtime));
                    }
                }
                catch (Exception ex3) {}
                // Ticks every 240 ms for as long as the overlay stays visible and the activity
                // active.
                liveActivity.mainHandler.postDelayed((Runnable)this, 240L);
                return;
            case 2:
                if (liveActivity.active) {
                    try {
                        // Recording state is polled every 1.2 s while active; errors are ignored
                        // so polling continues.
                        liveActivity.refreshRecordingState();
                    }
                    catch (Exception ex4) {}
                    liveActivity.mainHandler.postDelayed((Runnable)this, 1200L);
                }
                return;
            case 3:
                if (liveActivity.active) {
                    try {
                        // Badge and controls are refreshed together every 1.5 s while active.
                        liveActivity.updateRecBadge();
                        liveActivity.updatePlayerControls();
                    }
                    catch (Exception ex5) {}
                    liveActivity.mainHandler.postDelayed((Runnable)this, 1500L);
                }
                return;
            case 4:
                try {
                    final Calendar instance = Calendar.getInstance(TimeZone.getDefault());
                    // Calendar fields 11 and 12 are HOUR_OF_DAY (0 to 23) and MINUTE in the
                    // device's default time zone.
                    final int value = instance.get(11);
                    final int value2 = instance.get(12);
                    String s;
                    // Hours 5 to 11 get the morning greeting, 12 to 17 the afternoon one, and all
                    // others, including 0 to 4, the night one.
                    if (5 <= value && value < 12) {
                        s = "Bom dia";
                    }
                    else if (12 <= value && value < 18) {
                        s = "Boa tarde";
                    }
                    else {
                        s = "Boa noite";
                    }
                    final TextView txtHoraSaudacao = liveActivity.txtHoraSaudacao;
                    if (txtHoraSaudacao == null) {
                        // An unset view throws here; the catch below swallows it, so the clock
                        // just skips this tick.
                        Intrinsics.throwUninitializedPropertyAccessException("txtHoraSaudacao");
                        throw null;
                    }
                    // Produces the greeting, a bullet, then zero-padded 24-hour time; hour 9 and
                    // minute 5 give 09:05.
                    txtHoraSaudacao.setText(String.format("%s \u2022 %02d:%02d",
                            Arrays.copyOf(new Object[] { s, Integer.valueOf(value), Integer.valueOf(value2) }, 3)));
                }
                catch (Exception ex6) {}
                // Reposts every second outside the try, so a failed update does not stop the
                // clock; no active flag is checked.
                liveActivity.mainHandler.postDelayed((Runnable)this, 1000L);
                return;
            case 5:
                // Reloads the EPG every 15 s on uiHandler rather than mainHandler, with the
                // argument false.
                liveActivity.loadEpg(false);
                liveActivity.uiHandler.postDelayed((Runnable)this, 15000L);
                return;
            case 6:
                // Advances EPG progress once a second, also on uiHandler.
                liveActivity.updateEpgProgress();
                liveActivity.uiHandler.postDelayed((Runnable)this, 1000L);
                return;
        }
    }
}

/*
 * Drives the splash screen's progress display from download status that other code writes into
 * SharedPreferences. Each tick reads download_running, download_phase, download_error,
 * download_percent and cache_pronto, then updates the bar and a three-line status text. Counters
 * and flags stay on the SplashActivity between ticks. The first tick that finds the data ready
 * enough submits SplashTask 1 to the background executor. A reported error hands off to SplashTask
 * 0, and a settled cache hands off to SplashTask 2 after setting force_reload_home. Once the
 * activity is inactive, finishing or destroyed, the loop ends without rescheduling.
 */
package app.tv;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.SplashActivity;

import java.util.List;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.ranges.RangesKt;

/**
 * Polls the download status once a second while the splash screen is shown (mode 0, which its
 * constructor sets). The fields are typed Object and are cast where they are read.
 */
public final class SplashProgressTask implements Runnable {
    public final int mode;
    public final Object textView;
    public final Object activity;
    public final Object prefs;
    public final Object progress;

    public SplashProgressTask(SplashActivity activity, SharedPreferences prefs, ProgressBar progress, TextView textView) {
        this.mode = 0;
        this.activity = activity;
        this.prefs = prefs;
        this.progress = progress;
        this.textView = textView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                if (((SplashActivity) activity).active && !((SplashActivity) activity).isFinishing() && !((SplashActivity) activity).isDestroyed()) {
                    SplashActivity splashActivity = (SplashActivity) activity;

                    // pendingRetries counts ticks since the message last changed. A new random
                    // message is picked when the current one is empty or on the eighth tick, and
                    // the count resets, so each message lasts about 8 seconds.
                    splashActivity.pendingRetries++;

                    if (splashActivity.currentMessage.length() == 0
                            || ((SplashActivity) activity).pendingRetries >= 8) {
                        SplashActivity splashActivity2 = (SplashActivity) activity;
                        List list = splashActivity2.loadingMessages;
                        kotlin.random.Random defaultRandom = kotlin.random.Random.Default;
                        Intrinsics.checkNotNullParameter(list, "<this>");
                        Intrinsics.checkNotNullParameter(defaultRandom, "random");
                        // An empty loadingMessages list throws here, and the loop ends because
                        // nothing reposts it.
                        if (list.isEmpty()) throw new NoSuchElementException("Collection is empty.");
                        int size = list.size();
                        splashActivity2.currentMessage = (String) list.get(defaultRandom.nextInt(size));
                        ((SplashActivity) activity).pendingRetries = 0;
                    }

                    boolean downloadRunning = ((SharedPreferences) prefs).getBoolean("download_running", false);
                    String rawPhase = ((SharedPreferences) prefs).getString("download_phase", "");
                    String phase = rawPhase != null ? rawPhase : "";
                    String statusError = ((SharedPreferences) prefs).getString("download_error", "");
                    if (statusError == null) statusError = "";
                    int statusPercent = RangesKt.coerceIn(((SharedPreferences) prefs).getInt("download_percent", 0), 0, 100);
                    boolean cachePronto = ((SharedPreferences) prefs).getBoolean("cache_pronto", false);

                    SplashActivity activity3 = (SplashActivity) activity;
                    // pendingLoads keeps the highest percent seen, so the bar never moves back:
                    // with 40 stored and 30 reported, it stays at 40.
                    int realProgress = activity3.pendingLoads;
                    if (statusPercent > realProgress) realProgress = statusPercent;
                    activity3.pendingLoads = realProgress;

                    ((ProgressBar) progress).setProgress(realProgress);

                    String statusLabelVar;
                    // An unknown or empty phase falls back to a label chosen by download_running.
                    switch (phase) {
                        case "download_series_cat": statusLabelVar = "categorias de séries"; break;
                        case "download_live_cat":   statusLabelVar = "categorias de tv"; break;
                        case "download_vod_cat":    statusLabelVar = "categorias de filmes"; break;
                        case "download_series":     statusLabelVar = "baixando séries"; break;
                        case "download_live":       statusLabelVar = "baixando tv"; break;
                        case "download_vod":        statusLabelVar = "baixando filmes"; break;
                        case "start_index":
                        case "index":               statusLabelVar = "preparando banco"; break;
                        case "index_series":        statusLabelVar = "indexando séries"; break;
                        case "index_live":          statusLabelVar = "indexando tv"; break;
                        case "index_movies":        statusLabelVar = "indexando filmes"; break;
                        case "done":                statusLabelVar = "finalizando"; break;
                        default:                    statusLabelVar = downloadRunning ? "processando" : "verificando"; break;
                    }
                    final String statusLabel = statusLabelVar;

                    // The percent in the text is read back from the bar, so it shows realProgress
                    // rather than the raw prefs value.
                    String finalText = !StringsKt.isBlank(statusError)
                            ? "Erro!\n" + statusError
                            : "Carregando " + ((ProgressBar) progress).getProgress() + "%\n" + ((SplashActivity) activity).currentMessage + "\n" + statusLabel;

                    ((TextView) textView).setText(finalText);

                    // A non-blank error stops polling and passes control to SplashTask 0 on the UI
                    // thread; nothing below runs.
                    if (!StringsKt.isBlank(statusError)) {
                        ((SplashActivity) activity).mainHandler.removeCallbacks(this);
                        ((SplashActivity) activity).runOnUiThread(new SplashTask((SplashActivity) activity, 0));
                        return;
                    }

                    boolean allIndexed = phase.equals("done");

                    // Home loading may start before downloads finish: at 55% or more, when
                    // cache_pronto is set, or when the phase is done.
                    boolean sessionReady = realProgress >= 55 || cachePronto || allIndexed;

                    // homeLoaded is set before submitting, so SplashTask 1 is submitted at most
                    // once. If execute throws, the flag stays set and the submit is not retried.
                    if (!((SplashActivity) activity).homeLoaded && sessionReady) {
                        ((SplashActivity) activity).homeLoaded = true;
                        ((SplashActivity) activity).lastFetchTime = SystemClock.elapsedRealtime();
                        try {
                            ((SplashActivity) activity).backgroundExecutor.execute(new SplashTask((SplashActivity) activity, 1));
                        } catch (Exception ignored) {}
                    }

                    // failedLoads counts consecutive ticks on which the cache is ready and the
                    // phase is done; any other tick resets it to 0.
                    if (cachePronto && phase.equals("done")) {
                        ((SplashActivity) activity).failedLoads++;
                    } else {
                        ((SplashActivity) activity).failedLoads = 0;
                    }

                    long currentTime = SystemClock.elapsedRealtime();
                    // Grace period after the home load starts: 3000 ms, or 4500 ms on a low-end
                    // device. A lastFetchTime of 0 means no load has started, and it never forces.
                    long timeoutThreshold = ((SplashActivity) activity).lowEndDevice ? 4500L : 3000L;
                    boolean shouldForce = ((SplashActivity) activity).lastFetchTime > 0L
                            && (currentTime - ((SplashActivity) activity).lastFetchTime) >= timeoutThreshold;

                    // Where this is used together with cache_pronto, sessionReady has already set
                    // homeLoaded. So it reduces to seriesLoaded being true or the grace period
                    // having passed.
                    boolean homeNotReady = !((SplashActivity) activity).homeLoaded || ((SplashActivity) activity).seriesLoaded || shouldForce;

                    // While the cache is done but neither condition holds yet, the text shows a
                    // waiting line instead.
                    if (cachePronto && allIndexed && !homeNotReady) {
                        ((TextView) textView).setText("Carregando " + ((ProgressBar) progress).getProgress() + "%\n"
                                + ((SplashActivity) activity).currentMessage + "\notimizando tela inicial");
                    }

                    // Example: cache ready and phase done on two consecutive ticks with
                    // seriesLoaded true exits on the second tick. With seriesLoaded false, it
                    // waits for the first tick at least 3000 ms (4500 on low-end) after
                    // lastFetchTime. The bar then jumps to 100 and force_reload_home is stored in
                    // the iptv prefs before SplashTask 2 runs.
                    if (((SplashActivity) activity).failedLoads >= 2 && homeNotReady) {
                        ((ProgressBar) progress).setProgress(100);
                        ((SplashActivity) activity).mainHandler.removeCallbacks(this);
                        ((SplashActivity) activity).getSharedPreferences("iptv", 0)
                                .edit().putBoolean("force_reload_home", true).apply();
                        ((SplashActivity) activity).runOnUiThread(new SplashTask((SplashActivity) activity, 2));
                        return;
                    }

                    ((SplashActivity) activity).mainHandler.postDelayed(this, 1000L);
                }
                break;
        }
    }
}

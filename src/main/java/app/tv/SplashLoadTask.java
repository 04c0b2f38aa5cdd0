/*
 * Runs one of two background jobs for the first splash screen and hands the result to the UI
 * thread. Mode 0 clears the saved session and the repository's tables, then posts a follow-up
 * task. Any other mode checks the remote background and logo images against cached signatures,
 * starts one loader thread per image, waits a bounded time for them, and posts a task with both
 * image views if the activity is still alive.
 */
package app.tv;

import android.content.SharedPreferences;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;
import kotlin.Unit;
import android.widget.ImageView;

import com.vellenix.tv.InitialSplashActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/* Função: Tarefas de carregamento do splash inicial.
 * Fluxo: Limpa sessão e dados ou verifica as imagens remotas -> atualiza a UI.
 */
public final class SplashLoadTask extends Lambda implements Function0 {
    public final InitialSplashActivity activity;
    public final String urlA;
    public final String urlB;
    /**
     * Strings in mode 0 and ImageViews in other modes; the casts in invoke depend on this.
     */
    public final Object targetA;
    public final Object targetB;
    public final int mode;

    public SplashLoadTask(InitialSplashActivity initialSplashActivity, String urlA, String urlB, Object targetA, Object targetB, int mode) {
        super(0);
        this.mode = mode;
        this.activity = initialSplashActivity;
        this.urlA = urlA;
        this.urlB = urlB;
        this.targetA = targetA;
        this.targetB = targetB;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                InitialSplashActivity splashActivity = this.activity;
                // Each clean-up step has its own try, so a failing session clear still lets the
                // tables be cleared and the UI task be posted.
                try {
                    Lazy lazyState = SessionKt.client$delegate;
                    SessionKt.clearSession(splashActivity);
                } catch (Exception ignored) {
                }
                try {
                    new IptvRepository(splashActivity).clearAllTables();
                } catch (Exception ignored) {
                }
                splashActivity.runOnUiThread(new ActivityTask2(splashActivity, this.urlA, this.urlB, (String) this.targetA, (String) this.targetB, 1));
                return Unit.INSTANCE;
            default:
                try {
                    // A splash that has already stopped skips all network and UI work.
                    if (this.activity.running) {
                        InitialSplashActivity initialSplashActivity = this.activity;
                        // Mode 0 is Context.MODE_PRIVATE, so the cached signatures stay private to
                        // the app.
                        SharedPreferences preferences = initialSplashActivity.getSharedPreferences(initialSplashActivity.assetsCacheName, 0);
                        Intrinsics.checkNotNull(preferences);
                        AssetCheckResult backgroundResult = InitialSplashActivity.checkRemoteChanged(initialSplashActivity, this.urlA, initialSplashActivity.bgSignatureKey, initialSplashActivity.bgLastCheckKey, preferences);
                        AssetCheckResult logoResult = InitialSplashActivity.checkRemoteChanged(initialSplashActivity, this.urlB, initialSplashActivity.logoSignatureKey, initialSplashActivity.logoLastCheckKey, preferences);
                        CountDownLatch countDownLatch = new CountDownLatch(2);
                        // Both loaders run on daemon threads and share the same two-count latch.
                        ThreadsKt.thread(true, true, null, null, -1, new SourceLoader(backgroundResult, this.activity, this.urlA, countDownLatch, 0));
                        ThreadsKt.thread(true, true, null, null, -1, new SourceLoader(logoResult, this.activity, this.urlB, countDownLatch, 1));
                        try {
                            // The wait ends when the latch reaches zero or after 900 ms on
                            // low-performance devices and 1600 ms otherwise; a timeout is not
                            // treated as failure, and the UI task is still posted below.
                            countDownLatch.await(this.activity.lowPerformance ? 900L : 1600L, TimeUnit.MILLISECONDS);
                        } catch (Exception ignored) {
                        }
                        // The activity can finish during the wait, so its state is checked again
                        // before posting.
                        if (this.activity.running && !this.activity.isFinishing() && !this.activity.isDestroyed()) {
                            InitialSplashActivity targetActivity = this.activity;
                            String backgroundUrl = this.urlA;
                            Object backgroundView = this.targetA;
                            String logoUrl = this.urlB;
                            Object logoView = this.targetB;
                            targetActivity.runOnUiThread(new ActivityTask2(targetActivity, backgroundUrl, (ImageView) backgroundView, logoUrl, (ImageView) logoView));
                        }
                    }
                } catch (Exception failure) {
                    // Any exception in this branch, including a failed ImageView cast, posts a
                    // SplashStepTask with code 12 instead.
                    InitialSplashActivity errorActivity = this.activity;
                    errorActivity.runOnUiThread(new SplashStepTask(errorActivity, 12));
                }
                return Unit.INSTANCE;
        }
    }
}

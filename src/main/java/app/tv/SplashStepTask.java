/*
 * Runs the splash screen's steps, with step choosing the work. Step 0 refreshes content through
 * IptvRepository and trims ApiUrls.CACHE. Step 1 shows a validation error. Steps 2 to 9 lead to
 * prepareHome or openLogin. Steps 10 and 11 start HomeActivity or LoginActivity with clearing
 * flags and finish the splash. Step 12 posts step 13 after a delay, and step 13 or any other value
 * runs runSecurityGate. Every step except 0 first returns if the activity is not running or is
 * finishing or destroyed, so a step posted before the user left does nothing. Step 0 checks only
 * the running flag.
 */
package app.tv;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LoginActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SplashStepTask implements Runnable {
    public final int step;
    public final InitialSplashActivity activity;

    public SplashStepTask(InitialSplashActivity initialSplashActivity, int i) {
        this.step = i;
        this.activity = initialSplashActivity;
    }

    @Override
    public final void run() {
        int i = this.step;
        InitialSplashActivity initialSplashActivity = this.activity;
        switch (i) {
            case 0:
                int defaultMode = InitialSplashActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // The outer try ends step 0 quietly on any exception that the per-call tries do
                // not catch.
                try {
                    if (!initialSplashActivity.running) {
                        return;
                    }
                    IptvRepository iptvRepository = new IptvRepository(initialSplashActivity);
                    // Each category call has its own try, so one failed fetch does not stop the
                    // rest. The merge runs even when earlier fetches failed.
                    try {
                        iptvRepository.refreshCategories();
                    } catch (Exception e) {
                    }
                    try {
                        iptvRepository.fetchVodCategories();
                    } catch (Exception e2) {
                    }
                    try {
                        iptvRepository.getMovieCategoryOrder();
                    } catch (Exception e3) {
                    }
                    try {
                        iptvRepository.fetchSeriesCategories();
                    } catch (Exception e4) {
                    }
                    try {
                        iptvRepository.mergeCategories();
                    } catch (Exception e5) {
                    }
                    // These loaders are not guarded one by one. An exception in any of them skips
                    // the rest of step 0, including the cache pruning.
                    initialSplashActivity.loadTrendingMovies(iptvRepository);
                    initialSplashActivity.loadTrendingShows(iptvRepository);
                    initialSplashActivity.loadMovieCatalog(iptvRepository);
                    initialSplashActivity.loadMovieDetails(null);
                    // Low-performance devices skip the games refresh.
                    if (!initialSplashActivity.lowPerformance) {
                        initialSplashActivity.refreshGames();
                    }
                    ApiUrls contentCache = ApiUrls.CACHE;
                    // Expired cache entries are pruned on every device before the trim decision.
                    contentCache.pruneExpired();
                    // Caches are trimmed if any of these holds: the low-RAM flag, the
                    // low-performance flag, or a memory class of 128 MB or less. For example, 192
                    // MB on a normal device keeps the caches, while 128 trims them.
                    if (initialSplashActivity.lowRamDevice || initialSplashActivity.lowPerformance || initialSplashActivity.memoryClassMb <= 128) {
                        contentCache.trimCaches();
                    }
                    return;
                } catch (Exception e6) {
                    return;
                }
            case 1:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                // The error text is passed as given to showValidationError.
                InitialSplashActivity.showValidationError(initialSplashActivity, "Não foi possível obter a chave remota do servidor.");
                return;
            // Steps 2, 3, 5, 6 and 8 all call prepareHome, and steps 4, 7 and 9 all call openLogin.
            // The step number does not change what they do.
            case 2:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.prepareHome(initialSplashActivity);
                return;
            case 3:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.prepareHome(initialSplashActivity);
                return;
            case 4:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.openLogin(initialSplashActivity);
                return;
            case 5:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.prepareHome(initialSplashActivity);
                return;
            case 6:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.prepareHome(initialSplashActivity);
                return;
            case 7:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.openLogin(initialSplashActivity);
                return;
            case 8:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.prepareHome(initialSplashActivity);
                return;
            case 9:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.openLogin(initialSplashActivity);
                return;
            case 10:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                // The finishing flag makes step 10 act only once. A second post returns here
                // before HomeActivity is started again.
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed() || initialSplashActivity.finishing) {
                    return;
                }
                // The flag is set before startActivity, so a repeat that runs while the launch is
                // in progress is stopped as well.
                initialSplashActivity.finishing = true;
                Intent intent = new Intent(initialSplashActivity, HomeActivity.class);
                // Step 11 below adds the same two flags for LoginActivity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP removes any activities above an existing HomeActivity in the task
                // instead of stacking another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                initialSplashActivity.startActivity(intent);
                initialSplashActivity.finish();
                return;
            case 11:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                // Step 11 does not check the finishing flag, so only the running and lifecycle
                // checks prevent a repeat launch.
                Intent intent2 = new Intent(initialSplashActivity, LoginActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                initialSplashActivity.startActivity(intent2);
                initialSplashActivity.finish();
                return;
            case 12:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                // Slower devices get a longer pause before the next step
                new Handler(Looper.getMainLooper()).postDelayed(new SplashStepTask(initialSplashActivity, 13), initialSplashActivity.lowPerformance ? 250L : 180L);
                return;
            case 13:
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.runSecurityGate(initialSplashActivity);
                return;
            default:
                // Any step above 13, or a negative step, does the same as step 13 but with no
                // delay.
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                InitialSplashActivity.runSecurityGate(initialSplashActivity);
                return;
        }
    }
}

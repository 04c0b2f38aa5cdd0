/*
 * Runs one step of splash startup on an InitialSplashActivity, chosen by kind. Kind 0 makes sure
 * EPG data is available: it schedules the cache jobs, imports from the cache, and if nothing was
 * imported starts EPGCacheService with force set. Kind 1 loads the theme and kind 2 starts the
 * background service; each then posts the next SplashStepTask on the UI thread. Every step
 * swallows its exceptions and returns Unit, so the splash sequence continues.
 */
package app.tv;

import android.content.Intent;

import com.vellenix.tv.EPGCacheService;
import com.vellenix.tv.EpgCacheScheduler;
import com.vellenix.tv.EpgNodeCacheScheduler;
import com.vellenix.tv.InitialSplashActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SplashStartupAction extends Lambda implements Function0 {
    public final int kind;
    public final InitialSplashActivity activity;

    public SplashStartupAction(InitialSplashActivity initialSplashActivity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = initialSplashActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                InitialSplashActivity splash = this.activity;
                try {
                    IptvRepository iptvRepository = new IptvRepository(splash);
                    // When the EPG is already fresh, kind 0 does nothing more.
                    if (!iptvRepository.hasFreshEpg()) {
                        // Stays 0 when the import throws, and that also triggers the service start
                        // below.
                        int imported = 0;
                        try {
                            EpgNodeCacheScheduler.INSTANCE.ensureScheduled(splash);
                            // A scheduling failure is ignored so the cache import still runs.
                            EpgCacheScheduler.scheduleAlarm(splash, false);
                        } catch (Exception ignored) {
                        }
                        try {
                            imported = IptvRepository.importEpgFromCache(iptvRepository);
                        } catch (Exception ignored) {
                        }
                        // Nothing imported from the cache: let the service download the EPG.
                        if (imported <= 0) {
                            splash.startService(new Intent(splash, (Class<?>) EPGCacheService.class).putExtra("force", true));
                        }
                    }
                } catch (Exception ignored) {
                }
                return Unit.INSTANCE;
            case 1:
                InitialSplashActivity themeSplash = this.activity;
                try {
                    InitialSplashActivity.loadTheme(themeSplash);
                } catch (Exception ignored) {
                }
                // Posted even if loadTheme threw, so the splash always moves on to step 10.
                themeSplash.runOnUiThread(new SplashStepTask(themeSplash, 10));
                return Unit.INSTANCE;
            default:
                InitialSplashActivity serviceSplash = this.activity;
                try {
                    InitialSplashActivity.startBackgroundService(serviceSplash);
                } catch (Exception ignored) {
                }
                // Posted even if the service failed to start.
                serviceSplash.runOnUiThread(new SplashStepTask(serviceSplash, 11));
                return Unit.INSTANCE;
        }
    }
}

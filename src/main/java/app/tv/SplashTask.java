/*
 * Runs the splash screen's steps, picked by mode. Mode 0 opens the login screen, and any mode
 * other than 0 and 1 marks the first splash as done and opens the home screen. Both of those
 * finish the splash, so it is not left on the back stack. Mode 1 preloads repository and cache
 * data while the splash is still active, with each part guarded so that one failure does not stop
 * the rest. It sets seriesLoaded on the same activity once it has run through.
 */
package app.tv;

import android.content.Intent;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.SplashActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SplashTask implements Runnable {
    public final int mode;
    public final SplashActivity activity;

    public SplashTask(SplashActivity splashActivity, int i) {
        this.mode = i;
        this.activity = splashActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final SplashActivity splashActivity2 = this.activity;
        switch (this.mode) {
            case 0:
                int i = SplashActivity.ZERO;
                Intrinsics.checkNotNullParameter(splashActivity2, "this$0");
                splashActivity2.startActivity(new Intent(splashActivity2, LoginActivity.class));
                splashActivity2.finish();
                return;
            case 1:
                final ApiUrls contentCache = ApiUrls.SESSION;
                final ApiUrls contentCache2 = ApiUrls.CACHE;
                int i2 = SplashActivity.ZERO;
                Intrinsics.checkNotNullParameter(splashActivity2, "this$0");
                try {
                    // When the activity is no longer active, the whole warm-up is skipped and
                    // seriesLoaded is left unchanged.
                    if (splashActivity2.active) {
                        // One repository is shared by the three loads. An exception from any of
                        // them, or from loadHomeSections or loadCachedGames, jumps to the outer
                        // catch and skips everything after it, including seriesLoaded = true.
                        final ContentRepository contentRepository = new ContentRepository(splashActivity2);
                        splashActivity2.loadTrendingMovies(contentRepository);
                        splashActivity2.loadTrendingSeries(contentRepository);
                        splashActivity2.loadHighlights(contentRepository);
                        try {
                            // SESSION's check time is touched only when both the movie list and
                            // the account info are present.
                            if (ApiUrls.hasMovieList() && ApiUrls.hasAccountInfo()) {
                                contentCache.touchCheckedAt();
                            }
                        } catch (Exception e2) {
                        }
                        splashActivity2.loadHomeSections();
                        splashActivity2.loadCachedGames();
                        try {
                            // Expired entries are always pruned. A full trim also runs on low-RAM
                            // or low-end devices, or when memoryClassMb is at or below 128.
                            contentCache2.pruneExpired();
                            if (splashActivity2.lowRamDevice || splashActivity2.lowEndDevice || splashActivity2.memoryClassMb <= 128) {
                                contentCache2.trimCaches();
                            }
                        } catch (Exception e3) {
                        }
                        try {
                            // The tier is chosen in order. A non-blank altTier that isWithin its
                            // 600000 window wins, then the plain tier under the same rule, and
                            // "premium_2" is the default. For example, a stale altTier and a fresh
                            // non-blank tier store the tier.
                            String altTier = ApiUrls.altTier;
                            String str = null;
                            String str2;
                            if (altTier != null && !StringsKt.isBlank(altTier) && ApiUrls.isWithin(ApiUrls.altTierTime, 600000L)) {
                                str2 = ApiUrls.altTier;
                            } else {
                                str2 = null;
                            }
                            if (str2 == null) {
                                String tier = ApiUrls.tier;
                                if (tier != null && !StringsKt.isBlank(tier) && ApiUrls.isWithin(ApiUrls.tierTime, 600000L)) {
                                    str = ApiUrls.tier;
                                }
                                if (str == null) {
                                    str2 = "premium_2";
                                } else {
                                    str2 = str;
                                }
                            }
                            contentCache.storeLastTier(str2);
                        } catch (Exception e4) {
                        }
                        // Set only after every earlier step has either completed or been caught on
                        // its own.
                        splashActivity2.seriesLoaded = true;
                        return;
                    }
                    return;
                } catch (Exception e5) {
                    return;
                }
            default:
                int i3 = SplashActivity.ZERO;
                Intrinsics.checkNotNullParameter(splashActivity2, "this$0");
                try {
                    // Mode 0 in getSharedPreferences is MODE_PRIVATE, and apply() writes in the
                    // background. A failure here is swallowed so that navigation still happens.
                    splashActivity2.getSharedPreferences(splashActivity2.homePrefsName, 0).edit().putBoolean(splashActivity2.firstSplashDoneKey, true).apply();
                } catch (Exception e6) {
                }
                Intent intent = new Intent(splashActivity2, HomeActivity.class);
                // The home screen is started with the reload_db extra set to true.
                intent.putExtra("reload_db", true);
                splashActivity2.startActivity(intent);
                splashActivity2.finish();
                return;
        }
    }
}

/*
 * Warms Glide's cache with a set of image URLs for the splash activity. Both mode branches do the
 * same thing. Each returns if the activity is no longer running, finishing or destroyed, and
 * otherwise preloads every URL with all disk caching on and animation off. The mode only chooses
 * between these identical branches, so any int gives the same behaviour. A failure on one URL is
 * swallowed, so the remaining URLs still get requested.
 */
package app.tv;

import com.vellenix.tv.InitialSplashActivity;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class GlidePreloadTask implements Runnable {
    public final int mode;
    public final InitialSplashActivity activity;
    /**
     * A LinkedHashSet keeps insertion order and holds each URL once, so every URL is requested a
     * single time, in the order it was added.
     */
    public final LinkedHashSet urls;

    public GlidePreloadTask(InitialSplashActivity initialSplashActivity, LinkedHashSet linkedHashSet, int i) {
        this.mode = i;
        this.activity = initialSplashActivity;
        this.urls = linkedHashSet;
    }

    @Override
    public final void run() {
        int i = this.mode;
        InitialSplashActivity initialSplashActivity = this.activity;
        switch (i) {
            case 0:
                int defaultMode = InitialSplashActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                AbstractCollection abstractCollection = this.urls;
                // The activity state is checked once before the loop, not before each URL.
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                Iterator it = abstractCollection.iterator();
                while (it.hasNext()) {
                    String str = (String) it.next();
                    try {
                        // DiskCacheStrategy.ALL stores both the source data and the decoded
                        // resource on disk. preload fetches the image without a target view, so
                        // nothing is displayed.
                        Glide.with(initialSplashActivity).load(str).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().preload();
                    } catch (Exception unused) {
                    }
                }
                return;
            default:
                int defaultMode2 = InitialSplashActivity.defaultFlag;
                Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
                AbstractCollection abstractCollection2 = this.urls;
                // Same check as mode 0. The activity must still be running and alive, or no
                // requests are made.
                if (!initialSplashActivity.running || initialSplashActivity.isFinishing() || initialSplashActivity.isDestroyed()) {
                    return;
                }
                Iterator it2 = abstractCollection2.iterator();
                while (it2.hasNext()) {
                    String str2 = (String) it2.next();
                    try {
                        Glide.with(initialSplashActivity).load(str2).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().preload();
                    } catch (Exception unused) {
                    }
                }
                return;
        }
    }
}

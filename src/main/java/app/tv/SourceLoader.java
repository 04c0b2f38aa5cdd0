/*
 * A no-argument function run during the splash screen that preloads one image URL into Glide's
 * disk cache and then releases a shared latch. The image is fetched only when the check result
 * asks for a reload or has no saved signature. Load errors are swallowed, and the latch is counted
 * down on every path, so a thread waiting for all preloads can go on. Both kinds run the same
 * steps.
 */
package app.tv;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vellenix.tv.InitialSplashActivity;

import java.util.concurrent.CountDownLatch;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SourceLoader extends Lambda implements Function0 {
    public final int kind;
    public final AssetCheckResult state;
    public final InitialSplashActivity activity;
    public final String url;
    public final CountDownLatch latch;

    /**
     * kind only picks a switch branch; both branches do the same work.
     */
    public SourceLoader(AssetCheckResult splashState, InitialSplashActivity initialSplashActivity, String str, CountDownLatch countDownLatch, int kind) {
        super(0);
        this.kind = kind;
        this.state = splashState;
        this.activity = initialSplashActivity;
        this.url = str;
        this.latch = countDownLatch;
    }

    // Starts the image load when needed and always releases the latch.
    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                try {
                    AssetCheckResult splashState = this.state;
                    // With a saved signature and no reload needed, no fetch is started and only
                    // the latch is released.
                    if (splashState.needsReload || !splashState.hasSavedSignature) {
                        // DiskCacheStrategy.ALL stores both the original and the decoded image, so
                        // a later load of this URL can come from disk.
                        Glide.with(this.activity).load(this.url).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .preload();
                    }
                } catch (Exception unused) {
                } finally {
                    // The countDown sits in finally, so an exception from Glide still releases the
                    // latch; without it a thread awaiting the count could block.
                    this.latch.countDown();
                }
                return Unit.INSTANCE;
            default:
                try {
                    AssetCheckResult splashState2 = this.state;
                    if (splashState2.needsReload || !splashState2.hasSavedSignature) {
                        Glide.with(this.activity).load(this.url).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .preload();
                    }
                } catch (Exception unused2) {
                } finally {
                    this.latch.countDown();
                }
                return Unit.INSTANCE;
        }
    }
}

package app.tv;

import android.content.Context;

import loading.ContextLoader;
import loading.Loader;
import loading.LoaderFactory;
import loading.LoaderRegistry;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Library code that R8 merged into EpgMatcher, with the two interfaces it implemented there:
 * emoji2's EmojiCompatInitializer metadata loader (a, which hands the load to ActivityLaunchTask's
 * kind 15) and a Glide ModelLoaderFactory (build, modes 3 and 4). Nothing builds an EpgMatcher as
 * either, so they wait here, out of the build.
 */
final class EpgMatcherLibraryCopies implements androidx.emoji2.text.i_2, LoaderFactory {
    public final int mode;
    public final Context context;

    EpgMatcherLibraryCopies(int mode, Context context) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public void a(com.bumptech.glide.e_2 callback) {
        // At most one worker thread exists, so queued tasks run one after another. With core size
        // 0, no thread stays alive after 15 s idle.
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer", 0);
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        threadPoolExecutor.execute(new DispatchTask2(this, callback, threadPoolExecutor, 15));
    }

    @Override
    public Loader build(LoaderRegistry registry) {
        Loader loader;
        // Modes 3 and 4 pick ContextLoader variants 0 and 1; every other mode gets variant 2.
        switch (this.mode) {
            case 3:
                loader = new ContextLoader(this.context, 0);
                return loader;
            case 4:
                loader = new ContextLoader(this.context, 1);
                return loader;
            default:
                loader = new ContextLoader(this.context, 2);
                return loader;
        }
    }
}

/*
 * Runs movie metadata work for a MovieDetailsActivity, chosen by a variant code. Variants 0 and 1
 * only call fetchMeta with the stored page and cacheKey, and drop any exception. The second
 * constructor fixes the variant at 2, which reaches the default branch. That branch builds
 * metadata, caches and saves it, posts a UI task with the result, then calls ensureStreamUrl and
 * fetchMeta.
 */
package app.tv;

import com.vellenix.tv.MovieDetailsActivity;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class MovieDetailsTask implements Runnable {
    public final int variant;
    public final MovieDetailsActivity activity;
    public final int page;
    public final String cacheKey;

    /**
     * Argument order differs from the second constructor: here the page comes before the key, and
     * the variant is last.
     */
    public MovieDetailsTask(MovieDetailsActivity movieDetailsActivity, int i6, String str, int i7) {
        this.variant = i7;
        this.activity = movieDetailsActivity;
        this.page = i6;
        this.cacheKey = str;
    }

    /**
     * Always yields variant 2, so run() takes the default branch.
     */
    public MovieDetailsTask(MovieDetailsActivity movieDetailsActivity, String str, int i6) {
        this.variant = 2;
        this.activity = movieDetailsActivity;
        this.cacheKey = str;
        this.page = i6;
    }

    @Override
    public final void run() {
        int i6 = this.page;
        MovieDetailsActivity movieDetailsActivity = this.activity;
        int i7 = this.variant;
        String str = this.cacheKey;
        switch (i7) {
            case 0:
                int i8 = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$cacheKey");
                try {
                    movieDetailsActivity.fetchMeta(i6, str);
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 1:
                int i9 = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$cacheKey");
                try {
                    movieDetailsActivity.fetchMeta(i6, str);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            default:
                int i10 = MovieDetailsActivity.ZERO;
                Intrinsics.checkNotNullParameter(movieDetailsActivity, "this$0");
                Intrinsics.checkNotNullParameter(str, "$cacheKey");
                try {
                    JSONObject buildMetaJson = movieDetailsActivity.buildMetaJson();
                    // A null result means no metadata. Nothing is cached, and MovieDetailsAction 1
                    // is posted instead of MovieDetailsTask3.
                    if (buildMetaJson != null) {
                        // The lock covers only the in-memory put; saveMetaCache runs after the
                        // lock is released.
                        synchronized (movieDetailsActivity.metaCache) {
                            movieDetailsActivity.metaCache.put(str, buildMetaJson);
                        }
                        movieDetailsActivity.saveMetaCache(str, buildMetaJson);
                        movieDetailsActivity.postOnUi(new MovieDetailsTask3(movieDetailsActivity, i6, buildMetaJson, 1));
                    } else {
                        movieDetailsActivity.postOnUi(new MovieDetailsAction(1, movieDetailsActivity));
                    }
                    // Both calls run whether or not metadata was built, so a null result still
                    // reaches fetchMeta.
                    movieDetailsActivity.ensureStreamUrl();
                    movieDetailsActivity.fetchMeta(i6, str);
                    return;
                } catch (Exception unused3) {
                    movieDetailsActivity.postOnUi(new MovieDetailsAction(2, movieDetailsActivity));
                    return;
                }
        }
    }
}

/*
 * Runnable that does one of five small UI or loading jobs, picked by kind, with target and payload
 * holding that job's inputs as plain objects. Kinds 0 and 3 update a player or browse screen from
 * a string, kinds 1 and 2 start Glide image loads, and kind 4 looks up a movie's URL and posts the
 * next step to an adapter's handler. Each branch casts target and payload to the types it expects,
 * so whoever creates the task must pair each kind with matching objects.
 */
package app.tv;

import android.widget.ImageView;


import com.vellenix.tv.R;
import com.vellenix.tv.SeriesPlayerActivity;
import com.vellenix.tv.SplashActivity;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.Iterator;
import java.util.LinkedHashSet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * The roles of target and payload change with kind. For kind 1, payload is the splash activity
     * and target is the URL set. For kind 4, payload is the adapter and target is the movie item.
     * The other kinds pass the receiving object as target.
     */
    public DispatchRunnable(Object payload, int kind, Object target) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Sets the same fields as the other constructor, but the payload is typed as a string and the
     * arguments come in a different order.
     */
    public DispatchRunnable(int kind, Object target, String payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Object payload = this.payload;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                SeriesPlayerActivity seriesPlayerActivity = (SeriesPlayerActivity) target;
                Intrinsics.checkNotNullParameter(seriesPlayerActivity, "this$0");
                ImageView imageView = null;
                String coverUrl = (String) payload;
                // A null cover becomes an empty string, which is stored on the activity and then
                // takes the placeholder branch below.
                if (coverUrl == null) {
                    coverUrl = "";
                }
                seriesPlayerActivity.serieCover = coverUrl;
                if (coverUrl.length() > 0) {
                    // A non-empty cover is loaded with the activity's shared request options. If
                    // imgCoverBarra was never assigned, the accessor exception is thrown before
                    // into() runs.
                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(seriesPlayerActivity).load(coverUrl).apply(seriesPlayerActivity.coverRequestOptions);
                    ImageView coverView = seriesPlayerActivity.imgCoverBarra;
                    if (coverView != null) {
                        imageView = coverView;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("imgCoverBarra");
                        throw null;
                    }
                    request.into(imageView);
                    return;
                }
                ImageView placeholderView = seriesPlayerActivity.imgCoverBarra;
                if (placeholderView != null) {
                    imageView = placeholderView;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imgCoverBarra");
                    throw null;
                }
                imageView.setImageResource(android.R.drawable.ic_menu_report_image);
                return;
            }
            case 1: {
                SplashActivity splashActivity = (SplashActivity) payload;
                LinkedHashSet urls = (LinkedHashSet) target;
                int flags = SplashActivity.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(splashActivity, "this$0");
                // Preloading only warms Glide's cache while the splash screen is still active and
                // is neither finishing nor destroyed; otherwise the set is ignored.
                if (splashActivity.active && !splashActivity.isFinishing() && !splashActivity.isDestroyed()) {
                    Iterator it = urls.iterator();
                    while (it.hasNext()) {
                        String url = (String) it.next();
                        // Each URL is preloaded in its own try, so a failure for one does not stop
                        // the rest.
                        try {
                            com.bumptech.glide.Glide.with(splashActivity).load(url).dontAnimate().preload();
                        } catch (Exception ignored) {
                        }
                    }
                    return;
                }
                return;
            }
            case 2: {
                ImageView imageView = (ImageView) target;
                String url = (String) payload;
                Intrinsics.checkNotNullParameter(url, "$url");
                try {
                    // The placeholder logo is set before the request is built. Any exception while
                    // setting up the load is swallowed, and this request skips the disk cache.
                    imageView.setImageResource(R.drawable.ic_placeholder_logo);
                    com.bumptech.glide.Glide.with(imageView).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate().centerCrop().into(imageView);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 3: {
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) target;
                String query = (String) payload;
                Intrinsics.checkNotNullParameter(streamingBrowseActivity, "this$0");
                Intrinsics.checkNotNullParameter(query, "$q");
                // The query is stored before saveCurrentSearch and startSearch are called, so both
                // run with the new query already in place.
                streamingBrowseActivity.query = query;
                streamingBrowseActivity.saveCurrentSearch();
                streamingBrowseActivity.startSearch(false);
                return;
            }
            case 4: {
                MovieAdapter movieAdapter = (MovieAdapter) payload;
                Intrinsics.checkNotNullParameter(movieAdapter, "this$0");
                MovieItem movieItem = (MovieItem) target;
                Intrinsics.checkNotNullParameter(movieItem, "$item");
                try {
                    // A URL found in the repository by the item's name takes precedence. If the
                    // lookup throws, finds nothing or has no URL, movieItem.url is used.
                    // Whitespace is trimmed, so a URL made only of spaces counts as blank.
                    ContentRepository contentRepository = new ContentRepository(movieAdapter.activity);
                    MovieItem storedItem = null;
                    try {
                        storedItem = contentRepository.getMovieByTitle(movieItem.name);
                    } catch (Exception ignored) {
                    }
                    String url = storedItem != null ? storedItem.url : null;
                    if (url == null) {
                        url = movieItem.url;
                    }
                    String trimmedUrl = StringsKt.trim((CharSequence) url).toString();
                    // The result is posted to the adapter's handler only when the StringsKt.isBlank check
                    // is false. Otherwise nothing happens.
                    if (!StringsKt.isBlank(trimmedUrl)) {
                        movieAdapter.handler.post(new BackgroundTask3(movieAdapter, trimmedUrl, storedItem, movieItem, 5));
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}

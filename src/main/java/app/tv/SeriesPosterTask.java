/*
 * Loads an image into a SeriesDetailsActivity with Glide, and the mode chooses the target. Mode 0
 * loads path into the backdrop with backdropOptions, and mode 1 loads it into the poster with
 * posterOptions. The two-argument constructor's mode 2 appends path to a fixed w500 image base URL
 * before loading it into the poster. Modes 0 and 1 throw UninitializedPropertyAccessException if
 * the target view is unset, while mode 2 catches that exception and does nothing.
 */
package app.tv;

import android.widget.ImageView;

import com.vellenix.tv.SeriesDetailsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SeriesPosterTask implements Runnable {
    public final int mode;
    public final String path;
    public final SeriesDetailsActivity activity;

    /**
     * Always mode 2: path is a relative image path, not a full address.
     */
    public SeriesPosterTask(SeriesDetailsActivity activity, String str) {
        this.mode = 2;
        this.path = str;
        this.activity = activity;
    }

    /**
     * Takes mode 0 or 1; any other value behaves like mode 2.
     */
    public SeriesPosterTask(SeriesDetailsActivity activity, String str, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.path = str;
    }

    @Override
    public final void run() {
        String str = this.path;
        SeriesDetailsActivity seriesDetailsActivity = this.activity;
        switch (mode) {
            case 0:
                int i = SeriesDetailsActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                // Glide.with(activity) ties the request to that activity's lifecycle.
                com.bumptech.glide.RequestBuilder apply = com.bumptech.glide.Glide.with(seriesDetailsActivity).load(str).apply(seriesDetailsActivity.backdropOptions);
                ImageView imageView = seriesDetailsActivity.backdropImage;
                if (imageView != null) {
                    apply.into(imageView);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imgBackdrop");
                    throw null;
                }
            case 1:
                int i2 = SeriesDetailsActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                com.bumptech.glide.RequestBuilder apply2 = com.bumptech.glide.Glide.with(seriesDetailsActivity).load(str).apply(seriesDetailsActivity.posterOptions);
                ImageView imageView2 = seriesDetailsActivity.posterImage;
                if (imageView2 != null) {
                    apply2.into(imageView2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("imgSeriePoster");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(seriesDetailsActivity, "this$0");
                // A null path throws here, before the empty check. An empty path loads nothing.
                Intrinsics.checkNotNull(str);
                if (str.length() > 0) {
                    // concat adds no separator, so the path must carry its own leading slash.
                    // Example: "/abc.jpg" becomes the base plus "/abc.jpg".
                    String concat = "https://image.tmdb.org/t/p/w500".concat(str);
                    try {
                        com.bumptech.glide.RequestBuilder apply3 = com.bumptech.glide.Glide.with(seriesDetailsActivity).load(concat).apply(seriesDetailsActivity.posterOptions);
                        ImageView imageView3 = seriesDetailsActivity.posterImage;
                        if (imageView3 != null) {
                            apply3.into(imageView3);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("imgSeriePoster");
                            throw null;
                        }
                    } catch (Exception unused) {
                        return;
                    }
                }
                return;
        }
    }
}

package app.io;

import android.widget.ImageView;

import app.tv.ImageUrls;

import com.bumptech.glide.Glide;

/**
 * The screens' image chores. loadLogo puts the app's logo (the backend's img/logo.png) on a view.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static void loadLogo(ImageView view) {
        Glide.with(view).load(ImageUrls.buildImageUrl("logo.png")).into(view);
    }
}

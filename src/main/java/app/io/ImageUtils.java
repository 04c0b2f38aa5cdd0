package app.io;

import android.app.Activity;
import android.widget.ImageView;

import app.tv.ImageUrls;

import com.bumptech.glide.Glide;
import com.vellenix.tv.HeaderNav;

/**
 * The screens' image chores. loadLogo puts the app's logo (the backend's img/logo.png) on a view.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    public static void loadLogo(ImageView view) {
        Glide.with(view).load(ImageUrls.buildImageUrl("logo.png")).into(view);
    }

    /** The kids screen's name for loadLogo. */
    public static void reset(ImageView view) {
        loadLogo(view);
    }

    /** A header tab's click from a screen whose header is built in place: see HeaderNav.openSection. */
    public static void openSection(Activity activity, String selected, String target) {
        HeaderNav.openSection(activity, selected, target);
    }

    /** The same header tab reached by its key (DPAD_CENTER/ENTER). */
    public static void storeString(Activity activity, String selected, String target) {
        HeaderNav.openSection(activity, selected, target);
    }
}

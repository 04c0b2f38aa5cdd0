package app.tv;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import kotlin.jvm.internal.Intrinsics;

public abstract class ImageLoader {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hands the URL and target view to a BackgroundTask with mode 1 and returns.
     */
    public static void loadImage(ImageView imageView, String str) {
        Intrinsics.checkNotNullParameter(str, "imageUrl");
        android.support.v4.media.session.b_2.L(false, false, null, 0, new BackgroundTask(str, 1, imageView), 31);
    }
}

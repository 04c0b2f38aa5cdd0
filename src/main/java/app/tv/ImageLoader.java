/*
 * Loads images off the main thread. Each call to loadImage starts a new thread that runs a
 * BackgroundTask in mode 1 with the URL and the target view. mainHandler is bound to the main
 * looper, so code that holds it can post work back to the UI thread.
 */
package app.tv;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import kotlin.jvm.internal.Intrinsics;
import kotlin.concurrent.ThreadsKt;

public abstract class ImageLoader {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void loadImage(ImageView imageView, String str) {
        Intrinsics.checkNotNullParameter(str, "imageUrl");
        // Starts at once as a non-daemon thread with the default name and no set priority, and a
        // new thread is created on every call.
        ThreadsKt.thread(true, false, null, null, -1, (kotlin.jvm.functions.Function0) new BackgroundTask(str, 1, imageView));
    }
}

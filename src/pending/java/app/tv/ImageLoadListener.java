/*
 * A pair of image-load callbacks tied to one ImageView and its URL. Method b casts its first
 * argument to a Drawable and passes the others to argument checks, but uses none of them further.
 * Method a posts a DispatchRunnable in mode 2, carrying the view and the URL, onto the view's
 * message queue and returns true.
 */
package app.tv;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public final class ImageLoadListener implements t0.e_2 {
    public final ImageView imageView;
    public final String imageUrl;

    public ImageLoadListener(ImageView imageView, String str) {
        this.imageView = imageView;
        this.imageUrl = str;
    }

    @Override
    public final void b(Object obj, int i, Object obj2) {
        Drawable drawable = (Drawable) obj;
        U0.d_2.e("model", obj2);
        D.h_2.n(i, "dataSource");
    }

    @Override
    public final boolean a(u0.g_2 target) {
        U0.d_2.e("target", target);
        View view = imageView;
        try {
            String str = imageUrl;
            // view.post runs the runnable later on the UI thread. Any exception raised while
            // posting is swallowed.
            view.post(new DispatchRunnable(2, view, str));
        } catch (Exception unused) {
        }
        // Returns true whether or not the post succeeded.
        return true;
    }
}

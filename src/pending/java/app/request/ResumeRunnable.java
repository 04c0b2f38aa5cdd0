package app.request;

import android.view.View;

import com.vellenix.tv.MoviesActivity;

/**
 * A screen's deferred start step, chosen by mode. Mode 2 is the movies screen: once its first
 * layout is done, focus starts on the category list.
 */
public final class ResumeRunnable implements Runnable {
    public final int mode;
    public final Object owner;

    public ResumeRunnable(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (mode == 2) {
            View list = ((MoviesActivity) owner).listCategorias;
            if (list != null) {
                list.requestFocus();
            }
        }
    }
}

package app.request;

import android.view.View;

import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

/**
 * A screen's deferred start step, chosen by mode. Mode 2 is the movies screen: once its first
 * layout is done, focus starts on the category list. Mode 3 is the unified home's banner: every
 * run shows the next featured item and schedules the one after it.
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
        } else if (mode == 3) {
            Premium4UnifiedActivity activity = (Premium4UnifiedActivity) owner;
            if (activity.bannerItems.isEmpty() || activity.isFinishing()) return;
            activity.bannerIndex = (activity.bannerIndex + 1) % activity.bannerItems.size();
            activity.showBanner(true);
        }
    }
}

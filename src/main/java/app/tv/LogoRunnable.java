package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

/**
 * The header's sync-status check on the settings screen (the same contract as HeaderNav): every
 * 600 ms it reads the download flags in the "iptv" preferences and, once a download has just
 * finished, shows the sync icon for 2.2 s and clears the flag. While a download runs the icon is
 * left as it is. The check stops when the screen is gone.
 */
public final class LogoRunnable implements Runnable {
    public final Activity activity;
    public final ImageView syncIcon;
    public final Handler handler;
    public final int mode;

    public LogoRunnable(Activity activity, ImageView syncIcon, Handler handler, int mode) {
        this.activity = activity;
        this.syncIcon = syncIcon;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            SharedPreferences prefs = activity.getSharedPreferences("iptv", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("download_running", false) && prefs.getBoolean("download_just_finished", false)) {
                if (syncIcon != null) {
                    syncIcon.setVisibility(View.VISIBLE);
                    handler.postDelayed(() -> syncIcon.setVisibility(View.GONE), 2200L);
                }
                prefs.edit().putBoolean("download_just_finished", false).apply();
            }
        } catch (Exception ignored) {
        }
        handler.postDelayed(this, 600L);
    }
}

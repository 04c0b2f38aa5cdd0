/*
 * Handles clicks for the kids screen's navigation buttons, with the action number choosing the
 * behaviour. Action 0 closes KidsContentActivity, 1 opens MoviesActivity, and any other value
 * opens SeriesActivity; the last two then close the kids screen.
 */
package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.KidsContentActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

public final class KidsNavListener implements View.OnClickListener {
    /**
     * 0, 1 or any other value; see onClick for what each does.
     */
    public final int action;
    public final KidsContentActivity activity;

    public KidsNavListener(KidsContentActivity kidsContentActivity, int i) {
        this.action = i;
        this.activity = kidsContentActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        KidsContentActivity kidsContentActivity = this.activity;
        switch (this.action) {
            case 0:
                int i = KidsContentActivity.DEFAULT_POSITION;
                kidsContentActivity.finish();
                return;
            case 1:
                int i2 = KidsContentActivity.DEFAULT_POSITION;
                // finish runs only after startActivity returns normally; if starting throws, the
                // exception is swallowed and the kids screen stays open.
                try {
                    kidsContentActivity.startActivity(new Intent(kidsContentActivity, (Class<?>) MoviesActivity.class));
                    kidsContentActivity.finish();
                    return;
                } catch (Exception unused) {
                    return;
                }
            default:
                int i3 = KidsContentActivity.DEFAULT_POSITION;
                try {
                    kidsContentActivity.startActivity(new Intent(kidsContentActivity, (Class<?>) SeriesActivity.class));
                    kidsContentActivity.finish();
                    return;
                } catch (Exception unused2) {
                    return;
                }
        }
    }
}

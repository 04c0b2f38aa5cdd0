/*
 * Key listener for one episode row: pressing select or enter starts playback of the episode at the
 * stored index.
 */
package app.tv;

import android.view.KeyEvent;
import android.view.View;

import com.vellenix.tv.SeriesDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class SeriesKeyListener2 implements android.view.View.OnKeyListener {
    public final SeriesDetailsActivity activity;
    public final int index;

    public SeriesKeyListener2(SeriesDetailsActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    // Trata eventos de tecla para aplicar a ação correta do usuário.
    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        SeriesDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // Action 0 is key-down, and key codes 23 and 66 are Android's DPAD_CENTER and ENTER.
        // Returning true consumes the press, and other keys fall through.
        if (keyEvent.getAction() == 0 && (i == 23 || i == 66)) {
            EpisodeListLoader.playEpisode(activity, this.index);
            return true;
        }
        return false;
    }
}

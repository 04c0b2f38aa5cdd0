/*
 * Reacts to focus changes on a view in one of two styles picked by mode. Mode 0 copies the focus
 * state into the view's selected state and swallows any exception. Every other mode dims and
 * shrinks unfocused views and restores and enlarges focused ones.
 */
package app.tv;

import android.view.View;

import com.vellenix.tv.MovieDetailsActivity;
import com.vellenix.tv.SeriesDetailsActivity;

public final class FocusScaleListener implements View.OnFocusChangeListener {
    public final int mode;

    public FocusScaleListener(int i) {
        this.mode = i;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(final View view, final boolean checked) {
        switch (this.mode) {
            case 0:
                int i = MovieDetailsActivity.ZERO;
                try {
                    view.setSelected(checked);
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                int i2 = SeriesDetailsActivity.ZERO;
                // The checked flag is the focus state. A focused view gets alpha 1.0 and scale
                // 1.08 on both axes; an unfocused one gets alpha 0.92 and scale 1.0.
                view.setAlpha(checked ? 1.0f : 0.92f);
                float f = 1.0f;
                view.setScaleX(checked ? 1.08f : 1.0f);
                if (checked) {
                    f = 1.08f;
                }
                view.setScaleY(f);
                return;
        }
    }
}

/*
 * Focus listener that swaps a view's background between a focused and a normal drawable. The mode
 * chosen at construction adds extra effects on top of that swap.
 */
package app.tv;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final GradientDrawable focusedBackground;
    public final GradientDrawable normalBackground;

    public final int mode;

    public FocusHighlightListener(GradientDrawable focused, GradientDrawable normal, int mode) {
        this.mode = mode;
        this.focusedBackground = focused;
        this.normalBackground = normal;
    }

    @Override
    public final void onFocusChange(View view, boolean temFoco) {


        // Mode 0 only swaps the background. Mode 1 also scales the view by 3%. Mode 2 scales it by
        // 1% and dims it to 0.97 alpha while unfocused. Any other value behaves like mode 0.
        switch (mode){

            case 0:

                view.setBackground(temFoco ? focusedBackground : normalBackground);
                return;


            case 1:


                int defaultTabIndex = ClassificacaoActivity.defaultTabIndex;
                view.setBackground(temFoco ? focusedBackground : normalBackground);
                // Scaling by 1.03 turns a 200 px wide view into about 206 px around its pivot.
                // Losing focus resets the scale to 1.0, so the view returns to its exact size.
                view.setScaleX(temFoco ? 1.03f : 1.0f);
                view.setScaleY(temFoco ? 1.03f : 1.0f);


                return;


            case 2:


                view.setBackground(temFoco ? focusedBackground : normalBackground);
                // Alpha is restored to 1.0 when the view regains focus, so the dimming never
                // builds up over repeated focus changes.
                view.setAlpha(temFoco ? 1.0f : 0.97f);
                view.setScaleX(temFoco ? 1.01f : 1.0f);
                view.setScaleY(temFoco ? 1.01f : 1.0f);
                return;


            default:


                int defaultMode = ConfigActivity.defaultMode;
                view.setBackground(temFoco ? focusedBackground : normalBackground);


                return;
        }

    }
}

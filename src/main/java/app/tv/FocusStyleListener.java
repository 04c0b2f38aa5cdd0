/*
 * Restyles a view whenever it gains or loses focus: buttons get a freshly built background for the
 * new focus state, and every view gets its alpha and scale adjusted.
 */
package app.tv;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import kotlin.jvm.internal.Intrinsics;

public final class FocusStyleListener implements View.OnFocusChangeListener {
    public final boolean accent;
    public final Context context;
    public final int baseColor;
    public final int focusColor;
    public final int strokeColor;
    public final int radius;

    public FocusStyleListener(boolean accent, Context context, int baseColor, int focusColor, int strokeColor, int radius) {
        this.accent = accent;
        this.context = context;
        this.baseColor = baseColor;
        this.focusColor = focusColor;
        this.strokeColor = strokeColor;
        this.radius = radius;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        // Non-button views skip the background step but still receive the alpha and scale changes
        // below.
        Button button = view instanceof Button ? (Button) view : null;
        boolean accent = this.accent;
        if (button != null) {
            button.setBackground(ThemeHelper.createButtonDrawable(context, accent, this.baseColor, this.focusColor, this.strokeColor, this.radius, hasFocus));
        }
        // Only an unfocused non-accent view is dimmed to 0.98; a focused view is enlarged by 2
        // percent on both axes and returns to 1.0 when focus leaves.
        view.setAlpha(!hasFocus && !accent ? 0.98f : 1.0f);
        view.setScaleX(hasFocus ? 1.02f : 1.0f);
        view.setScaleY(hasFocus ? 1.02f : 1.0f);
    }
}

/*
 * Restyles one card when focus enters or leaves it: a focused card is fully opaque, 3% larger and
 * framed with the focused drawable, while an unfocused card dims to 92% alpha at normal scale with
 * the normal drawable. The views and both drawables are fixed at construction and reused on every
 * focus change of that card.
 */
package app.tv;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellenix.tv.MovieDetailsActivity;
import kotlin.jvm.internal.Intrinsics;

public final class CardFocusListener
implements View.OnFocusChangeListener {
    public final LinearLayout wrapper;
    public final FrameLayout posterFrame;
    public final GradientDrawable focusedBg;
    public final GradientDrawable normalBg;
    public final TextView titleView;

    public CardFocusListener(LinearLayout linearLayout, FrameLayout frameLayout, GradientDrawable gradientDrawable, GradientDrawable gradientDrawable2, TextView textView) {
        this.wrapper = linearLayout;
        this.posterFrame = frameLayout;
        this.focusedBg = gradientDrawable;
        this.normalBg = gradientDrawable2;
        this.titleView = textView;
    }

    @Override
    public final void onFocusChange(View view, boolean focused) {
        int zero = MovieDetailsActivity.ZERO;
        LinearLayout linearLayout = this.wrapper;
        Intrinsics.checkNotNullParameter(linearLayout, "$wrapper");
        FrameLayout frameLayout = this.posterFrame;
        Intrinsics.checkNotNullParameter(frameLayout, "$posterFrame");
        GradientDrawable focusedDrawable = this.focusedBg;
        Intrinsics.checkNotNullParameter(focusedDrawable, "$focusedBg");
        GradientDrawable normalDrawable = this.normalBg;
        Intrinsics.checkNotNullParameter(normalDrawable, "$normalBg");
        TextView textView = this.titleView;
        Intrinsics.checkNotNullParameter(textView, "$txtNome");
        // Example: focused gives alpha 1.0 and scale 1.03 on both axes, and unfocused gives alpha
        // 0.92 and scale 1.0. The title's selected state simply mirrors focus.
        float f2 = focused ? 1.0f : 0.92f;
        // Exceptions from the setters are swallowed, so a failure part way through leaves the
        // remaining properties unchanged for this focus change.
        try {
            linearLayout.setAlpha(f2);
            linearLayout.setScaleX(focused ? 1.03f : 1.0f);
            linearLayout.setScaleY(focused ? 1.03f : 1.0f);
            frameLayout.setBackground(!focused ? normalDrawable : focusedDrawable);
            textView.setSelected(focused);
        }
        catch (Exception exception) {}
    }
}

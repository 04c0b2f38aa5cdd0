/*
 * Clips a view to a rectangle with rounded corners of the given radius that covers the view's full
 * current width and height. Variant 0 leaves the outline unset while the view has no size. Every
 * other variant sets it, even at zero size.
 */
package app.tv;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import kotlin.jvm.internal.Intrinsics;

public final class RoundedOutlineProvider extends ViewOutlineProvider {
    public final int variant;
    public final float radius;

    public RoundedOutlineProvider(float f, int variant) {
        this.variant = variant;
        this.radius = f;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.variant) {
            case 0:
                Intrinsics.checkNotNullParameter(view, "v");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Before layout, the width or height is 0, so variant 0 sets no outline until the
                // view has a real size.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                    return;
                }
                return;
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                // Variant 1 and the default branch do the same thing.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                return;
            default:
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(outline, "outline");
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                return;
        }
    }
}

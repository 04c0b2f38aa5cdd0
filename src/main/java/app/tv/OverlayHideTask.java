/*
 * Hides a FrameLayout overlay by setting it GONE and its alpha to 0. Mode 0 swallows any exception
 * from the setters. Every other mode first throws if the overlay is null and lets setter
 * exceptions propagate.
 */
package app.tv;

import android.view.View;
import android.widget.FrameLayout;

import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.PlayerActivityTv;
import kotlin.jvm.internal.Intrinsics;

public final class OverlayHideTask
implements Runnable {
    public final int mode;
    public final FrameLayout overlay;

    public OverlayHideTask(FrameLayout frameLayout, int n2) {
        this.mode = n2;
        this.overlay = frameLayout;
    }

    private final void run$0() {
        FrameLayout frameLayout = this.overlay;
        int n2 = LiveActivity.DEFAULT_INDEX;
        try {
            frameLayout.setVisibility(View.GONE);
            // Alpha stays at 0 after this, so whatever shows the overlay again must also restore
            // its alpha.
            frameLayout.setAlpha(0.0f);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private final void run$1() {
        FrameLayout frameLayout = this.overlay;
        int n2 = PlayerActivityTv.NO_FLAGS;
        Intrinsics.checkNotNullParameter(frameLayout, "$overlay");
        frameLayout.setVisibility(View.GONE);
        frameLayout.setAlpha(0.0f);
    }

    @Override
    public final void run() {
        switch (this.mode) {
            default: {
                this.run$1();
                return;
            }
            case 0: {
                this.run$0();
                return;
            }
        }
    }
}

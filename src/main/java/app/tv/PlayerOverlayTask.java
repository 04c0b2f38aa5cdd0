/*
 * Performs one PlayerActivityTv overlay or EPG update per run, chosen by mode. Modes 0 and 2
 * refresh the overlay, and mode 1 hides the overlay card at once. Mode 3 animates the card out and
 * then queues mode 1. Any other mode resets the EPG panel to its empty state. Instances are plain
 * Runnables, so one can serve as an animation end action, as mode 3 does.
 */
package app.tv;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.vellenix.tv.PlayerActivityTv;

public final class PlayerOverlayTask implements Runnable {
    public final PlayerActivityTv activity;
    public final int mode;

    // This variant always runs the EPG reset; the int argument is ignored.
    public PlayerOverlayTask(int i, PlayerActivityTv playerActivityTv) {
        this.mode = 4;
        this.activity = playerActivityTv;
    }

    /**
     * The mode is stored as given; values other than 0 to 3 fall through to the EPG reset.
     */
    public PlayerOverlayTask(PlayerActivityTv playerActivityTv, int i) {
        this.mode = i;
        this.activity = playerActivityTv;
    }

    @Override // java.lang.Runnable
    public final void run() {
        PlayerActivityTv playerActivityTv = this.activity;
        switch (this.mode) {
            case 0:
                int i = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                playerActivityTv.refreshOverlay();
                return;
            case 1:
                int i2 = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                View view = playerActivityTv.overlayCard;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("overlayCard");
                    throw null;
                }
            case 2:
                int i3 = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                playerActivityTv.refreshOverlay();
                return;
            case 3:
                int i4 = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                View view2 = playerActivityTv.overlayCard;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("overlayCard");
                    throw null;
                } else if (view2.getVisibility() == 0) {
                    View view3 = playerActivityTv.overlayCard;
                    if (view3 != null) {
                        // The card fades to transparent while sliding 18 dp down over 180 ms. Only
                        // when the animation ends does a mode 1 task set it to GONE, so it keeps
                        // its space until it has faded.
                        view3.animate().alpha(0.0f).translationY(playerActivityTv.dpToPx(18)).setDuration(180L).withEndAction(new PlayerOverlayTask(playerActivityTv, 1)).start();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("overlayCard");
                        throw null;
                    }
                }
                return;
            default:
                int i5 = PlayerActivityTv.NO_FLAGS;
                Intrinsics.checkNotNullParameter(playerActivityTv, "this$0");
                // The start and end times are zeroed first, so the EPG window is empty even if a
                // view lookup below throws.
                playerActivityTv.epgStart = 0L;
                playerActivityTv.epgEnd = 0L;
                // Views are updated one at a time as each is found, so an uninitialized view
                // throws only after the earlier ones already show the empty state.
                TextView textView = playerActivityTv.epgNowTitleView;
                if (textView != null) {
                    textView.setText("Sem EPG");
                    TextView textView2 = playerActivityTv.epgNowTimeView;
                    if (textView2 != null) {
                        textView2.setText("");
                        TextView textView3 = playerActivityTv.epgNextTitleView;
                        if (textView3 != null) {
                            textView3.setText("-");
                            TextView textView4 = playerActivityTv.epgNextTimeView;
                            if (textView4 != null) {
                                textView4.setText("");
                                ProgressBar progressBar = playerActivityTv.epgProgress;
                                if (progressBar != null) {
                                    progressBar.setProgress(0);
                                    return;
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("epgProgress");
                                    throw null;
                                }
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("epgNextTimeView");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("epgNextTitleView");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("epgNowTimeView");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("epgNowTitleView");
                throw null;
        }
    }
}

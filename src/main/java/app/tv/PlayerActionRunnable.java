/*
 * Performs one of five delayed UI actions on a PlayerActivity, picked by kind. 0 calls
 * showControls(true) and focuses play/pause. 1 hides the player bar and hands focus to the player
 * view. 2 hides the cover splash. 3 is the auto-hide timer for the controls. Any other value
 * restarts the startup handler with a PlayerProgressTask. Kind 3 reposts itself through
 * hideControlsRunnable and controlsHandler while progressBlockedUntil lies in the future, so the
 * controls hide only after that deadline. Most branches wrap view access in try blocks that
 * swallow exceptions, so an unset view just skips the action.
 */
package app.tv;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.vellenix.tv.PlayerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerActionRunnable implements Runnable {

    public final int kind;

    public final PlayerActivity activity;



    public PlayerActionRunnable(PlayerActivity playerActivity, int i) {

        this.kind = i;

        this.activity = playerActivity;

    }



    @Override

    public final void run() {

        PlayerActivity activity = this.activity;

        switch (this.kind) {

            case 0:

                int i = PlayerActivity.MARKER;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                // Skipped when the activity is finishing or marked destroyed, so a late post does
                // not touch a closing screen.
                if (!activity.isFinishing() && !activity.destroyed) {

                    activity.showControls(true);

                    // A null btnPlayPause raises the uninitialized-property exception inside the
                    // try. It is caught, so focus stays where it was.
                    try {

                        View view = activity.btnPlayPause;

                        if (view != null) {

                            view.requestFocus();

                            return;

                        }

                        Intrinsics.throwUninitializedPropertyAccessException("btnPlayPause");

                        throw null;

                    } catch (Exception ignored) {

                        return;

                    }

                }

                return;

            case 1:

                int i2 = PlayerActivity.MARKER;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                try {

                    View view2 = activity.barraPlayer;

                    if (view2 == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");

                        throw null;

                    }

                    // Invisible, so the bar keeps its layout space. Alpha goes back to 1 so
                    // the next time it shows it is fully opaque.
                    view2.setVisibility(View.INVISIBLE);

                    View view3 = activity.barraPlayer;

                    if (view3 == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");

                        throw null;

                    }

                    view3.setAlpha(1.0f);

                    View view4 = activity.barraPlayer;

                    if (view4 == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("barraPlayer");

                        throw null;

                    }

                    // Focus leaves the hidden bar for playerView, then refreshButtonStates runs. A
                    // missing barraPlayer or playerView ends the branch in the catch before any
                    // later step.
                    view4.clearFocus();

                    View playerView = activity.playerView;

                    if (playerView == null) {

                        Intrinsics.throwUninitializedPropertyAccessException("playerView");

                        throw null;

                    }

                    playerView.requestFocus();

                    activity.refreshButtonStates();

                    return;

                } catch (Exception ignored) {

                    return;

                }

            case 2:

                int i3 = PlayerActivity.MARKER;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                try {

                    ImageView imageView = activity.imgCoverSplash;

                    if (imageView != null) {

                        // Gone, so the splash stops taking up layout space.
                        imageView.setVisibility(View.GONE);

                        return;

                    }

                    Intrinsics.throwUninitializedPropertyAccessException("imgCoverSplash");

                    throw null;

                } catch (Exception ignored) {

                    return;

                }

            case 3:

                int i5 = PlayerActivity.MARKER;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                // Nothing happens while the user is seeking or after destroy, and the timer is not
                // rescheduled from here in those cases.
                if (!activity.destroyed && !activity.userSeeking) {

                    // Deadline not reached yet: check again later instead of hiding now
                    if (SystemClock.uptimeMillis() < activity.progressBlockedUntil) {

                        // The old runnable is removed before a fresh kind-3 one is stored and
                        // posted, so only one auto-hide check is pending. For example, with the
                        // deadline 2500 ms ahead, the check reruns after 4000 ms and hides if the
                        // deadline has not moved.
                        PlayerActionRunnable runnable = activity.hideControlsRunnable;

                        Handler handler = activity.controlsHandler;

                        if (runnable != null) {

                            handler.removeCallbacks(runnable);

                        }

                        activity.hideControlsRunnable = new PlayerActionRunnable(activity, 3);

                        handler.postDelayed(activity.hideControlsRunnable, 4000L);

                        return;

                    }

                    activity.hideControls();

                    return;

                }

                return;

            default:

                int i4 = PlayerActivity.MARKER;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                // All pending startup callbacks are dropped before PlayerProgressTask with
                // argument 0 is posted, so repeated triggers leave only one queued.
                Handler handler2 = activity.startupHandler;

                handler2.removeCallbacksAndMessages(null);

                handler2.post(new PlayerProgressTask(activity, 0));

                return;

        }

    }

}

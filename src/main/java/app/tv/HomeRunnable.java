/*
 * Defers one of two HomeActivity actions that take the stored string: kind 0 applies it as a
 * theme, and any other kind passes it to handleMenuAction. The activity checks run when the task
 * executes, not when it is posted, so a run that comes after the screen has gone inactive does
 * nothing.
 */
package app.tv;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class HomeRunnable implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String command;

    public HomeRunnable(HomeActivity activity, String command, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.command = command;
    }

    @Override
    public final void run() {
        String message = this.command;
        HomeActivity act = this.activity;
        switch (this.kind) {
            case 0:
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(act, "this$0");
                // Theming also requires that the activity is neither finishing nor destroyed,
                // while the menu branch below checks only isActive.
                if (act.isActive && !act.isFinishing() && !act.isDestroyed()) {
                    HomeActivity.applyTheme(act, message);
                    break;
                }
                break;
            default:
                int zeroValue2 = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(act, "this$0");
                Intrinsics.checkNotNullParameter(message, "$cmd");
                if (act.isActive) {
                    act.handleMenuAction(message);
                    break;
                }
                break;
        }
    }
}

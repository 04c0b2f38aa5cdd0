/*
 * Shows the device-blocked screen on an InitialSplashActivity from a posted Runnable, along with
 * the snapshot's detail. The snapshot's message is shown when it is non-blank, and a built-in
 * default text otherwise. Both kinds run the same steps.
 */
package app.tv;

import com.vellenix.tv.InitialSplashActivity;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SplashMessageTask implements Runnable {
    public final int kind;
    public final InitialSplashActivity activity;
    public final BlockedStateSnapshot info;

    /**
     * kind only picks a switch branch, and both branches behave alike.
     */
    public SplashMessageTask(InitialSplashActivity initialSplashActivity, BlockedStateSnapshot blockedStateSnapshot, int i) {
        this.kind = i;
        this.activity = initialSplashActivity;
        this.info = blockedStateSnapshot;
    }

    @Override
    public final void run() {
        // Default text, replaced below by the snapshot's message whenever that message is not
        // blank.
        String message = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
        switch (this.kind) {
            case 0: {
                InitialSplashActivity activity = this.activity;
                BlockedStateSnapshot info = this.info;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Does nothing unless the activity is still active and neither finishing nor
                // destroyed, since a posted task can run after the screen has gone.
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    String infoMessage = info.message;
                    if (StringsKt.isBlank(infoMessage)) {
                        // a blank message keeps the default text
                        int unused = InitialSplashActivity.DEFAULT_MESSAGE_ID;
                    } else {
                        message = infoMessage;
                    }
                    // The detail is passed through even when the message falls back to the
                    // default.
                    InitialSplashActivity.showDeviceBlocked(activity, message, info.detail);
                }
                return;
            }
            default: {
                InitialSplashActivity activity = this.activity;
                BlockedStateSnapshot info = this.info;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Same guard as in kind 0.
                if (activity.active && !activity.isFinishing() && !activity.isDestroyed()) {
                    String infoMessage = info.message;
                    if (StringsKt.isBlank(infoMessage)) {
                        // a blank message keeps the default text
                        int unused = InitialSplashActivity.DEFAULT_MESSAGE_ID;
                    } else {
                        message = infoMessage;
                    }
                    InitialSplashActivity.showDeviceBlocked(activity, message, info.detail);
                }
                return;
            }
        }
    }
}

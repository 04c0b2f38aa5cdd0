/*
 * Handles clicks for the two buttons of a HomeActivity dialog, with the action code fixed at
 * construction. Action 0 dismisses the dialog and clears the activity's isRetrying flag. Any other
 * value dismisses the dialog and opens PaymentActivity.
 */
package app.tv;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.PaymentActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DialogActionListener implements View.OnClickListener {

    public final int action;

    public final Dialog dialog;

    public final HomeActivity activity;

    public DialogActionListener(Dialog dialog, HomeActivity homeActivity, int i) {
        this.action = i;
        this.dialog = dialog;
        this.activity = homeActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        Dialog dialog = this.dialog;
        // Only 0 is special; every other action value takes the payment branch.
        switch (this.action) {
            case 0:
                int i = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                dialog.dismiss();
                // Resetting isRetrying here mirrors DismissListener action 0, so the flag is
                // cleared whichever way the dialog closes.
                homeActivity.isRetrying = false;
                return;
            default:
                int i2 = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                dialog.dismiss();
                // If PaymentActivity cannot be started, the exception is swallowed and the click
                // only closes the dialog.
                try {
                    homeActivity.startActivity(new Intent(homeActivity, PaymentActivity.class));
                    return;
                } catch (Exception ignored) {
                    return;
                }
        }
    }
}

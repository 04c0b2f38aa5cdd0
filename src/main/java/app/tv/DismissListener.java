/*
 * Reacts to a dialog being dismissed, with the behaviour chosen by the action code. Codes 0 and 1
 * treat the target as a HomeActivity and clear isRetrying or vencimentoDialogShown respectively.
 * Any other code treats the target as a Handler and drops its pending work.
 */
package app.tv;

import android.content.DialogInterface;
import android.os.Handler;

import com.vellenix.tv.HomeActivity;
import kotlin.jvm.internal.Intrinsics;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final int action;

    /**
     * Its type must match the action: a HomeActivity for 0 and 1, and a Handler otherwise. A
     * mismatch makes the cast in onDismiss throw ClassCastException.
     */
    public final Object target;

    public DismissListener(int i, Object obj) {
        this.action = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Object obj = this.target;
        switch (this.action) {
            case 0:
                int i = HomeActivity.zeroValue;
                HomeActivity homeActivity = (HomeActivity) obj;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.isRetrying = false;
                return;
            case 1:
                int i2 = HomeActivity.zeroValue;
                HomeActivity homeActivity2 = (HomeActivity) obj;
                Intrinsics.checkNotNullParameter(homeActivity2, "this$0");
                homeActivity2.vencimentoDialogShown = false;
                return;
            default:
                Handler handler = (Handler) obj;
                Intrinsics.checkNotNullParameter(handler, "$handler");
                // A null token removes every callback and message queued on this handler, not only
                // those posted by the dialog.
                handler.removeCallbacksAndMessages(null);
                return;
        }
    }
}

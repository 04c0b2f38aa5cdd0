/*
 * Writes a status message into a PixActivity's status text after passing it through
 * PixActivity.statusMessage. Mode 0, which the two-argument constructor selects, always writes.
 * Any other mode skips blank messages, so the previous status stays visible.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.PixActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PixStatusUpdater implements Runnable {

    public final int mode;
    public final PixActivity activity;
    public final String message;

    @Override
    public final void run() {
        PixActivity activity = this.activity;
        String message = this.message;
        switch (this.mode) {
         case 0:
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                TextView status = activity.txtStatus;
                if (status != null) {
                   status.setText(PixActivity.statusMessage(message));
                } else {
                   // This is raised when txtStatus was never set; nothing here catches it, so it
                   // propagates out of run.
                   Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                   throw null;
                }
                return;
             case 1:
                int first = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // A blank message, whether empty or whitespace only such as "  ", leaves the
                // status untouched.
                if (!StringsKt.isBlank(message)) {
                   TextView statusView = activity.txtStatus;
                   if (statusView != null) {
                      statusView.setText(PixActivity.statusMessage(message));
                   } else {
                      Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                      throw null;
                   }
                }
                return;
             default:
                int other = PixActivity.ZERO;

                Intrinsics.checkNotNullParameter(activity, "this$0");

                if (!StringsKt.isBlank(message)) {

                   TextView txtStatus = activity.txtStatus;

                   if (txtStatus != null) {
                      txtStatus.setText(PixActivity.statusMessage(message));

                      return;
                   }

                   Intrinsics.throwUninitializedPropertyAccessException("txtStatus");

                   throw null;
                }

                return;
       }
    }

    /**
     * The two-argument form fixes mode 0, the unconditional write.
     */
    public PixStatusUpdater(PixActivity activity, String message) {
        super();
        this.mode = 0;
        this.activity = activity;
        this.message = message;
    }

    /**
     * The argument order differs from the other constructor, with the message first.
     */
    public PixStatusUpdater(String message, PixActivity activity, int mode) {
        super();
        this.mode = mode;
        this.message = message;
        this.activity = activity;
    }
}

/*
 * Runnable that writes a formatted status message into a plan card's status view. Each run first
 * returns early if the activity is finishing or destroyed or the card has no status view, so a run
 * that executes after the screen closes touches no views. Kind 0 writes the message even when it
 * is blank; every other kind skips blank messages, and kinds 1 and above behave the same. Each
 * branch reads PaymentActivity.ANIM_MODE.
 */
package app.tv;

import com.vellenix.tv.PaymentActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PaymentStatusUpdater implements Runnable {
    public final int kind;
    public final PaymentActivity activity;
    public final PlanItem cardState;
    public final String message;

    /**
     * Always builds kind 0, which formats and shows even a blank message.
     */
    public PaymentStatusUpdater(PaymentActivity paymentActivity, PlanItem paymentCardState, String str) {
        this.kind = 0;
        this.activity = paymentActivity;
        this.cardState = paymentCardState;
        this.message = str;
    }

    /**
     * Any kind other than 0 ignores blank messages.
     */
    public PaymentStatusUpdater(PaymentActivity paymentActivity, String str, PlanItem paymentCardState, int kind) {
        this.kind = kind;
        this.activity = paymentActivity;
        this.message = str;
        this.cardState = paymentCardState;
    }

    @Override
    public final void run() {
        final PlanItem paymentCardState = this.cardState;
        final String str = this.message;
        final PaymentActivity paymentActivity = this.activity;
        switch (this.kind) {
            case 0: {
                final int mode = PaymentActivity.ANIM_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                if (paymentActivity.isFinishing() || paymentActivity.isDestroyed() || paymentCardState.statusView == null) {
                    return;
                }
                // The text shown is PaymentActivity.formatStatus of the message, not the raw
                // string.
                paymentCardState.statusView.setText(PaymentActivity.formatStatus(str));
                break;
            }
            case 1: {
                final int mode = PaymentActivity.ANIM_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                // A blank message leaves the current status text unchanged.
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed() && !StringsKt.isBlank(str) && paymentCardState.statusView != null) {
                    paymentCardState.statusView.setText(PaymentActivity.formatStatus(str));
                    break;
                }
                break;
            }
            default: {
                final int mode = PaymentActivity.ANIM_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                if (!paymentActivity.isFinishing() && !paymentActivity.isDestroyed() && !StringsKt.isBlank(str) && paymentCardState.statusView != null) {
                    paymentCardState.statusView.setText(PaymentActivity.formatStatus(str));
                    break;
                }
                break;
            }
        }
    }
}

/*
 * A self-rescheduling task for a PixActivity's handler that has two roles. Mode 0 polls: while the
 * activity awaits a return and isn't finished, each tick starts a background thread running
 * PixActivityRunnable in mode 4 and posts itself again after 2.5 s. Any other mode runs a
 * one-second countdown shown as mm:ss; at zero it reports that the payment expired and starts a
 * new payment flow.
 */
package app.tv;

import android.widget.TextView;

import com.vellenix.tv.PixActivity;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class PixTimerTask implements Runnable {
    public final int mode;
    public final PixActivity activity;

    @Override
    public final void run() {
        boolean awaiting;
        PixActivity activity;
        switch (this.mode) {
         case 0:
                activity = this.activity;
                awaiting = activity.awaitingReturn;
                if (awaiting && !activity.finished) {
                    // A new thread is started on each tick. Polling ends once awaitingReturn turns
                    // false or finished turns true, because nothing is reposted after that.
                    new Thread(new PixActivityRunnable(activity, 4)).start();
                    activity.handler.postDelayed((Runnable) this, 2500L);
                }
                return;
        default:
                activity = this.activity;
                if (!activity.finished) {
                    int remaining = activity.countdownSeconds;
                    int minutes = remaining / 60;

                    // For example, 125 remaining seconds give minutes 2 and seconds 5, shown as
                    // "02:05".
                    String timerText = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(remaining % 60)}, 2));
                    TextView timerView = this.activity.txtTimer;
                    if (timerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                        throw null;
                    } else {
                        timerView.setText(timerText);
                        // At zero, "00:00" is displayed first and then the payment flow restarts;
                        // this task is not reposted on that path.
                        if (this.activity.countdownSeconds <= 0) {
                            timerView = this.activity.txtStatus;
                            if (timerView == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                                throw null;
                            } else {
                                timerView.setText("Pagamento expirado. Gerando novo...");
                                this.activity.startPaymentFlow();
                            }
                        } else {
                            // The value is decremented after it is displayed, so the next tick one
                            // second later shows one second less.
                            activity.countdownSeconds--;
                            activity.handler.postDelayed((Runnable) this, 1000L);
                        }
                    }
                }
        }
    }

    public PixTimerTask(PixActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }
}

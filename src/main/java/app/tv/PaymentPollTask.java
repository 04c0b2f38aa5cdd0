/*
 * A self-rescheduling loop on the PaymentActivity handler. Mode 0 starts one PaymentTask (mode 6)
 * thread per unfinished plan that has a payment id, and repeats every 2.5 s while pollingActive is
 * true. Other modes tick each card's countdown once a second. When a countdown reaches zero, they
 * post PaymentTask mode 7 and start a PaymentTask(item, act) thread. Both loops stop rescheduling
 * once the activity is finishing or destroyed.
 */
package app.tv;

import java.util.ArrayList;
import java.util.Arrays;

import com.vellenix.tv.PaymentActivity;

import kotlin.text.StringsKt;

/**
 * Runnables reutilizáveis para os handlers da PaymentActivity.
 *
 * mode 0 → polling de pagamentos
 * demais → timer de 1s dos counters por plano
 */
public final class PaymentPollTask implements Runnable {

    public final int mode;
    public final PaymentActivity activity;

    public PaymentPollTask(PaymentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        PaymentActivity act = activity;
        switch (mode) {

            // ── mode 0: polling ──────────────────────────────────────────
            case 0:
                if (!act.pollingActive || act.isFinishing() || act.isDestroyed()) break;
                for (PlanItem item : (ArrayList<PlanItem>) act.planItems) {
                    if (!item.screenFinished && !StringsKt.isBlank(item.paymentId)) {
                        // One new thread per eligible item on every tick. Example: three pending
                        // plans start three threads every 2.5 s.
                        new Thread(new PaymentTask(act, item, 6)).start();
                    }
                }
                // Reposts this same instance, so one loop continues until the guard above breaks
                // out without reposting.
                act.handler.postDelayed(this, 2500L);
                break;

            // ── timer 1s ─────────────────────────────────────────────────
            default:
                if (act.isFinishing() || act.isDestroyed()) break;

                for (PlanItem item : (ArrayList<PlanItem>) act.planItems) {
                    if (item.screenFinished) continue;

                    // Items with a blank paymentId or gateway 3 never count down; only gateway 3
                    // also gets "--:--".
                    if (item.gateway == 3 || StringsKt.isBlank(item.paymentId)) {
                        // sem contagem: gateway 3 mostra o timer vazio
                        if (item.gateway == 3 && item.timerView != null)
                            item.timerView.setText("--:--");
                        continue;
                    }

                    // Example: 125 seconds left becomes m=2, s=5, shown as "02:05".
                    int m = item.timeLeft / 60;
                    int s = item.timeLeft % 60;

                    if (item.timerView != null)
                        item.timerView.setText(
                            String.format("%02d:%02d", Arrays.copyOf(new Object[]{m, s}, 2)));

                    // timeLeft is not changed in this branch, so it fires again every second until
                    // timeLeft or screenFinished is changed elsewhere.
                    if (item.timeLeft <= 0) {
                        if (item.statusView != null)
                            item.statusView.setText("Pagamento expirado. Gerando novo...");
                        act.handler.post(new PaymentTask(act, item, 7));
                        new Thread(new PaymentTask(item, act)).start();
                    } else {
                        item.timeLeft--;
                    }
                }
                // The timer reposts itself even when every item was skipped.
                act.handler.postDelayed(this, 1000L);
                break;
        }
    }

}

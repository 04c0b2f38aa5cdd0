/*
 * Runs one of several UI steps of a payment screen on a PixActivity, chosen by the integer given
 * at construction, so each instance can be handed to the activity's handler as a Runnable. Some
 * actions only forward to the activity's approval or failure handler. Others rewrite the help
 * texts and start a countdown by payment state, show an approval dialog and schedule a follow-up
 * task, draw a placeholder card and launch a web checkout for a result, or run one polling round
 * that escalates to a secondary check on some attempts. They read and write shared activity fields
 * such as state, attempts, countdownSeconds and bound views.
 */
package app.tv;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.PayPalWebCheckoutActivity;
import com.vellenix.tv.PixActivity;

import java.util.Arrays;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds no mutable state of its own; both fields are final, so the same instance repeats the same
 * step each time it is posted.
 */
public final class PixActivityRunnable implements Runnable {
    /**
     * Selects the branch of run: 0, 6 and 8 report failure, 5, 7 and any unmatched value report
     * approval, and 1 through 4 do the screen-specific work.
     */
    public final int action;
    public final PixActivity activity;

    /**
     * Only captures the target and the action; nothing touches the activity until run is called.
     */
    public PixActivityRunnable(PixActivity pixActivity, int action) {
        this.action = action;
        this.activity = pixActivity;
    }

    /**
     * Executes the chosen branch on the calling thread, so the branches that touch views must run
     * on the activity's UI thread, for example through its handler.
     */
    @Override // java.lang.Runnable
    public final void run() {
        PixActivity activity = this.activity;
        switch (this.action) {
            case 0: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 0 only delegates to the failure path; actions 6 and 8 do exactly the
                // same.
                activity.showPaymentFailed();
                return;
            }
            case 1: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 1 picks the subtitle and help steps by payment state: 0, 1 and 2 get the
                // bank QR instructions, 3 gets the button-driven checkout steps, and any other
                // value gets generic steps.
                int state = activity.state;
                boolean startCountdown = false;
                if (state != 0 && state != 1 && state != 2) {
                    if (state != 3) {
                        TextView subPix = activity.txtSubPix;
                        if (subPix != null) {
                            subPix.setText("Ativação automática após o pagamento");
                            TextView helpTitle = activity.txtTituloAjuda;
                            if (helpTitle != null) {
                                helpTitle.setText("Como pagar");
                                TextView helpText = activity.txtAjudaPagamento;
                                if (helpText != null) {
                                    helpText.setText("1. Siga as instruções da tela\n\n2. Conclua o pagamento\n\n3. Aguarde a confirmação automática");
                                } else {
                                    // A missing view raises the uninitialized-property error
                                    // instead of skipping the text, so this action requires all
                                    // three help views to be bound before it runs.
                                    Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                            throw null;
                        }
                    } else {
                        TextView subPix = activity.txtSubPix;
                        if (subPix != null) {
                            subPix.setText("Pagamento via PayPal com ativação automática");
                            TextView helpTitle = activity.txtTituloAjuda;
                            if (helpTitle != null) {
                                helpTitle.setText("Como pagar com PayPal");
                                TextView helpText = activity.txtAjudaPagamento;
                                if (helpText != null) {
                                    helpText.setText("1. Toque no botão para abrir o PayPal\n\n2. Faça login na sua conta\n\n3. Aprove o pagamento\n\n4. Volte para o app e aguarde a confirmação");
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                            throw null;
                        }
                    }
                } else {
                    TextView subPix = activity.txtSubPix;
                    if (subPix != null) {
                        subPix.setText("Ativação automática após a confirmação do pagamento");
                        TextView helpTitle = activity.txtTituloAjuda;
                        if (helpTitle != null) {
                            helpTitle.setText("Como pagar");
                            TextView helpText = activity.txtAjudaPagamento;
                            if (helpText != null) {
                                helpText.setText("1. Abra o app do seu banco\n\n2. Escolha PIX → Pagar com QR Code\n\n3. Escaneie o QR ao lado\n\n4. Aguarde a confirmação automática");
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                        throw null;
                    }
                }
                // Every state except 3 starts the timer; state 3 shows a "--:--" placeholder
                // instead.
                if (activity.state != 3) {
                    startCountdown = true;
                }
                if (startCountdown) {
                    // Each run resets the remaining time to 300 seconds, five minutes, before the
                    // tick task is queued on the activity's handler.
                    activity.countdownSeconds = 300;
                    activity.handler.post(new PixTimerTask(activity, 1));
                    return;
                } else {
                    TextView timerView = activity.txtTimer;
                    if (timerView != null) {
                        timerView.setText("--:--");
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                        throw null;
                    }
                }
            }
            case 2: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 2 builds the approval dialog from a layout resource and fills it from the
                // activity's plan name, amount, plan days, device MAC and payment id.
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(1);
                // Not cancelable, so the user cannot dismiss it with the back key or an outside
                // touch.
                dialog.setCancelable(false);
                dialog.setContentView(2131624007);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                Window layoutWindow = dialog.getWindow();
                if (layoutWindow != null) {
                    layoutWindow.setLayout(-1, -2);
                }
                // The lookups are cast without null checks, so the layout must contain all eight
                // ids or the setText calls below throw.
                TextView titleView = (TextView) dialog.findViewById(2131428291);
                TextView messageView = (TextView) dialog.findViewById(2131428275);
                TextView planView = (TextView) dialog.findViewById(2131428230);
                TextView amountView = (TextView) dialog.findViewById(2131428304);
                TextView daysView = (TextView) dialog.findViewById(2131428161);
                TextView pixCodeView = (TextView) dialog.findViewById(2131428213);
                TextView paymentIdView = (TextView) dialog.findViewById(2131428224);
                TextView footerView = (TextView) dialog.findViewById(2131428255);

                titleView.setText("Pagamento aprovado");
                messageView.setText("Seu plano foi ativado com sucesso");
                // Blank text fields fall back to fixed placeholders: "Plano" for the plan, "Não
                // informado" for the device, "---" for the payment id.
                planView.setText(!StringsKt.isBlank(activity.planName) ? activity.planName : "Plano");
                // Formats with Locale.US to get a dot decimal separator, then swaps the dot for a
                // comma for Brazilian display: an amount of 29.9 gives "R$ 29.90" and then "R$
                // 29,90". This pattern has no grouping separator, so the decimal point is the only
                // dot replaced.
                amountView.setText(StringsKt.replace(String.format(Locale.US, "R$ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(activity.amount)}, 1)), ".", ",", false));
                int days = activity.planDays;
                // A zero or negative day count shows "Não informado" instead of "0 dias"; 30 shows
                // "30 dias".
                daysView.setText(days > 0 ? days + " dias" : "Não informado");
                // The field looked up as the pix code shows the device MAC, not a payment code.
                pixCodeView.setText(!StringsKt.isBlank(activity.deviceMac) ? activity.deviceMac : "Não informado");
                paymentIdView.setText(!StringsKt.isBlank(activity.paymentId) ? activity.paymentId : "---");
                footerView.setText("Redirecionando para a tela inicial...");
                dialog.show();
                // Because the dialog cannot be cancelled, this delayed task, run 6200 ms after
                // showing it, is the only path here that receives the dialog afterwards.
                activity.handler.postDelayed(new MainThreadTask2(dialog, 18, activity), 6200L);
                return;
            }
            case 3: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 3 swaps the progress view for the image view and fills it with a drawn
                // text card rather than a QR code, then updates status, timer and action button
                // before launching the checkout.
                View progressView = activity.progress;
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                    ImageView qrView = activity.imgQR;
                    if (qrView != null) {
                        qrView.setVisibility(View.VISIBLE);
                        ImageView qrTarget = activity.imgQR;
                        if (qrTarget != null) {
                            // A 600 by 600 bitmap with all text centred on x = 300 (600 / 2); the
                            // three lines sit at y = 220, 300 and 350, the title at size 42 and
                            // the other two at size 30.
                            Bitmap bitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                            Canvas canvas = new Canvas(bitmap);
                            canvas.drawColor(-1);
                            Paint titlePaint = new Paint(1);
                            titlePaint.setColor(-16777216);
                            titlePaint.setTextAlign(Paint.Align.CENTER);
                            titlePaint.setTextSize(42.0f);
                            titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                            Paint textPaint = new Paint(1);
                            textPaint.setColor(-12303292);
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            textPaint.setTextSize(30.0f);
                            float centerX = 600 / 2.0f;
                            canvas.drawText("PayPal", centerX, 220.0f, titlePaint);
                            canvas.drawText("Pagamento web seguro", centerX, 300.0f, textPaint);
                            canvas.drawText("Abra o checkout para continuar", centerX, 350.0f, textPaint);
                            qrTarget.setImageBitmap(bitmap);
                            TextView statusView = activity.txtStatus;
                            if (statusView != null) {
                                statusView.setText("Toque no botão abaixo para abrir o PayPal");
                                TextView timerView = activity.txtTimer;
                                if (timerView != null) {
                                    timerView.setText("--:--");
                                    TextView actionButton = activity.btnAcaoPagamento;
                                    if (actionButton != null) {
                                        actionButton.setVisibility(View.VISIBLE);
                                        TextView actionLabel = activity.btnAcaoPagamento;
                                        if (actionLabel != null) {
                                            actionLabel.setText("Abrir PayPal");
                                            String checkoutUrl = activity.checkoutUrl;
                                            // Throws if checkoutUrl is null, so this action may
                                            // only run after the activity has stored a checkout
                                            // URL.
                                            Intrinsics.checkNotNull(checkoutUrl);
                                            Intent intent = new Intent(activity, PayPalWebCheckoutActivity.class);
                                            intent.putExtra("checkout_url", checkoutUrl);
                                            intent.putExtra("payment_id", activity.paymentId);
                                            // The checkout's outcome comes back through the
                                            // activity's result callback under request code 9001;
                                            // this runnable returns immediately and does not wait
                                            // for it.
                                            activity.startActivityForResult(intent, 9001);
                                            return;
                                        }
                                        Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                                        throw null;
                                    }
                                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                                    throw null;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("progress");
                throw null;
            }
            case 4: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Action 4 is one polling round: checkPixPayment runs first, and only when it
                // returns false is the attempt counter advanced and a secondary check considered.
                try {
                    if (!activity.checkPixPayment()) {
                        // The counter is incremented before the modulo tests, so the first
                        // qualifying round is attempt 2 in state 3 and attempt 3 in state 1; in
                        // state 1 with checking false, checkMercadoPago runs at attempts 3, 6, 9
                        // and so on.
                        int attempts = activity.attempts + 1;
                        activity.attempts = attempts;
                        int state = activity.state;
                        if (state != 1) {
                            // In state 3, checkPayPal runs on every second attempt while checking
                            // is false; states other than 1 and 3 only count the attempt.
                            if (state == 3 && !activity.checking && attempts % 2 == 0) {
                                activity.checkPayPal();
                                return;
                            }
                            return;
                        }
                        // When checking is true the multiple is skipped, and the next chance comes
                        // at the following multiple of 3.
                        if (!activity.checking && attempts % 3 == 0) {
                            activity.checkMercadoPago();
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
            case 5: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Actions 5 and 7 and the default branch all delegate to onPaymentApproved.
                activity.onPaymentApproved();
                return;
            }
            case 6: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showPaymentFailed();
                return;
            }
            case 7: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onPaymentApproved();
                return;
            }
            case 8: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showPaymentFailed();
                return;
            }
            default: {
                int zero = PixActivity.ZERO;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.onPaymentApproved();
                return;
            }
        }
    }
}

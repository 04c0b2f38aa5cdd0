/*
 * Runs one step of a payment flow against a PaymentActivity and a PlanItem, with the step chosen
 * by mode; the two-argument constructor fixes mode 8. Mode 8 posts the plan and client details as
 * JSON and stores the returned payment id and gateway in the PlanItem. It then either hands the
 * response to applyPixResponse or stores an approval URL and posts mode 5. Modes 5 and 7 redraw
 * the PlanItem's views for a ready state and a generating state, mode 6 decides whether to poll,
 * and mode 4 shows a result dialog. Modes 0, 2 and 9 call showPayment, and modes 1, 3 and any
 * unlisted mode call the static pollStatus. The PlanItem is the shared state: mode 8 resets and
 * fills it, and the other modes read it.
 */
package app.tv;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.PaymentActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PaymentTask implements Runnable {
    public final int mode;
    /**
     * Carries both the request data and the views and fields that each step reads or updates.
     */
    public final PlanItem card;
    public final PaymentActivity activity;

    /**
     * The constructor used for the network request; its mode is always 8.
     */
    public PaymentTask(PlanItem card, PaymentActivity activity) {
        this.mode = 8;
        this.card = card;
        this.activity = activity;
    }

    public PaymentTask(PaymentActivity activity, PlanItem card, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.card = card;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        String str2;
        String str3 = "Plano";
        final PlanItem paymentCardState = this.card;
        final PaymentActivity paymentActivity = this.activity;
        switch (this.mode) {
            case 0:
                int i4 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                paymentActivity.showPayment(paymentCardState);
                return;
            case 1:
                int i5 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                PaymentActivity.pollStatus(paymentCardState);
                return;
            case 2:
                int i6 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                paymentActivity.showPayment(paymentCardState);
                return;
            case 3:
                int i7 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                PaymentActivity.pollStatus(paymentCardState);
                return;
            case 4:
                int i8 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                // Returns early once the activity is finishing or destroyed, so no dialog is
                // attached to an activity that is going away.
                if (paymentActivity.isFinishing() || paymentActivity.isDestroyed()) {
                    return;
                }
                if (paymentActivity.isFinishing() || paymentActivity.isDestroyed()) {
                    return;
                }
                // setCancelable(false) means the user cannot close the dialog. The task posted at
                // the end of this branch receives the dialog and the activity.
                final Dialog dialog = new Dialog(paymentActivity);
                dialog.requestWindowFeature(1);
                dialog.setCancelable(false);
                dialog.setContentView(2131624007);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -2);
                }
                ((TextView) dialog.findViewById(2131428291)).setText("Pagamento aprovado");
                ((TextView) dialog.findViewById(2131428275)).setText("Seu plano foi ativado com sucesso");
                TextView textView = (TextView) dialog.findViewById(2131428230);
                // When the stored plan name fails the StringsKt.isBlank test, the label "Plano" is shown in
                // its place.
                if (StringsKt.isBlank(paymentCardState.lastPlanName)) {
                    str2 = str3;
                } else {
                    str2 = paymentCardState.lastPlanName;
                }
                textView.setText(str2);
                ((TextView) dialog.findViewById(2131428304)).setText(StringsKt.replace(String.format(Locale.US, "R$ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(paymentCardState.lastPaidAmount)}, 1)), ".", ",", false));
                TextView textView2 = (TextView) dialog.findViewById(2131428161);
                int i9 = paymentCardState.lastRenewedDays;
                // A day count of 0 or below shows the not-informed label. This includes the 0 that
                // mode 8 stores when the plan has no "dias".
                if (i9 > 0) {
                    str3 = i9 + " dias";
                } else {
                    str3 = "Não informado";
                }
                textView2.setText(str3);
                TextView textView3 = (TextView) dialog.findViewById(2131428213);
                // A blank lastMacUsed likewise shows the not-informed label. A blank paymentId
                // shows dashes.
                if (StringsKt.isBlank(paymentCardState.lastMacUsed)) {
                    str = "Não informado";
                } else {
                    str = paymentCardState.lastMacUsed;
                }
                textView3.setText(str);
                ((TextView) dialog.findViewById(2131428224)).setText(StringsKt.isBlank(paymentCardState.paymentId) ? "---" : paymentCardState.paymentId);
                ((TextView) dialog.findViewById(2131428255)).setText("Redirecionando para a tela inicial.");
                dialog.show();
                // postDelayed counts in milliseconds, so MainThreadTask2 with selector 15 runs
                // about 6.2 seconds after the dialog is shown.
                paymentActivity.handler.postDelayed(new MainThreadTask2(dialog, 15, paymentActivity), 6200L);
                return;
            case 5:
                int i10 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                if (paymentActivity.isFinishing() || paymentActivity.isDestroyed()) {
                    return;
                }
                // Mode 5 is posted by mode 8 once an approval URL is stored. It hides the progress
                // view and fills the QR image with a generated placeholder.
                View view = paymentCardState.progressBar;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                ImageView imageView = paymentCardState.qrImageView;
                if (imageView != null) {
                    // Draws three lines of text centred on x 300 of a 600 by 600 bitmap, at
                    // baselines 220, 300 and 350. The image holds only this text, not the stored
                    // approval URL.
                    Bitmap createBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
                    Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
                    Canvas canvas = new Canvas(createBitmap);
                    canvas.drawColor(-1);
                    Paint paint = new Paint(1);
                    paint.setColor(-16777216);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setTextSize(42.0f);
                    paint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
                    Paint paint2 = new Paint(1);
                    paint2.setColor(-12303292);
                    paint2.setTextAlign(Paint.Align.CENTER);
                    paint2.setTextSize(30.0f);
                    canvas.drawText("PayPal", 300.0f, 220.0f, paint);
                    canvas.drawText("Pagamento web seguro", 300.0f, 300.0f, paint2);
                    canvas.drawText("Abra o checkout", 300.0f, 350.0f, paint2);
                    imageView.setImageBitmap(createBitmap);
                }
                TextView textView4 = paymentCardState.statusView;
                if (textView4 != null) {
                    textView4.setText("Toque abaixo para abrir o PayPal");
                }
                TextView textView5 = paymentCardState.timerView;
                if (textView5 != null) {
                    textView5.setText("--:--");
                }
                // The action button is made visible and relabelled. actionButton is used both as a
                // View and as a TextView here.
                View view2 = paymentCardState.actionButton;
                if (view2 != null) {
                    view2.setVisibility(View.VISIBLE);
                }
                TextView textView6 = paymentCardState.actionButton;
                if (textView6 != null) {
                    textView6.setText("Abrir PayPal");
                    return;
                }
                return;
            case 6:
                int i11 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                try {
                    // Once isComplete reports the payment done, the counter stops changing and no
                    // poll is made.
                    if (paymentActivity.isComplete(paymentCardState)) {
                        return;
                    }
                    // The counter rises on every run that gets this far, which thins out polling.
                    // Gateway 1 polls through pollPix on every third run and gateway 3 through
                    // pollPayPal on every second, and neither polls while manualQueryInProgress is
                    // set. For example, counter values 3, 6 and 9 trigger pollPix, while 2, 4 and
                    // 6 trigger pollPayPal. Other gateways only advance the counter.
                    int i12 = paymentCardState.manualQueryCounter + 1;
                    paymentCardState.manualQueryCounter = i12;
                    int i13 = paymentCardState.gateway;
                    if (i13 == 1) {
                        if (!paymentCardState.manualQueryInProgress && i12 % 3 == 0) {
                            paymentActivity.pollPix(paymentCardState);
                            return;
                        }
                        return;
                    }
                    if (i13 == 3 && !paymentCardState.manualQueryInProgress && i12 % 2 == 0) {
                        paymentActivity.pollPayPal(paymentCardState);
                        return;
                    }
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 7:
                int i14 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                if (paymentActivity.isFinishing() || paymentActivity.isDestroyed()) {
                    return;
                }
                // Mode 7 puts the card into its generating state. It reverses mode 5's visibility
                // changes: progress shown, QR cleared and action button hidden.
                TextView textView7 = paymentCardState.statusView;
                if (textView7 != null) {
                    textView7.setText("Gerando pagamento...");
                }
                TextView textView8 = paymentCardState.timerView;
                if (textView8 != null) {
                    textView8.setText("--:--");
                }
                View view4 = paymentCardState.progressBar;
                if (view4 != null) {
                    view4.setVisibility(View.VISIBLE);
                }
                ImageView imageView2 = paymentCardState.qrImageView;
                if (imageView2 != null) {
                    imageView2.setImageDrawable(null);
                }
                View view5 = paymentCardState.actionButton;
                if (view5 != null) {
                    view5.setVisibility(View.GONE);
                    return;
                }
                return;
            case 8:
                int i15 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                // Every outcome of this step goes back through this handler. The branch itself
                // changes no view, only PlanItem fields.
                final Handler handler = paymentActivity.handler;
                Response response;
                try {
                    JSONObject plan = paymentCardState.plan;
                    String mac = PaymentActivity.getMacAddress();
                    // A missing ANDROID_ID becomes an empty string. Putting null into a JSONObject
                    // would remove the "device_id" key instead of sending it.
                    String string = Settings.Secure.getString(paymentActivity.getContentResolver(), "android_id");
                    if (string == null) {
                        string = "";
                    }
                    // The PlanItem is reset before the request. The values mode 4 shows later are
                    // copied from the plan. The payment fields return to their defaults: empty id,
                    // gateway -1, no approval URL, counter 0 and timeLeft 300.
                    paymentCardState.lastMacUsed = mac;
                    // optInt and optDouble fall back to 0 when the plan lacks "dias" or "valor" or
                    // holds a value that cannot be converted.
                    paymentCardState.lastRenewedDays = plan.optInt("dias", 0);
                    paymentCardState.lastPaidAmount = plan.optDouble("valor", 0.0d);
                    String optString = plan.optString("nome", "Plano");
                    Intrinsics.checkNotNullExpressionValue(optString, "optString(...)");
                    paymentCardState.lastPlanName = optString;
                    paymentCardState.paymentId = "";
                    paymentCardState.gateway = -1;
                    paymentCardState.paypalApproveUrl = null;
                    paymentCardState.manualQueryInProgress = false;
                    paymentCardState.manualQueryCounter = 0;
                    paymentCardState.screenFinished = false;
                    paymentCardState.timeLeft = 300;
                    String readClientField = paymentActivity.readClientField("cliente_nome", "nome");
                    String readClientField2 = paymentActivity.readClientField("cliente_email", "email");
                    String readClientField3 = paymentActivity.readClientField("cliente_cpf", "cpf");
                    String readClientField4 = paymentActivity.readClientField("cliente_whatsapp", "whatsapp");
                    JSONObject requestJson = new JSONObject();
                    requestJson.put("nome", readClientField);
                    requestJson.put("email", readClientField2);
                    requestJson.put("cpf", readClientField3);
                    requestJson.put("whatsapp", readClientField4);
                    requestJson.put("mac", mac);
                    requestJson.put("device_id", string);
                    // The whole plan object is sent under "produtos". "total" repeats its "valor",
                    // or 0 if that is absent.
                    requestJson.put("produtos", plan);
                    requestJson.put("total", plan.optDouble("valor", 0.0d));
                    String requestJsonString = requestJson.toString();
                    Intrinsics.checkNotNullExpressionValue(requestJsonString, "toString(...)");
                    RequestBody requestBody = RequestBody.create(requestJsonString, MediaType.get("application/json"));
                    Request.Builder requestBuilder = new Request.Builder();
                    // The address comes from ApiUrls.buildStreamUrl. The call below uses execute,
                    // so this thread blocks until the server answers or the client fails.
                    requestBuilder.url(ApiUrls.buildStreamUrl("thefulltv_gerar_pix.php"));
                    requestBuilder.method("POST", requestBody);
                    Request request = requestBuilder.build();
                    // Any failure while building or sending the request is reported through a
                    // ActivityLaunchTask with mode 8 posted to the handler, and nothing else runs.
                    response = paymentActivity.httpClient.newCall(request).execute();
                } catch (Exception e6) {
                    handler.post(new ActivityLaunchTask(paymentActivity, paymentCardState, e6, 8));
                    return;
                }
                try {
                    ResponseBody responseBody = response.body();
                    // A missing body is treated as an empty string. The body is read before the
                    // status check so the server's text can go into the error, for example "HTTP
                    // 500: " followed by the body.
                    String string2 = (responseBody == null ? null : responseBody.string());
                    if (string2 == null) {
                        string2 = "";
                    }
                    if (!response.isSuccessful()) {
                        throw new Exception("HTTP " + response.code() + ": " + string2);
                    }
                    // A body that is not JSON makes this constructor throw. That failure is
                    // reported through the same path as the others below.
                    JSONObject responseJson = new JSONObject(string2);
                    if (responseJson.optBoolean("success", false)) {
                        String optString2 = responseJson.optString("payment_id");
                        Intrinsics.checkNotNullExpressionValue(optString2, "optString(...)");
                        paymentCardState.paymentId = optString2;
                        int optInt = responseJson.optInt("gateway", -1);
                        paymentCardState.gateway = optInt;
                        // Only gateway codes 0 to 3 pass. Codes 0, 1 and 2 hand the whole response
                        // to applyPixResponse, and 3 needs a non-blank approve_url. Any other
                        // code, including the -1 used when the key is missing, ends in an error.
                        // The gateway is already stored in the PlanItem before this check.
                        if (optInt >= 0 && optInt < 4) {
                            if (optInt != 0 && optInt != 1 && optInt != 2) {
                                if (optInt != 3) {
                                    throw new Exception("Gateway não suportado");
                                }
                                String optString3 = responseJson.optString("approve_url");
                                Intrinsics.checkNotNull(optString3);
                                if (StringsKt.isBlank(optString3)) {
                                    throw new Exception("PayPal não retornou URL de aprovação");
                                }
                                paymentCardState.paypalApproveUrl = optString3;
                                // The approval URL is kept in the PlanItem, and the views are
                                // switched by posting mode 5 to the handler.
                                handler.post(new PaymentTask(paymentActivity, paymentCardState, 5));
                            } else {
                                paymentActivity.applyPixResponse(paymentCardState, responseJson);
                            }
                        } else {
                            throw new Exception("Gateway retornado inválido");
                        }
                    } else {
                        // When "detalhes" is present and passes StringsKt.isBlank, it is appended to the
                        // error. For example, "Erro ao gerar pagamento: timeout".
                        String optString4 = responseJson.optString("error", "Erro ao gerar pagamento");
                        Object opt = responseJson.opt("detalhes");
                        if (opt != null) {
                            str = opt.toString();
                        } else {
                            str = null;
                        }
                        if (str == null) {
                            str = "";
                        }
                        if (!StringsKt.isBlank(str)) {
                            optString4 = optString4 + ": " + str;
                        }
                        throw new Exception(optString4);
                    }
                } catch (Throwable th) {
                    // Any Exception raised while handling the response closes the response with
                    // that cause attached. It is then posted as an ActivityLaunchTask with mode 8,
                    // the same path as a request failure. A Throwable that is not an Exception is
                    // rethrown out of run instead.
                    try {
                        CloseableKt.closeFinally(response, th);
                        throw th;
                    } catch (Exception e5) {
                        handler.post(new ActivityLaunchTask(paymentActivity, paymentCardState, e5, 8));
                        return;
                    }
                }
                // The success path also passes the response to CloseableKt.closeFinally, with null. A failure
                // there is reported the same way.
                try {
                    CloseableKt.closeFinally(response, null);
                    return;
                } catch (Exception e4) {
                    handler.post(new ActivityLaunchTask(paymentActivity, paymentCardState, e4, 8));
                    return;
                }
            case 9:
                int i16 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                Intrinsics.checkNotNullParameter(paymentCardState, "$card");
                paymentActivity.showPayment(paymentCardState);
                return;
            default:
                int i17 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                PaymentActivity.pollStatus(paymentCardState);
                return;
        }
    }
}

/*
 * Runs a payment screen that reads a plan from the "plano_json" intent extra, shows its name and
 * price, and starts a payment attempt on a new background thread. Status checks make blocking
 * OkHttp calls, which must run off the main thread, and post every view change back through a
 * Handler bound to the main looper. The two terminal methods, onPaymentApproved and
 * showPaymentFailed, share the finished flag so only the first one to run acts, and both cancel
 * all pending Handler tasks. startPaymentFlow resets the per-attempt state and is also the retry
 * path. Views and prefs are bound in onCreate, so any method that touches them throws if it is
 * called before then.
 */
package com.vellenix.tv;

import okhttp3.Request;

import app.tv.ActionClickListener2;
import app.tv.ApiUrls;
import app.tv.MainThreadTask2;
import app.tv.PixActivityRunnable;
import app.tv.PixStatusUpdater;
import app.tv.PixTimerTask;
import app.tv.SourceKind;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;



import com.bumptech.glide.Glide;


import java.net.NetworkInterface;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import app.io.AutoUpdateScheduler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-attempt state lives in public mutable fields, and this instance is passed to several task
 * and listener objects built from it.
 */
public final class PixActivity extends Activity {
    /**
     * Root for the payments list request and the background image URL, read once from
     * ApiUrls.apiBase at construction.
     */
    public final String baseUrl;
    /**
     * One client is shared by all checks, and its execute() calls block the calling thread until a
     * response arrives or a timeout fires.
     */
    public final OkHttpClient httpClient;
    public double amount;
    public Button btnAcaoPagamento;
    /**
     * True only while checkMercadoPago or checkPayPal is running, because each sets it after its
     * blank-id guard and clears it in a finally block.
     */
    public boolean checking;
    /**
     * Starts at 300 and is set back to 300 by each new attempt, which is five minutes counted in
     * seconds.
     */
    public int countdownSeconds;
    public String lastStatus;
    public JSONObject plano;
    public TextView txtPlano;
    public TextView txtValor;
    public TextView txtAjudaPagamento;
    public TextView txtStatus;
    public TextView txtSubPix;
    public TextView txtTimer;
    public TextView txtTituloAjuda;
    public ImageView imgQR;
    public ImageView bgPix;
    public ProgressBar progress;
    /**
     * Set to true only after a successful result for request code 9001, and cleared by both
     * terminal methods, by startPaymentFlow and by onDestroy.
     */
    public boolean awaitingReturn;
    /**
     * Guard shared by onPaymentApproved and showPaymentFailed, so a second terminal outcome is
     * ignored until startPaymentFlow clears it.
     */
    public boolean finished;
    public String pixCode;
    public String deviceMac;
    public String planName;
    public int planDays;
    public int attempts;
    /**
     * Starts at -1 and returns to -1 on each attempt, and showPaymentFailed offers a retry button
     * only when it is 3.
     */
    public int state;
    public String checkoutUrl;
    /**
     * Runnables posted here run on the UI thread, and removeCallbacksAndMessages(null) on this
     * handler drops every one still queued.
     */
    public final Handler handler;
    public SharedPreferences prefs;
    /**
     * While this is empty, checkMercadoPago and checkPayPal return at once, and checkPixPayment
     * compares each entry's payment_id against the empty string.
     */
    public String paymentId;
    public static final int ZERO = 0;

    /**
     * Runs before onCreate, so only non-view state is set here, and the views stay null until
     * onCreate binds them.
     */
    public PixActivity() {
        this.baseUrl = ApiUrls.apiBase;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // A stalled check holds its worker thread for up to 20 s while connecting, and for up to
        // 30 s on each read or write.
        builder.connectTimeout(20L, timeUnit);
        builder.readTimeout(30L, timeUnit);
        builder.writeTimeout(30L, timeUnit);

        this.httpClient = builder.build();
        this.handler = new Handler(Looper.getMainLooper());
        this.paymentId = "";
        this.state = -1;
        this.countdownSeconds = 300;
        this.pixCode = "";
        this.lastStatus = "";
    }

    /**
     * Returns the first usable hardware address as colon-separated hex, or "" if none is found.
     */
    public static String readMacAddress() {
        List<String> interfaces = CollectionsKt.listOf(new String[]{"wlan0", "eth0", "en0", "enp0s3"});

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            // Preferred interfaces first, then any interface with a usable address
            for (String name : interfaces) {
                Intrinsics.checkNotNull(all);
                NetworkInterface iface = null;
                for (NetworkInterface candidate : all) {
                    // Names are compared case-insensitively, so an interface reported as "WLAN0"
                    // still matches "wlan0".
                    if (StringsKt.equals(candidate.getName(), name, true)) {
                        iface = candidate;
                        break;
                    }
                }
                if (iface != null) {
                    byte[] bytes = iface.getHardwareAddress();
                    // A null or empty hardware address becomes "", which isValidMac rejects, so
                    // the search goes on to the next name.
                    String mac = bytes != null && bytes.length != 0 ? ArraysKt.joinToString(bytes, ":", "", "", -1, "...", SourceKind.BYTE_HEX) : "";
                    if (isValidMac(mac)) {
                        return mac;
                    }
                }
            }

            // Second pass, taking interfaces in enumeration order whatever their name.
            for (NetworkInterface iface : all) {
                byte[] bytes = iface.getHardwareAddress();
                String mac = bytes != null && bytes.length != 0 ? ArraysKt.joinToString(bytes, ":", "", "", -1, "...", SourceKind.BYTE_HEX) : "";
                if (isValidMac(mac)) {
                    return mac;
                }
            }

            return "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Rejects blank strings and the two fixed addresses listed, then requires exactly six
     * colon-separated pairs of uppercase hex digits, so "0A:1B:2C:3D:4E:5F" passes but
     * "0a:1b:2c:3d:4e:5f" fails.
     */
    public static boolean isValidMac(String mac) {
        return !StringsKt.isBlank(mac) && !mac.equals("00:00:00:00:00:00") && !mac.equals("02:00:00:00:00:00") && Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$").matcher(mac).matches();
    }

    /**
     * The match is exact and case-sensitive, so callers lower-case the status first, because
     * "Approved" would not match here.
     */
    public static boolean isApprovedStatus(String status) {
        return CollectionsKt.listOf(new String[]{"paid", "approved", "completed", "accredited"}).contains(status);
    }

    /**
     * Both spellings "cancelled" and "canceled" count, and the match is case-sensitive like
     * isApprovedStatus.
     */
    public static boolean isRejectedStatus(String status) {
        return CollectionsKt.listOf(new String[]{"cancelled", "canceled", "denied", "failed"}).contains(status);
    }

    /**
     * Matches on a lower-cased copy but echoes the status as given for unknown values, so
     * "REFUNDED" gives "Status: REFUNDED".
     */
    public static String statusMessage(String status) {
        String s = status.toLowerCase(Locale.getDefault());
        switch (s) {
            case "pendente":
            case "created":
            case "pending":
                return "Aguardando pagamento...";
            case "in_process":
            case "processing":
                return "Pagamento em processamento...";
            case "approved":
                return "Pagamento aprovado, ativando plano...";
            case "completed":
                return "Pagamento conclu\u00eddo, ativando plano...";
            default:
                return "Status: " + status;
        }
    }

    public final void onPaymentApproved() {
        if (this.finished) {
            return;
        }

        this.finished = true;
        this.awaitingReturn = false;
        // Drops every queued task, including any earlier poll or countdown, so none of them runs
        // after approval.
        this.handler.removeCallbacksAndMessages(null);
        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progress.setVisibility(View.GONE);
        // For example, planDays 30 gives "Renovando 30 dias...", while 0, the value each new
        // attempt resets it to, gives "Renovando plano...".
        String renewText = planDays > 0 ? planDays + " dias" : "plano";

        if (txtStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
            throw null;
        }
        txtStatus.setText("Pagamento aprovado! Renovando " + renewText + "...");
        if (btnAcaoPagamento == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
            throw null;
        }
        btnAcaoPagamento.setVisibility(View.GONE);
        // This is posted after the removal above, so it survives it, and it runs code 2 on the UI
        // thread 800 ms later.
        handler.postDelayed(new PixActivityRunnable(this, 2), 800L);
    }

    /**
     * Returns true once the matching payment reaches an approved or rejected status, and false for
     * a pending status, no match, a non-2xx reply or a blank body. It blocks, so it must run on a
     * worker thread.
     */
    public final boolean checkPixPayment() {
        try {
            Request.Builder builder = new Request.Builder();
            // Fetches the whole payments list in one request rather than querying by id, then
            // filters it on the client.
            builder.url(baseUrl + "/api/thefulltv_pagamentos.json");
            Request request = builder.build();
            Response response = httpClient.newCall(request).execute();

            // Keeps any exception so the finally step gets both the response and the failure.
            Throwable failure = null;
            try {
                ResponseBody body = response.body();

                String text = body != null ? body.string() : null;

                if (text == null) {
                    text = "";
                }

                if (response.isSuccessful() && !StringsKt.isBlank(text)) {
                    JSONArray pagamentos = new JSONObject(text).optJSONArray("pagamentos");
                    // A body with no "pagamentos" array is treated as an empty list, which ends in
                    // false.
                    if (pagamentos == null) {
                        pagamentos = new JSONArray();
                    }

                    for (int i = 0, length = pagamentos.length(); i < length; i++) {
                        JSONObject pagamento = pagamentos.optJSONObject(i);

                        // The first entry whose payment_id equals paymentId decides the result,
                        // and any later duplicates are never read.
                        if (pagamento != null && Intrinsics.areEqual(pagamento.optString("payment_id"), paymentId)) {
                            String statusRaw = pagamento.optString("status");
                            Intrinsics.checkNotNullExpressionValue(statusRaw, "optString(...)");
                            Locale locale = Locale.getDefault();
                            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                            // Lower-cases with the default locale before matching, so "APPROVED"
                            // becomes "approved" and takes the approved path.
                            String status = statusRaw.toLowerCase(locale);
                            Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
                            boolean approved = isApprovedStatus(status);

                            if (approved) {
                                handler.post(new PixActivityRunnable(this, 9));
                                return true;
                            }

                            if (isRejectedStatus(status)) {
                                handler.post(new PixActivityRunnable(this, 0));
                                return true;
                            }

                            // A non-terminal status is posted for display and returns false, the
                            // same result as finding no matching entry.
                            handler.post(new PixStatusUpdater(this, status));
                            return false;
                        }
                    }

                    return false;
                }

                // A non-2xx reply or a blank body returns false without posting anything to the
                // UI.
                return false;
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                AutoUpdateScheduler.closeWithSuppressed(response, failure);
            }
        } catch (Throwable t) {
            // Any exception, checked or not, leaves this method unwrapped to the caller.
            throw sneakyThrow(t);
        }
    }

    /**
     * Queries the webhook in consultar_mp mode for paymentId, then posts code 7 on approval, code
     * 8 on rejection, or a status update. Failures are swallowed, so the caller never sees an
     * error.
     */
    public final void checkMercadoPago() {
        if (StringsKt.isBlank(paymentId)) {
            return;
        }

        // Set only after the blank-id guard, and cleared by the outer finally on every later exit,
        // including the early returns inside the try.
        checking = true;

        try {
            String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php") + "?modo=consultar_mp&payment_id=" + paymentId;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Request request = builder.build();
            Response response = httpClient.newCall(request).execute();

            Throwable failure = null;
            try {
                ResponseBody body = response.body();

                String text = body != null ? body.string() : null;

                if (text == null) {
                    text = "";
                }

                if (response.isSuccessful() && !StringsKt.isBlank(text)) {
                    JSONObject json = new JSONObject(text);

                    // A missing or false "success" ends the check with no UI change.
                    if (!json.optBoolean("success", false)) {
                        return;
                    }

                    JSONObject baixa = json.optJSONObject("baixa");
                    JSONObject consulta = json.optJSONObject("consulta");

                    // "baixa" takes precedence even when its status is empty. With baixa {} and
                    // consulta {"status":"approved"}, status stays "", which is neither approved
                    // nor rejected, so a status update with "" is posted.
                    String statusRaw = "";
                    if (baixa != null) {
                        String str = baixa.optString("status");
                        if (str != null) {
                            statusRaw = str;
                        }
                    } else if (consulta != null) {
                        String str = consulta.optString("status");
                        if (str != null) {
                            statusRaw = str;
                        }
                    }

                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String status = statusRaw.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
                    boolean approved = isApprovedStatus(status);

                    if (approved) {
                        handler.post(new PixActivityRunnable(this, 7));
                        return;
                    }

                    if (isRejectedStatus(status)) {
                        handler.post(new PixActivityRunnable(this, 8));
                        return;
                    }

                    // Passes mode 2 with the status first, unlike the two-argument form used in
                    // checkPixPayment.
                    handler.post(new PixStatusUpdater(status, this, 2));
                }
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                AutoUpdateScheduler.closeWithSuppressed(response, failure);
            }
        } catch (Exception ignored) {
            // A failed check is ignored
        } finally {
            checking = false;
        }
    }

    /**
     * Same flow as checkMercadoPago, but it queries consultar_paypal mode and posts code 5 on
     * approval, code 6 on rejection, and status mode 1.
     */
    public final void checkPayPal() {
        if (StringsKt.isBlank(paymentId)) {
            return;
        }

        checking = true;

        try {
            String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php") + "?modo=consultar_paypal&payment_id=" + paymentId;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            builder.get();
            Request request = builder.build();
            Response response = httpClient.newCall(request).execute();

            Throwable failure = null;
            try {
                ResponseBody body = response.body();

                String text = body != null ? body.string() : null;

                if (text == null) {
                    text = "";
                }

                // Non-2xx replies and blank bodies end the check silently, and checking is still
                // cleared by the outer finally.
                if (response.isSuccessful() && !StringsKt.isBlank(text)) {
                    JSONObject json = new JSONObject(text);

                    if (!json.optBoolean("success", false)) {
                        return;
                    }

                    // As in checkMercadoPago, a present "baixa" object hides "consulta" even when
                    // its status is empty.
                    JSONObject baixa = json.optJSONObject("baixa");
                    JSONObject consulta = json.optJSONObject("consulta");

                    String statusRaw = "";
                    if (baixa != null) {
                        String str = baixa.optString("status");
                        if (str != null) {
                            statusRaw = str;
                        }
                    } else if (consulta != null) {
                        String str = consulta.optString("status");
                        if (str != null) {
                            statusRaw = str;
                        }
                    }

                    Locale locale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                    String status = statusRaw.toLowerCase(locale);
                    Intrinsics.checkNotNullExpressionValue(status, "toLowerCase(...)");
                    boolean approved = isApprovedStatus(status);

                    if (approved) {
                        handler.post(new PixActivityRunnable(this, 5));
                        return;
                    }

                    if (isRejectedStatus(status)) {
                        handler.post(new PixActivityRunnable(this, 6));
                        return;
                    }

                    handler.post(new PixStatusUpdater(status, this, 1));
                }
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                AutoUpdateScheduler.closeWithSuppressed(response, failure);
            }
        } catch (Exception ignored) {
            // A failed check is ignored
        } finally {
            checking = false;
        }
    }

    /**
     * Starts a fresh payment attempt and doubles as the retry action. All views and plano must
     * already be bound, so it is only safe to call from onCreate onward.
     */
    public final void startPaymentFlow() {
        awaitingReturn = false;
        // Cancels tasks left from a previous attempt before resetting state, so a stale timer or
        // poll cannot act on the new values.
        handler.removeCallbacksAndMessages(null);
        countdownSeconds = 300;
        state = -1;
        paymentId = "";
        checkoutUrl = null;
        checking = false;
        attempts = 0;
        // Clearing finished re-arms both terminal methods for this attempt.
        finished = false;
        pixCode = "";
        planDays = 0;
        amount = 0.0;
        lastStatus = "";

        if (txtStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
            throw null;
        }
        txtStatus.setText("Gerando pagamento...");

        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }
        progress.setVisibility(View.VISIBLE);

        if (imgQR == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imgQR");
            throw null;
        }
        imgQR.setImageDrawable(null);

        if (btnAcaoPagamento == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
            throw null;
        }
        btnAcaoPagamento.setVisibility(View.GONE);

        if (txtTimer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtTimer");
            throw null;
        }
        txtTimer.setText("--:--");

        if (txtSubPix == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
            throw null;
        }
        txtSubPix.setText("Gerando pagamento...");

        if (txtTituloAjuda == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
            throw null;
        }
        txtTituloAjuda.setText("Como pagar");

        if (txtAjudaPagamento == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
            throw null;
        }
        txtAjudaPagamento.setText("Aguarde enquanto geramos o pagamento.");

        // The attempt itself runs on a new thread as task 19 with plano, so this method returns as
        // soon as the UI reset is done.
        if (plano == null) {
            Intrinsics.throwUninitializedPropertyAccessException("plano");
            throw null;
        }
        (new Thread(new MainThreadTask2(this, 19, plano))).start();
    }

    /**
     * Prefers the trimmed intent extra, then the trimmed preference, then "". For example, an
     * extra of "  abc  " returns "abc", while an extra of "   " falls through to prefs.
     */
    public final String readCustomerField(String extraName, String prefKey) {
        String s = getIntent().getStringExtra(extraName);
        String editText = null;
        if (s != null) {
            editText = StringsKt.trim((CharSequence) s).toString();
        }

        String fromIntent = editText != null ? editText : "";
        if (fromIntent.length() > 0) {
            return fromIntent;
        }

        // prefs is set in onCreate, so calling this earlier throws here.
        if (prefs == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }

        // A missing key reads as "", so this method never returns null.
        String prefValue = prefs.getString(prefKey, "");
        String fromPrefs = null;
        if (prefValue != null) {
            fromPrefs = StringsKt.trim((CharSequence) prefValue).toString();
        }

        return fromPrefs != null ? fromPrefs : "";
    }

    /**
     * Shows the failure once per attempt, because the finished guard makes it a no-op after either
     * terminal method has run.
     */
    public final void showPaymentFailed() {
        if (finished) {
            return;
        }

        finished = true;
        awaitingReturn = false;
        handler.removeCallbacksAndMessages(null);

        if (progress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progress");
            throw null;
        }

        progress.setVisibility(View.GONE);

        if (txtStatus == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
            throw null;
        }

        txtStatus.setText("Pagamento n\u00e3o aprovado");
        // The retry button appears only when state is 3. For any other state it keeps whatever
        // visibility it had, which startPaymentFlow set to GONE.
        if (state == 3) {
            if (btnAcaoPagamento == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setVisibility(View.VISIBLE);

            if (btnAcaoPagamento == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setText("Tentar novamente");
        }
    }

    /**
     * Turns the base64 QR image from a gateway reply into a padded bitmap and posts it to the UI
     * thread. Errors propagate unchecked to the caller.
     */
    public final void handlePixResponse(JSONObject gatewayPayment) {
        try {
            String base64 = gatewayPayment.optString("qr_code_base64");
            Intrinsics.checkNotNullExpressionValue(base64, "optString(...)");
            // Removes a "data:image/png;base64," prefix and any line breaks, so both bare and
            // data-URI encodings decode the same way.
            base64 = StringsKt.replace(base64, "data:image/png;base64,", "", false);
            base64 = StringsKt.replace(base64, "\n", "", false);
            base64 = StringsKt.replace(base64, "\r", "", false);

            if (StringsKt.isBlank(base64)) {
                throw new Exception("QR Code n\u00e3o retornado pelo servidor");
            }

            // Flag 0 is Base64.DEFAULT, and input that is not valid base64 throws
            // IllegalArgumentException, which is rethrown.
            byte[] bytes = Base64.decode(base64, 0);
            // Returns null when the bytes are not a decodable image, and the check below turns
            // that into an exception.
            Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (src == null) {
                throw new Exception("QR Code inv\u00e1lido");
            }

            // White quiet zone around the code
            int padding = src.getWidth() / 12;
            // For example, a 240-pixel-wide source gives padding 20 and a 280 by 280 output.
            int outputSize = padding * 2 + src.getWidth();

            // The square size comes from the width alone, and the source is drawn at its own
            // height.
            Bitmap output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            // -1 is 0xFFFFFFFF, which is opaque white.
            canvas.drawColor(-1);
            canvas.drawBitmap(src, (float) padding, (float) padding, null);

            // Posted as task 17 so the bitmap reaches the view on the UI thread, even when this
            // runs on a worker.
            handler.post(new MainThreadTask2(this, 17, output));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 9001 is handled, and every other code stops after the super call.
        if (requestCode == 9001) {
            // -1 equals Activity.RESULT_OK, and any other result, including a cancel (0), shows
            // the not-completed message with a retry button.
            if (resultCode == -1) {

                if (txtStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }
                txtStatus.setText("Verificando pagamento PayPal...");
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progress.setVisibility(View.VISIBLE);
                // Set before posting the timer task, which runs with this flag already true.
                awaitingReturn = true;
                handler.post(new PixTimerTask(this, 0));
            } else {
                if (txtStatus == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                    throw null;
                }
                txtStatus.setText("Pagamento PayPal n\u00e3o conclu\u00eddo");
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progress.setVisibility(View.GONE);
                if (btnAcaoPagamento == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento.setVisibility(View.VISIBLE);
                if (btnAcaoPagamento == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento.setText("Tentar novamente");
            }
        }
    }

    /**
     * Binds views and prefs, shows the plan, then starts the first payment attempt. Any exception,
     * including malformed plan JSON, is rethrown out of onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(2131623989);
            // Mode 0 is MODE_PRIVATE, the same store that readCustomerField falls back to.
            SharedPreferences sharedPref = getSharedPreferences("THEFULLTV_PREFS", 0);

            Intrinsics.checkNotNullExpressionValue(sharedPref, "getSharedPreferences(...)");
            prefs = sharedPref;

            // Every lateinit-style view field is assigned here, and each later method that touches
            // one depends on this having run.
            View bgView = findViewById(2131427422);
            Intrinsics.checkNotNullExpressionValue(bgView, "findViewById(...)");
            bgPix = (ImageView) bgView;

            View qrView = findViewById(2131427766);
            Intrinsics.checkNotNullExpressionValue(qrView, "findViewById(...)");
            imgQR = (ImageView) qrView;

            View planoView = findViewById(2131428229);
            Intrinsics.checkNotNullExpressionValue(planoView, "findViewById(...)");
            txtPlano = (TextView) planoView;

            View valorView = findViewById(2131428303);
            Intrinsics.checkNotNullExpressionValue(valorView, "findViewById(...)");
            txtValor = (TextView) valorView;

            View statusView = findViewById(2131428266);
            Intrinsics.checkNotNullExpressionValue(statusView, "findViewById(...)");
            txtStatus = (TextView) statusView;

            View timerView = findViewById(2131428284);
            Intrinsics.checkNotNullExpressionValue(timerView, "findViewById(...)");
            txtTimer = (TextView) timerView;

            View subView = findViewById(2131428272);
            Intrinsics.checkNotNullExpressionValue(subView, "findViewById(...)");
            txtSubPix = (TextView) subView;

            View tituloView = findViewById(2131428289);
            Intrinsics.checkNotNullExpressionValue(tituloView, "findViewById(...)");
            txtTituloAjuda = (TextView) tituloView;

            View ajudaView = findViewById(2131428116);
            Intrinsics.checkNotNullExpressionValue(ajudaView, "findViewById(...)");
            txtAjudaPagamento = (TextView) ajudaView;

            View progressView = findViewById(2131427957);
            Intrinsics.checkNotNullExpressionValue(progressView, "findViewById(...)");
            progress = (ProgressBar) progressView;

            View buttonView = findViewById(2131427438);
            Intrinsics.checkNotNullExpressionValue(buttonView, "findViewById(...)");
            btnAcaoPagamento = (Button) buttonView;
            // Glide loads the background asynchronously from baseUrl, so the screen does not wait
            // for the image.
            com.bumptech.glide.RequestBuilder glideRequest = Glide.with(this).load(baseUrl + "/api/img/fundo.png");

            if (bgPix == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bgPix");
                throw null;
            }

            glideRequest.into(bgPix);
            if (imgQR == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imgQR");
                throw null;
            }
            imgQR.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String planoJson = getIntent().getStringExtra("plano_json");
            // A missing extra becomes "{}", giving the name "Plano" and the value 0.0. Text that
            // is not a JSON object throws JSONException.
            plano = new JSONObject(planoJson != null ? planoJson : "{}");
            if (txtPlano == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtPlano");
                throw null;
            }
            txtPlano.setText(plano.optString("nome", "Plano"));
            if (txtValor == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtValor");
                throw null;
            }
            Locale locale = Locale.US;
            if (plano == null) {
                Intrinsics.throwUninitializedPropertyAccessException("plano");
                throw null;
            }
            // Locale.US keeps a dot decimal separator, so 29.9 shows as "R$ 29.90" and a missing
            // value shows as "R$ 0.00".
            txtValor.setText(String.format(locale, "R$ %.2f", Arrays.copyOf(new Object[]{plano.optDouble("valor", 0.0)}, 1)));
            if (txtSubPix == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtSubPix");
                throw null;
            }
            txtSubPix.setText("Gerando pagamento...");
            if (txtTituloAjuda == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtTituloAjuda");
                throw null;
            }
            txtTituloAjuda.setText("Como pagar");
            if (txtAjudaPagamento == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txtAjudaPagamento");
                throw null;
            }
            txtAjudaPagamento.setText("Aguarde enquanto geramos o pagamento.");
            if (btnAcaoPagamento == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setVisibility(View.GONE);
            if (btnAcaoPagamento == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setOnClickListener(new ActionClickListener2(6, this));
            // Called last because it touches views and plano, all of which are bound above.
            startPaymentFlow();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Clears awaitingReturn and every queued task before the super call, so no posted Runnable
     * runs against a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        awaitingReturn = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it never fails. The RuntimeException return
        // type lets callers write "throw sneakyThrow(t)", so the compiler sees that path end.
        throw (T) thrown;
    }
}

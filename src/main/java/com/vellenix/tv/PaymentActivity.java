/*
 * Shows the payment screen's subscription plans and checks payments made for them. onCreate lays
 * out a loading placeholder and starts PlanLoadTask on a background thread, which fills the same
 * plan row and the planItems list. The blocking network methods (isComplete, pollPix, pollPayPal,
 * applyPixResponse) must run off the main thread, and they send every view change back through
 * mainHandler as PaymentTask, PaymentStatusUpdater or ActivityLaunchTask. Each PlanItem carries
 * its own state: paymentId, gateway, screenFinished and manualQueryInProgress. onDestroy clears
 * pollingActive and drops all queued main-thread work.
 */
package com.vellenix.tv;

import app.tv.ActionClickListener2;
import app.tv.ApiUrls;
import app.tv.ActivityLaunchTask;
import app.tv.ImageUrls;
import app.tv.PlanItem;
import app.tv.PaymentStatusUpdater;
import app.tv.PaymentTask;
import app.tv.PlanLoadTask;
import app.tv.SourceKind;
import app.tv.ThemeHelper;



import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import kotlin.collections.ArraysKt;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PaymentActivity extends Activity {

    // =========================
    // CONFIG
    // =========================
    public final String apiBase = ApiUrls.apiBase;

    // =========================
    // CAMPOS
    // =========================

    public SharedPreferences prefs;
    /**
     * One client with fixed timeouts (20 s connect, 30 s read and write) is shared by every
     * request this screen makes, so the blocking calls in the polling methods wait at most these
     * limits per phase.
     */
    public final OkHttpClient httpClient;
    /**
     * Every background result reaches the views through this handler, so clearing it in onDestroy
     * cancels all pending UI updates at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The plan cards' tasks post to the same main-thread handler. */
    public final Handler handler = mainHandler;

    /**
     * Full-screen background image for this screen, loaded in onCreate.
     */
    public ImageView bgPayment;

    /**
     * The view that holds the plan cards; the loading placeholder and showToast replace its
     * contents with removeAllViews.
     */
    public LinearLayout containerPlanos;
    /** The plan cards' row (the same view), as PlanLoadTask fills it. */
    public ViewGroup planContainer;
    /**
     * Button that opens the viewer; its click is handled by ActionClickListener2 with mode 5.
     */
    public ImageButton btnJsonViewer;

    /**
     * Starts as an immutable empty list, so code that reads it before plans load sees zero entries
     * rather than null.
     */
    public List<JSONObject> plans = Collections.emptyList();

    /**
     * One PlanItem per plan card; the polling methods take items from it and change their flags.
     */
    public final ArrayList<PlanItem> planItems = new ArrayList<PlanItem>();

    /**
     * Set to false only in onDestroy, so loops that check it can stop once the screen is gone.
     */
    public boolean pollingActive = true;
    public boolean plansLoaded;
    public static int DEFAULT_MODE;
    public static int ANIM_MODE;

    // =========================
    // LIFECYCLE
    // =========================
    public PaymentActivity() {
        // Timeouts are set here rather than per call, so the blocking calls in isComplete, pollPix
        // and pollPayPal are bounded the same way.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_payment);

        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        // prefs must be assigned before PlanLoadTask starts at the end of this method, because
        // readClientField reads it as a fallback.
        prefs = getSharedPreferences("THEFULLTV_PREFS", MODE_PRIVATE);

        bgPayment = findViewById(R.id.bg_payment);
        // Both fields point to the same view, so writes through planContainer and containerPlanos
        // affect the same row.
        planContainer = containerPlanos = findViewById(R.id.container_planos);
        btnJsonViewer = findViewById(R.id.btn_json_viewer);
        ThemeHelper.INSTANCE.applyCardBackground(findViewById(R.id.card_pagamentos_pendentes), this);

        // A Glide failure here only leaves the background empty; it must not stop onCreate before
        // the plans start loading.
        try {
            Glide.with(this).load(ImageUrls.buildImageUrl("fundo.png")).centerCrop().into(bgPayment);
        } catch (Exception ignored) {}

        btnJsonViewer.setOnClickListener(new ActionClickListener2(5, this));
        try {
            // The global background takes a tiny thumbnail first and skips animation; if loading
            // throws, the catch clears the image so no stale drawable stays.
            ImageView bg = findViewById(R.id.bg_global);
            bg.setVisibility(View.VISIBLE);
            bg.setAlpha(1f);
            Glide.with(this)
                    .load(ImageUrls.buildImageUrl("fundo.png"))
                    .centerCrop()
                    .thumbnail(0.03f)
                    .dontAnimate()
                    .into(bg);
        } catch (Exception e) {
            try { ImageView bg = findViewById(R.id.bg_global); bg.setImageDrawable(null); } catch (Exception _e) {}
        }

        // Until PlanLoadTask replaces it, the row shows a centred spinner with the loading text,
        // sized to fill the container.
        containerPlanos.removeAllViews();
        LinearLayout loadingWrap = new LinearLayout(PaymentActivity.this);
        loadingWrap.setOrientation(LinearLayout.VERTICAL);
        loadingWrap.setGravity(Gravity.CENTER);
        loadingWrap.setBackgroundResource(R.drawable.bg_round_rect_white_light);
        loadingWrap.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));

        ProgressBar pb = new ProgressBar(PaymentActivity.this);
        pb.setIndeterminate(true);
        styleProgress(pb);

        TextView tvLoad = new TextView(PaymentActivity.this);
        tvLoad.setText("Carregando planos...");
        tvLoad.setTextColor(Color.WHITE);
        tvLoad.setTextSize(16);
        tvLoad.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // A 12 dp gap separates the text from the spinner; at density 2.0 that is 24 px.
        llp.topMargin = dpToPx(12);
        tvLoad.setLayoutParams(llp);

        loadingWrap.addView(pb);
        loadingWrap.addView(tvLoad);
        containerPlanos.addView(loadingWrap, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));


        // Started last so that prefs, the views and the placeholder all exist before the task uses
        // them.
        new Thread(new PlanLoadTask(this, 0)).start();
    }

    @Override
    public final void onDestroy() {
        // Clearing this flag first means a background loop that reads it stops scheduling new
        // work.
        pollingActive = false;

        // para handlers
        mainHandler.removeCallbacksAndMessages(null);

        // Passing null removes every queued Runnable and message, including the 800 ms PaymentTask
        // from showPayment.
        super.onDestroy();
    }

    // =========================
    // CARDS / PLANOS
    // =========================
    public final void showToast(String msg) {
        // Despite its name, this swaps the whole plan row for a centred message box instead of
        // showing a transient popup; it touches views, so it must run on the main thread.
        containerPlanos.removeAllViews();
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setBackgroundResource(R.drawable.bg_round_rect_white_light);
        box.setPadding(dpToPx(24), dpToPx(24), dpToPx(24), dpToPx(24));

        TextView tv = new TextView(this);
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        box.addView(tv);

        containerPlanos.addView(box, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    // =========================
    // HELPERS (UI)
    // =========================
    public final int dpToPx(int dp) {
        // The result is truncated toward zero: at density 2.625, 24 dp gives 63 px and 12 dp gives
        // 31 px, not 32.
        float d = getResources().getDisplayMetrics().density;
        return (int) (dp * d);
    }

    public final String readClientField(String extraKey, String prefsKey) {
        // The intent extra wins when it is non-blank after trimming. Otherwise the trimmed
        // preference is returned, and "" when both are missing, so callers never get null.
        String v = getIntent().getStringExtra(extraKey);
        if (v != null) {
            v = StringsKt.trim((CharSequence) v).toString();
        } else {
            v = "";
        }
        if (v.length() > 0) return v;

        // Needs prefs from onCreate; if prefs is still null this line throws.
        String p = prefs.getString(prefsKey, "");
        if (p != null) {
            p = StringsKt.trim((CharSequence) p).toString();
        } else {
            p = "";
        }
        return p;
    }

    public final void styleProgress(ProgressBar pb) {
        // The spinner and the progress fill take the theme accent, while the track gets a fixed
        // translucent tint.
        int accent = ThemeHelper.getAccentColor(this);
        pb.setProgressTintList(ColorStateList.valueOf(accent));
        pb.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#33FFFFFF")));
        pb.setIndeterminateTintList(ColorStateList.valueOf(accent));
        pb.setProgressDrawable(getDrawable(R.drawable.miget));
    }

    public static boolean isPaidStatus(String statusLower) {
        // Matches exactly, so callers must lowercase first: "PAID" returns false, "paid" returns
        // true.
        return Arrays.asList("paid", "approved", "completed", "accredited").contains(statusLower);
    }

    public static boolean isFailedStatus(String statusLower) {
        // Also exact and lowercase; both spellings of cancelled are accepted.
        return Arrays.asList("cancelled", "canceled", "denied", "failed").contains(statusLower);
    }

    public static String formatStatus(String status) {
        // Lowercases on its own, so "IN_PROCESS" and "processing" both give the processing text.
        // Unknown values such as "refunded" fall through to "Status: refunded" with the original
        // casing, and a null status throws.
        String s = status.toLowerCase(Locale.getDefault());
        if ("pending".equals(s)) return "Aguardando pagamento...";
        if ("in_process".equals(s)) return "Pagamento em processamento...";
        if ("processing".equals(s)) return "Pagamento em processamento...";
        if ("approved".equals(s)) return "Pagamento aprovado, ativando plano...";
        if ("completed".equals(s)) return "Pagamento concluído, ativando plano...";
        if ("created".equals(s)) return "Aguardando pagamento...";
        if ("pendente".equals(s)) return "Aguardando pagamento...";
        return "Status: " + status;
    }

    public static void pollStatus(PlanItem card) {
        // screenFinished is also the guard in showPayment, so only the first of the two to run
        // changes a card. This one shows the not-approved text, and for gateway 3 only it also
        // shows a retry button.
        if (card.screenFinished) return;
        card.screenFinished = true;
        if (card.progressBar != null) card.progressBar.setVisibility(View.GONE);
        if (card.statusView != null) card.statusView.setText("Pagamento não aprovado");
        if (card.gateway == 3) {
            if (card.actionButton != null) card.actionButton.setVisibility(View.VISIBLE);
            if (card.actionButton != null) card.actionButton.setText("Tentar novamente");
        }
    }

    public final void showPayment(PlanItem card) {
        // Runs once per card. With lastRenewedDays 30 the text is "Pagamento aprovado! Renovando
        // 30 dias."; with 0 or less it says "plano".
        if (card.screenFinished) return;
        card.screenFinished = true;
        if (card.progressBar != null) card.progressBar.setVisibility(View.GONE);
        if (card.statusView != null) {
            String detail = card.lastRenewedDays > 0 ? (card.lastRenewedDays + " dias") : "plano";
            card.statusView.setText("Pagamento aprovado! Renovando " + detail + ".");
        }
        if (card.actionButton != null) card.actionButton.setVisibility(View.GONE);
        // The follow-up runs 800 ms later on mainHandler, so onDestroy within that window cancels
        // it.
        mainHandler.postDelayed(new PaymentTask(this, card, 4), 800);
    }

    public static String getMacAddress() {

        // The names are tried in list order, so wlan0 beats eth0 when both have a valid address.
        List<String> preferredInterfaces = Arrays.asList("wlan0", "eth0", "en0", "enp0s3");
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Primeira passagem: so a primeira interface com cada nome preferencial
            for (String name : preferredInterfaces) {
                // Only the first interface with the current name is checked; the break moves on to
                // the next name even when its address fails validation.
                for (NetworkInterface nif : interfaces) {
                    if (nif.getName().equals(name)) {
                        byte[] macBytes = nif.getHardwareAddress();
                        if (macBytes != null && macBytes.length > 0) {
                            // Bytes are joined with ":" and limit -1, so none are cut off;
                            // isValidMac only accepts six groups of two uppercase hex digits, so
                            // the byte transform must produce that form.
                            String mac = ArraysKt.joinToString(macBytes, ":", "", "", -1, "...", SourceKind.BYTE_HEX_UPPER_B);
                            if (isValidMac(mac)) {
                                return mac;
                            }
                        }
                        break;
                    }
                }
            }
            // Segunda passagem: primeira interface com MAC valido
            for (NetworkInterface nif : interfaces) {
                // Second pass: the first interface in enumeration order with a valid address,
                // whatever its name.
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes != null && macBytes.length > 0) {
                    String mac = ArraysKt.joinToString(macBytes, ":", "", "", -1, "...", SourceKind.BYTE_HEX_UPPER_B);
                    if (isValidMac(mac)) {
                        return mac;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Reached when no interface has a valid address or enumeration throws; callers get "" and
        // never null.
        return "";
    }

    public static boolean isValidMac(String mac) {
        if (StringsKt.isBlank(mac)) return false;
        if (mac.equals("00:00:00:00:00:00")) return false; // Invalido
        if (mac.equals("02:00:00:00:00:00")) return false; // Randomizado

        // Formato XX:XX:XX:XX:XX:XX (hex maiusculo)
        Pattern p = Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$");
        // Lowercase hex, "-" separators or a length other than six groups all fail, as do the two
        // addresses rejected above.
        return p.matcher(mac).matches();
    }

    // =========================
    // PAGAMENTOS PENDENTES
    // =========================
    public final boolean isComplete(PlanItem card) {
        // Blocking call that must run on a background thread. Returns true only when the card's
        // payment_id is found with a paid or failed status, after posting the matching
        // PaymentTask. Any other case returns false.
        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(apiBase + "/api/thefulltv_pagamentos.json");
            Request request = requestBuilder.build();

            try (Response response = httpClient.newCall(request).execute()) {
                final String body;
                if (response.body() != null) {
                    body = response.body().string();
                } else {
                    body = null;
                }
                final String bodyClean;
                if (body == null) {
                    bodyClean = "";
                } else {
                    bodyClean = body;
                }

                // A non-2xx reply or an empty body counts as "not yet", not as an error.
                if (!response.isSuccessful() || StringsKt.isBlank(bodyClean)) {
                    return false;
                }

                JSONObject json = new JSONObject(bodyClean);
                JSONArray lista = json.optJSONArray("pagamentos");
                // A missing "pagamentos" array is treated as empty, so the loop just falls through
                // to false.
                if (lista == null) lista = new JSONArray();

                for (int i = 0; i < lista.length(); i++) {
                    JSONObject pagamento = lista.optJSONObject(i);
                    // Only the first entry whose payment_id equals the card's is used; later
                    // duplicates are ignored.
                    if (pagamento != null && pagamento.optString("payment_id").equals(card.paymentId)) {
                        final String status = pagamento.optString("status").toLowerCase(Locale.getDefault());

                        if (isPaidStatus(status)) {
                            mainHandler.post(new PaymentTask(this, card, 9));
                            return true;
                        }

                        if (isFailedStatus(status)) {
                            mainHandler.post(new PaymentTask(this, card, 10));
                            return true;
                        }

                        // Any status that is neither paid nor failed only updates the card's text,
                        // and polling should continue.
                        mainHandler.post(new PaymentStatusUpdater(this, card, status));
                        return false;
                    }
                }

                return false;
            }
        } catch (Throwable th) {
            // Network and JSON exceptions are not handled here; sneakyThrow passes them to the
            // caller unchanged.
            throw sneakyThrow(th);
        }
    }

    public final void pollPix(PlanItem card) {
        // Without a paymentId there is nothing to query, and the in-progress flag is left
        // untouched.
        if (StringsKt.isBlank(card.paymentId)) return;

        // The flag stays true for the whole request, and the finally block always clears it,
        // including on the early returns and swallowed exceptions.
        card.manualQueryInProgress = true;
        try {
            try {
                String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php")
                        + "?modo=consultar_mp&payment_id=" + card.paymentId;

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.get();
                Request request = requestBuilder.build();
                try (Response response = httpClient.newCall(request).execute()) {

                    String body = null;
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                    if (body == null) body = "";

                    // Unlike isComplete, failures here are silent and post nothing to the UI.
                    if (!response.isSuccessful() || StringsKt.isBlank(body)) {

                        return;
                    }

                    JSONObject json = new JSONObject(body);
                    boolean success = json.optBoolean("success", false);
                    if (!success) {

                        return;
                    }

                    JSONObject baixa = json.optJSONObject("baixa");
                    JSONObject consulta = json.optJSONObject("consulta");

                    // The "baixa" status takes priority over "consulta". If neither object is
                    // present, the empty status matches neither list and goes to the updater.
                    String statusRaw = "";
                    if (baixa != null) {
                        String v = baixa.optString("status");
                        if (v != null) statusRaw = v;
                    } else if (consulta != null) {
                        String v2 = consulta.optString("status");
                        if (v2 != null) statusRaw = v2;
                    }

                    statusRaw = statusRaw.toLowerCase(Locale.getDefault());

                    if (isPaidStatus(statusRaw)) {
                        // PaymentTask modes 0 and 1 and updater mode 1 belong to the Pix path;
                        // pollPayPal uses 2 and 3.
                        mainHandler.post(new PaymentTask(this, card, 0));
                    } else if (isFailedStatus(statusRaw)) {
                        mainHandler.post(new PaymentTask(this, card, 1));
                    } else {
                        mainHandler.post(new PaymentStatusUpdater(this, statusRaw, card, 1));
                    }
                }
            } catch (Exception e) {
                // falha de rede ou de JSON: ignora
            }
        } finally {
            card.manualQueryInProgress = false;
        }
    }

    public final void pollPayPal(PlanItem card) {
        // Same flow as pollPix, with a different server mode and different PaymentTask and updater
        // modes.
        if (StringsKt.isBlank(card.paymentId)) return;

        card.manualQueryInProgress = true;
        try {
            try {
                String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php")
                        + "?modo=consultar_paypal&payment_id=" + card.paymentId;

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                requestBuilder.get();
                Request request = requestBuilder.build();
                try (Response response = httpClient.newCall(request).execute()) {

                    String body = null;
                    if (response.body() != null) {
                        body = response.body().string();
                    }
                    if (body == null) body = "";

                    if (!response.isSuccessful() || StringsKt.isBlank(body)) {

                        return;
                    }

                    JSONObject json = new JSONObject(body);
                    boolean success = json.optBoolean("success", false);
                    if (!success) {

                        return;
                    }

                    // As in pollPix, "baixa" wins over "consulta", and an empty status only
                    // refreshes the status text.
                    JSONObject baixa = json.optJSONObject("baixa");
                    JSONObject consulta = json.optJSONObject("consulta");

                    String statusRaw = "";
                    if (baixa != null) {
                        String v = baixa.optString("status");
                        if (v != null) statusRaw = v;
                    } else if (consulta != null) {
                        String v2 = consulta.optString("status");
                        if (v2 != null) statusRaw = v2;
                    }

                    statusRaw = statusRaw.toLowerCase(Locale.getDefault());

                    if (isPaidStatus(statusRaw)) {
                        // Paid maps to mode 2 and failed to mode 3; everything else goes to the
                        // updater with mode 2.
                        mainHandler.post(new PaymentTask(this, card, 2));
                    } else if (isFailedStatus(statusRaw)) {
                        mainHandler.post(new PaymentTask(this, card, 3));
                    } else {
                        mainHandler.post(new PaymentStatusUpdater(this, statusRaw, card, 2));
                    }

                }
            } catch (Exception e) {
                // falha de rede ou de JSON: ignora
            }

        } finally {
            card.manualQueryInProgress = false;
        }
    }

    public final void applyPixResponse(PlanItem card, JSONObject json) {
        try {
            String qrCodeBase64 = json.optString("qr_code_base64");
            // The data-URL prefix and line breaks are removed before decoding, so both a bare
            // base64 string and a wrapped data URL are accepted.
            qrCodeBase64 = qrCodeBase64.replace("data:image/png;base64,", "");
            qrCodeBase64 = qrCodeBase64.replace("\n", "");
            qrCodeBase64 = qrCodeBase64.replace("\r", "");
            if (StringsKt.isBlank(qrCodeBase64)) {
                throw new Exception("QR Code não retornado pelo servidor");
            }
            // Flag 0 is Base64.DEFAULT. Malformed base64 throws IllegalArgumentException, and
            // bytes that are not an image make decodeByteArray return null, which leads to the "QR
            // Code inválido" exception.
            byte[] imageBytes = Base64.decode(qrCodeBase64, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            if (bitmap == null) {
                throw new Exception("QR Code inválido");
            }
            // Only the decoded bitmap crosses to the main thread; every failure above goes to the
            // caller through sneakyThrow instead.
            mainHandler.post(new ActivityLaunchTask(this, card, bitmap, 9));
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Repassa excecoes checadas sem declara-las na assinatura
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes this cast unchecked, so the original Throwable is rethrown
        // unchanged. The RuntimeException return type only lets callers write "throw
        // sneakyThrow(th)" as a statement.
        throw (T) thrown;
    }
}

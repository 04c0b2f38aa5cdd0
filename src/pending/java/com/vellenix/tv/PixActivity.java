package com.vellenix.tv;

import app.request.RequestBuilder;

import app.tv.ActionClickListener2;
import app.ApiUrls;
import app.tv.MainThreadTask2;
import app.tv.PixActivityRunnable;
import app.tv.PixStatusUpdater;
import app.tv.PixTimerTask;
import app.tv.SourceKind;

import util.CollectionUtils;
import util.HexEncoder;

import U0.d_2;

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

import text.StringUtils;
import text.StringUtils2;

import http.HttpClientBuilder;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;

import c1.y_2;

import call.HttpCall;

import com.bumptech.glide.Glide;

import format.Formatter;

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

public final class PixActivity extends Activity {
    public final String baseUrl;
    public final HttpClient httpClient;
    public double amount;
    public Button btnAcaoPagamento;
    public boolean checking;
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
    public boolean awaitingReturn;
    public boolean finished;
    public String pixCode;
    public int planDays;
    public int attempts;
    public int state;
    public String checkoutUrl;
    public final Handler handler;
    public SharedPreferences prefs;
    public String paymentId;
    public static final int ZERO = 0;

    public PixActivity() {
        this.baseUrl = ApiUrls.API_BASE;
        HttpClientBuilder builder = new HttpClientBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(20L, timeUnit);
        builder.readTimeout(30L, timeUnit);
        builder.writeTimeout(30L, timeUnit);

        this.httpClient = new HttpClient(builder);
        this.handler = new Handler(Looper.getMainLooper());
        this.paymentId = "";
        this.state = -1;
        this.countdownSeconds = 300;
        this.pixCode = "";
        this.lastStatus = "";
    }

    public static String getMacAddress() {
        List<String> interfaces = CollectionUtils.listOf(new String[]{"wlan0", "eth0", "en0", "enp0s3"});

        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());

            // Preferred interfaces first, then any interface with a usable address
            for (String name : interfaces) {
                d_2.b(all);
                NetworkInterface iface = null;
                for (NetworkInterface candidate : all) {
                    if (StringUtils2.textEquals(candidate.getName(), name)) {
                        iface = candidate;
                        break;
                    }
                }
                if (iface != null) {
                    byte[] bytes = iface.getHardwareAddress();
                    String mac = bytes != null && bytes.length != 0 ? HexEncoder.join(bytes, ":", SourceKind.BYTE_HEX) : "";
                    if (isValidMac(mac)) {
                        return mac;
                    }
                }
            }

            for (NetworkInterface iface : all) {
                byte[] bytes = iface.getHardwareAddress();
                String mac = bytes != null && bytes.length != 0 ? HexEncoder.join(bytes, ":", SourceKind.BYTE_HEX) : "";
                if (isValidMac(mac)) {
                    return mac;
                }
            }

            return "";
        } catch (Exception ignored) {
            return "";
        }
    }

    public static boolean isValidMac(String mac) {
        return !StringUtils2.isBlank(mac) && !mac.equals("00:00:00:00:00:00") && !mac.equals("02:00:00:00:00:00") && Pattern.compile("^([0-9A-F]{2}:){5}[0-9A-F]{2}$").matcher(mac).matches();
    }

    public static boolean isApprovedStatus(String status) {
        return CollectionUtils.listOf(new String[]{"paid", "approved", "completed", "accredited"}).contains(status);
    }

    public static boolean isRejectedStatus(String status) {
        return CollectionUtils.listOf(new String[]{"cancelled", "canceled", "denied", "failed"}).contains(status);
    }

    public static String statusMessage(String status) {
        String s = Formatter.lowercase("getDefault(...)", status, "toLowerCase(...)");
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
        this.handler.removeCallbacksAndMessages(null);
        if (progress == null) {
            d_2.h("progress");
            throw null;
        }
        progress.setVisibility(8);
        String renewText = planDays > 0 ? planDays + " dias" : "plano";

        if (txtStatus == null) {
            d_2.h("txtStatus");
            throw null;
        }
        txtStatus.setText("Pagamento aprovado! Renovando " + renewText + "...");
        if (btnAcaoPagamento == null) {
            d_2.h("btnAcaoPagamento");
            throw null;
        }
        btnAcaoPagamento.setVisibility(8);
        handler.postDelayed(new PixActivityRunnable(this, 2), 800L);
    }

    public final boolean checkPixPayment() {
        try {
            RequestBuilder builder = new RequestBuilder();
            builder.url(baseUrl + "/api/thefulltv_pagamentos.json");
            HttpRequest request = builder.build();
            HttpResponse response = new HttpCall(httpClient, request).execute();

            Throwable failure = null;
            try {
                y_2 body = response.body;

                String text = body != null ? body.l() : null;

                if (text == null) {
                    text = "";
                }

                if (response.isSuccessful() && !StringUtils2.isBlank(text)) {
                    JSONArray pagamentos = new JSONObject(text).optJSONArray("pagamentos");
                    if (pagamentos == null) {
                        pagamentos = new JSONArray();
                    }

                    for (int i = 0, length = pagamentos.length(); i < length; i++) {
                        JSONObject pagamento = pagamentos.optJSONObject(i);

                        if (pagamento != null && d_2.a(pagamento.optString("payment_id"), paymentId)) {
                            String statusRaw = pagamento.optString("status");
                            d_2.d("optString(...)", statusRaw);
                            Locale locale = Locale.getDefault();
                            d_2.d("getDefault(...)", locale);
                            String status = statusRaw.toLowerCase(locale);
                            d_2.d("toLowerCase(...)", status);
                            boolean approved = isApprovedStatus(status);

                            if (approved) {
                                handler.post(new PixActivityRunnable(this, 9));
                                return true;
                            }

                            if (isRejectedStatus(status)) {
                                handler.post(new PixActivityRunnable(this, 0));
                                return true;
                            }

                            handler.post(new PixStatusUpdater(this, status));
                            return false;
                        }
                    }

                    return false;
                }

                return false;
            } catch (Throwable t) {
                failure = t;
                throw t;
            } finally {
                AutoUpdateScheduler.closeWithSuppressed(response, failure);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void checkMercadoPago() {
        if (StringUtils2.isBlank(paymentId)) {
            return;
        }

        checking = true;

        try {
            String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php") + "?modo=consultar_mp&payment_id=" + paymentId;
            RequestBuilder builder = new RequestBuilder();
            builder.url(url);
            builder.get();
            HttpRequest request = builder.build();
            HttpResponse response = new HttpCall(httpClient, request).execute();

            Throwable failure = null;
            try {
                y_2 body = response.body;

                String text = body != null ? body.l() : null;

                if (text == null) {
                    text = "";
                }

                if (response.isSuccessful() && !StringUtils2.isBlank(text)) {
                    JSONObject json = new JSONObject(text);

                    if (!json.optBoolean("success", false)) {
                        return;
                    }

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
                    d_2.d("getDefault(...)", locale);
                    String status = statusRaw.toLowerCase(locale);
                    d_2.d("toLowerCase(...)", status);
                    boolean approved = isApprovedStatus(status);

                    if (approved) {
                        handler.post(new PixActivityRunnable(this, 7));
                        return;
                    }

                    if (isRejectedStatus(status)) {
                        handler.post(new PixActivityRunnable(this, 8));
                        return;
                    }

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

    public final void checkPayPal() {
        if (StringUtils2.isBlank(paymentId)) {
            return;
        }

        checking = true;

        try {
            String url = ApiUrls.buildStreamUrl("thefulltv_webhook.php") + "?modo=consultar_paypal&payment_id=" + paymentId;
            RequestBuilder builder = new RequestBuilder();
            builder.url(url);
            builder.get();
            HttpRequest request = builder.build();
            HttpResponse response = new HttpCall(httpClient, request).execute();

            Throwable failure = null;
            try {
                y_2 body = response.body;

                String text = body != null ? body.l() : null;

                if (text == null) {
                    text = "";
                }

                if (response.isSuccessful() && !StringUtils2.isBlank(text)) {
                    JSONObject json = new JSONObject(text);

                    if (!json.optBoolean("success", false)) {
                        return;
                    }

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
                    d_2.d("getDefault(...)", locale);
                    String status = statusRaw.toLowerCase(locale);
                    d_2.d("toLowerCase(...)", status);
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

    public final void startPaymentFlow() {
        awaitingReturn = false;
        handler.removeCallbacksAndMessages(null);
        countdownSeconds = 300;
        state = -1;
        paymentId = "";
        checkoutUrl = null;
        checking = false;
        attempts = 0;
        finished = false;
        pixCode = "";
        planDays = 0;
        amount = 0.0;
        lastStatus = "";

        if (txtStatus == null) {
            d_2.h("txtStatus");
            throw null;
        }
        txtStatus.setText("Gerando pagamento...");

        if (progress == null) {
            d_2.h("progress");
            throw null;
        }
        progress.setVisibility(View.VISIBLE);

        if (imgQR == null) {
            d_2.h("imgQR");
            throw null;
        }
        imgQR.setImageDrawable(null);

        if (btnAcaoPagamento == null) {
            d_2.h("btnAcaoPagamento");
            throw null;
        }
        btnAcaoPagamento.setVisibility(8);

        if (txtTimer == null) {
            d_2.h("txtTimer");
            throw null;
        }
        txtTimer.setText("--:--");

        if (txtSubPix == null) {
            d_2.h("txtSubPix");
            throw null;
        }
        txtSubPix.setText("Gerando pagamento...");

        if (txtTituloAjuda == null) {
            d_2.h("txtTituloAjuda");
            throw null;
        }
        txtTituloAjuda.setText("Como pagar");

        if (txtAjudaPagamento == null) {
            d_2.h("txtAjudaPagamento");
            throw null;
        }
        txtAjudaPagamento.setText("Aguarde enquanto geramos o pagamento.");

        if (plano == null) {
            d_2.h("plano");
            throw null;
        }
        (new Thread(new MainThreadTask2(this, 19, plano))).start();
    }

    public final String getStringFromIntentOrPrefs(String extraName, String prefKey) {
        String s = getIntent().getStringExtra(extraName);
        String editText = null;
        if (s != null) {
            editText = StringUtils.trim(s).toString();
        }

        String fromIntent = editText != null ? editText : "";
        if (fromIntent.length() > 0) {
            return fromIntent;
        }

        if (prefs == null) {
            d_2.h("prefs");
            throw null;
        }

        String prefValue = prefs.getString(prefKey, "");
        String fromPrefs = null;
        if (prefValue != null) {
            fromPrefs = StringUtils.trim(prefValue).toString();
        }

        return fromPrefs != null ? fromPrefs : "";
    }

    public final void showPaymentFailed() {
        if (finished) {
            return;
        }

        finished = true;
        awaitingReturn = false;
        handler.removeCallbacksAndMessages(null);

        if (progress == null) {
            d_2.h("progress");
            throw null;
        }

        progress.setVisibility(8);

        if (txtStatus == null) {
            d_2.h("txtStatus");
            throw null;
        }

        txtStatus.setText("Pagamento n\u00e3o aprovado");
        if (state == 3) {
            if (btnAcaoPagamento == null) {
                d_2.h("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setVisibility(0);

            if (btnAcaoPagamento == null) {
                d_2.h("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setText("Tentar novamente");
        }
    }

    public final void showQrCode(JSONObject gatewayPayment) {
        try {
            String base64 = gatewayPayment.optString("qr_code_base64");
            d_2.d("optString(...)", base64);
            base64 = StringUtils2.replace(base64, "data:image/png;base64,", "");
            base64 = StringUtils2.replace(base64, "\n", "");
            base64 = StringUtils2.replace(base64, "\r", "");

            if (StringUtils2.isBlank(base64)) {
                throw new Exception("QR Code n\u00e3o retornado pelo servidor");
            }

            byte[] bytes = Base64.decode(base64, 0);
            Bitmap src = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            if (src == null) {
                throw new Exception("QR Code inv\u00e1lido");
            }

            // White quiet zone around the code
            int padding = src.getWidth() / 12;
            int outputSize = padding * 2 + src.getWidth();

            Bitmap output = Bitmap.createBitmap(outputSize, outputSize, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);
            canvas.drawColor(-1);
            canvas.drawBitmap(src, (float) padding, (float) padding, null);

            handler.post(new MainThreadTask2(this, 17, output));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9001) {
            if (resultCode == -1) {

                if (txtStatus == null) {
                    d_2.h("txtStatus");
                    throw null;
                }
                txtStatus.setText("Verificando pagamento PayPal...");
                if (progress == null) {
                    d_2.h("progress");
                    throw null;
                }
                progress.setVisibility(0);
                awaitingReturn = true;
                handler.post(new PixTimerTask(this, 0));
            } else {
                if (txtStatus == null) {
                    d_2.h("txtStatus");
                    throw null;
                }
                txtStatus.setText("Pagamento PayPal n\u00e3o conclu\u00eddo");
                if (progress == null) {
                    d_2.h("progress");
                    throw null;
                }
                progress.setVisibility(8);
                if (btnAcaoPagamento == null) {
                    d_2.h("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento.setVisibility(0);
                if (btnAcaoPagamento == null) {
                    d_2.h("btnAcaoPagamento");
                    throw null;
                }
                btnAcaoPagamento.setText("Tentar novamente");
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(2131623989);
            SharedPreferences sharedPref = getSharedPreferences("THEFULLTV_PREFS", 0);

            d_2.d("getSharedPreferences(...)", sharedPref);
            prefs = sharedPref;

            View bgView = findViewById(2131427422);
            d_2.d("findViewById(...)", bgView);
            bgPix = (ImageView) bgView;

            View qrView = findViewById(2131427766);
            d_2.d("findViewById(...)", qrView);
            imgQR = (ImageView) qrView;

            View planoView = findViewById(2131428229);
            d_2.d("findViewById(...)", planoView);
            txtPlano = (TextView) planoView;

            View valorView = findViewById(2131428303);
            d_2.d("findViewById(...)", valorView);
            txtValor = (TextView) valorView;

            View statusView = findViewById(2131428266);
            d_2.d("findViewById(...)", statusView);
            txtStatus = (TextView) statusView;

            View timerView = findViewById(2131428284);
            d_2.d("findViewById(...)", timerView);
            txtTimer = (TextView) timerView;

            View subView = findViewById(2131428272);
            d_2.d("findViewById(...)", subView);
            txtSubPix = (TextView) subView;

            View tituloView = findViewById(2131428289);
            d_2.d("findViewById(...)", tituloView);
            txtTituloAjuda = (TextView) tituloView;

            View ajudaView = findViewById(2131428116);
            d_2.d("findViewById(...)", ajudaView);
            txtAjudaPagamento = (TextView) ajudaView;

            View progressView = findViewById(2131427957);
            d_2.d("findViewById(...)", progressView);
            progress = (ProgressBar) progressView;

            View buttonView = findViewById(2131427438);
            d_2.d("findViewById(...)", buttonView);
            btnAcaoPagamento = (Button) buttonView;
            app.request.RequestBuilder glideRequest = Glide.c(this).d(this).p(baseUrl + "/api/img/fundo.png");

            if (bgPix == null) {
                d_2.h("bgPix");
                throw null;
            }

            glideRequest.F(bgPix);
            if (imgQR == null) {
                d_2.h("imgQR");
                throw null;
            }
            imgQR.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String planoJson = getIntent().getStringExtra("plano_json");
            plano = new JSONObject(planoJson != null ? planoJson : "{}");
            if (txtPlano == null) {
                d_2.h("txtPlano");
                throw null;
            }
            txtPlano.setText(plano.optString("nome", "Plano"));
            if (txtValor == null) {
                d_2.h("txtValor");
                throw null;
            }
            Locale locale = Locale.US;
            if (plano == null) {
                d_2.h("plano");
                throw null;
            }
            txtValor.setText(String.format(locale, "R$ %.2f", Arrays.copyOf(new Object[]{plano.optDouble("valor", 0.0)}, 1)));
            if (txtSubPix == null) {
                d_2.h("txtSubPix");
                throw null;
            }
            txtSubPix.setText("Gerando pagamento...");
            if (txtTituloAjuda == null) {
                d_2.h("txtTituloAjuda");
                throw null;
            }
            txtTituloAjuda.setText("Como pagar");
            if (txtAjudaPagamento == null) {
                d_2.h("txtAjudaPagamento");
                throw null;
            }
            txtAjudaPagamento.setText("Aguarde enquanto geramos o pagamento.");
            if (btnAcaoPagamento == null) {
                d_2.h("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setVisibility(8);
            if (btnAcaoPagamento == null) {
                d_2.h("btnAcaoPagamento");
                throw null;
            }
            btnAcaoPagamento.setOnClickListener(new ActionClickListener2(6, this));
            startPaymentFlow();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onDestroy() {
        awaitingReturn = false;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

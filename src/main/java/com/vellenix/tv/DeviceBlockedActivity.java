/*
 * Shows a blocked-device notice filled from the launching intent's mac, code and message extras,
 * and loads a QR code image that encodes the trimmed value of ApiUrls.apiBase. Each missing extra
 * becomes an empty string, so every view gets text even when the intent carries none. Any failure
 * while building the QR address or loading the image is swallowed and leaves the image view as the
 * layout defines it.
 */
package com.vellenix.tv;

import app.tv.ActionClickListener2;
import app.tv.ThemeHelper;
import app.tv.ApiUrls;

import kotlin.text.StringsKt;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.net.URLEncoder;

public final class DeviceBlockedActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_blocked);

        // Runs after setContentView, so the theme helper works on views that already exist.
        ThemeHelper.INSTANCE.applyThemeToActivity(this, true);

        String macExtra = getIntent().getStringExtra("mac");
        String mac = macExtra == null ? "" : macExtra;
        String codeExtra = getIntent().getStringExtra("code");
        String code = codeExtra == null ? "" : codeExtra;
        String msgExtra = getIntent().getStringExtra("message");
        String message = msgExtra == null ? "" : msgExtra;
        // A blank or whitespace-only message, as well as a missing one, falls back to the built-in
        // Portuguese text.
        if (StringsKt.isBlank(message)) {
            message = "Foram detectados 2 acessos em hospedagens diferentes neste dispositivo. Entre em contato com o suporte para liberar novamente este aparelho.";
        }

        ((TextView) findViewById(R.id.deviceTitle)).setText("DISPOSITIVO BLOQUEADO");
        ((TextView) findViewById(R.id.deviceMessage)).setText(message);
        TextView deviceInfo = (TextView) findViewById(R.id.deviceInfo);
        // The code line is added only when a code was supplied; with an empty mac the label still
        // shows, followed by nothing.
        if (!StringsKt.isBlank(code)) {
            deviceInfo.setText("MAC do dispositivo: " + mac + "\nCódigo: " + code);
        } else {
            deviceInfo.setText("MAC do dispositivo: " + mac);
        }
        deviceInfo.setGravity(Gravity.CENTER_HORIZONTAL);

        String urlForQr = "";
        try {
            String trimmed = StringsKt.trim((CharSequence) ApiUrls.apiBase).toString();
            String raw = StringsKt.trimEnd(trimmed, new char[]{'/'});
            if (!StringsKt.isBlank(raw)) {
                // URL-encoding turns ':' and '/' into %3A and %2F, so the whole address stays a
                // single value of the data parameter.
                String encoded = URLEncoder.encode(raw, "UTF-8");
                urlForQr = "https://api.qrserver.com/v1/create-qr-code/?size=420x420&data=" + encoded;
            }
        } catch (Exception e) {
        }

        // urlForQr is still empty when the base is blank or encoding threw, and then no image
        // request is made.
        if (!StringsKt.isBlank(urlForQr)) {
            try {
                Glide.with(this).load(urlForQr).into((ImageView) findViewById(R.id.qrImage));
            } catch (Exception e2) {
            }
        }

        ((Button) findViewById(R.id.btnBack)).setOnClickListener(new ActionClickListener2(2, this));
    }
}

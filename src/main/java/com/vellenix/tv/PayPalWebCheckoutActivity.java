package com.vellenix.tv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.tv.PageWebViewClient;

import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * The PayPal web checkout, opened with startActivityForResult (request code 9001) by the plan
 * cards of PaymentActivity and by PixActivity, with the extras checkout_url (the approve_url the
 * backend returned) and payment_id. The page runs in a WebView whose client (PageWebViewClient
 * mode 1) hands every URL it is about to open to handleUrl. PayPal leaves the checkout through the
 * return URL (with PayerID once the buyer approved) or the cancel URL: the first ends this screen
 * with RESULT_OK, the second with RESULT_CANCELED, both carrying payment_id. Back leaves with
 * RESULT_CANCELED. The payment itself is confirmed only by the backend, which the calling screen
 * polls.
 */
public final class PayPalWebCheckoutActivity extends Activity {
    public WebView webView;
    public String paymentId = "";
    public boolean completed;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String checkoutUrl = getIntent().getStringExtra("checkout_url");
        String id = getIntent().getStringExtra("payment_id");
        paymentId = id != null ? id : "";
        if (checkoutUrl == null || StringsKt.isBlank(checkoutUrl)) {
            finishWith(RESULT_CANCELED);
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this, 1));
        setContentView(webView);
        webView.requestFocus();
        webView.loadUrl(checkoutUrl);
    }

    /** Returns true when the URL ends the checkout (the WebView then does not load it). */
    public static boolean handleUrl(PayPalWebCheckoutActivity activity, String url) {
        if (activity.completed) {
            return true;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.contains("payerid=")) {
            activity.finishWith(RESULT_OK);
            return true;
        }
        if (lower.contains("cancel")) {
            activity.finishWith(RESULT_CANCELED);
            return true;
        }
        return false;
    }

    public final void finishWith(int resultCode) {
        completed = true;
        setResult(resultCode, new Intent().putExtra("payment_id", paymentId));
        finish();
    }

    @Override
    public final void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finishWith(RESULT_CANCELED);
    }

    @Override
    public final void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}

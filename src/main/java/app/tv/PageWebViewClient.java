package app.tv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import java.util.Locale;
import kotlin.text.StringsKt;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.PayPalWebCheckoutActivity;

public final class PageWebViewClient extends WebViewClient {
    public final int mode;
    public final Activity activity;

    public PageWebViewClient(Activity activity, int i) {
        super();
        this.mode = i;
        this.activity = activity;
    }

    @Override // android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(final WebView webView, final WebResourceRequest webResourceRequest) {
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(webResourceRequest, "request");
                String str = webResourceRequest.getUrl().toString();
                Intrinsics.checkNotNullExpressionValue(str, "toString(...)");
                boolean handled = false;
                if (StringsKt.startsWith(str, "thefull://", false)) {
                    String action = StringsKt.trim((CharSequence) StringsKt.removePrefix(str, "thefull://")).toString().toLowerCase(Locale.getDefault());
                    int tag = HomeActivity.TAG;
                    ((HomeActivity) activity).handleMenuAction(action);
                    handled = true;
                }
                return handled;
            default:
                Uri url;
                String str2;
                if (webResourceRequest != null && (url = webResourceRequest.getUrl()) != null) {
                    str2 = url.toString();
                } else {
                    str2 = null;
                }
                // A missing request or URL becomes an empty string, and the boolean from handleUrl
                // decides whether the load is intercepted.
                return PayPalWebCheckoutActivity.handleUrl((PayPalWebCheckoutActivity) activity, str2 == null ? "" : str2);
        }
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(final WebView webView, String str) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                if (StringsKt.startsWith(str, "thefull://", false)) {
                    String action = StringsKt.trim((CharSequence) StringsKt.removePrefix(str, "thefull://")).toString().toLowerCase(Locale.getDefault());
                    int tag = HomeActivity.TAG;
                    ((HomeActivity) this.activity).handleMenuAction(action);
                    return true;
                }
                return false;
            default:
                // Outside mode 0 the string overload uses the default handling and does not call
                // handleUrl.
                return super.shouldOverrideUrlLoading(webView, str);
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(final WebView webView, String str) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(str, "url");
                try {
                    // Color 0 is fully transparent. A failure here is swallowed so that focus is
                    // still requested.
                    webView.setBackgroundColor(0);
                } catch (Exception e) {
                }
                webView.requestFocus();
                return;
            default:
                super.onPageFinished(webView, str);
                return;
        }
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        switch (this.mode) {
            // Only mode 1 reports page starts, so every started URL reaches handleUrl, including
            // ones that never pass through shouldOverrideUrlLoading. The return value is ignored
            // here, and modes other than 0 and 1 take the default path.
            case 1:
                super.onPageStarted(webView, str, bitmap);
                if (str == null) {
                    str = "";
                }
                PayPalWebCheckoutActivity.handleUrl((PayPalWebCheckoutActivity) this.activity, str);
                return;
            default:
                super.onPageStarted(webView, str, bitmap);
                return;
        }
    }
}

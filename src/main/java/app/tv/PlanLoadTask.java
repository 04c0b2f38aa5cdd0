/*
 * Loads payment plans and renders them on the payment screen, as one Runnable whose mode is set by
 * the constructor type. Mode 0 does a blocking HTTP fetch of the plan list and stores up to three
 * plans on the activity. It then posts mode 1 through the activity's handler on success, or mode 2
 * on any exception. Mode 1 rebuilds one card per plan plus a help panel, keeps each card's views
 * in a PlanItem, then starts per-plan PaymentTask work and both PaymentPollTask jobs. Mode 2 shows
 * an error toast. Modes 1 and 2 do nothing once the activity is finishing or destroyed, because a
 * posted task can run after the screen has closed.
 */
package app.tv;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.CloseableKt;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class PlanLoadTask implements Runnable {
    /**
     * 0 fetches, 1 renders, and any other value shows the error toast. Mode 0 creates the other
     * two modes itself.
     */
    public final int type;
    public final PaymentActivity activity;

    public PlanLoadTask(PaymentActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String string;
        switch (this.type) {
            case 0:
                PaymentActivity paymentActivity = this.activity;
                int i = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity, "this$0");
                // Every outcome of the fetch goes back through this handler as a new PlanLoadTask.
                // The fetching code does not touch any view directly.
                Handler handler = paymentActivity.handler;
                Response httpResponse;
                try {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(ApiUrls.buildStreamUrl("planos.php"));
                    Request request = requestBuilder.build();
                    // execute() blocks until the reply arrives, so mode 0 has to run on a worker
                    // thread. Any exception while building or sending the request posts mode 2 and
                    // returns, since there is no response to close.
                    httpResponse = paymentActivity.httpClient.newCall(request).execute();
                } catch (Exception e) {
                    handler.post(new PlanLoadTask(paymentActivity, 2));
                    return;
                }
                try {
                    try {
                        // The body is read before the status is checked, and a missing body
                        // becomes an empty string. So a non-success reply fails with its HTTP
                        // code, and a successful reply with no body fails as empty.
                        ResponseBody responseBody = httpResponse.body();
                        if (responseBody == null || (string = responseBody.string()) == null) {
                            string = "";
                        }
                        if (!httpResponse.isSuccessful()) {
                            throw new Exception("HTTP " + httpResponse.code());
                        }
                        // Whitespace-only text counts as empty too.
                        if (StringsKt.isBlank(string)) {
                            throw new Exception("Resposta vazia");
                        }
                        // The reply must be a JSON array. Any other top-level value, or malformed
                        // text, makes JSONArray throw, which ends in the error post. Elements that
                        // are not objects, such as numbers or strings, are skipped by
                        // optJSONObject.
                        JSONArray jSONArray = new JSONArray(string);
                        ArrayList arrayList = new ArrayList();
                        int length = jSONArray.length();
                        for (int i2 = 0; i2 < length; i2++) {
                            JSONObject optJSONObject = jSONArray.optJSONObject(i2);
                            if (optJSONObject != null) {
                                arrayList.add(optJSONObject);
                            }
                        }
                        // Only the first three plan objects are kept, so five returned plans still
                        // give three cards. The list is stored here and read by mode 1 when the
                        // post runs.
                        paymentActivity.plans = CollectionsKt.take(arrayList, 3);
                        handler.post(new PlanLoadTask(paymentActivity, 1));
                    } catch (Throwable t) {
                        // close the response, keeping the original failure
                        CloseableKt.closeFinally(httpResponse, t);
                        // Rethrowing sends an Exception to the outer catch, which posts mode 2. A
                        // Throwable that is not an Exception escapes run.
                        throw t;
                    }
                    // On success the response is closed with no pending failure.
                    CloseableKt.closeFinally(httpResponse, null);
                } catch (Exception e) {
                    handler.post(new PlanLoadTask(paymentActivity, 2));
                }
                return;
            case 1:
                final PaymentActivity paymentActivity2 = this.activity;
                int i3 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity2, "this$0");
                // Skipping here avoids building views for a screen that is closing or already
                // gone.
                if (paymentActivity2.isFinishing() || paymentActivity2.isDestroyed()) {
                    return;
                }
                // An empty list shows a toast and returns before plansLoaded is set. The container
                // is left as it was and no payment tasks start.
                if (paymentActivity2.plans.isEmpty()) {
                    paymentActivity2.showToast("Nenhum plano disponível");
                    return;
                }
                ViewGroup viewGroup = paymentActivity2.planContainer;
                if (viewGroup == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("containerPlanos");
                    throw null;
                }
                // Clearing both the container and planItems first keeps views and PlanItem entries
                // in step, and prevents duplicates if mode 1 runs again.
                viewGroup.removeAllViews();
                paymentActivity2.planItems.clear();
                // size counts the plan cards plus the help panel added after the loop. It picks
                // one layout weight shared by every panel: one plan gives size 2 and weight 2.0f,
                // two plans give size 3 and 1.33f, and three plans fall through to 1.0f.
                int size = paymentActivity2.plans.size() + 1;
                Iterator<JSONObject> it = paymentActivity2.plans.iterator();
                int i4 = 0;
                while (it.hasNext()) {
                    int i5 = i4 + 1;
                    final JSONObject next = it.next();
                    // PlanItem wraps the plan JSON and receives references to every view built for
                    // this card. The click handler and the payment tasks are given this object.
                    final PlanItem paymentCardState = new PlanItem(next);
                    // Missing fields fall back to defaults: the name "Plano", 0 days and a price
                    // of 0.0.
                    String optString = next.optString("nome", "Plano");
                    int optInt = next.optInt("dias", 0);
                    double optDouble = next.optDouble("valor", 0.0d);
                    int accentColor = ThemeHelper.getAccentColor(paymentActivity2);
                    // Card root: a vertical, horizontally centred column on a rounded near-black
                    // background, outlined 2 dp in the accent color.
                    final LinearLayout linearLayout = new LinearLayout(paymentActivity2);
                    linearLayout.setOrientation(1);
                    linearLayout.setGravity(1);
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(0);
                    gradientDrawable.setCornerRadius(paymentActivity2.dpToPx(22));
                    gradientDrawable.setColor(Color.parseColor("#0B0B0B"));
                    gradientDrawable.setStroke(paymentActivity2.dpToPx(2), accentColor);
                    linearLayout.setBackground(gradientDrawable);
                    linearLayout.setPadding(paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16));
                    linearLayout.setElevation(paymentActivity2.dpToPx(6));
                    float f = 1.0f;
                    if (size == 2) {
                        f = 2.0f;
                    } else if (size == 3) {
                        f = 1.33f;
                    }
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, f);
                    // Only cards after the first get a start margin, so gaps appear between cards
                    // and not before the first one.
                    if (i4 > 0) {
                        layoutParams.setMarginStart(paymentActivity2.dpToPx(12));
                    }
                    linearLayout.setLayoutParams(layoutParams);
                    TextView textView = new TextView(paymentActivity2);
                    textView.setText(optString);
                    textView.setTextColor(-1);
                    textView.setTextSize(20.0f);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setGravity(17);
                    TextView textView2 = new TextView(paymentActivity2);
                    // The status and timer lines start with placeholder text.
                    textView2.setText("Gerando pagamento...");
                    textView2.setTextColor(Color.parseColor("#B8B8B8"));
                    textView2.setTextSize(12.0f);
                    textView2.setGravity(17);
                    TextView textView3 = new TextView(paymentActivity2);
                    textView3.setText("--:--");
                    textView3.setTextColor(accentColor);
                    textView3.setTextSize(13.0f);
                    textView3.setTypeface(Typeface.DEFAULT_BOLD);
                    textView3.setGravity(17);
                    // A box 170 dp tall stacks the QR ImageView and an indeterminate spinner, both
                    // centred. The image starts empty with a transparent background.
                    final FrameLayout frameLayout = new FrameLayout(paymentActivity2);
                    frameLayout.setBackgroundResource(R.drawable.tv_panel_dark);
                    frameLayout.setMinimumHeight(paymentActivity2.dpToPx(140));
                    frameLayout.setPadding(paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, paymentActivity2.dpToPx(170));
                    layoutParams2.topMargin = paymentActivity2.dpToPx(12);
                    frameLayout.setLayoutParams(layoutParams2);
                    final ImageView imageView = new ImageView(paymentActivity2);
                    imageView.setLayoutParams(new FrameLayout.LayoutParams(paymentActivity2.dpToPx(128), paymentActivity2.dpToPx(128), 17));
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundColor(0);
                    final ProgressBar progressBar = new ProgressBar(paymentActivity2);
                    progressBar.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, 17));
                    progressBar.setIndeterminate(true);
                    paymentActivity2.styleProgress(progressBar);
                    frameLayout.addView(imageView);
                    frameLayout.addView(progressBar);
                    TextView textView4 = new TextView(paymentActivity2);
                    // Locale.US forces a dot as the decimal separator on any device locale, so the
                    // text passed to StringsKt.replace is predictable. A price of 19.9 gives "R$ 19.90"; a
                    // missing price gives "R$ 0.00".
                    String format = String.format(Locale.US, "R$ %.2f", Arrays.copyOf(new Object[]{Double.valueOf(optDouble)}, 1));
                    // Swapping the dot for a comma turns "R$ 19.90" into "R$ 19,90". Without
                    // grouping separators the formatted text has only one dot to replace.
                    textView4.setText(StringsKt.replace(format, ".", ",", false));
                    textView4.setTextColor(-1);
                    textView4.setTextSize(22.0f);
                    textView4.setTypeface(Typeface.DEFAULT_BOLD);
                    textView4.setGravity(17);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams3.topMargin = paymentActivity2.dpToPx(12);
                    textView4.setLayoutParams(layoutParams3);
                    TextView textView5 = new TextView(paymentActivity2);
                    // A value of 30 gives "30 dias", and a missing field gives "0 dias".
                    textView5.setText(optInt + " dias");
                    textView5.setTextColor(Color.parseColor("#D9D9D9"));
                    textView5.setTextSize(15.0f);
                    textView5.setTypeface(Typeface.DEFAULT_BOLD);
                    textView5.setGravity(17);
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams4.topMargin = paymentActivity2.dpToPx(4);
                    textView5.setLayoutParams(layoutParams4);
                    final Button button = new Button(paymentActivity2);
                    button.setText("Abrir PayPal");
                    GradientDrawable gradientDrawable2 = new GradientDrawable();
                    gradientDrawable2.setShape(0);
                    gradientDrawable2.setCornerRadius(paymentActivity2.dpToPx(16));
                    gradientDrawable2.setColor(accentColor);
                    button.setBackground(gradientDrawable2);
                    button.setTextColor(-1);
                    button.setTextSize(14.0f);
                    button.setTypeface(Typeface.DEFAULT_BOLD);
                    // The button starts hidden (GONE) and takes no space. Clicks go to
                    // ClickHandler type 7 with this card's PlanItem.
                    button.setVisibility(View.GONE);
                    button.setAllCaps(false);
                    button.setOnClickListener(new ClickHandler(paymentCardState, 7, paymentActivity2));
                    LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, paymentActivity2.dpToPx(50));
                    layoutParams5.topMargin = paymentActivity2.dpToPx(12);
                    button.setLayoutParams(layoutParams5);
                    LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams6.topMargin = paymentActivity2.dpToPx(8);
                    textView2.setLayoutParams(layoutParams6);
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(-2, -2);
                    layoutParams7.topMargin = paymentActivity2.dpToPx(4);
                    textView3.setLayoutParams(layoutParams7);
                    // The order of addView sets the on-screen order from top to bottom: title,
                    // status, timer, QR box, price, days, button.
                    linearLayout.addView(textView);
                    linearLayout.addView(textView2);
                    linearLayout.addView(textView3);
                    linearLayout.addView(frameLayout);
                    linearLayout.addView(textView4);
                    linearLayout.addView(textView5);
                    linearLayout.addView(button);
                    // Every view is stored in the PlanItem before it joins planItems, so anything
                    // that later walks planItems sees fully wired cards.
                    paymentCardState.titleView = textView;
                    paymentCardState.statusView = textView2;
                    paymentCardState.timerView = textView3;
                    paymentCardState.qrImageView = imageView;
                    paymentCardState.progressBar = progressBar;
                    paymentCardState.amountView = textView4;
                    paymentCardState.daysView = textView5;
                    paymentCardState.actionButton = button;
                    paymentCardState.root = linearLayout;
                    paymentActivity2.planItems.add(paymentCardState);
                    ViewGroup viewGroup2 = paymentActivity2.planContainer;
                    if (viewGroup2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("containerPlanos");
                        throw null;
                    }
                    // Cards are appended in plan order. The container is read again through the
                    // unset-property check on each pass.
                    viewGroup2.addView(linearLayout);
                    i4 = i5;
                }
                ViewGroup viewGroup3 = paymentActivity2.planContainer;
                if (viewGroup3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("containerPlanos");
                    throw null;
                }
                // The help panel is built after every card, so it is always the container's last
                // child. It uses the same weight as the cards and always gets a start margin,
                // because at least one card comes before it.
                int accentColor2 = ThemeHelper.getAccentColor(paymentActivity2);
                LinearLayout linearLayout2 = new LinearLayout(paymentActivity2);
                linearLayout2.setOrientation(1);
                linearLayout2.setGravity(1);
                GradientDrawable gradientDrawable3 = new GradientDrawable();
                gradientDrawable3.setShape(0);
                gradientDrawable3.setCornerRadius(paymentActivity2.dpToPx(22));
                gradientDrawable3.setColor(Color.parseColor("#0B0B0B"));
                gradientDrawable3.setStroke(paymentActivity2.dpToPx(2), accentColor2);
                linearLayout2.setBackground(gradientDrawable3);
                linearLayout2.setPadding(paymentActivity2.dpToPx(18), paymentActivity2.dpToPx(18), paymentActivity2.dpToPx(18), paymentActivity2.dpToPx(18));
                linearLayout2.setElevation(paymentActivity2.dpToPx(5));
                float f2 = 1.0f;
                if (size == 2) {
                    f2 = 2.0f;
                } else if (size == 3) {
                    f2 = 1.33f;
                }
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, -1, f2);
                layoutParams8.setMarginStart(paymentActivity2.dpToPx(12));
                linearLayout2.setLayoutParams(layoutParams8);
                TextView textView6 = new TextView(paymentActivity2);
                textView6.setText("Como pagar");
                textView6.setTextColor(-1);
                textView6.setTextSize(22.0f);
                textView6.setTypeface(Typeface.DEFAULT_BOLD);
                textView6.setGravity(17);
                TextView textView7 = new TextView(paymentActivity2);
                textView7.setText("Siga este passo a passo");
                textView7.setTextColor(accentColor2);
                textView7.setTextSize(14.0f);
                textView7.setGravity(17);
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(-2, -2);
                layoutParams9.topMargin = paymentActivity2.dpToPx(8);
                textView7.setLayoutParams(layoutParams9);
                LinearLayout linearLayout3 = new LinearLayout(paymentActivity2);
                linearLayout3.setOrientation(1);
                linearLayout3.setGravity(16);
                linearLayout3.setBackgroundResource(R.drawable.tv_panel_dark);
                linearLayout3.setPadding(paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16), paymentActivity2.dpToPx(16));
                // Height 0 with weight 1 lets the steps box fill the panel's remaining vertical
                // space.
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(-1, 0, 1.0f);
                layoutParams10.topMargin = paymentActivity2.dpToPx(16);
                linearLayout3.setLayoutParams(layoutParams10);
                TextView textView8 = new TextView(paymentActivity2);
                textView8.setText("1. Abra o app do banco\n\n2. Vá em PIX ou pagar com QR Code\n\n3. Escaneie o QR do plano desejado\n\n4. Confirme o pagamento\n\n5. Aguarde a aprovação automática\n\n6. Após pagar, seu acesso será ativado");
                textView8.setTextColor(Color.parseColor("#E6E6E6"));
                textView8.setTextSize(15.0f);
                textView8.setGravity(Gravity.START);
                textView8.setLineSpacing(5.0f, 1.0f);
                TextView textView9 = new TextView(paymentActivity2);
                textView9.setText("Use somente o QR do plano que deseja contratar.");
                textView9.setTextColor(Color.parseColor("#B8B8B8"));
                textView9.setTextSize(13.0f);
                textView9.setGravity(17);
                LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(-1, -2);
                layoutParams11.topMargin = paymentActivity2.dpToPx(12);
                textView9.setLayoutParams(layoutParams11);
                linearLayout3.addView(textView8);
                linearLayout2.addView(textView6);
                linearLayout2.addView(textView7);
                linearLayout2.addView(linearLayout3);
                linearLayout2.addView(textView9);
                viewGroup3.addView(linearLayout2);
                // For each card, a PaymentTask of type 7 is posted to the handler and a second
                // PaymentTask runs on a new thread. That is one thread per plan, so at most three.
                Iterator<PlanItem> it2 = paymentActivity2.planItems.iterator();
                while (it2.hasNext()) {
                    PlanItem next2 = it2.next();
                    paymentActivity2.handler.post(new PaymentTask(paymentActivity2, next2, 7));
                    new Thread(new PaymentTask(next2, paymentActivity2)).start();
                }
                // plansLoaded is set only after the cards exist and payment work has started. Then
                // both PaymentPollTask modes are posted.
                paymentActivity2.plansLoaded = true;
                paymentActivity2.handler.post(new PaymentPollTask(paymentActivity2, 0));
                paymentActivity2.handler.post(new PaymentPollTask(paymentActivity2, 1));
                return;
            default:
                final PaymentActivity paymentActivity3 = this.activity;
                int i6 = PaymentActivity.DEFAULT_MODE;
                Intrinsics.checkNotNullParameter(paymentActivity3, "this$0");
                // Same closed-screen guard as mode 1, then a single toast. The container and any
                // existing cards are left unchanged.
                if (paymentActivity3.isFinishing() || paymentActivity3.isDestroyed()) {
                    return;
                }
                paymentActivity3.showToast("Erro ao carregar planos");
                return;
        }
    }
}

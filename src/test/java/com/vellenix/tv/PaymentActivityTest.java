package com.vellenix.tv;

import static com.vellenix.tv.ConfigActivityTest.app;
import static com.vellenix.tv.MovieTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.tv.PlanItem;
import app.tv.PaymentPollTask;
import app.tv.PaymentTask;
import app.tv.PixTimerTask;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plans and payments behind the gate, against the billing stand-in (127.0.0.1:18080): it lists
 * three plans and creates Pix payments (gateway 0, a 290 px QR code) or, for the yearly plan, card
 * payments (gateway 3, its checkout page) that stay pending; run with stubs/run.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    @Before
    public void setUp() {
        // Every test here needs a signed-in device.
        ConfigActivityTest.signIn();
    }

    static Bitmap bitmap(ImageView view) {
        // Null when the view has no drawable or a drawable that is not a BitmapDrawable, so a wait
        // keeps polling until a decoded image is set.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    PaymentActivity openWithQrCodes() throws Exception {
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        // The size check is needed because allMatch on an empty list is true, which would end the
        // wait before any card exists.
        await("the plans and their QR codes", () -> a.planItems.size() == 3 && a.planItems.stream().allMatch(c -> bitmap(c.qrImageView) != null));
        return a;
    }

    @Test
    public void theStandInsPlansAreListedEachWithItsQrCodeOrCheckout() throws Exception {
        PaymentActivity a = openWithQrCodes();
        // Parallel arrays, indexed in the order planItems holds the cards.
        String[] names = {"Mensal", "Trimestral", "Anual"};
        String[] prices = {"R$ 25,00", "R$ 65,00", "R$ 220,00"};
        for (int i = 0; i < 3; i++) {
            PlanItem card = a.planItems.get(i);
            assertEquals(names[i], card.titleView.getText().toString());
            assertEquals(prices[i], card.amountView.getText().toString());
            assertEquals(View.GONE, card.progressBar.getVisibility());
            // A non-empty paymentId means a payment was created for this card.
            assertFalse(card.paymentId.isEmpty());
        }
        // The first two cards, Mensal and Trimestral, are paid by Pix: gateway 0 and the 290 px
        // code.
        for (PlanItem card : a.planItems.subList(0, 2)) {
            assertEquals("Aguardando pagamento...", card.statusView.getText().toString());
            assertEquals(290, bitmap(card.qrImageView).getWidth());
            assertEquals(0, card.gateway);
        }
        // the yearly plan is paid by card: a placeholder in place of the code, and its button
        assertEquals(3, a.planItems.get(2).gateway);
        // The card plan shows a 600 px wide bitmap instead of a code.
        assertEquals(600, bitmap(a.planItems.get(2).qrImageView).getWidth());
        // three cards and the help panel
        assertEquals(4, a.containerPlanos.getChildCount());
    }

    @Test
    public void thePollReportsPendingAndThePlanIsNotActivated() throws Exception {
        PaymentActivity a = openWithQrCodes();
        PlanItem card = a.planItems.get(0);
        // Clearing the status first makes the wait pass only once a poll writes it again;
        // otherwise the text already shown would pass at once.
        card.statusView.setText("");
        await("the poll", () -> card.statusView.getText().length() > 0);
        assertEquals("Aguardando pagamento...", card.statusView.getText().toString());
        // Moves the looper clock 8 s so that later polls run too; none of them finishes the card
        // or the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertFalse(card.screenFinished);
        assertFalse(a.isFinishing());
        // Null means no activity was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theTimersEndShowsTheExpiryAndAsksForANewCode() throws Exception {
        PaymentActivity a = openWithQrCodes();
        PlanItem card = a.planItems.get(1);
        String first = card.paymentId;
        // Just after opening, timeLeft is above 290, which is consistent with a 300 s countdown.
        assertTrue(card.timeLeft > 290);
        card.timeLeft = 0;
        // Run for card index 1 with timeLeft at 0, the poll treats the code as expired and sets
        // the status before any waiting.
        new PaymentPollTask(a, 1).run();
        assertEquals("Pagamento expirado. Gerando novo...", card.statusView.getText().toString());
        // A different, non-empty paymentId shows that a second payment was created.
        await("a new code", () -> !card.paymentId.isEmpty() && !card.paymentId.equals(first) && bitmap(card.qrImageView) != null);
        // The double overload with delta 2 accepts a timeLeft from 298 to 302 for the restarted
        // countdown.
        assertEquals(300, card.timeLeft, 2);
    }

    @Test
    public void theCardPlanOpensTheStandInsCheckoutPageAndStaysPending() throws Exception {
        PaymentActivity a = openWithQrCodes();
        PlanItem card = a.planItems.get(2);
        // The stand-in's reply for the card plan: gateway 3 with its checkout page as approve_url.
        assertEquals(3, card.gateway);
        // The URL is passed as the failure message; it must carry this card's paymentId as its
        // token.
        assertTrue(card.paypalApproveUrl, card.paypalApproveUrl.startsWith("http://127.0.0.1:18080/api/checkout.html?token=" + card.paymentId));
        assertEquals(View.VISIBLE, card.actionButton.getVisibility());
        assertEquals("Abrir PayPal", card.actionButton.getText().toString());
        card.actionButton.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        // 9001 is the request code the activity uses for the checkout.
        assertEquals(9001, opened.requestCode);
        assertEquals(PayPalWebCheckoutActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(card.paypalApproveUrl, opened.intent.getStringExtra("checkout_url"));
        assertEquals(card.paymentId, opened.intent.getStringExtra("payment_id"));

        PayPalWebCheckoutActivity checkout = Robolectric.buildActivity(PayPalWebCheckoutActivity.class, opened.intent).setup().get();
        // The checkout's WebView loads exactly the approve URL it was given.
        assertEquals(card.paypalApproveUrl, shadowOf(checkout.webView).getLastLoadedUrl());
        // The checkout URL itself returns false, while a URL carrying a token and PayerID returns
        // true and finishes with RESULT_OK and the payment_id.
        assertFalse(PayPalWebCheckoutActivity.handleUrl(checkout, card.paypalApproveUrl));
        assertTrue(PayPalWebCheckoutActivity.handleUrl(checkout, "https://example.org/retorno?token=TESTE123&PayerID=ABC"));
        assertTrue(checkout.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
        assertEquals(card.paymentId, shadowOf(checkout).getResultIntent().getStringExtra("payment_id"));
        // The backend never marks it paid: the card's poll keeps it pending.
        card.statusView.setText("");
        // The same clear-then-wait check as before: after approval the card's poll still reports
        // pending.
        await("the poll", () -> card.statusView.getText().length() > 0);
        assertEquals("Aguardando pagamento...", card.statusView.getText().toString());
        assertFalse(card.screenFinished);
    }

    @Test
    public void leavingTheCheckoutCancelsIt() {
        // The extras a checkout needs: checkout_url and payment_id.
        Intent intent = new Intent(app(), PayPalWebCheckoutActivity.class).putExtra("checkout_url", "https://www.paypal.com/checkoutnow?token=T2").putExtra("payment_id", "9");
        PayPalWebCheckoutActivity checkout = Robolectric.buildActivity(PayPalWebCheckoutActivity.class, intent).setup().get();
        // A cancel URL also returns true, but it sets RESULT_CANCELED.
        assertTrue(PayPalWebCheckoutActivity.handleUrl(checkout, "https://example.org/cancelado?token=T2"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout).getResultCode());

        PayPalWebCheckoutActivity noUrl = Robolectric.buildActivity(PayPalWebCheckoutActivity.class, new Intent(app(), PayPalWebCheckoutActivity.class)).setup().get();
        assertTrue(noUrl.isFinishing());
        // Without a checkout_url the activity finishes in setup and never creates its WebView.
        assertNull(noUrl.webView);
    }

    @Test
    public void thePixScreenShowsTheCodeForItsPlanAndKeepsItPending() throws Exception {
        // The plan is passed as JSON with the keys id, nome, dias and valor.
        JSONObject plan = new JSONObject().put("id", 2).put("nome", "Trimestral").put("dias", 90).put("valor", 65.0);
        Intent intent = new Intent(app(), PixActivity.class).putExtra("plano_json", plan.toString());
        PixActivity a = Robolectric.buildActivity(PixActivity.class, intent).setup().get();
        assertEquals("Trimestral", a.txtPlano.getText().toString());
        // This screen formats the price as "R$ 65.00", not "R$ 65,00" as PaymentActivity does.
        assertEquals("R$ 65.00", a.txtValor.getText().toString());
        await("the QR code", () -> bitmap(a.imgQR) != null);
        // the stand-in's 290 px code inside a white margin of a twelfth of its width on each side
        assertEquals(290 + 2 * 24, bitmap(a.imgQR).getWidth());
        assertEquals("Aguardando pagamento...", a.txtStatus.getText().toString());
        assertEquals(0, a.state);
        assertTrue(a.awaitingReturn);
        // "05:00" is the 300 s countdown before it has ticked.
        assertEquals("05:00", a.txtTimer.getText().toString());

        a.txtStatus.setText("");
        // Cleared first so that only a fresh poll result can end the wait.
        await("the poll", () -> a.txtStatus.getText().length() > 0);
        assertEquals("Aguardando pagamento...", a.txtStatus.getText().toString());
        assertFalse(a.finished);

        // At the countdown's end a new payment is asked for at once.
        String first = a.paymentId;
        a.countdownSeconds = 0;
        // With countdownSeconds at 0, a run on the test thread sets "Gerando pagamento..." at
        // once.
        new PixTimerTask(a, 1).run();
        assertEquals("Gerando pagamento...", a.txtStatus.getText().toString());
        await("a new code", () -> !a.paymentId.isEmpty() && !a.paymentId.equals(first) && bitmap(a.imgQR) != null);

        // What a paid answer starts (the stand-in gives none): the approval names the plan and this device.
        a.onPaymentApproved();
        // The approval dialog is found only after the looper has run its pending posts for 800 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Dialog approved = ShadowDialog.getLatestDialog();
        assertEquals("Trimestral", ((TextView) approved.findViewById(R.id.txtPlanoNome)).getText().toString());
        // The dialog shows the same MAC that readMacAddress returns.
        assertEquals(PixActivity.readMacAddress(), ((TextView) approved.findViewById(R.id.txtMac)).getText().toString());
    }
}

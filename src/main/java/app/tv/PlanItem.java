/*
 * Mutable state of one plan card: the plan JSON, the current payment id and gateway, a countdown,
 * manual-query flags, details of the last renewal, and the views that render the card.
 * PaymentPollTask reads and writes paymentId, gateway, timeLeft, screenFinished and the timer and
 * status views from the handler loop. The same instance is also passed to the PaymentTask threads
 * that loop starts. equals and hashCode cover every field, mutable ones included, so an item's
 * hash changes whenever its state changes.
 */
package app.tv;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

/**
 * Representa o estado de um card de plano dentro da PaymentActivity.
 */
public final class PlanItem {
    public final JSONObject plan;
    /**
     * Starts empty. While blank, PaymentPollTask skips this item in both the polling and the
     * countdown loops.
     */
    public String paymentId = "";
    /**
     * Starts at -1. In the countdown loop, value 3 shows "--:--" and never counts down.
     */
    public int gateway = -1;
    public String paypalApproveUrl = null;
    public boolean manualQueryInProgress = false;
    public int manualQueryCounter = 0;
    /**
     * Once true, the item is excluded from both PaymentPollTask loops.
     */
    public boolean screenFinished = false;
    /**
     * Countdown in seconds, starting at 300 (shown as "05:00"). The timer decrements it by one per
     * tick until it reaches 0.
     */
    public int timeLeft = 300;
    public String lastMacUsed = "";
    public int lastRenewedDays = 0;
    public double lastPaidAmount = 0.0;
    public String lastPlanName = "";

    // Views do card
    public LinearLayout root = null;
    public TextView titleView = null;
    public TextView statusView = null;
    public TextView timerView = null;
    public ImageView qrImageView = null;
    public ProgressBar progressBar = null;
    public TextView amountView = null;
    public TextView daysView = null;
    public Button actionButton = null;

    public PlanItem(JSONObject plan) {
        // Rejects a null plan; the error reports the parameter name "plano".
        Intrinsics.checkNotNullParameter(plan, "plano");
        this.plan = plan;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanItem)) {
            return false;
        }
        PlanItem other = (PlanItem) o;
        // Compares all twenty fields. Because timeLeft and the flags take part, the same card
        // stops equal-matching a saved copy after one timer tick.
        return Intrinsics.areEqual(this.plan, other.plan) && Intrinsics.areEqual(this.paymentId, other.paymentId)
                && this.gateway == other.gateway && Intrinsics.areEqual(this.paypalApproveUrl, other.paypalApproveUrl)
                && this.manualQueryInProgress == other.manualQueryInProgress
                && this.manualQueryCounter == other.manualQueryCounter
                && this.screenFinished == other.screenFinished && this.timeLeft == other.timeLeft
                && Intrinsics.areEqual(this.lastMacUsed, other.lastMacUsed) && this.lastRenewedDays == other.lastRenewedDays
                && Double.compare(this.lastPaidAmount, other.lastPaidAmount) == 0
                && Intrinsics.areEqual(this.lastPlanName, other.lastPlanName) && Intrinsics.areEqual(this.root, other.root)
                && Intrinsics.areEqual(this.titleView, other.titleView) && Intrinsics.areEqual(this.statusView, other.statusView)
                && Intrinsics.areEqual(this.timerView, other.timerView) && Intrinsics.areEqual(this.qrImageView, other.qrImageView)
                && Intrinsics.areEqual(this.progressBar, other.progressBar) && Intrinsics.areEqual(this.amountView, other.amountView)
                && Intrinsics.areEqual(this.daysView, other.daysView) && Intrinsics.areEqual(this.actionButton, other.actionButton);
    }

    @Override
    public final int hashCode() {
        // The hash starts with plan, paymentId and gateway, folded with the usual multiply-by-31
        // chain.
        int result = ((this.plan.hashCode() * 31 + this.paymentId.hashCode()) * 31 + this.gateway) * 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = (((((((result + (this.paypalApproveUrl == null ? 0 : this.paypalApproveUrl.hashCode())) * 31
                + (this.manualQueryInProgress ? 1231 : 1237)) * 31 + this.manualQueryCounter) * 31
                + (this.screenFinished ? 1231 : 1237)) * 31 + this.timeLeft) * 31 + this.lastMacUsed.hashCode()) * 31
                + this.lastRenewedDays) * 31;
        long bits = Double.doubleToLongBits(this.lastPaidAmount);
        // bits ^ bits >>> 32 folds the double the same way Double.hashCode does.
        result = ((result + (int) (bits ^ bits >>> 32)) * 31 + this.lastPlanName.hashCode()) * 31;
        // Each view adds 0 while unset, so a card's hash changes again once its views are
        // attached.
        result = (result + (this.root == null ? 0 : this.root.hashCode())) * 31;
        result = (result + (this.titleView == null ? 0 : this.titleView.hashCode())) * 31;
        result = (result + (this.statusView == null ? 0 : this.statusView.hashCode())) * 31;
        result = (result + (this.timerView == null ? 0 : this.timerView.hashCode())) * 31;
        result = (result + (this.qrImageView == null ? 0 : this.qrImageView.hashCode())) * 31;
        result = (result + (this.progressBar == null ? 0 : this.progressBar.hashCode())) * 31;
        result = (result + (this.amountView == null ? 0 : this.amountView.hashCode())) * 31;
        result = (result + (this.daysView == null ? 0 : this.daysView.hashCode())) * 31;
        return result + (this.actionButton == null ? 0 : this.actionButton.hashCode());
    }

    @Override
    public final String toString() {
        // The labels are Portuguese names under "PaymentCardState", not the Java field names. Log
        // readers must map them, for example telaFinalizada to screenFinished.
        return "PaymentCardState(plano=" + plan + ", paymentId=" + paymentId + ", gateway=" + gateway
                + ", paypalApproveUrl=" + paypalApproveUrl + ", consultaManualEmAndamento=" + manualQueryInProgress
                + ", consultaManualCounter=" + manualQueryCounter + ", telaFinalizada=" + screenFinished
                + ", timeLeft=" + timeLeft + ", ultimoMacUsado=" + lastMacUsed + ", ultimoDiasRenovados="
                + lastRenewedDays + ", ultimoValorPago=" + lastPaidAmount + ", ultimoNomePlano=" + lastPlanName
                + ", root=" + root + ", txtTitulo=" + titleView + ", txtStatus=" + statusView + ", txtTimer="
                + timerView + ", imgQR=" + qrImageView + ", progress=" + progressBar + ", txtValor=" + amountView
                + ", txtDias=" + daysView + ", btnAcao=" + actionButton + ")";
    }
}

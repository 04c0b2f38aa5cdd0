package app.tv;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import U0.d_2;
import formatting.Formatter;

import org.json.JSONObject;

/**
 * Representa o estado de um card de plano dentro da PaymentActivity.
 */
public final class PlanItem {
    /**
     * plan is the only final field; everything else is card state changed in place while the
     * payment screen runs.
     */
    public final JSONObject plan;
    /**
     * A blank paymentId makes both the 2.5 s poll and the 1 s timer skip this card.
     */
    public String paymentId = "";
    /**
     * Stays -1 until a gateway is set; gateway 3 gets no countdown and its timer shows "--:--".
     */
    public int gateway = -1;
    public String paypalApproveUrl = null;
    public boolean manualQueryInProgress = false;
    public int manualQueryCounter = 0;
    /**
     * Once true, neither the poll nor the timer touches this card again.
     */
    public boolean screenFinished = false;
    /**
     * Seconds left before the payment counts as expired; 300 shows as 05:00 and drops by one per
     * timer tick.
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
        d_2.e("plano", plan);
        this.plan = plan;
    }

    /**
     * Compares every field, views included, so two items are equal only if they hold the same view
     * instances and the same state.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlanItem)) {
            return false;
        }
        PlanItem other = (PlanItem) o;
        return d_2.a(this.plan, other.plan) && d_2.a(this.paymentId, other.paymentId)
                && this.gateway == other.gateway && d_2.a(this.paypalApproveUrl, other.paypalApproveUrl)
                && this.manualQueryInProgress == other.manualQueryInProgress
                && this.manualQueryCounter == other.manualQueryCounter
                && this.screenFinished == other.screenFinished && this.timeLeft == other.timeLeft
                && d_2.a(this.lastMacUsed, other.lastMacUsed) && this.lastRenewedDays == other.lastRenewedDays
                && Double.compare(this.lastPaidAmount, other.lastPaidAmount) == 0
                && d_2.a(this.lastPlanName, other.lastPlanName) && d_2.a(this.root, other.root)
                && d_2.a(this.titleView, other.titleView) && d_2.a(this.statusView, other.statusView)
                && d_2.a(this.timerView, other.timerView) && d_2.a(this.qrImageView, other.qrImageView)
                && d_2.a(this.progressBar, other.progressBar) && d_2.a(this.amountView, other.amountView)
                && d_2.a(this.daysView, other.daysView) && d_2.a(this.actionButton, other.actionButton);
    }

    /**
     * Mixes the same fields that equals compares, so the hash changes whenever the card state
     * changes. Look-ups in hash-based collections only hold while the item is left unchanged.
     */
    @Override
    public final int hashCode() {
        int result = (Formatter.mixHash(this.plan.hashCode() * 31, 31, this.paymentId) + this.gateway) * 31;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = (Formatter.mixHash((((((result + (this.paypalApproveUrl == null ? 0 : this.paypalApproveUrl.hashCode())) * 31
                + (this.manualQueryInProgress ? 1231 : 1237)) * 31 + this.manualQueryCounter) * 31
                + (this.screenFinished ? 1231 : 1237)) * 31 + this.timeLeft) * 31, 31, this.lastMacUsed)
                + this.lastRenewedDays) * 31;
        // This is the folding Double.hashCode uses, which matches Double.compare in equals: NaN
        // hashes consistently, and 0.0 and -0.0 differ.
        long bits = Double.doubleToLongBits(this.lastPaidAmount);
        result = Formatter.mixHash((result + (int) (bits ^ bits >>> 32)) * 31, 31, this.lastPlanName);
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
        // Labels use the Portuguese names, not the field names.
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

/*
 * Routes a button click to one action chosen by an integer mode fixed at construction, casting the
 * stored target to the type that mode expects. Modes 0 and 2 send the user to LoginActivity and
 * close the current screen, 1 and 4 only close, 3 copies JSON text to the clipboard, 5 opens the
 * JSON viewer, 6 starts a checkout, 7 navigates by home section, and any other mode runs the
 * target as a lambda. A target of the wrong type for its mode fails with ClassCastException when
 * clicked, not when constructed.
 */
package app.tv

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.vellenix.tv.AccountExpiredActivity
import com.vellenix.tv.ClassificacaoActivity
import com.vellenix.tv.DeviceBlockedActivity
import com.vellenix.tv.EpisodesJsonViewerActivity
import com.vellenix.tv.KidsContentActivity
import com.vellenix.tv.LiveActivity
import com.vellenix.tv.LoginActivity
import com.vellenix.tv.MoviesActivity
import com.vellenix.tv.PayPalWebCheckoutActivity
import com.vellenix.tv.PaymentActivity
import com.vellenix.tv.PixActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.SeriesActivity

/**
 * Click actions for the dialog/activity buttons, selected by [mode].
 */
class ActionClickListener2(private val mode: Int, private val target: Any) : View.OnClickListener {

    /**
     * Fixes the mode at 8, which no branch names, so every click falls to the else branch and
     * invokes the lambda.
     */
    constructor(action: () -> Unit) : this(8, action)

    override fun onClick(view: View) {
        // Fixed to EXPLORE, so mode 7 always resolves to the destination at EXPLORE's ordinal.
        val section = HomeSection.EXPLORE
        when (mode) {
            0 -> {
                val activity = target as AccountExpiredActivity
                // CLEAR_TOP closes any activities above an existing LoginActivity in the task;
                // finish then removes this screen in either case, so back does not return to it.
                activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                activity.finish()
            }
            1 -> {
                val activity = target as ClassificacaoActivity
                activity.finish()
            }
            2 -> {
                val activity = target as DeviceBlockedActivity
                activity.startActivity(Intent(activity, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
                activity.finish()
            }
            3 -> {
                val activity = target as EpisodesJsonViewerActivity
                // The clip label is "json" and the copied text is whatever jsonBox shows at click
                // time, including an empty string.
                val manager = activity.getSystemService("clipboard") as ClipboardManager
                manager.setPrimaryClip(ClipData.newPlainText("json", activity.jsonBox.text.toString()))
                Toast.makeText(activity, "Conte\u00fado copiado", Toast.LENGTH_SHORT).show()
            }
            4 -> {
                val dialog = target as Dialog
                dialog.dismiss()
            }
            5 -> {
                val activity = target as PaymentActivity
                // Any launch failure is swallowed, so the click then does nothing visible.
                try {
                    activity.startActivity(Intent(activity, EpisodesJsonViewerActivity::class.java))
                } catch (e: Exception) {
                }
            }
            6 -> {
                val activity = target as PixActivity
                // Only state 3 allows checkout; in any other state, or with a null or blank URL,
                // the click is ignored.
                if (activity.state == 3) {
                    val checkoutUrl = activity.checkoutUrl
                    if (checkoutUrl != null && !checkoutUrl.isBlank()) {
                        val intent = Intent(activity, PayPalWebCheckoutActivity::class.java)
                        intent.putExtra("checkout_url", activity.checkoutUrl!!)
                        intent.putExtra("payment_id", activity.paymentId)
                        // The checkout result comes back to PixActivity under request code 9001.
                        activity.startActivityForResult(intent, 9001)
                    }
                }
            }
            7 -> {
                val activity = target as Activity
                // Destinations follow HomeSection declaration order, so reordering the enum changes
                // where each section leads.
                val destination = when (section.ordinal) {
                    0 -> Premium4UnifiedActivity::class.java
                    1 -> LiveActivity::class.java
                    2 -> MoviesActivity::class.java
                    3 -> SeriesActivity::class.java
                    4 -> KidsContentActivity::class.java
                    5 -> ClassificacaoActivity::class.java
                    // An ordinal past 6 reaches the else branch and throws, so adding HomeSection
                    // entries needs a matching branch here.
                    6 -> PaymentActivity::class.java
                    else -> throw NoWhenBranchMatchedException()
                }
                // Only navigate when not already on the destination screen
                if (activity.javaClass != destination) {
                    // The check above compares exact classes, so a subclass of the destination
                    // still opens a new screen; the start_section extra is always "home".
                    val intent = Intent(activity, destination)
                    intent.putExtra("start_section", "home")
                    activity.startActivity(intent)
                }
            }
            else -> {
                // Any mode outside 0..7 treats target as a no-argument lambda; a non-function
                // target throws at this cast.
                @Suppress("UNCHECKED_CAST")
                (target as () -> Unit)()
            }
        }
    }
}

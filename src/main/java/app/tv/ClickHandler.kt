/*
 * Handles clicks for many screens in one listener class, where mode picks the branch and owner and
 * inlineClass are cast to the types that branch expects. A pair that does not match the mode
 * throws ClassCastException at click time, not when the listener is built. Some branches change
 * the current screen: they filter or copy EPG data, select a tab or dismiss a dialog. Others reset
 * download preferences and start M3UCacheService, or start another activity with extras. Mode 10
 * passes the work to MovieAdapter.EXECUTOR, and every mode above 10 opens series details.
 */
package app.tv

import android.content.Context
import android.content.Intent
import com.vellenix.tv.ClassificacaoActivity
import com.vellenix.tv.ConfigActivity
import com.vellenix.tv.HomeActivity
import com.vellenix.tv.KidsContentActivity
import com.vellenix.tv.LiveActivity
import com.vellenix.tv.LoginActivity
import com.vellenix.tv.M3UCacheService
import com.vellenix.tv.MovieDetailsActivity
import com.vellenix.tv.MoviesActivity
import com.vellenix.tv.PayPalWebCheckoutActivity
import com.vellenix.tv.PaymentActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.SeriesActivity
import com.vellenix.tv.SeriesDetailsActivity
import java.util.ArrayList

/**
 * Click listener que despacha pelo [mode]; [owner] e [inlineClass] levam
 * os valores capturados de cada caso.
 */
class ClickHandler(
    val owner: Any?,
    val mode: Int,
    val inlineClass: Any?
) : android.view.View.OnClickListener {

    override fun onClick(view: android.view.View) {
        when (mode) {
            0 -> { // filtra por canal e abre a lista filtrada
                val adapter = owner as EpgAdapter
                val act = adapter.listener
                val channelName = inlineClass as String
                // channelListMode is cleared before the adapter is swapped, so the activity treats
                // the list as programmes rather than channels.
                act.channelListMode = false
                val all = act.programmes
                val filtered = ArrayList<EpgItem2>()
                // Matching uses exact string equality on the channel name, so a programme whose
                // channel differs only in letter case is left out.
                for (p in all) {
                    if (p.channel == channelName) filtered.add(p)
                }
                // The filtered programmes get a new EpgAdapter in mode 1 that replaces the list's
                // adapter, and focus then moves into the new list.
                val epgList = EpgAdapter(act, filtered, act, 1)
                act.listView.adapter = epgList
                act.listView.requestFocus()
            }
            1 -> { // ClassificacaoActivity: select the clicked category
                val act = owner as ClassificacaoActivity
                val item = inlineClass as SportsAgendaType
                act.selectTab(item, false)
            }
            2 -> { // copy EPG to clipboard
                val adapter = owner as EpgAdapter
                val programme = inlineClass as EpgItem2
                val ctx = adapter.listener
                val text = buildString {
                    append("Canal: ").append(programme.channel).append("\n")
                    append("Horário: ").append(programme.time).append("\n")
                    append("Programa: ").append(programme.title).append("\n")
                    // The description line is added only when it is non-empty and has no trailing
                    // newline, so the copied text ends with either the programme line or the
                    // description.
                    if (programme.description.isNotEmpty()) {
                        append("Descrição: ").append(programme.description)
                    }
                }
                val cb = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                cb.setPrimaryClip(android.content.ClipData.newPlainText("EPG", text))
                android.widget.Toast.makeText(ctx, "EPG copiado", android.widget.Toast.LENGTH_SHORT).show()
            }
            3 -> { // ConfigActivity: force M3UCacheService download
                val act = owner as ConfigActivity
                val dot = inlineClass as android.widget.ImageView?
                try {
                    // The flags are reset before the service starts: the cache is marked not
                    // ready, a download is marked running at 0 percent, and the just-finished flag
                    // is cleared. apply writes them asynchronously.
                    act.getSharedPreferences("iptv", android.content.Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("cache_pronto", false)
                        .putBoolean("download_running", true)
                        .putBoolean("download_just_finished", false)
                        .putInt("download_percent", 0)
                        .apply()
                    act.startService(Intent(act, M3UCacheService::class.java))
                    android.widget.Toast.makeText(act, "Atualizando lista...", android.widget.Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {
                    // If any step above throws, the click returns early and the indicator dot
                    // stays visible.
                    return
                }
                // The dot is hidden only after the service was started, and it may be null.
                try { dot?.visibility = android.view.View.GONE } catch (_: Exception) {}
            }
            4 -> { // HomeActivity: hub card click -> openSection
                val act = owner as HomeActivity
                val hub = inlineClass as TmdbShelfItem
                act.openSection(hub.targetSection)
            }
            5 -> { // LoginActivity: dismiss the dialog, then post a task on btnLogin
                val login = inlineClass as LoginActivity
                val dialog = owner as android.app.Dialog
                // The dialog is dismissed first, then LoginUiTask mode 7 is queued on btnLogin, so
                // it runs on the main thread after this click returns.
                dialog.dismiss()
                login.btnLogin.post(LoginUiTask(login, 7))
            }
            6 -> { // MovieDetailsActivity: open same activity with related item
                val act = owner as MovieDetailsActivity
                val rel = inlineClass as RelatedItem
                try {
                    // This opens another MovieDetailsActivity on top of the current one with an
                    // empty url extra, and a failure to start it is ignored.
                    act.startActivity(
                        Intent(act, MovieDetailsActivity::class.java)
                            .putExtra("title", rel.name)
                            .putExtra("url", "")
                            .putExtra("logo", rel.logo)
                            .putExtra("category", rel.category)
                            .putExtra("app_logo", act.appLogo)
                    )
                } catch (_: Exception) {}
            }
            7 -> { // PaymentActivity: open PayPal checkout
                val plan = owner as PlanItem
                val act = inlineClass as PaymentActivity
                val url = plan.paypalApproveUrl
                // With no approve URL, or a blank one, the click does nothing.
                if (url == null || url.isBlank()) return
                val paymentId = plan.paymentId
                val intent = android.content.Intent(act, PayPalWebCheckoutActivity::class.java).apply {
                    putExtra("checkout_url", url)
                    putExtra("payment_id", paymentId)
                }
                // The checkout result comes back to PaymentActivity's onActivityResult with
                // request code 9001.
                act.startActivityForResult(intent, 9001)
            }
            8 -> { // navigation: open the section's activity unless it is the current one
                val act = owner as android.app.Activity
                val section = inlineClass as HomeSection
                // The target is chosen by ordinal, so reordering HomeSection changes which screen
                // opens; an ordinal above 6 throws.
                val target = when (section.ordinal) {
                    0 -> Premium4UnifiedActivity::class.java
                    1 -> LiveActivity::class.java
                    2 -> MoviesActivity::class.java
                    3 -> SeriesActivity::class.java
                    4 -> KidsContentActivity::class.java
                    5 -> ClassificacaoActivity::class.java
                    6 -> PaymentActivity::class.java
                    else -> throw NoWhenBranchMatchedException()
                }
                // Comparing runtime classes makes a click on the current section do nothing; only
                // EXPLORE adds start_section "home".
                if (act::class.java != target) {
                    val i = Intent(act, target)
                    if (section == HomeSection.EXPLORE) i.putExtra("start_section", "home")
                    act.startActivity(i)
                }
            }
            9 -> { // MatchListAdapter: open the game's channel
                val ranking = owner as MatchListAdapter
                val item = inlineClass as SportGameItem
                ranking.activity.openGameChannel(item)
            }
            10 -> { // movie item click, handled on MovieAdapter's executor
                val adapter = owner as MovieAdapter
                val movie = inlineClass as MovieItem
                // The movie click runs as DispatchRunnable mode 4 on MovieAdapter's executor
                // instead of in this listener.
                val task = DispatchRunnable(adapter, 4, movie)
                MovieAdapter.EXECUTOR.execute(task)
            }
            else -> { // open SeriesDetailsActivity for the item
                val adapter = owner as SeriesAdapter
                val act = adapter.activity
                val series = inlineClass as SeriesItem
                val logoP = series.logo
                val name = series.name
                // The series name fills both "serie" and "title", and the logo fills both "poster"
                // and "logo"; a failed start is ignored.
                try {
                    act.startActivity(
                        Intent(act, SeriesDetailsActivity::class.java)
                            .putExtra("serie", name)
                            .putExtra("title", name)
                            .putExtra("poster", logoP)
                            .putExtra("logo", logoP)
                            .putExtra("category", series.category)
                    )
                } catch (_: Exception) {}
            }
        }
    }
}

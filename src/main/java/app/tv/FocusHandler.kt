/*
 * Turns focus changes on TV views into visual feedback for several screens and adapters, with the
 * behaviour picked by the integer kind. What target and extra hold depends on kind, and each
 * branch casts them to the objects it needs. A kind that doesn't match its two objects therefore
 * fails with a ClassCastException on the first focus event. Most branches restyle the view that
 * changed focus; some also update the owning activity. Only some branches catch exceptions, and
 * the rest let them reach the focus dispatch.
 */
package app.tv

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.vellenix.tv.ClassificacaoActivity
import com.vellenix.tv.HomeActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.RecordingsActivity
import com.vellenix.tv.SeriesDetailsActivity

/**
 * One instance serves one view, and kind decides how the untyped target and extra are read.
 */
class FocusHandler(
    val target: Any?,
    val kind: Int,
    val extra: Any?
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> { // ClassificacaoActivity: style menu button based on focus and selected section
                val act = target as ClassificacaoActivity
                val section = extra as SportsAgendaType
                // The button counts as selected only when its section is the same object held in
                // selectedTab (reference equality), whether or not it has focus.
                act.styleMenuButton(v as TextView, section === act.selectedTab, hasFocus)
            }
            1 -> { // HomeActivity: load the background for the focused bottom option
                val act = extra as HomeActivity
                // Losing focus does nothing here, so the background stays on the last focused
                // option until another option gains focus.
                if (hasFocus) {
                    val view = target as View
                    val id = view.getId()
                    var item: TmdbShelfItem? = null
                    // Each of these five view ids picks one featured item; any other id leaves
                    // item null, and null is passed to loadBackground as is.
                    if (id == 2131427539) {
                        item = act.featuredFirst
                    } else if (id == 2131427540) {
                        item = act.featuredSecond
                    } else if (id == 2131427538) {
                        item = act.featuredThird
                    } else if (id == 2131427536) {
                        item = act.featuredFourth
                    } else if (id == 2131427537) {
                        item = act.featuredFifth
                    }
                    act.loadBackground(item, false)
                }
            }
            2 -> { // MoviePosterAdapter
                val adapter = target as MoviesAdapter
                val holder = extra as ViewHolder
                // The accent colour is read from the adapter's activity on every event, so a theme
                // change shows on the next focus change.
                val accent = ThemeHelper.getAccentColor(adapter.activity)
                val drawable = ThemeHelper.createOutlineDrawable(accent, adapter.activity, hasFocus)
                holder.posterFrame.setForeground(drawable)
                holder.title.setSelected(hasFocus)
                try {
                    // A focused poster grows to 103% over 70 ms and returns to full size on blur;
                    // any animation failure is swallowed.
                    val scale = if (hasFocus) 1.03f else 1.0f
                    v?.animate()?.scaleX(scale)?.scaleY(scale)?.setDuration(70)?.start()
                } catch (e: Exception) {
                    // ignore
                }
            }
            3 -> { // Premium4UnifiedActivity: card focus
                val act = target as Premium4UnifiedActivity
                val card = extra as View
                val chipDrawable = ThemeHelper.createChipDrawable(act, hasFocus)
                // The chip drawable is set on the view that changed focus, not on card, and a null
                // v throws here.
                v!!.setBackground(chipDrawable)
                if (hasFocus) {
                    card.getId()
                }
            }
            4 -> { // RecordingsActivity: highlight selected row
                val row = target as LinearLayout
                val act = extra as RecordingsActivity
                // Zero is fully transparent, so a row that is neither focused nor selected loses
                // its highlight. Example: with selectedPosition 3, the row tagged 3 keeps the
                // highlight after focus leaves, and the row tagged 2 goes transparent. A row whose
                // tag is not an Int counts as unselected.
                var color = 0
                if (!hasFocus) {
                    val tag = row.getTag()
                    val rowIndex = if (tag is Int) tag else null
                    val selected = act.selectedPosition
                    if (rowIndex != null && rowIndex == selected) {
                        color = Color.parseColor("#22FFFFFF")
                    }
                } else {
                    color = Color.parseColor("#22FFFFFF")
                }
                v!!.setBackgroundColor(color)
            }
            5 -> { // SeriesDetailsActivity: highlight episode
                val act2 = target as SeriesDetailsActivity
                val ep = extra as EpisodeItem
                // Failures in these activity calls, including a null v, are swallowed, so focus
                // navigation carries on.
                try {
                    if (hasFocus) {
                        // The label shows the episode's season before the episode view is
                        // highlighted and scrolled into view; selecting the season here would
                        // reload the row and pull focus back to the resume episode.
                        act2.updateSeasonLabel(ep.season)
                        SeriesDetailsActivity.highlight(act2, v!!, true)
                        act2.focusEpisode(v)
                    } else {
                        SeriesDetailsActivity.highlight(act2, v!!, false)
                    }
                } catch (e: Exception) {
                    // ignore
                }
            }
            6 -> { // SeriesPosterAdapter
                val adapter2 = target as SeriesPosterAdapter
                val holder2 = extra as CardViewHolder2
                val accent2 = ThemeHelper.getAccentColor(adapter2.activity)
                val drawable2 = ThemeHelper.createOutlineDrawable(accent2, adapter2.activity, hasFocus)
                holder2.posterFrame.setForeground(drawable2)
                holder2.title.setSelected(hasFocus)
                val scale2 = 1.0f
                v!!.setScaleX(scale2)
                v.setScaleY(scale2)
            }
            7 -> { // MovieAdapter
                // Here target is the view holder and extra the adapter, the reverse of the order
                // used by kinds 2 and 6.
                val h = target as ItemViewHolder
                val movieAdapter = extra as MovieAdapter
                try {
                    h.subtitleView.setSelected(hasFocus)
                    val borderColor = ThemeHelper.getBorderColor(movieAdapter.activity)
                    val borderDrawable = ThemeHelper.createOutlineDrawable(borderColor, movieAdapter.activity, hasFocus)
                    // The outline is set as a background rather than a foreground, and invalidate
                    // forces a redraw. A focused item scales to 102.5% over 90 ms.
                    v!!.setBackground(borderDrawable)
                    v.invalidate()
                    val scale3 = if (hasFocus) 1.025f else 1.0f
                    v.animate().scaleX(scale3).scaleY(scale3).setDuration(90).start()
                } catch (e: Exception) {
                    // ignore
                }
            }
            else -> { // SeriesAdapter (default fallback)
                // Every kind not named above lands here, so target must be this view holder and
                // extra a SeriesAdapter.
                val h = target as ItemViewHolder2
                val seriesAdapter = extra as SeriesAdapter
                try {
                    h.subtitle.setSelected(hasFocus)
                    val borderColor2 = ThemeHelper.getBorderColor(seriesAdapter.activity)
                    val borderDrawable2 = ThemeHelper.createOutlineDrawable(borderColor2, seriesAdapter.activity, hasFocus)
                    v!!.setBackground(borderDrawable2)
                    v.invalidate()
                    val scale4 = if (hasFocus) 1.025f else 1.0f
                    v.animate().scaleX(scale4).scaleY(scale4).setDuration(90).start()
                } catch (e: Exception) {
                    // ignore
                }
            }
        }
    }

}

/*
 * Shows a single RecyclerView list that mixes four kinds of ListEntry: section headers, standings
 * rows, match cards and plain text messages. getItemViewType maps each entry to a number from 0 to
 * 3. onCreateViewHolder uses that number to pick the layout, margins, padding, focusability and
 * focus backgrounds. onBindViewHolder then fills the matching holder from the entry's data.
 * Styling that depends only on the type is done once per created view, and per-item text and
 * images are set on every bind.
 */
package app.tv

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vellenix.tv.R

/**
 * The list is held by reference and not copied, so getItemCount and binding always see its current
 * contents.
 */
class MixedListAdapter(private val items: ArrayList<ListEntry>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The when has no else branch, so it relies on these four being every kind of ListEntry; the
     * numbers must agree with the layout and holder choices in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is StandingItem -> 1
            is GameEntry -> 2
            is MessageItem -> 3
            is HeaderItem -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            0 -> inflater.inflate(R.layout.item_section_header, parent, false)
            1 -> inflater.inflate(R.layout.item_standing, parent, false)
            2 -> inflater.inflate(R.layout.item_match_card, parent, false)
            else -> inflater.inflate(R.layout.item_list_text_only, parent, false)
        }

        val ctx = view.context
        // Converts dp to whole pixels using the screen density; for example, at density 2.0 dp(16)
        // gives 32 px, and the result is truncated, not rounded.
        fun dp(v: Int) = (v * ctx.resources.displayMetrics.density).toInt()

        val horizontalPadding = when (viewType) {
            2 -> dp(14)
            else -> dp(16)
        }
        // These spacing values are in dp and are only turned into pixels through dp() below.
        val verticalPadding = 10
        val topSpacing = when (viewType) {
            2 -> 6
            else -> 8
        }
        val bottomSpacing = when (viewType) {
            0 -> 6
            2 -> 6
            3 -> 10
            else -> 8
        }

        // The cast relies on inflate with a RecyclerView parent giving RecyclerView.LayoutParams,
        // which extends MarginLayoutParams; side margins are zeroed so horizontal inset comes only
        // from padding.
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = 0
            rightMargin = 0
            topMargin = dp(topSpacing)
            bottomMargin = dp(bottomSpacing)
        }

        view.setPadding(horizontalPadding, dp(verticalPadding), horizontalPadding, dp(verticalPadding))

        when (viewType) {
            // A minimum height is set only for standings rows and match cards, so headers and
            // messages wrap their content.
            1 -> view.minimumHeight = dp(72)
            2 -> view.minimumHeight = dp(76)
        }

        // Headers and messages are not focusable, so D-pad navigation moves only between standings
        // rows and match cards.
        if (viewType == 0 || viewType == 3) {
            view.isFocusable = false
            view.isFocusableInTouchMode = false
            view.background = null
        } else {
            view.isFocusable = true
            view.isFocusableInTouchMode = true

            // The catch returns a fixed colour when the context is not an Activity (the cast
            // throws) or when ThemeHelper throws.
            val accent = try {
                ThemeHelper.getAccentColor(view.context as Activity)
            } catch (e: Exception) {
                Color.parseColor("#E53935")
            }

            val normalBackground = GradientDrawable().apply {
                cornerRadius = dp(16).toFloat()
                setColor(Color.parseColor("#1C111111"))
                // setStroke takes its width in raw pixels, so this border is not scaled by
                // density, unlike the corner radius.
                setStroke(2, Color.argb(40, 255, 255, 255))
            }

            val focusedBackground = GradientDrawable().apply {
                cornerRadius = dp(16).toFloat()
                setColor(Color.parseColor("#26181818"))
                setStroke(4, accent)
            }

            view.background = normalBackground

            // Each view gets its own pair of drawables, so the backgrounds of different cards are
            // never shared.
            view.setOnFocusChangeListener(FocusHighlightListener(focusedBackground, normalBackground, 0))
        }

        // Holder classes must match the casts in onBindViewHolder: 0 TitleViewHolder, 1
        // ListItemViewHolder, 2 CardViewHolder, anything else TextViewHolder.
        return when (viewType) {
            0 -> TitleViewHolder(view)
            1 -> ListItemViewHolder(view)
            2 -> CardViewHolder(view)
            else -> TextViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the holder to the class onCreateViewHolder made for that entry's view
        // type; a mismatch throws ClassCastException.
        when (val item = items[position]) {
            is HeaderItem -> {
                val h = holder as TitleViewHolder
                h.titleView.text = item.title
                h.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                h.titleView.setTextColor(Color.WHITE)
            }
            is MessageItem -> {
                val h = holder as TextViewHolder
                h.title.text = item.text
                h.title.setTextColor(Color.parseColor("#D7D7D7"))
            }
            is StandingItem -> {
                val h = holder as ListItemViewHolder
                val s = item.item
                h.title.text = s.position
                h.subtitle.text = s.team
                h.description.text = s.points
                h.rating.text = s.played
                h.year.text = s.wins
                h.duration.text = s.draws
                h.genre.text = s.losses
                h.extra.text = s.goalDifference

                Glide.with(h.itemView.context)
                    .load(s.badge)
                    .dontAnimate()
                    .into(h.poster)
            }
            is GameEntry -> {
                val h = holder as CardViewHolder
                val g = item.item
                // A blank league falls back to a fixed label, so the card title is never empty.
                val league = g.league.ifBlank { "Futebol" }

                h.titleView.text = league
                h.titleView.setTextColor(Color.WHITE)

                // Builds the date, then adds time and status only if they are present; for
                // example, date "" with time "20:00" and no status gives "-- • 20:00".
                val metaText = buildString {
                    append(g.date.ifBlank { "--" })
                    if (g.time.isNotBlank()) append(" • ").append(g.time)
                    if (g.status.isNotBlank()) append(" • ").append(g.status)
                }
                h.subtitleView.text = metaText

                h.timeView.text = g.homeTeam
                h.durationView.text = g.awayTeam
                // A score appears only when both sides are non-blank, e.g. "2 x 1"; if either is
                // blank the text is "vs".
                h.infoView.text = if (g.homeScore.isNotBlank() && g.awayScore.isNotBlank()) {
                    "${g.homeScore} x ${g.awayScore}"
                } else {
                    "vs"
                }
                h.ratingView.text = g.channel.ifBlank { "Sem canal informado" }

                Glide.with(h.itemView.context)
                    .load(g.homeLogo)
                    .dontAnimate()
                    .into(h.logoView)

                Glide.with(h.itemView.context)
                    .load(g.awayLogo)
                    .dontAnimate()
                    .into(h.badgeView)

                // Visibility is set in both branches because a recycled card may still be GONE
                // from an earlier match that had no channel logo.
                if (g.channelLogo.isBlank()) {
                    h.thumbView.visibility = View.GONE
                } else {
                    h.thumbView.visibility = View.VISIBLE
                    Glide.with(h.itemView.context)
                        .load(g.channelLogo)
                        .dontAnimate()
                        .into(h.thumbView)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size
}

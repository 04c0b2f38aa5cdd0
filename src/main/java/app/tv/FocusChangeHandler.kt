/*
 * Routes a view's focus changes to one of several behaviours picked by an integer variant, casting
 * host to the type that variant expects. Several branches redraw the view's background or stroke
 * through ThemeHelper depending on whether focus was gained. Others call back into the host to
 * load details, refresh an overlay or keep the view on screen. The variant and host are fixed at
 * construction, so one instance serves one kind of view.
 */
package app.tv

import android.content.Context
import android.view.View
import android.widget.Button
import com.vellenix.tv.HomeActivity
import com.vellenix.tv.MovieDetailsActivity
import com.vellenix.tv.PlayerActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.SeriesDetailsActivity
import com.vellenix.tv.SeriesPlayerActivity

/**
 * Shared OnFocusChangeListener; the variant selects the behaviour.
 */
class FocusChangeHandler(
    val variant: Int,
    val host: Any
) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Each branch casts host to its own type before any try block, so the host passed in must
        // match the variant or the cast throws ClassCastException.
        when (variant) {
            0 -> {
                v.setBackground(ThemeHelper.createFocusBackground(host as Context, hasFocus))
            }
            1 -> {
                // Premium4UnifiedActivity: pill focus highlight.
                v.setBackground(ThemeHelper.createChipDrawable(host as Premium4UnifiedActivity, hasFocus))
            }
            2 -> {
                // HomeActivity: standard focus border on buttons.
                val home = host as HomeActivity
                ThemeHelper.styleButton(v as Button, home, hasFocus)
                // The selected state mirrors focus, so any selector-based styling on the button
                // follows focus too.
                v.isSelected = hasFocus
            }
            3 -> {
                val details = host as MovieDetailsActivity
                // Details load only when focus arrives while detailsText is still blank, so
                // refocusing after a load does not fetch again.
                if (hasFocus && details.detailsText.isBlank()) {
                    details.loadDetails()
                }
            }
            4 -> {
                val player = host as PlayerActivity
                // Exceptions from the selection update or the host callbacks are swallowed, so
                // focus movement continues even if the overlay refresh fails.
                try {
                    v.isSelected = hasFocus
                    player.updateFocusState()
                    if (hasFocus) {
                        player.refreshOverlay(false)
                    }
                } catch (e: Exception) {}
            }
            5 -> {
                val details = host as SeriesDetailsActivity
                try {
                    if (hasFocus) {
                        // The host remembers the focused view before restyling, and ensureVisible
                        // runs only after the focused background is set.
                        details.lastFocusedView = v
                        v.setBackground(
                            ThemeHelper.createRoundedBackground(
                                details, true, 16, 1, 2,
                                ThemeHelper.getAccentColor(details)
                            )
                        )
                        // Scale stays 1.0 in both states; only alpha tells them apart, 1.0 when
                        // focused versus 0.96 when not.
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        v.alpha = 1.0f
                        details.ensureVisible(v)
                    } else {
                        v.setBackground(
                            ThemeHelper.createRoundedBackground(
                                details, false, 16, 1, 2,
                                ThemeHelper.getAccentColor(details)
                            )
                        )
                        v.scaleX = 1.0f
                        v.scaleY = 1.0f
                        v.alpha = 0.96f
                    }
                } catch (e: Exception) {}
            }
            6 -> {
                val player = host as SeriesPlayerActivity
                // Focus counts as active only while the player overlay is shown; with the overlay
                // hidden, a focused view is drawn and flagged as unfocused and the overlay is not
                // refreshed.
                val active = hasFocus && player.overlayShown
                v.isSelected = active
                v.isActivated = active
                v.setBackground(ThemeHelper.createFocusBackground(player, active))
                if (active) {
                    player.refreshOverlay(false)
                }
            }
            else -> {
                // MatchListAdapter: focus outline + scale.
                val ctx = host as MatchListAdapter
                val context = ctx.activity
                try {
                    // A focused view gets a stroke 3 wide in the accent colour and an unfocused
                    // one a stroke 2 wide in the border colour; a view with no background skips
                    // the stroke but still gets the scale animation.
                    if (hasFocus) {
                        val color = ThemeHelper.getAccentColor(context)
                        val bg = v.getBackground()
                        if (bg != null) {
                            ThemeHelper.setDrawableStroke(bg, color, 3)
                            v.invalidate()
                        }
                    } else {
                        val unfocusedColor = ThemeHelper.getBorderColor(context)
                        val bg = v.getBackground()
                        if (bg != null) {
                            ThemeHelper.setDrawableStroke(bg, unfocusedColor, 2)
                            v.invalidate()
                        }
                    }
                    val focusScale = if (hasFocus) 1.03f else 1.0f
                    // Grows to 1.03 on focus and returns to 1.0 on blur, animated over 90 ms.
                    v.animate().scaleX(focusScale).scaleY(focusScale).setDuration(90).start()
                } catch (e: Exception) {}
            }
        }
    }
}

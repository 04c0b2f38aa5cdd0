package app.tv

import android.app.Activity
import android.view.View
import android.widget.Button

/**
 * Styles the button on focus change; the focused state also holds while both sections are the same.
 */
class ButtonFocusListener(
    val activity: Activity,
    val first:HomeSection,
    val second:HomeSection
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        ThemeHelper.styleButton(v as Button, activity, hasFocus || first === second)
    }
}

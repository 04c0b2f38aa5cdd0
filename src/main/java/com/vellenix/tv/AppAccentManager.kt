/*
 * Keeps a five-color palette in SharedPreferences and paints an activity's view tree with it.
 * applyToActivity first paints with the stored palette, or the defaults if none is stored. It can
 * then fetch a palette on a background thread, save it, and repaint on the main thread. Painting
 * walks the hierarchy, choosing a treatment by tag text and by widget class, and descends through
 * Ripple, Inset and Layer drawables to reach the GradientDrawables whose fill or stroke it
 * changes. Stored and remote hex strings are validated, and anything invalid falls back to a
 * per-key default instead of throwing.
 */
package com.vellenix.tv

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.graphics.drawable.DrawableCompat

import java.util.concurrent.TimeUnit

import kotlin.concurrent.thread
import kotlin.math.roundToInt

import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONObject

/**
 * Tema principal remoto do app.
 *
 * O endpoint retorna um JSON com as cores ou apenas a cor principal, por exemplo:
 * #AABBCC
 *
 * A partir dessa cor o app gera:
 * - botão/preenchimento principal;
 * - destaque/foco;
 * - borda secundária;
 * - cor do texto sobre botão.
 *
 * Uso sugerido nas telas:
 *   AppAccentManager.applyToActivity(this)
 *
 * Para views criadas por código:
 *   AppAccentManager.tintAccentBackground(button, this)
 *   AppAccentManager.tintStroke(card, AppAccentManager.getFocusColor(this), 3)
 *   AppAccentManager.tintProgress(progressBar, this)
 *
 * Para aplicação automática nos XMLs, use nesta ordem de prioridade:
 *   android:tag="accentFill"              -> fundo preenchido do botão/card
 *   android:tag="accentStroke3"           -> borda de foco/destaque
 *   android:tag="accentText"              -> texto com cor de destaque
 *   android:tag="accentProgress"          -> ProgressBar
 *
 * Observação: o modo accentFill preenche o fundo e preserva a borda.
 */
object AppAccentManager {

    /**
     * Preference file shared by getPalette and savePalette; both open it through the application
     * context, so every activity sees the same values.
     */
    private const val PREFS = "app_theme_remote"

    private const val KEY_ACCENT = "accent_color"
    private const val KEY_BORDER = "border_color"
    private const val KEY_BUTTON = "button_color"
    private const val KEY_FOCUS = "focus_color"
    private const val KEY_TEXT_ON_ACCENT = "text_on_accent"

    /**
     * Per-key defaults, used when a stored or remote value is missing or fails isValidHex; the
     * eight-digit border value is read by Color.parseColor as alpha before RGB, giving a
     * translucent white.
     */
    private const val DEFAULT_ACCENT_HEX = "#9E9E9E"
    private const val DEFAULT_BORDER_HEX = "#33FFFFFF"
    private const val DEFAULT_BUTTON_HEX = "#9E9E9E"
    private const val DEFAULT_FOCUS_HEX = "#FFFFFF"
    private const val DEFAULT_TEXT_ON_ACCENT_HEX = "#FFFFFF"

    /**
     * Holds hex strings, not parsed ints; each getter and applyRecursive parses them at the point
     * of use.
     */
    data class Palette(
        val accentHex: String,
        val borderHex: String,
        val buttonHex: String,
        val focusHex: String,
        val textOnAccentHex: String
    )

    /**
     * Built on the first remote fetch only; the timeouts bound how long the background thread in
     * applyToActivity can wait.
     */
    private val http: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(8, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Reads SharedPreferences on every call with no caching, so each getXxxColor call reflects the
     * latest saved palette.
     */
    fun getPalette(context: Context): Palette {
        val p = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        val accent = readPalettePref(p, KEY_ACCENT, DEFAULT_ACCENT_HEX)

        return Palette(
            accentHex = accent,
            borderHex = readPalettePref(p, KEY_BORDER, DEFAULT_BORDER_HEX),
            buttonHex = readPalettePref(p, KEY_BUTTON, DEFAULT_BUTTON_HEX),
            focusHex = readPalettePref(p, KEY_FOCUS, DEFAULT_FOCUS_HEX),
            textOnAccentHex = readPalettePref(p, KEY_TEXT_ON_ACCENT, DEFAULT_TEXT_ON_ACCENT_HEX)
        )
    }

    private fun readPalettePref(
        prefs: SharedPreferences,
        key: String,
        fallback: String
    ): String {
        // A missing key gives null, which becomes an empty string, fails validation and yields the
        // fallback; a stored " #AABBCC " is returned trimmed as "#AABBCC".
        val value = prefs.getString(key, null)?.trim().orEmpty()
        return if (isValidHex(value)) value else fallback
    }

    fun getAccentHex(context: Context): String = getPalette(context).accentHex

    fun getBorderHex(context: Context): String = getPalette(context).borderHex

    fun getButtonHex(context: Context): String = getPalette(context).buttonHex

    fun getFocusHex(context: Context): String = getPalette(context).focusHex

    fun getTextOnAccentHex(context: Context): String = getPalette(context).textOnAccentHex

    /**
     * The second parse fallback is a guard only, since getPalette has already validated the hex.
     */
    fun getAccentColor(context: Context): Int {
        return parseColorSafe(getAccentHex(context), DEFAULT_ACCENT_HEX)
    }

    fun getBorderColor(context: Context): Int {
        return parseColorSafe(getBorderHex(context), DEFAULT_BORDER_HEX)
    }

    fun getButtonColor(context: Context): Int {
        return parseColorSafe(getButtonHex(context), DEFAULT_BUTTON_HEX)
    }

    fun getFocusColor(context: Context): Int {
        return parseColorSafe(getFocusHex(context), DEFAULT_FOCUS_HEX)
    }

    fun getTextOnAccentColor(context: Context): Int {
        return parseColorSafe(getTextOnAccentHex(context), DEFAULT_TEXT_ON_ACCENT_HEX)
    }

    /**
     * Rounds to the nearest pixel: for example, 3 dp at density 2.625 gives 7.875, which rounds to
     * 8.
     */
    fun dp(context: Context, value: Int): Int {
        val density = context.resources.displayMetrics.density
        return (value * density).roundToInt()
    }

    fun applyToActivity(activity: Activity, refreshRemote: Boolean = true) {
        // Failure to initialise BaseUrl is swallowed, so the stored palette is still painted; the
        // remote fetch then gets whatever URL BaseUrl holds.
        try {
            BaseUrl.init(activity.applicationContext)
        } catch (_: Exception) {
        }

        // Touches views, so this method must be called on the main thread; the stored palette is
        // shown at once, before any network result.
        applyNow(activity, getPalette(activity))

        if (!refreshRemote) return

        // A null fetch leaves both the preferences and the screen unchanged; otherwise the palette
        // is saved first, so later activities start with it, and the repaint is posted to the main
        // looper because views may only be changed there.
        thread(name = "accent-remote", start = true) {
            val remote = fetchRemotePalette() ?: return@thread
            savePalette(activity, remote)

            Handler(Looper.getMainLooper()).post {
                applyNow(activity, remote)
            }
        }
    }

    /**
     * Pinta o botão/fundo principal com a cor de destaque.
     */
    fun tintAccentBackground(view: View?, context: Context) {
        if (view == null) return
        tintAccentBackground(view, getAccentColor(context))
    }

    /**
     * Tries to recolor only the fill of GradientDrawables inside the background; if none is found,
     * it tints the whole background instead and replaces view.background with the wrapped
     * drawable.
     */
    fun tintAccentBackground(view: View?, color: Int) {
        if (view == null) return

        val bg = view.background ?: return

        if (applyFill(bg, color)) {
            view.invalidate()
            return
        }

        try {
            // mutate stops the tint from spreading to other views that share the same drawable
            // resource state.
            val wrapped = DrawableCompat.wrap(bg.mutate())
            DrawableCompat.setTint(wrapped, color)
            view.background = wrapped
        } catch (_: Exception) {
        }
    }

    /**
     * Uso principal para borda: card atual, bordas, focus border e contornos.
     */
    fun tintStroke(view: View?, color: Int, widthDp: Int = 3) {
        // A view without a background is skipped; invalidate runs even when applyStroke found no
        // GradientDrawable.
        if (view == null) return

        val bg = view.background ?: return
        applyStroke(bg, color, widthDp)
        view.invalidate()
    }

    fun tintAccentStroke(view: View?, context: Context, widthDp: Int = 3) {
        tintStroke(view, getAccentColor(context), widthDp)
    }

    fun tintFocusStroke(view: View?, context: Context, widthDp: Int = 3) {
        tintStroke(view, getFocusColor(context), widthDp)
    }

    fun tintBorderStroke(view: View?, context: Context, widthDp: Int = 2) {
        tintStroke(view, getBorderColor(context), widthDp)
    }

    /**
     * Reads the accent color from SharedPreferences, not from a passed palette; after
     * savePalette's apply, the in-memory preferences already hold the new values.
     */
    fun tintProgress(progressBar: ProgressBar?, context: Context) {
        if (progressBar == null) return

        val color = getAccentColor(context)

        // The list tints and the drawable tint are each in their own try, so a failure in one
        // still lets the other run; the track always gets white at alpha 70 of 255, whatever the
        // palette.
        try {
            progressBar.progressTintList = ColorStateList.valueOf(color)
            progressBar.progressBackgroundTintList =
                ColorStateList.valueOf(Color.argb(70, 255, 255, 255))
            progressBar.indeterminateTintList = ColorStateList.valueOf(color)
        } catch (_: Exception) {
        }

        try {
            val existing = progressBar.progressDrawable
            if (existing != null) {
                val wrapped = DrawableCompat.wrap(existing.mutate())
                DrawableCompat.setTint(wrapped, color)
                progressBar.progressDrawable = wrapped
            }
        } catch (_: Exception) {
        }
    }

    private fun applyNow(activity: Activity, palette: Palette) {
        // Starts from the decor view, so views outside the content layout are also painted; with
        // no window, nothing happens.
        val root = activity.window?.decorView?.rootView ?: return
        applyRecursive(root, palette)
    }

    private fun applyRecursive(view: View, palette: Palette) {
        // Tags are matched by case-insensitive substring, and only the first match in this order
        // applies: accentFill, accentStroke, accentText, accentProgress; a tag "accentFill
        // accentStroke" only fills.
        val tag = view.tag?.toString()?.trim().orEmpty()

        when {
            tag.contains("accentFill", ignoreCase = true) -> {
                tintAccentBackground(
                    view,
                    parseColorSafe(palette.buttonHex, DEFAULT_BUTTON_HEX)
                )
            }

            tag.contains("accentStroke", ignoreCase = true) -> {
                // substringAfter is case-sensitive even though contains is not: "accentStroke5"
                // gives 5, "accentStroke" gives "" and so 3, "accentStroke2dp" gives 3, and
                // "accentstroke5" lacks the exact delimiter, returns "3" and so gives 3.
                val width = tag.substringAfter("accentStroke", "3").toIntOrNull() ?: 3

                // A null background makes applyStroke return false, and no stroke is drawn.
                applyStroke(
                    view.background,
                    parseColorSafe(palette.focusHex, DEFAULT_FOCUS_HEX),
                    width
                )

                view.invalidate()
            }

            // Text uses accentHex, while fills use buttonHex and strokes use focusHex.
            tag.contains("accentText", ignoreCase = true) && view is TextView -> {
                view.setTextColor(parseColorSafe(palette.accentHex, DEFAULT_ACCENT_HEX))
            }

            tag.contains("accentProgress", ignoreCase = true) && view is ProgressBar -> {
                tintProgress(view, view.context)
            }
        }

        // Runs regardless of the tag branch above, so every Button and ImageButton gets the button
        // fill, even one tagged accentStroke, and a ProgressBar tagged accentProgress is tinted
        // twice.
        when (view) {
            is Button, is ImageButton -> {
                tintAccentBackground(
                    view,
                    parseColorSafe(palette.buttonHex, DEFAULT_BUTTON_HEX)
                )
            }

            is EditText -> {
                try {
                    view.backgroundTintList =
                        ColorStateList.valueOf(parseColorSafe(palette.focusHex, DEFAULT_FOCUS_HEX))
                } catch (_: Exception) {
                }
            }

            is ProgressBar -> {
                tintProgress(view, view.context)
            }
        }

        // Depth-first, with the parent painted before its children.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                applyRecursive(view.getChildAt(i), palette)
            }
        }
    }

    /**
     * A blank URL, a non-success status, a missing body or any exception returns null, so the
     * caller keeps the stored palette; use closes the response.
     */
    private fun fetchRemotePalette(): Palette? {
        return try {
            val url = BaseUrl.Api.APP_THEME_COLOR
            if (url.isBlank()) return null

            val req = Request.Builder()
                .url(url)
                .get()
                .header("User-Agent", "THEFULLTV/Accent")
                .build()

            http.newCall(req).execute().use { resp ->
                if (!resp.isSuccessful || resp.body == null) return null
                parsePalette(resp.body!!.string())
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * JSON is tried first; optString returns an empty string for missing keys, which fails
     * validation and moves to the next candidate.
     */
    private fun parsePalette(body: String): Palette? {
        val txt = body.trim()
        if (txt.isBlank()) return null

        return try {
            val obj = JSONObject(txt)

            // The accent comes from accent_color, then app_color, then color; border, button and
            // focus fall back to the accent, so {"color":"#AABBCC"} gives #AABBCC for all four and
            // #FFFFFF for text-on-accent.
            val accent = firstValid(
                obj.optString(KEY_ACCENT),
                obj.optString("app_color"),
                obj.optString("color"),
                DEFAULT_ACCENT_HEX
            )

            val border = firstValid(obj.optString(KEY_BORDER), accent, DEFAULT_BORDER_HEX)
            val button = firstValid(obj.optString(KEY_BUTTON), accent, DEFAULT_BUTTON_HEX)
            val focus = firstValid(obj.optString(KEY_FOCUS), accent, DEFAULT_FOCUS_HEX)
            // Text-on-accent does not inherit the accent, so the text keeps its default when only
            // one color is sent.
            val textOnAccent = firstValid(obj.optString(KEY_TEXT_ON_ACCENT), DEFAULT_TEXT_ON_ACCENT_HEX)

            Palette(accent, border, button, focus, textOnAccent)
        } catch (_: Exception) {
            // A body that is not JSON, such as #AABBCC, makes JSONObject throw and is used as-is
            // for the first four slots; AABBCC without the '#' yields null.
            if (isValidHex(txt)) {
                Palette(txt, txt, txt, txt, DEFAULT_TEXT_ON_ACCENT_HEX)
            } else {
                null
            }
        }
    }

    /**
     * Overwrites all five keys together; apply writes to disk asynchronously, but the in-memory
     * preferences update immediately.
     */
    private fun savePalette(context: Context, palette: Palette) {
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_ACCENT, palette.accentHex)
            .putString(KEY_BORDER, palette.borderHex)
            .putString(KEY_BUTTON, palette.buttonHex)
            .putString(KEY_FOCUS, palette.focusHex)
            .putString(KEY_TEXT_ON_ACCENT, palette.textOnAccentHex)
            .apply()
    }

    /**
     * Returns the first candidate, in argument order, that passes isValidHex.
     */
    private fun firstValid(vararg candidates: String): String {
        return candidates.firstOrNull { isValidHex(it) }
            ?: DEFAULT_ACCENT_HEX
    }

    private fun isValidHex(value: String?): Boolean {
        // Accepts only #RRGGBB or #AARRGGBB after trimming; "#ABC" or a value without '#' is
        // rejected.
        val v = value?.trim().orEmpty()
        return Regex("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$").matches(v)
    }

    private fun parseColorSafe(value: String?, fallback: String): Int {
        return try {
            // A null value parses the fallback; a parse error falls back as well, and every caller
            // passes a default constant as the fallback.
            Color.parseColor(value ?: fallback)
        } catch (_: Exception) {
            Color.parseColor(fallback)
        }
    }

    /**
     * Sets only the fill color of each GradientDrawable found at any depth and leaves its stroke
     * as it is; returns true if at least one was changed.
     */
    private fun applyFill(drawable: Drawable?, color: Int = 0): Boolean {
        return when (drawable) {
            null -> false

            is GradientDrawable -> {
                drawable.mutate()
                drawable.setColor(color)
                true
            }

            is RippleDrawable -> {
                var changed = false

                for (i in 0 until drawable.numberOfLayers) {
                    // The recursive call comes before || changed so that every layer is visited,
                    // even after an earlier layer succeeded.
                    changed = applyFill(drawable.getDrawable(i), color) || changed
                }

                changed
            }

            is InsetDrawable -> {
                applyFill(drawable.drawable, color)
            }

            is LayerDrawable -> {
                var changed = false

                for (i in 0 until drawable.numberOfLayers) {
                    changed = applyFill(drawable.getDrawable(i), color) || changed
                }

                changed
            }

            else -> false
        }
    }

    /**
     * Mirrors applyFill but calls setStroke, which sets the stroke width and color and keeps the
     * fill; width uses the system density, so 3 dp at density 2.0 gives 6 px.
     */
    private fun applyStroke(drawable: Drawable?, color: Int, widthDp: Int): Boolean {
        return when (drawable) {
            null -> false

            is GradientDrawable -> {
                drawable.mutate()
                drawable.setStroke(
                    (widthDp * Resources.getSystem().displayMetrics.density).roundToInt(),
                    color
                )
                true
            }

            is RippleDrawable -> {
                var changed = false

                for (i in 0 until drawable.numberOfLayers) {
                    changed = applyStroke(drawable.getDrawable(i), color, widthDp) || changed
                }

                changed
            }

            is InsetDrawable -> {
                applyStroke(drawable.drawable, color, widthDp)
            }

            is LayerDrawable -> {
                var changed = false

                for (i in 0 until drawable.numberOfLayers) {
                    changed = applyStroke(drawable.getDrawable(i), color, widthDp) || changed
                }

                changed
            }

            else -> false
        }
    }
}

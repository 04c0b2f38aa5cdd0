/*
 * Builds Android view styling from a remote color theme. getThemeConfig reads a Palette of color
 * strings and opacity percents once from the app_theme_remote preferences and caches it in
 * currentTheme. parseColorOrDefault turns those strings into ints, with fixed defaults as
 * fallback, and parseThemeJson builds a Palette from theme JSON or a bare color using the same
 * normalization. applyThemeToActivity walks the window's view tree through applyThemeToView, which
 * restyles views by markers in their tags and recolors every EditText and ProgressBar. The other
 * helpers build dp-scaled GradientDrawable, LayerDrawable and StateListDrawable backgrounds, and
 * many of them read theme colors through getThemeConfig, so they need a non-null Context.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import kotlin.ranges.RangesKt;
import kotlin.concurrent.ThreadsKt;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.io.AutoUpdateScheduler;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import androidx.core.graphics.drawable.DrawableCompat;
import kotlin.Lazy;

/**
 * Utilitários para aplicar a configuração de tema remoto da plataforma.
 */
public final class ThemeHelper {

    /**
     * Sole instance created here; createFocusBackground passes it as the helper argument of
     * createCardDrawable.
     */
    public static final ThemeHelper INSTANCE = new ThemeHelper();
    /**
     * Name of the preferences file getThemeConfig opens, in mode 0, which is Context.MODE_PRIVATE.
     */
    private static final String PREFS_REMOTE = "app_theme_remote";
    /**
     * Fallback accent and the last resort in firstValidColor and parseColorOrDefault; several
     * methods pass these same default values as string literals, so a change here must be matched
     * there.
     */
    private static final String DEFAULT_ACCENT = "#E53935";
    /**
     * Default border is white with alpha 0x33 out of 255, a faint outline.
     */
    private static final String DEFAULT_BORDER = "#33FFFFFF";
    private static final String DEFAULT_BUTTON = "#9E9E9E";
    private static final String DEFAULT_FOCUS = "#FFFFFF";
    private static final String DEFAULT_TEXT_ON_ACCENT = "#FFFFFF";

    /** Paleta em memória; carregada das preferências na primeira leitura. */
    public static volatile Palette currentTheme;

    public static final Lazy defaultsLazy = AutoUpdateScheduler.createLazyInitializer(DispatchFunction.CACHE_8S);

    /** Normaliza várias codificações de cor para #RRGGBB ou #AARRGGBB; devolve null se inválida. */
    public static String normalizeHexColor(String value) {
        String str;
        // Null input is treated as empty text, so both null and blank input return null below.
        if (value != null) {
            str = StringsKt.trim((CharSequence) value).toString();
        } else {
            str = null;
        }
        if (str == null) {
            str = "";
        }
        if (StringsKt.isBlank(str)) {
            return null;
        }

        String clean = str;

        // A 0x or 0X prefix is rewritten to '#'; example "0xff8800" becomes "#ff8800".
        if (StringsKt.startsWith(clean, "0x", true)) {
            String substring = clean.substring(2);
            clean = "#".concat(substring);
        }

        // A missing '#' is added, so "ff8800" and "#ff8800" end up the same; digits holds what
        // follows the '#'.
        String normalized = StringsKt.startsWith(clean, "#", false) ? clean : "#".concat(clean);
        String digits = normalized.substring(1);

        // Formas curtas (RGB/ARGB) duplicam cada dígito.
        switch (digits.length()) {
            // Example: "f0a" becomes "ff00aa" and then "#FF00AA"; four digits expand the same way
            // to eight, with alpha first.
            case 3:
                ArrayList arrayList = new ArrayList(digits.length());
                int i = 0;
                while (i < digits.length()) {
                    char ch = digits.charAt(i);
                    arrayList.add("" + ch + ch);
                    i++;
                }
                // A limit of -1 means no truncation, so the "..." argument never appears in the
                // result.
                digits = CollectionsKt.joinToString(arrayList, "", "", "", -1, "...", null);
                break;
            case 4:
                ArrayList arrayList2 = new ArrayList(digits.length());
                int i2 = 0;
                while (i2 < digits.length()) {
                    char ch2 = digits.charAt(i2);
                    arrayList2.add("" + ch2 + ch2);
                    i2++;
                }
                digits = CollectionsKt.joinToString(arrayList2, "", "", "", -1, "...", null);
                break;
            // Any length other than 3, 4, 6 or 8 is rejected, for example "#12345", or "#" or "0x"
            // alone, which leave no digits.
            case 5:
            case 7:
            default:
                return null;
            case 6:
            case 8:
                break;
        }

        // Uppercasing with Locale.ROOT keeps the device locale's case rules out of the letters, so
        // "#aabbcc" and "#AABBCC" normalize to the same string.
        String upperCase = digits.toUpperCase(Locale.ROOT);
        return "#".concat(upperCase);
    }

    /**
     * Normaliza o modo de transparência; valores desconhecidos passam a "medio".
     */
    public static String normalizeTransparencyMode(String value) {
        String trimmed;
        String lowerCase;
        // Null input leaves lowerCase null and so yields the "medio" default.
        if (value != null && (trimmed = StringsKt.trim((CharSequence) value).toString()) != null) {
            lowerCase = trimmed.toLowerCase(Locale.ROOT);
        } else {
            lowerCase = null;
        }
        String transparencyMode = "medio";
        // Matching ignores surrounding spaces and case, so " FORTE " returns "forte"; anything
        // other than medio, fraco or forte returns "medio".
        if (lowerCase != null && (lowerCase.equals("medio") || lowerCase.equals("fraco") || lowerCase.equals("forte"))) {
            transparencyMode = StringsKt.trim((CharSequence) value).toString().toLowerCase(Locale.ROOT);
        }
        return transparencyMode;
    }

    /**
     * Restyles the whole window tree synchronously, so it must run on the UI thread like any view
     * change.
     */
    public final void applyThemeToActivity(Activity activity, boolean forceRemote) {
        // Failures in loadSeed are swallowed, so theming still runs with the cached or stored
        // palette.
        try {
            Context applicationContext = activity.getApplicationContext();
            ApiUrls.loadSeed(applicationContext);
        } catch (Exception e) {
        }
        final Palette paletteThemeConfig = getThemeConfig(activity);
        Window window = activity.getWindow();
        View rootView = null;
        // A null window or decor view skips the view styling without an error.
        View decorView = window != null ? window.getDecorView() : null;
        if (decorView != null) {
            rootView = decorView.getRootView();
        }
        if (rootView != null) {
            applyThemeToView(rootView, paletteThemeConfig);
        }
        // With forceRemote, a non-daemon thread is started at once (start true, isDaemon false, no
        // class loader or name, priority -1) to run ThemeActivityAction for this activity; this
        // method does not wait for it.
        if (forceRemote) {
            ThreadsKt.thread(true, false, null, null, -1, new ThemeActivityAction(activity, 0));
        }
    }

    /**
     * Takes the progress and indeterminate tints from the accent and sets a fixed dark track tint
     * at alpha 160.
     */
    public final void applyProgressStyle(ProgressBar progressBar, Context context) {
        if (progressBar == null) {
            return;
        }
        int accentColor = getAccentColor(context);
        int borderColor = getBorderColor(context);
        // Tint setters sit in their own try block, so an exception there still lets the custom
        // drawable below be installed.
        try {
            progressBar.setProgressTintList(ColorStateList.valueOf(accentColor));
            progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.argb(160, 18, 18, 18)));
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(accentColor));
        } catch (Exception e) {
        }
        try {
            // Mask 2 sets neither bit 4 nor bit 8, so the accent and border read above are used as
            // passed, over the fixed #22121212 track of createProgressDrawableWithDefaults.
            progressBar.setProgressDrawable(createProgressDrawableWithDefaults(this, context, accentColor, borderColor, 2));
        } catch (Exception e2) {
        }
    }

    /**
     * Styles the bar from the border color alone, where applyProgressStyle uses the accent.
     */
    public static void applyProgressTint(ProgressBar progressBar, Context context) {
        if (progressBar != null) {
            int color = getBorderColor(context);
            // The track is the border color with its alpha forced to 95 of 255; example, the
            // default #33FFFFFF gives argb 95, 255, 255, 255.
            int trackColor = Color.argb(95, Color.red(color), Color.green(color), Color.blue(color));
            try {
                progressBar.setProgressTintList(ColorStateList.valueOf(color));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            } catch (Exception e) {
            }
            try {
                // An outline color of 0 is fully transparent, so the 1dp stroke does not show.
                progressBar.setProgressDrawable(createProgressDrawable(context, trackColor, color, 0));
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Sets the alpha channel directly within 0..255, clamping out-of-range values, and keeps RGB;
     * example, 300 gives alpha 255 and -5 gives 0.
     */
    public static int withAlphaPercent(int color, int percent) {
        return Color.argb(RangesKt.coerceIn(percent, 0, 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Maps an opacity of 0..100 to an alpha of 0..255; the input is clamped first, so 150 acts as
     * 100 and gives alpha 255.
     */
    public static int withOpacityPercent(int color, int percent) {
        // Example: percent 40 gives 0.4 * 255 = 102.0 before MathKt.roundToInt, which then goes to
        // withAlphaPercent as an alpha.
        return withAlphaPercent(color, kotlin.math.MathKt.roundToInt((RangesKt.coerceIn(percent, 0, 100) / 100.0f) * 255.0f));
    }

    /**
     * Recolors the fill of each GradientDrawable reached through insets and layers, and returns
     * true if at least one changed; null input or any other drawable type returns false.
     */
    public static boolean setDrawableColor(Drawable drawable, int color) {
        boolean drawableColor;
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            // mutate() detaches this drawable from shared constant state, so drawables loaded from
            // the same resource in other views keep their color.
            gradientDrawable.mutate();
            gradientDrawable.setColor(color);
            return true;
        }
        if (drawable instanceof InsetDrawable) {
            return setDrawableColor(((InsetDrawable) drawable).getDrawable(), color);
        }
        if (drawable instanceof LayerDrawable) {
            int numberOfLayers = ((LayerDrawable) drawable).getNumberOfLayers();
            drawableColor = false;
            for (int i = 0; i < numberOfLayers; i++) {
                // The recursive call comes before the ||, so it runs for every layer even after an
                // earlier layer returned true.
                if (setDrawableColor(((LayerDrawable) drawable).getDrawable(i), color) || drawableColor) {
                    drawableColor = true;
                }
            }
        } else {
            if (!(drawable instanceof RippleDrawable)) {
                return false;
            }
            int numberOfLayers2 = ((RippleDrawable) drawable).getNumberOfLayers();
            drawableColor = false;
            for (int i2 = 0; i2 < numberOfLayers2; i2++) {
                if (setDrawableColor(((RippleDrawable) drawable).getDrawable(i2), color) || drawableColor) {
                    drawableColor = true;
                }
            }
        }
        return drawableColor;
    }

    /**
     * Border and accent are read before the null check, so a theme lookup happens even for a null
     * view.
     */
    public static void setFocusBackground(View view, Activity activity, int baseColor, int cornerDp) {
        int borderColor = getBorderColor(activity);
        int accentColor = getAccentColor(activity);
        if (view != null) {
            // The unfocused state has a 1dp border-colored stroke and the focused state a 2dp
            // accent stroke, both over baseColor with the same corner radius.
            GradientDrawable normalDrawable = createRoundedDrawable(activity, baseColor, borderColor, cornerDp, 1);
            GradientDrawable focusedDrawable = createRoundedDrawable(activity, baseColor, accentColor, cornerDp, 2);
            // The starting background matches the current focus, because a focus listener only
            // reacts to later changes.
            view.setBackground(view.hasFocus() ? focusedDrawable : normalDrawable);
            // setOnFocusChangeListener replaces any listener already set on the view.
            view.setOnFocusChangeListener(new FocusHighlightListener(focusedDrawable, normalDrawable, 0));
        }
    }

    public static void styleButton(Button button, Context context, boolean isPrimary) {
        if (button == null) {
            return;
        }
        Palette paletteThemeConfig = getThemeConfig(context);
        int colorOrDefault = parseColorOrDefault(paletteThemeConfig.buttonColor, "#9E9E9E");
        int pillOpacity = paletteThemeConfig.buttonPillOpacity;
        // The normal fill is pill opacity minus 18, kept within 8..45. The focused or primary fill
        // is the button color blended 8% toward white, at pill opacity kept within 20..70. Example
        // with the default pill of 50: 32% gives alpha round(81.6) = 82, and 50% gives
        // round(127.5) = 128.
        int percentOpacity = withOpacityPercent(colorOrDefault, RangesKt.coerceIn(pillOpacity - 18, 8, 45));
        int percentOpacity2 = withOpacityPercent(blendWithWhite(0.08f, colorOrDefault), RangesKt.coerceIn(pillOpacity, 20, 70));
        // Border at 45%: withAlphaPercent replaces the original alpha, so #33FFFFFF becomes white
        // at alpha round(114.75) = 115.
        int percentOpacity3 = withOpacityPercent(parseColorOrDefault(paletteThemeConfig.borderColor, "#33FFFFFF"), 45);
        int colorOrDefault2 = parseColorOrDefault(paletteThemeConfig.accentColor, "#E53935");
        // Argument order maps percentOpacity2 to pressedFill and percentOpacity to fill, so
        // primary or focused buttons get the brighter fill and a 2dp accent stroke.
        button.setBackground(createButtonDrawable(context, isPrimary, percentOpacity2, percentOpacity, colorOrDefault2, percentOpacity3, button.hasFocus()));
        button.setTextColor(parseColorOrDefault(getThemeConfig(context).textOnAccent, "#FFFFFF"));
        try {
            // Clearing the background tint keeps a theme tint from recoloring the custom drawable;
            // any exception is ignored.
            button.setBackgroundTintList(null);
        } catch (Exception e) {
        }
        // Removing the state list animator drops the default press elevation animation, so only
        // the alpha and scale set below change on focus.
        button.setStateListAnimator(null);
        button.setAllCaps(false);
        // Focused buttons are fully opaque and scaled up 2%, and unfocused non-primary buttons
        // drop to 0.98 alpha. The listener receives isPrimary and the same computed colors.
        button.setAlpha((button.hasFocus() || isPrimary) ? 1.0f : 0.98f);
        button.setScaleX(button.hasFocus() ? 1.02f : 1.0f);
        button.setScaleY(button.hasFocus() ? 1.02f : 1.0f);
        button.setOnFocusChangeListener(new FocusStyleListener(isPrimary, context, percentOpacity2, percentOpacity, colorOrDefault2, percentOpacity3));
    }

    /**
     * Builds a two-layer pill bar: a track with a 1dp outline, and a progress fill wrapped in a
     * ClipDrawable.
     */
    public static LayerDrawable createProgressDrawable(Context context, int trackColor, int progressColor, int outlineColor) {
        // 999dp is far larger than any bar's height, which gives fully rounded ends.
        float radiusPx = dpToPx(context, 999);
        int strokePx = dpToPx(context, 1);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE.
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(radiusPx);
        gradientDrawable.setColor(trackColor);
        gradientDrawable.setStroke(strokePx, outlineColor);
        GradientDrawable gradientDrawable2 = new GradientDrawable();
        gradientDrawable2.setShape(0);
        gradientDrawable2.setCornerRadius(radiusPx);
        gradientDrawable2.setColor(progressColor);
        // Gravity 8388611 is Gravity.START and orientation 1 is ClipDrawable.HORIZONTAL, so the
        // fill is revealed from the start edge as the level rises.
        ClipDrawable clipDrawable = new ClipDrawable(gradientDrawable2, 8388611, 1);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, clipDrawable});
        // ProgressBar finds the track and the level-driven progress layer by these ids; without
        // them the clip layer would not follow the progress value.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /** Barra de progresso com trilho escuro; os bits 4 e 8 de defaultsMask usam as cores do tema. */
    public static LayerDrawable createProgressDrawableWithDefaults(ThemeHelper helper, Context context, int progressColor, int outlineColor, int defaultsMask) {
        // The track is this fixed translucent dark color for every mask value.
        int trackColor = Color.parseColor("#22121212");
        // Bit 4 replaces progressColor with the accent and bit 8 replaces outlineColor with the
        // border; other bits change nothing. Example: mask 12 uses both theme colors.
        if ((defaultsMask & 4) != 0) {
            progressColor = getAccentColor(context);
        }
        if ((defaultsMask & 8) != 0) {
            outlineColor = getBorderColor(context);
        }
        return createProgressDrawable(context, trackColor, progressColor, outlineColor);
    }

    /**
     * Radius and stroke width are both dp values converted here.
     */
    public static GradientDrawable createRoundedDrawable(Context context, int fillColor, int strokeColor, int radiusDp, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, radiusDp));
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(dpToPx(context, strokeWidth), strokeColor);
        return gradientDrawable;
    }

    /**
     * Transparent fill; when focused, a 3dp accent stroke is drawn, otherwise the stroke has width
     * 0 and color 0, so nothing shows.
     */
    public static GradientDrawable createOutlineDrawable(int accentColor, Context context, boolean isFocused) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, 18));
        gradientDrawable.setColor(0);
        gradientDrawable.setStroke(dpToPx(context, isFocused ? 3 : 0), isFocused ? accentColor : 0);
        return gradientDrawable;
    }

    /**
     * A near-black card at alpha 235 with 18dp corners; focus adds a 3dp accent border.
     */
    public static GradientDrawable createCardDrawable(ThemeHelper helper, Context context, boolean isFocused) {
        int fillColor = Color.argb(235, 18, 18, 18);
        int accentColor = getAccentColor(context);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, 18));
        gradientDrawable.setColor(fillColor);
        if (isFocused) {
            gradientDrawable.setStroke(dpToPx(context, 3), accentColor);
        } else {
            gradientDrawable.setStroke(0, 0);
        }
        return gradientDrawable;
    }

    /**
     * Unselected chips get the button color at 12% (alpha 31) and a 1dp border stroke; selected
     * chips get it blended 10% toward white at 20% (alpha 51) and a 3dp accent stroke.
     */
    public static GradientDrawable createChipDrawable(Context context, boolean isSelected) {
        int buttonColor = getButtonColor(context);
        int percentOpacity = withOpacityPercent(buttonColor, 12);
        int percentOpacity2 = withOpacityPercent(blendWithWhite(0.1f, buttonColor), 20);
        int borderColor = isSelected ? getAccentColor(context) : getBorderColor(context);
        int i = isSelected ? 3 : 1;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, 16));
        gradientDrawable.setColor(isSelected ? percentOpacity2 : percentOpacity);
        gradientDrawable.setStroke(dpToPx(context, i), borderColor);
        return gradientDrawable;
    }

    /**
     * StateListDrawable uses the first entry whose states match, so pressed is checked before
     * focused and the empty catch-all must be added last; a view that is both pressed and focused
     * shows the pressed fill.
     */
    public static StateListDrawable createStateListDrawable(int shape, int cornerRadius, int defaultFill, int focusedFill, int pressedFill, int strokeColor, Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed and focused entries have a 2dp stroke and the default entry 1dp, all in the same
        // stroke color.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, createShapeDrawable(shape, context, cornerRadius, strokeColor, pressedFill, 2));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, createShapeDrawable(shape, context, cornerRadius, strokeColor, focusedFill, 2));
        stateListDrawable.addState(new int[0], createShapeDrawable(shape, context, cornerRadius, strokeColor, defaultFill, 1));
        return stateListDrawable;
    }

    /** Os bits de defaultsMask (0x8 a 0x100) substituem os argumentos correspondentes pelos valores por defeito. */
    public static GradientDrawable createTintedDrawable(Context context, boolean selected, int radiusDp, int strokeWidth, int selectedStrokeWidth, int opacityPercent, float blendAmount, Integer strokeColor, Integer baseColor, int defaultsMask) {
        if ((defaultsMask & 8) != 0) {
            strokeWidth = 1;
        }
        if ((defaultsMask & 0x10) != 0) {
            selectedStrokeWidth = 2;
        }
        if ((defaultsMask & 0x20) != 0) {
            opacityPercent = getThemeConfig(context).buttonPillOpacity;
        }
        if ((defaultsMask & 0x40) != 0) {
            blendAmount = 0.12f;
        }
        if ((defaultsMask & 0x80) != 0) {
            strokeColor = null;
        }
        if ((defaultsMask & 0x100) != 0) {
            baseColor = null;
        }
        // A null baseColor takes the theme button color, and a null strokeColor below takes the
        // theme border color.
        int buttonColor = baseColor != null ? baseColor.intValue() : getButtonColor(context);
        // Example: opacity 50 gives 0.5 * 255 = 127.5 before MathKt.roundToInt. Normal and selected fills
        // share this alpha.
        int fillColor = withAlphaPercent(buttonColor, kotlin.math.MathKt.roundToInt((RangesKt.coerceIn(opacityPercent, 0, 100) / 100.0f) * 255.0f));
        // The selected fill is first moved toward white by blendAmount, then withAlphaPercent sets
        // its alpha, so the base color's own alpha is dropped.
        int selectedFillColor = withAlphaPercent(blendWithWhite(blendAmount, buttonColor), kotlin.math.MathKt.roundToInt((RangesKt.coerceIn(opacityPercent, 0, 100) / 100.0f) * 255.0f));
        int borderColor = strokeColor != null ? strokeColor.intValue() : getBorderColor(context);
        // Stroke widths are dp values; selected uses selectedStrokeWidth.
        int i = selected ? selectedStrokeWidth : strokeWidth;
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, radiusDp));
        gradientDrawable.setColor(selected ? selectedFillColor : fillColor);
        gradientDrawable.setStroke(dpToPx(context, i), borderColor);
        return gradientDrawable;
    }

    // Names under which the series screens call the helpers above.
    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int accentColor(Context context) {
        return getAccentColor(context);
    }

    public static GradientDrawable roundedBackground(Context context, int fillColor, int strokeColor, int radiusDp, int strokeWidth) {
        return createRoundedDrawable(context, fillColor, strokeColor, radiusDp, strokeWidth);
    }

    public static GradientDrawable createTintedDrawable$default(Context context, boolean selected, int radiusDp, int strokeWidth, int selectedStrokeWidth, int opacityPercent, float blendAmount, Integer strokeColor, Integer baseColor, int defaultsMask) {
        return createTintedDrawable(context, selected, radiusDp, strokeWidth, selectedStrokeWidth, opacityPercent, blendAmount, strokeColor, baseColor, defaultsMask);
    }

    /** The season buttons' background: the tinted pill with the given stroke color. */
    public static GradientDrawable createRoundedBackground(Context context, boolean selected, int radiusDp, int strokeWidth, int selectedStrokeWidth, int accentColor) {
        // Mask 0x160 is 0x100 + 0x40 + 0x20: baseColor becomes the theme button color, blendAmount
        // 0.12 and opacity the palette's pill opacity, so the 0 and 0.0f passed here are replaced;
        // strokeColor and both widths are kept.
        return createTintedDrawable(context, selected, radiusDp, strokeWidth, selectedStrokeWidth, 0, 0.0f, accentColor, null, 0x160);
    }

    public static GradientDrawable createFocusBackground(Context context, boolean focused) {
        // A card drawable, with a 3dp accent border when focused.
        return createCardDrawable(INSTANCE, context, focused);
    }

    /**
     * Needs a non-null context; results are rounded to whole pixels, so 1dp at density 1.5 gives
     * 2.
     */
    public static int dpToPx(Context context, int dp) {
        // Example: at density 2.0, 8dp gives 16.0 before MathKt.roundToInt.
        return kotlin.math.MathKt.roundToInt(context.getResources().getDisplayMetrics().density * dp);
    }

    /** Aceita tanto número JSON quanto string numérica. */
    public static int optIntOrParse(JSONObject json, String key, int defaultValue) {
        // A missing key and a JSON null both return defaultValue.
        if (!json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        try {
            // When getInt throws, the value's text goes through toIntOrNull, and text that is not
            // a whole number returns defaultValue.
            return json.getInt(key);
        } catch (Exception e) {
            String optString = json.optString(key);
            Integer parsed = StringsKt.toIntOrNull(optString);
            return parsed != null ? parsed.intValue() : defaultValue;
        }
    }

    /** Retorna a primeira cor válida da lista, ou a cor de acento por defeito. */
    public static String firstValidColor(String... values) {
        // Arguments are tried in order, and null or blank entries fail normalization and are
        // skipped. The normalized form is returned, so ("", "0xabc") gives "#AABBCC".
        for (String str : values) {
            String normalizedColor = normalizeHexColor(str);
            if (normalizedColor != null && !StringsKt.isBlank(normalizedColor)) {
                return normalizedColor;
            }
        }
        // With no valid entry the accent default comes back even for a border or button lookup;
        // callers avoid that by passing their own default last.
        return DEFAULT_ACCENT;
    }

    /** Cor principal usada em foco, acentos e estados ativos. */
    public static int getAccentColor(Context context) {
        // Each color getter goes through the cached palette, so preferences are read only while
        // currentTheme is null.
        return parseColorOrDefault(getThemeConfig(context).accentColor, "#E53935");
    }

    /** Cor base usada em bordas e strokes. */
    public static int getBorderColor(Context context) {
        return parseColorOrDefault(getThemeConfig(context).borderColor, "#33FFFFFF");
    }

    /** Cor base usada no preenchimento padrão dos botões. */
    public static int getButtonColor(Context context) {
        return parseColorOrDefault(getThemeConfig(context).buttonColor, "#9E9E9E");
    }

    /** Lê o cache remoto do tema e devolve uma paleta pronta para aplicação visual, guardada em memória. */
    public static Palette getThemeConfig(Context context) {
        // The volatile field makes a palette set by one thread visible to the others. Two threads
        // that both see null each build a palette from the preferences, and the later write stays.
        Palette cached = currentTheme;
        if (cached != null) {
            return cached;
        }
        // After the first build, changes to these preferences are not seen here until currentTheme
        // is set to null or replaced.
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_REMOTE, 0);
        // Stored colors are kept as trimmed text; an invalid or missing color gives the default.
        String stringPref = getStringPref(sharedPreferences, "accent_color", DEFAULT_ACCENT);
        String stringPref2 = getStringPref(sharedPreferences, "border_color", DEFAULT_BORDER);
        String stringPref3 = getStringPref(sharedPreferences, "button_color", DEFAULT_BUTTON);
        String stringPref4 = getStringPref(sharedPreferences, "focus_color", DEFAULT_FOCUS);
        String stringPref5 = getStringPref(sharedPreferences, "text_on_accent", DEFAULT_TEXT_ON_ACCENT);
        // Opacities are percents clamped to 0..100; example, a stored 130 becomes 100.
        int buttonOpacity = RangesKt.coerceIn(sharedPreferences.getInt("button_opacity", 55), 0, 100);
        int buttonPressedOpacity = RangesKt.coerceIn(sharedPreferences.getInt("button_pressed_opacity", 70), 0, 100);
        int buttonPillOpacity = RangesKt.coerceIn(sharedPreferences.getInt("button_pill_opacity", 50), 0, 100);
        // The mode is checked the same way as in normalizeTransparencyMode: trimmed, lowercased,
        // and anything other than medio, fraco or forte becomes medio.
        String string = sharedPreferences.getString("button_transparency_mode", "medio");
        String trimmedMode = string != null ? StringsKt.trim((CharSequence) string).toString() : null;
        if (trimmedMode == null) {
            trimmedMode = "";
        }
        Locale locale = Locale.ROOT;
        String transparencyMode = trimmedMode.toLowerCase(locale);
        if (!transparencyMode.equals("medio") && !transparencyMode.equals("fraco") && !transparencyMode.equals("forte")) {
            transparencyMode = "medio";
        }
        // One assignment both caches the palette and returns it.
        return currentTheme = new Palette(stringPref, stringPref2, stringPref3, stringPref4, stringPref5, buttonOpacity, buttonPressedOpacity, buttonPillOpacity, transparencyMode);
    }

    /** Interpreta o JSON do tema; uma cor isolada é aceite como paleta de uma só cor. */
    public static Palette parseThemeJson(String rawJson) {
        // Blank input returns null, so callers must handle a missing palette.
        String string = StringsKt.trim((CharSequence) rawJson).toString();
        boolean isBlank = StringsKt.isBlank(string);

        if (isBlank) {
            return null;
        }

        Palette palette;
        try {
            JSONObject jSONObject = new JSONObject(string);

            // optString returns an empty string for a missing key, which firstValidColor skips.
            // The accent comes from accent_color, then app_color, then color.
            String accentValue = jSONObject.optString("accent_color");
            String appColorValue = jSONObject.optString("app_color");
            String colorValue = jSONObject.optString("color");
            String firstValidColor = firstValidColor(accentValue, appColorValue, colorValue, DEFAULT_ACCENT);

            String borderValue = jSONObject.optString("border_color");
            // Border, button and focus fall back to the chosen accent before their own defaults,
            // so a theme giving only one color tints all four; example, {"color":"#1E88E5"} sets
            // each of them to #1E88E5.
            String firstValidColor2 = firstValidColor(borderValue, firstValidColor, DEFAULT_BORDER);

            String buttonValue = jSONObject.optString("button_color");
            String firstValidColor3 = firstValidColor(buttonValue, firstValidColor, DEFAULT_BUTTON);

            String focusValue = jSONObject.optString("focus_color");
            String firstValidColor4 = firstValidColor(focusValue, firstValidColor, DEFAULT_FOCUS);

            String textOnAccentValue = jSONObject.optString("text_on_accent");
            // Text on accent falls back only to white, not to the accent.
            String firstValidColor5 = firstValidColor(textOnAccentValue, DEFAULT_TEXT_ON_ACCENT);

            // Opacities accept numbers or numeric strings and are clamped to 0..100; example, "80"
            // gives 80 and 150 gives 100.
            int buttonOpacity = RangesKt.coerceIn(optIntOrParse(jSONObject, "button_opacity", 55), 0, 100);
            if (!(buttonOpacity >= 0 && buttonOpacity <= 100)) {
                buttonOpacity = 55;
            }

            int buttonPressedOpacity = RangesKt.coerceIn(optIntOrParse(jSONObject, "button_pressed_opacity", 70), 0, 100);
            if (!(buttonPressedOpacity >= 0 && buttonPressedOpacity <= 100)) {
                buttonPressedOpacity = 70;
            }

            int buttonPillOpacity = RangesKt.coerceIn(optIntOrParse(jSONObject, "button_pill_opacity", 50), 0, 100);
            if (!(buttonPillOpacity >= 0 && buttonPillOpacity <= 100)) {
                buttonPillOpacity = 50;
            }

            // A missing mode reads as an empty string and becomes "medio".
            String transparencyMode = normalizeTransparencyMode(jSONObject.optString("button_transparency_mode"));
            palette = new Palette(firstValidColor, firstValidColor2, firstValidColor3, firstValidColor4, firstValidColor5, buttonOpacity, buttonPressedOpacity, buttonPillOpacity, transparencyMode);
        } catch (Exception unused) {
            // Text that is not a JSON object, such as "#1E88E5" or "1e88e5", ends up here. If it
            // is a valid color, the four color slots get the trimmed text as given, which is
            // normalized when read through parseColorOrDefault; text on accent becomes white,
            // opacities 55, 70 and 50, and the mode medio. Any other text gives null.
            palette = normalizeHexColor(string) != null ? new Palette(string, string, string, string, "#FFFFFF", 55, 70, 50, "medio") : null;
        }
        return palette;
    }

    /** Converte uma cor remota para int, com fallback para a cor por defeito e depois para o acento padrão. */
    public static int parseColorOrDefault(String hex, String defaultHex) {
        // Lookup order is hex, then defaultHex, then the fixed accent; example, hex "abc" gives
        // #AABBCC, and a null hex with default "#33FFFFFF" gives white at alpha 0x33.
        String normalizedColor = normalizeHexColor(hex);
        if (normalizedColor == null) {
            normalizedColor = normalizeHexColor(defaultHex);
            if (normalizedColor == null) {
                normalizedColor = "#E53935";
            }
        }
        int parsedColor;
        try {
            // Color.parseColor throws on characters that are not hex digits. That case also falls
            // back to defaultHex, then to the accent default.
            parsedColor = Color.parseColor(normalizedColor);
        } catch (Exception e) {
            String normalizedDefault = normalizeHexColor(defaultHex);
            try {
                parsedColor = Color.parseColor(normalizedDefault != null ? normalizedDefault : "#E53935");
            } catch (Exception e2) {
                parsedColor = Color.parseColor("#E53935");
            }
        }
        return parsedColor;
    }

    /**
     * strength is clamped to 0..1, so 0 leaves the color unchanged and 1 turns it white while
     * keeping its alpha.
     */
    public static int blendWithWhite(float strength, int color) {
        float amount = RangesKt.coerceIn(strength, 0.0f, 1.0f);
        // Each channel moves toward 255 by the fraction given, and alpha is kept. Example: 0.08 on
        // red 158 adds 97 * 0.08 = 7.76 before MathKt.roundToInt.
        return Color.argb(Color.alpha(color), RangesKt.coerceIn(Color.red(color) + kotlin.math.MathKt.roundToInt((255 - Color.red(color)) * amount), 0, 255), RangesKt.coerceIn(Color.green(color) + kotlin.math.MathKt.roundToInt((255 - Color.green(color)) * amount), 0, 255), RangesKt.coerceIn(Color.blue(color) + kotlin.math.MathKt.roundToInt((255 - Color.blue(color)) * amount), 0, 255));
    }

    /**
     * The background reflects the current focus, and setting FocusChangeHandler replaces any
     * earlier focus listener.
     */
    public final void applyCardBackground(View view, Context context) {
        if (view == null) {
            return;
        }
        view.setBackground(createCardDrawable(this, context, view.hasFocus()));
        view.setOnFocusChangeListener(new FocusChangeHandler(0, context));
    }

    /**
     * Styles one view by its tag and type, then recurses through all its children depth-first, so
     * a call on the decor root covers the whole window.
     */
    public final void applyThemeToView(View view, final Palette theme) {
        String tagText;
        Object tag = view.getTag();
        String tagValue = null;
        // The tag's toString is trimmed; a null tag becomes empty and matches no marker.
        if (tag != null && (tagText = tag.toString()) != null) {
            tagValue = StringsKt.trim((CharSequence) tagText).toString();
        }
        if (tagValue == null) {
            tagValue = "";
        }
        // Markers are matched anywhere in the tag, ignoring case, and only the first match among
        // accentFill, accentStroke, accentText and accentProgress is applied.
        if (StringsKt.contains(tagValue, "accentFill", true)) {
            if (view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                Context context = imageButton.getContext();
                int buttonColor = parseColorOrDefault(theme.buttonColor, "#9E9E9E");
                // The default, pressed and focused fills are the button color at buttonOpacity,
                // the button color at buttonPressedOpacity, and the color blended 12% toward white
                // at buttonOpacity.
                int percentOpacity = withOpacityPercent(buttonColor, theme.buttonOpacity);
                int colorOrDefault = parseColorOrDefault(theme.borderColor, "#33FFFFFF");
                int percentOpacity2 = withOpacityPercent(buttonColor, theme.buttonPressedOpacity);
                int percentOpacity3 = withOpacityPercent(blendWithWhite(0.12f, buttonColor), theme.buttonOpacity);
                // Botões quase quadrados ficam circulares.
                int i = 1;
                // The shape is oval (1) only when layout width and height are both positive and
                // differ by at most 8dp; wrap_content and match_parent are negative and give a
                // rectangle. Example at density 2: 96 by 96 px is oval, 200 by 96 px is not.
                ViewGroup.LayoutParams layoutParams = imageButton.getLayoutParams();
                if (layoutParams != null) {
                    int width = layoutParams.width;
                    if (width > 0) {
                        int height = layoutParams.height;
                        if (height > 0) {
                            if (Math.abs(width - height) > dpToPx(context, 8)) {
                                i = 0;
                            }
                        } else {
                            i = 0;
                        }
                    } else {
                        i = 0;
                    }
                } else {
                    i = 0;
                }
                // For the oval, createShapeDrawable ignores the 999 radius; rectangles get 16dp
                // corners.
                imageButton.setBackground(createStateListDrawable(i, i != 0 ? 999 : 16, percentOpacity, percentOpacity3, percentOpacity2, colorOrDefault, context));
                try {
                    // The icon is tinted with the text-on-accent color; if that fails, the old
                    // tint stays.
                    imageButton.setImageTintList(ColorStateList.valueOf(parseColorOrDefault(theme.textOnAccent, "#FFFFFF")));
                } catch (Exception e) {
                }
            } else if (view instanceof Button) {
                Button button = (Button) view;
                Context context2 = button.getContext();
                int buttonColor2 = parseColorOrDefault(theme.buttonColor, "#9E9E9E");
                int percentOpacity4 = withOpacityPercent(buttonColor2, theme.buttonOpacity);
                int colorOrDefault2 = parseColorOrDefault(theme.borderColor, "#33FFFFFF");
                int percentOpacity5 = withOpacityPercent(buttonColor2, theme.buttonPressedOpacity);
                int percentOpacity6 = withOpacityPercent(blendWithWhite(0.12f, buttonColor2), theme.buttonOpacity);
                // The corner radius is 16dp only for a measured height between 1px and 42dp; an
                // unmeasured button (height 0, as before layout) or a taller one gets 22dp.
                button.setBackground(createStateListDrawable(0, (button.getHeight() <= 0 || button.getHeight() > dpToPx(context2, 42)) ? 22 : 16, percentOpacity4, percentOpacity6, percentOpacity5, colorOrDefault2, context2));
                button.setTextColor(parseColorOrDefault(theme.textOnAccent, "#FFFFFF"));
            } else {
                // Other views keep their background shape and only have its fill recolored.
                int percentOpacity7 = withOpacityPercent(parseColorOrDefault(theme.buttonColor, "#9E9E9E"), theme.buttonOpacity);
                Drawable background = view.getBackground();
                if (background != null) {
                    // GradientDrawable fills are recolored in place. If none is found, the mutated
                    // drawable is wrapped with AutoUpdateScheduler.wrapDrawableForLayout and
                    // tinted through DrawableCompat, and errors are ignored.
                    if (setDrawableColor(background, percentOpacity7)) {
                        view.invalidate();
                    } else {
                        try {
                            Drawable wrappedDrawable = AutoUpdateScheduler.wrapDrawableForLayout(background.mutate());
                            DrawableCompat.setTint(wrappedDrawable, percentOpacity7);
                            view.setBackground(wrappedDrawable);
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        } else if (StringsKt.contains(tagValue, "accentStroke", true)) {
            // The width is what follows "accentStroke" in the tag, in raw pixels; example,
            // "accentStroke4" gives 4px, while "accentStroke" alone or text after the number gives
            // 2. This lookup is case-sensitive, so "AccentStroke4" matches above but gets the
            // default 2.
            Integer strokeWidth = StringsKt.toIntOrNull(StringsKt.substringAfter(tagValue, "accentStroke", "2"));
            int strokeWidthValue = strokeWidth != null ? strokeWidth.intValue() : 2;
            // The stroke uses the border color, not the accent; a background with no
            // GradientDrawable layers stays unchanged.
            setDrawableStroke(view.getBackground(), parseColorOrDefault(theme.borderColor, "#33FFFFFF"), strokeWidthValue);
            view.invalidate();
        } else if (StringsKt.contains(tagValue, "accentText", true) && (view instanceof TextView)) {
            ((TextView) view).setTextColor(parseColorOrDefault(theme.accentColor, "#E53935"));
        } else if (StringsKt.contains(tagValue, "accentProgress", true) && (view instanceof ProgressBar)) {
            // A ProgressBar tagged accentProgress gets applyProgressStyle here and again in the
            // ProgressBar type branch below.
            ProgressBar progressBar = (ProgressBar) view;
            Context context3 = view.getContext();
            applyProgressStyle(progressBar, context3);
        }
        // These type checks run whatever the tag, so every EditText gets a border tint and every
        // ProgressBar the accent progress style.
        if (view instanceof EditText) {
            try {
                ((EditText) view).setBackgroundTintList(ColorStateList.valueOf(parseColorOrDefault(theme.borderColor, "#33FFFFFF")));
            } catch (Exception e3) {
            }
        } else if (view instanceof ProgressBar) {
            ProgressBar progressBar2 = (ProgressBar) view;
            Context context4 = view.getContext();
            applyProgressStyle(progressBar2, context4);
        }
        // Children are styled in index order with the same palette, so the recursion goes as deep
        // as the view tree.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i4 = 0; i4 < childCount; i4++) {
                View childAt = viewGroup.getChildAt(i4);
                applyThemeToView(childAt, theme);
            }
        }
    }

    /**
     * Focused or selected buttons get pressedFill with a 2dp accent stroke; all others get fill
     * with a 1dp border stroke; corners are always 20dp.
     */
    public static final GradientDrawable createButtonDrawable(Context context, boolean selected, int pressedFill, int fill, int accent, int border, boolean focused) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(dpToPx(context, 20));
        gradientDrawable.setColor((focused || selected) ? pressedFill : fill);
        gradientDrawable.setStroke(dpToPx(context, (focused || selected) ? 2 : 1), (focused || selected) ? accent : border);
        return gradientDrawable;
    }

    /**
     * Shape 1 is GradientDrawable.OVAL, which has no corners, so the radius is set only for other
     * shapes.
     */
    public static final GradientDrawable createShapeDrawable(int shape, Context context, int cornerRadius, int strokeColor, int fillColor, int strokeWidth) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        if (shape != 1) {
            gradientDrawable.setCornerRadius(dpToPx(context, cornerRadius));
        }
        gradientDrawable.setColor(fillColor);
        gradientDrawable.setStroke(dpToPx(context, strokeWidth), strokeColor);
        return gradientDrawable;
    }

    /**
     * Walks the drawable like setDrawableColor but sets stroke width and color; strokeWidth is in
     * pixels and is not converted from dp.
     */
    public static boolean setDrawableStroke(Drawable drawable, int color, int strokeWidth) {
        boolean drawableStroke;
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) drawable;
            gradientDrawable.mutate();
            gradientDrawable.setStroke(strokeWidth, color);
            return true;
        }
        if (drawable instanceof InsetDrawable) {
            return setDrawableStroke(((InsetDrawable) drawable).getDrawable(), color, strokeWidth);
        }
        if (drawable instanceof LayerDrawable) {
            int numberOfLayers = ((LayerDrawable) drawable).getNumberOfLayers();
            drawableStroke = false;
            for (int i = 0; i < numberOfLayers; i++) {
                // As in setDrawableColor, the call comes before the ||, so every layer is visited
                // even after an earlier success.
                if (setDrawableStroke(((LayerDrawable) drawable).getDrawable(i), color, strokeWidth) || drawableStroke) {
                    drawableStroke = true;
                }
            }
        } else {
            if (!(drawable instanceof RippleDrawable)) {
                return false;
            }
            int numberOfLayers2 = ((RippleDrawable) drawable).getNumberOfLayers();
            drawableStroke = false;
            for (int i2 = 0; i2 < numberOfLayers2; i2++) {
                if (setDrawableStroke(((RippleDrawable) drawable).getDrawable(i2), color, strokeWidth) || drawableStroke) {
                    drawableStroke = true;
                }
            }
        }
        return drawableStroke;
    }

    /**
     * Returns the trimmed stored text if it normalizes to a color, otherwise str2; a missing key
     * reads as null and so gives str2. The stored text itself is returned, not its normalized
     * form.
     */
    public static final String getStringPref(SharedPreferences sharedPreferences, String str, String str2) {
        String string = sharedPreferences.getString(str, null);
        String trimmed = string != null ? StringsKt.trim((CharSequence) string).toString() : null;
        String hexColor = trimmed != null ? trimmed : "";
        return normalizeHexColor(hexColor) != null ? hexColor : str2;
    }

}

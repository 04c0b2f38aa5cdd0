/*
 * Holds a theme's colors as hex strings and three button opacities as percents, as an immutable
 * value with Kotlin data-class style equality. The constructor copies seven of the inputs into
 * second fields under other names, so each of those colors and opacities can be read by either
 * name with the same value. Equality, hashing and the text form cover only the nine primary
 * fields, since the alias fields are always copies of them.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;

public final class Palette {
    public final String accentHex;
    public final String borderHex;
    /**
     * Opacity percents are stored as given, with no clamping or range check.
     */
    public final int buttonOpacityPercent;
    public final String buttonHex;
    public final int buttonPillOpacityPercent;
    public final String buttonTransparencyMode;
    public final int buttonPressedOpacityPercent;
    public final String focusHex;
    public final String textOnAccentHex;
    /** accentHex and textOnAccentHex under the names ThemeHelper and LoginActivity read. */
    public final String accentColor;
    public final String buttonTextColor;
    /** borderHex, buttonHex, textOnAccentHex and the three opacities under the names ThemeHelper reads. */
    public final String borderColor;
    public final String buttonColor;
    public final String textOnAccent;
    public final int buttonOpacity;
    public final int buttonPressedOpacity;
    public final int buttonPillOpacity;
    public Palette(final String accentHex, final String borderHex, final String buttonHex, final String focusHex, final String textOnAccentHex, final int buttonOpacityPercent, final int buttonPressedOpacityPercent, final int buttonPillOpacityPercent, final String buttonTransparencyMode) {
        // The five color strings are required; a null one throws before any field is set.
        Intrinsics.checkNotNullParameter(accentHex, "accentHex");
        Intrinsics.checkNotNullParameter(borderHex, "borderHex");
        Intrinsics.checkNotNullParameter(buttonHex, "buttonHex");
        Intrinsics.checkNotNullParameter(focusHex, "focusHex");
        Intrinsics.checkNotNullParameter(textOnAccentHex, "textOnAccentHex");
        this.accentHex = accentHex;
        this.borderHex = borderHex;
        this.buttonHex = buttonHex;
        this.focusHex = focusHex;
        this.textOnAccentHex = textOnAccentHex;
        // Aliases take the same references and values as the primary fields, so they can never
        // differ from them.
        this.accentColor = accentHex;
        this.buttonTextColor = textOnAccentHex;
        this.buttonOpacityPercent = buttonOpacityPercent;
        this.buttonPressedOpacityPercent = buttonPressedOpacityPercent;
        this.buttonPillOpacityPercent = buttonPillOpacityPercent;
        this.borderColor = borderHex;
        this.buttonColor = buttonHex;
        this.textOnAccent = textOnAccentHex;
        this.buttonOpacity = buttonOpacityPercent;
        this.buttonPressedOpacity = buttonPressedOpacityPercent;
        this.buttonPillOpacity = buttonPillOpacityPercent;
        this.buttonTransparencyMode = buttonTransparencyMode;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Palette)) {
            return false;
        }
        final Palette palette = (Palette)o;
        // Strings compare by content through areEqual and ints by value; two palettes built from
        // the same nine primary values are equal.
        return Intrinsics.areEqual(this.accentHex, palette.accentHex) && Intrinsics.areEqual(this.borderHex, palette.borderHex) && Intrinsics.areEqual(this.buttonHex, palette.buttonHex) && Intrinsics.areEqual(this.focusHex, palette.focusHex) && Intrinsics.areEqual(this.textOnAccentHex, palette.textOnAccentHex) && this.buttonOpacityPercent == palette.buttonOpacityPercent && this.buttonPressedOpacityPercent == palette.buttonPressedOpacityPercent && this.buttonPillOpacityPercent == palette.buttonPillOpacityPercent && Intrinsics.areEqual(this.buttonTransparencyMode, palette.buttonTransparencyMode);
    }

    @Override
    public final int hashCode() {
        // Folds the fields in equals order with multiplier 31, adding the mode hash last, so equal
        // palettes hash alike; for two fields a then b the pattern is a*31 + b.
        return this.buttonTransparencyMode.hashCode() + ((((((((this.accentHex.hashCode() * 31 + this.borderHex.hashCode()) * 31 + this.buttonHex.hashCode()) * 31 + this.focusHex.hashCode()) * 31 + this.textOnAccentHex.hashCode()) * 31 + this.buttonOpacityPercent) * 31 + this.buttonPressedOpacityPercent) * 31 + this.buttonPillOpacityPercent) * 31);
    }

    @Override
    public final String toString() {
        // Prints only the primary fields, in constructor order, as Palette(accentHex=..., ...,
        // buttonTransparencyMode=...).
        final StringBuilder format = new StringBuilder("Palette(accentHex=");
        format.append(this.accentHex);
        format.append(", borderHex=");
        format.append(this.borderHex);
        format.append(", buttonHex=");
        format.append(this.buttonHex);
        format.append(", focusHex=");
        format.append(this.focusHex);
        format.append(", textOnAccentHex=");
        format.append(this.textOnAccentHex);
        format.append(", buttonOpacityPercent=");
        format.append(this.buttonOpacityPercent);
        format.append(", buttonPressedOpacityPercent=");
        format.append(this.buttonPressedOpacityPercent);
        format.append(", buttonPillOpacityPercent=");
        format.append(this.buttonPillOpacityPercent);
        format.append(", buttonTransparencyMode=");
        return format.append(this.buttonTransparencyMode).append(')').toString();
    }
}
